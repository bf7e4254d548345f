/*
 * Reports whether the application-wide context sees an active network that is connected; having no
 * active network counts as offline.
 */
package com.cyvotra.texasdps.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cyvotra.texasdps.TexasDPSApplication;

public class NetworkUtil {
	public static boolean isOnline() {
	    ConnectivityManager cm = (ConnectivityManager)TexasDPSApplication.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    if (netInfo != null && netInfo.isConnected()) {
	        return true;
	    }
	    return false;
	}
}
