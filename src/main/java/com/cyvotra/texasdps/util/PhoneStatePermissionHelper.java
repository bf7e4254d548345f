/*
 * Checks for READ_PHONE_STATE and, if it has not been granted, asks the system for it with a fixed
 * request code. The owning activity is expected to pass its onRequestPermissionsResult call on to
 * this class so the answer is recorded in hasPhoneStatePermission.
 */
package com.cyvotra.texasdps.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

/**
 * Handles the Phone State runtime permission
 */

public class PhoneStatePermissionHelper {

    private static final int PERMISSIONS_REQUEST_CODE = 3000;

    private boolean hasPhoneStatePermission;
    public static final String TAG = "PhoneStatePermissionHelper";

    /**
     * Returns false as soon as the request dialog is shown, so the caller learns the user's answer
     * only later, through onRequestPermissionsResult.
     */
    public synchronized boolean checkPermissions(Activity activity) {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSIONS_REQUEST_CODE);
            return false;
        }

        return true;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Results for any other request code are ignored, and hasPhoneStatePermission keeps its
        // value.
        switch (requestCode) {
            case PERMISSIONS_REQUEST_CODE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    hasPhoneStatePermission = true;
                } else {
                    // permission was denied
                    hasPhoneStatePermission = false;
                }
                return;
            }
        }
    }
}
