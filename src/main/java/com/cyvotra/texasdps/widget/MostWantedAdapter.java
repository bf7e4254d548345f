/*
 * Passes the parse_function_most_wanteds string resource to BaseFugitiveAdapter and adds nothing
 * else.
 */
package com.cyvotra.texasdps.widget;

import android.content.Context;

import com.cyvotra.texasdps.R;

public class MostWantedAdapter extends BaseFugitiveAdapter {
    public MostWantedAdapter(Context context) {
        super(context, context.getString(R.string.parse_function_most_wanteds));
    }
}
