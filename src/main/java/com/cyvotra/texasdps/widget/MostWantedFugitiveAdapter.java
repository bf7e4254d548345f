/*
 * Passes the parse_function_most_wanted_fugitives string to BaseFugitiveAdapter, reading it
 * through TexasDPSApplication.applicationContext instead of the given context.
 */
package com.cyvotra.texasdps.widget;

import android.content.Context;

import com.cyvotra.texasdps.R;
import com.cyvotra.texasdps.TexasDPSApplication;

public class MostWantedFugitiveAdapter extends BaseFugitiveAdapter {

    public MostWantedFugitiveAdapter(Context context) {
        super(context, TexasDPSApplication.applicationContext.getString(R.string.parse_function_most_wanted_fugitives));
    }

}
