/*
 * Handles the Read Contacts runtime permission. checkPermissions returns true when it is already
 * granted; otherwise it starts the system request and returns false. The answer arrives later
 * through onRequestPermissionsResult, which the host activity has to forward here.
 */
package com.cyvotra.texasdps.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

/**
 * Handles the Read Contacts runtime permission, which the contacts search needs.
 */
public class ContactsPermissionHelper {

    public static final String TAG = "ContactsPermissionHelper";

    /**
     * Tags this request so onRequestPermissionsResult can tell its answer apart from the
     * activity's other permission results.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 2000;

    /**
     * True once a check finds the permission granted or a forwarded result grants it; a denial
     * sets it back to false.
     */
    private boolean hasContactsPermission;

    public synchronized boolean checkPermissions(Activity activity) {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS}, PERMISSIONS_REQUEST_CODE);
            // The request is asynchronous, so false means only that the permission is not granted
            // yet.
            return false;
        }

        hasContactsPermission = true;
        return true;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            // If request is cancelled, the result arrays are empty.
            hasContactsPermission = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        }
    }
}
