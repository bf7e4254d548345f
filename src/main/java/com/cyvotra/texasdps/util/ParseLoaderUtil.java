/*
 * Loads fugitive data from Parse in the background and then, unless redirect is turned off, moves
 * the user on to the next screen. The constructor reads the saved disclaimer flag from shared
 * preferences. doInBackground registers the activity with the application and starts the Fugitive
 * loads only when the device is online. onPostExecute opens ServicesPortalActivity if the
 * disclaimer was accepted and DisclaimerActivity otherwise. The activity is held through a
 * WeakReference, so each step checks that it is still there before using it.
 */
package com.cyvotra.texasdps.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.cyvotra.texasdps.R;
import com.cyvotra.texasdps.TexasDPSApplication;
import com.cyvotra.texasdps.activity.DisclaimerActivity;
import com.cyvotra.texasdps.activity.ServicesPortalActivity;
import com.cyvotra.texasdps.model.Fugitive;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * AsyncTask to load Parse Data
 */
public class ParseLoaderUtil extends AsyncTask<Void, Void, Void> {

    /**
     * Held weakly so the task does not keep its activity alive; every use calls get() again and
     * skips the work when it returns null.
     */
    private WeakReference<Activity> mParentActivity;
    /**
     * Read once, in the constructor. It stays false if the activity was already gone or the
     * preference was never written, and false routes the user to the disclaimer.
     */
    private boolean mDisclaimerAccepted;
    /**
     * True by default, so a plain execute() ends with a screen change; setRedirect(false) must be
     * called before onPostExecute runs for the task to load data only.
     */
    private boolean mRedirect = true;

    public ParseLoaderUtil(Activity parent) {
        mParentActivity = new WeakReference<>(parent);
        getDisclaimerHistory();
    }

    public void setRedirect(boolean redirect) {
        mRedirect = redirect;
    }

    /**
     * Both the preferences file name and the key come from string resources, and a missing key
     * reads as false.
     */
    private void getDisclaimerHistory() {
        if (mParentActivity.get() != null) {
            SharedPreferences prefs = mParentActivity.get().getSharedPreferences(
                    mParentActivity.get().getString(R.string.disclaimer_preferences), Context.MODE_PRIVATE);
            mDisclaimerAccepted = prefs.getBoolean(mParentActivity.get().getString(R.string.disclaimer_status), false);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // If the activity has been collected, nothing is loaded and onPostExecute also does
        // nothing.
        if (mParentActivity.get() != null) {
            ((TexasDPSApplication) TexasDPSApplication.applicationContext).setCurrentActivity(mParentActivity.get());
            // When offline no load is started, but the redirect in onPostExecute still happens.
            if (NetworkUtil.isOnline()) {
                loadParseData();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (mParentActivity.get() != null && mRedirect && mParentActivity != null && !mParentActivity.get().isFinishing()) {
            // Launch the view
            Intent intent;
            if (mDisclaimerAccepted) {
                intent = new Intent(mParentActivity.get(), ServicesPortalActivity.class);
            } else {
                intent = new Intent(mParentActivity.get(), DisclaimerActivity.class);

                // set FLAG_ACTIVITY_NO_HISTORY flag so only servicesPortal is in stack
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            }
            mParentActivity.get().startActivity(intent);
        }
    }

    /**
     * Marks Parse as loaded before any request, then calls each Fugitive load in turn with a null
     * callback, so their results are not handled here; only the captured load gets a listener.
     */
    private void loadParseData() {
        ((TexasDPSApplication) TexasDPSApplication.applicationContext).setParseLoaded(true);
        Fugitive.loadAll(TexasDPSApplication.applicationContext, null);
        Fugitive.loadFeatured(TexasDPSApplication.applicationContext, null);
        Fugitive.loadMostWanteds(TexasDPSApplication.applicationContext, null);
        Fugitive.loadMostWantedFugitives(TexasDPSApplication.applicationContext, null);
        Fugitive.loadMostWantedSexOffenders(TexasDPSApplication.applicationContext, null);
        Fugitive.loadStillWanteds(TexasDPSApplication.applicationContext, null);
        // Now pin references of captured fugitives and sex offenders; these get wiped on every app load.
        Fugitive.loadCaptured(TexasDPSApplication.applicationContext, new Fugitive.OnLoadComplete() {
            @Override
            public void onLoadComplete(List<Fugitive> fugitives) {
                // Captured entries are split by comparing getCategory() with two string resources;
                // an entry with a null category or any other value goes into neither list.
                List<Fugitive> fugitiveList = new ArrayList<>();
                List<Fugitive> sexOffenderList = new ArrayList<>();
                for (Fugitive fugitive : fugitives) {
                    if (fugitive != null && fugitive.getCategory() != null) {
                        String category = fugitive.getCategory();
                        if (category.equals(TexasDPSApplication.applicationContext.getResources().getString(R.string.fugitive_category_value_fugitive))) {
                            fugitiveList.add(fugitive);
                        } else if (category.equals(TexasDPSApplication.applicationContext.getResources().getString(R.string.fugitive_category_value_sex_offender))) {
                            sexOffenderList.add(fugitive);
                        }
                    }
                }

                String functionName = TexasDPSApplication.applicationContext.getResources().getString(R.string.parse_function_captured_fugitives);
                try {
                    // unpinAll removes the previous captured set stored under this label before
                    // the new list is pinned; if it throws, the warning is logged and pinning
                    // still goes ahead.
                    ParseObject.unpinAll(functionName);
                } catch (ParseException e) {
                    Log.w(ParseLoaderUtil.class.getSimpleName(), "Error pinning captured fugitives: " + e.toString());
                }
                ParseObject.pinAllInBackground(functionName, fugitiveList);

                functionName = TexasDPSApplication.applicationContext.getResources().getString(R.string.parse_function_captured_sex_offenders);
                try {
                    ParseObject.unpinAll(functionName);
                } catch (ParseException e) {
                    Log.w(ParseLoaderUtil.class.getSimpleName(), "Error pinning captured sex offenders: " + e.toString());
                }
                ParseObject.pinAllInBackground(functionName, sexOffenderList);
            }

            // A failed captured load leaves the previously pinned captured lists in place, because
            // unpinning happens only on success.
            @Override
            public void onError() {
            }
        });

    }
}
