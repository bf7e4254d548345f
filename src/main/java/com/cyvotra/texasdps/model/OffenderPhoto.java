/*
 * Holds one offender photo record as raw strings and builds its image URL from a string resource
 * template.
 */
package com.cyvotra.texasdps.model;

import com.cyvotra.texasdps.R;
import com.cyvotra.texasdps.TexasDPSApplication;

import java.io.Serializable;

@SuppressWarnings("serial")
public class OffenderPhoto implements Serializable {

	public static final String objectTag = "Photo";
	public static final String arrayTag = "Photos";
	
	public String mIsCurrent;
	public String mPhotoDate;
	public String mPhotoId;

	@Override
	public String toString() {
        return "Photo id " + mPhotoId + " on date " + mPhotoDate + ". Current: " + mIsCurrent;
	}
	
	public boolean isCurrentPhoto() {
		// Only "y" or "Y" counts as current; null or any other value gives false.
		return mIsCurrent != null && mIsCurrent.equalsIgnoreCase("y");
	}

    public String photoUrl() {
        // Rewriting "%1$s" to "%s" lets one replace fill either placeholder form with mPhotoId, at
        // every place it occurs.
        final String expectedUrl = TexasDPSApplication.applicationContext.getString(R.string.url_offender_photo).replace("%1$s", "%s");
        return expectedUrl.replace("%s", mPhotoId);
    }
	
}
