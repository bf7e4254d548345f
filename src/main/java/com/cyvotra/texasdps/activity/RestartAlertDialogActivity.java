package com.cyvotra.texasdps.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvotra.texasdps.R;
import com.cyvotra.texasdps.TexasDPSApplication;

/**
 * Tells the user that the app must be restarted.
 *
 * ConfigCache opens this screen, in a new task and from a background thread, after it has found
 * and stored a changed remote configuration. The new settings only take effect when the app
 * starts again, so the screen shows an alert and OK closes the app's activities.
 *
 * It extends AppCompatActivity rather than BaseDPSActivity: it has no drawers and must not start
 * the Parse content loader.
 */
public class RestartAlertDialogActivity extends AppCompatActivity {

    /**
     * Debug Tag
     */
    public static final String TAG = "RestartAlertDialogActivity";

    /**
     * Marks the app as needing a restart and shows the alert.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read by MapsPermissionHelper: no permission dialog is shown while a restart is pending,
        // and a later grant ends the app so that it starts again.
        TexasDPSApplication.MustRestart = true;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.restart_alert_title);
        builder.setMessage(R.string.restart_alert_message);
        // The only way out of the alert is OK.
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Finishes this screen and every activity below it in the app's task.
                finishAffinity();
            }
        });
        builder.create().show();
    }
}
