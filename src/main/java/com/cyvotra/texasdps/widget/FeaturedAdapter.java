/*
 * Lists the fugitives pinned locally under the featured pin name, using the base adapter's
 * headcard rows.
 */
package com.cyvotra.texasdps.widget;

import android.content.Context;

import com.cyvotra.texasdps.R;

public class FeaturedAdapter extends BaseFugitiveAdapter {


	public FeaturedAdapter(final Context context) {
		super(context, context.getString(R.string.parse_function_featured));
	}
}
