/*
 * Asks for storage and fine-location permissions. messageAboutPermissions shows an explanation
 * dialog unless a restart is pending, a prompt is already open, or both permissions are held. The
 * dialog's accept button calls applyPermissions, which starts the system request. The activity
 * must forward the result to onRequestPermissionsResult, which clears the prompt flag and ends the
 * process when both permissions are granted and a restart is pending.
 */
package com.cyvotra.texasdps.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import com.cyvotra.texasdps.TexasDPSApplication;

public class MapsPermissionHelper {

    public static final String TAG = "MapsPermissionHelper";

    private static final int PERMISSIONS_REQUEST_CODE = 1000;

    /**
     * Set only by messageAboutPermissions. The result handler finishes this activity's task from
     * it.
     */
    private Activity mActivity;

    private boolean hasMapsPermission = false;
    /**
     * True from showing the dialog until the dialog is cancelled or a matching permission result
     * arrives. Accepting alone leaves it set, so no second dialog appears while the system request
     * is open.
     */
    private boolean askingPerm = false;

    public synchronized void messageAboutPermissions(final Activity activity) {
        mActivity = activity;
        // The activity is stored before these checks, so even a call that returns early updates
        // it.
        if( TexasDPSApplication.MustRestart != false) return;
        if( askingPerm != false ) return;
        if( hasPermissions(activity) != false ) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("This app requires Google Maps, access to external storage " +
                "(Photos and Media) to cache the maps and access to your location for " +
                "location mapping features.   The app will not access any photos or " +
                "media and your location information is not stored.");
        builder.setTitle("Request Permission for App");
        builder.setCancelable(true);

        // Set before the dialog shows. Cancelling the dialog (its Cancel button, back or a tap
        // outside) or a permission result clears it.
        askingPerm = true;
        builder.setPositiveButton("Accept Permissions", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                applyPermissions(activity);
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                askingPerm = false;
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                askingPerm = false;
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    private synchronized boolean hasPermissions(Activity activity)
    {
        // Both permissions must be granted; holding only one still counts as missing.
        return (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                && (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    public synchronized boolean checkPermissions(Activity activity)
    {
        return hasPermissions(activity);
    }

    /**
     * Returns true only when both permissions are already held. False means a request was started,
     * and the answer arrives later through onRequestPermissionsResult.
     */
    public synchronized boolean applyPermissions(Activity activity) {
        if (!hasPermissions(activity)) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSIONS_REQUEST_CODE);
            return false;
        }

        return true;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            // Cleared for any result carrying this code, granted or not, so the next
            // messageAboutPermissions call may show the dialog again.
            askingPerm = false;
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // permission was granted
                hasMapsPermission = true;
                // Both permissions were granted and a restart is pending. This activity and those
                // below it in its task are finished, then the process exits with status 0.
                if ( TexasDPSApplication.MustRestart ) {
                    mActivity.finishAffinity();
                    System.exit(0);
                }

            } else {
                // permission denied
                hasMapsPermission = false;
            }
        }
    }

}
