/*
 * Reads the device's screen size class and pins an activity's orientation.
 * LockOrientationToPortraitForScreenLayoutSizeOrLess compares the size class with a threshold and
 * calls LockOrientation. LockOrientation requests the preferred orientation, then uses
 * lockOrientationInternal to pick the normal or reverse variant of the current configuration from
 * the display rotation.
 */
package com.cyvotra.texasdps.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.view.Surface;

public class OrientationUtil {

	/**
	 * The size constants rise from small to xlarge. Passing NORMAL locks small and normal screens
	 * to portrait and leaves large and xlarge free, and an unrecognised size locks nothing.
	 */
	public static void LockOrientationToPortraitForScreenLayoutSizeOrLess(Activity activity, int screenLayoutSize){
		int screenlayoutSize = GetSCREENLAYOUT_SIZE(activity);
		if(screenlayoutSize == Configuration.SCREENLAYOUT_SIZE_UNDEFINED ) return;
		if(screenlayoutSize <= screenLayoutSize){
			LockOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	
	/**
	 * Only the masked size bits matter. Values outside the four known classes return UNDEFINED.
	 */
	public static int GetSCREENLAYOUT_SIZE(Activity activity){
		int result = Configuration.SCREENLAYOUT_SIZE_UNDEFINED;
		if ((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE){
	        result = Configuration.SCREENLAYOUT_SIZE_XLARGE;
	    }
	    else if ((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE){
	    	result = Configuration.SCREENLAYOUT_SIZE_LARGE;
	    }
		else if ((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL){
	      result = Configuration.SCREENLAYOUT_SIZE_NORMAL;
	    }
	    else if ((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL){
	      result = Configuration.SCREENLAYOUT_SIZE_SMALL; 
	    }
		
		return result;
	}
	
	//-- locks the orientation of the activity
	
	public static void LockOrientation(Activity activity, int preferedOrientation){
		if ( GetCurrentOrientation(activity) != preferedOrientation ) activity.setRequestedOrientation(preferedOrientation);

		//resolve actual orientation
		int orientation = activity.getWindowManager().getDefaultDisplay().getRotation();
		
		// Rotations ROTATION_0 to ROTATION_270 stand for 0°, 90°, 180° and 270°. With limit
		// ROTATION_270, rotation 0 or 270° keeps the normal orientation and any other rotation
		// picks the reverse.
		lockOrientationInternal(activity,orientation,Surface.ROTATION_270);
		
		// Checked again after the rotation-based lock, which may have requested a different
		// orientation.
		if ( GetCurrentOrientation(activity) != preferedOrientation ) activity.setRequestedOrientation(preferedOrientation);
		
		// If the rotation changed during the request, it locks again with limit ROTATION_90, where
		// 0 or 90° count as normal.
		if ( activity.getWindowManager().getDefaultDisplay().getRotation()!=orientation ) lockOrientationInternal(activity,orientation,Surface.ROTATION_90);
		
	}
	
	public static int GetCurrentOrientation( Activity activity ){
		return activity.getResources().getConfiguration().orientation;
	}
	
	/**
	 * Portrait or landscape comes from the current configuration, not the requested one, and the
	 * rotation only chooses normal or reverse. For example, with a landscape configuration,
	 * rotation ROTATION_180 and limit ROTATION_270, the rotation matches neither 0 nor the limit,
	 * so reverse landscape is requested.
	 */
	private static void lockOrientationInternal(Activity activity,int orientation, int limit){
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
	      if (orientation == Surface.ROTATION_0 || orientation == limit) {
	    	  activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	      } else {
				setReversePortrait(activity);
	      }
	    }
	    else {
	      if (orientation == Surface.ROTATION_0 || orientation == limit) {
	    	  activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	      } else {
				setReverseLandscape(activity);
	      }
	    }
	}
	
	@SuppressLint("InlinedApi")
	private static void setReversePortrait(Activity activity){
		// The reverse constants start at Gingerbread. Older versions fall back to plain portrait,
		// so no reverse lock happens there.
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.GINGERBREAD) {
	    	  activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
	      } 
		else {
	    	  activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	      }
	}
	
	@SuppressLint("InlinedApi")
	private static void setReverseLandscape(Activity activity){
		// Same fallback as for portrait, here to plain landscape.
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.GINGERBREAD) {
	    	  activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
	      } 
		else {
	    	  activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	      }
	}

	
}
