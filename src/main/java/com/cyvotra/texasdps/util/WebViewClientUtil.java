/*
 * Shows a spinner dialog while a WebView page loads and dismisses it when the page finishes,
 * keeping navigation inside the WebView.
 */
package com.cyvotra.texasdps.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Util class to handle web views
 */
public class WebViewClientUtil extends WebViewClient {

    private Context mContext = null;
    private ProgressDialog mProgressDialog = null;
    public WebViewClientUtil(Activity parent) {
        mContext = parent;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // A dialog still open from an earlier page is closed first, so only one is on screen when
        // a new page starts before the last one finished.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setTitle("");
        mProgressDialog.setMessage("Loading...");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.show();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Only the most recently created dialog is dismissed.
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load every URL itself rather than handing it off to
        // another app.
        return false;
    }
}
