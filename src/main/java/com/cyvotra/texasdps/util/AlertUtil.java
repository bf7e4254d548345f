package com.cyvotra.texasdps.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * One-button alert dialogs: a title, a message and an OK button.
 */
public class AlertUtil {

    /**
     * Shows the alert at once. OK only closes it.
     */
    public static AlertDialog SimpleAlertDialog(Context context, String title, String message) {
        return SimpleAlertDialog(context, title, message, null);
    }

    /**
     * Shows the alert at once. OK closes it and then calls okListener, when one is given.
     */
    public static AlertDialog SimpleAlertDialog(Context context, String title, String message,
                                                final DialogInterface.OnClickListener okListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (okListener != null) {
                    okListener.onClick(dialog, which);
                }
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
        return alert;
    }
}
