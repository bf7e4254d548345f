/*
 * Builds a plain-text message from string resources and hands it to the system share chooser. Each
 * public method sets mShareText and then calls shareSend, which reuses the single Intent created
 * in the constructor.
 */
package com.cyvotra.texasdps.util;

import android.app.Activity;
import android.content.Intent;

import com.cyvotra.texasdps.R;

/**
 * Utility class to share app and fugitives via share options.
 */

public class ShareUtil {

    private Activity mParentActivity;
    private String mShareText;
    private Intent mShareIntent;

    public ShareUtil(Activity parent) {
        mParentActivity = parent;
        mShareIntent = new Intent();
    }

    public void shareFugitive(String sharedText) {
        // %n inserts the platform line separator, so the download text always ends up on its own
        // line after the fugitive text.
        mShareText = String.format("%s%s%n%s", mParentActivity.getString(R.string.share_fugitive_text),
                sharedText,
                mParentActivity.getString(R.string.share_app_download_text));
        shareSend();
    }

    public void shareOffender(String offenderId) {
        // Adds a query string to the share text: with offender id key k and id 42 the result is
        // the share text followed by "?k=42", a line break and the download text.
        mShareText = String.format("%s?%s=%s%n%s", mParentActivity.getString(R.string.share_fugitive_text),
                mParentActivity.getString(R.string.share_fugitive_offenderid),
                offenderId,
                mParentActivity.getString(R.string.share_app_download_text));
        shareSend();
    }

    public void shareOffender(String sharedText, String offenderId) {
        mShareText = String.format("%s%s?%s=%s%n%s", mParentActivity.getString(R.string.share_fugitive_text),
                sharedText,
                mParentActivity.getString(R.string.share_fugitive_offenderid),
                offenderId,
                mParentActivity.getString(R.string.share_app_download_text));
        shareSend();
    }

    public void shareApp() {
        mShareText = mParentActivity.getString(R.string.share_app_download_text);
        shareSend();
    }

    /**
     * Action, extra and type are set again on every call, so the reused intent carries only the
     * latest text.
     */
    private void shareSend() {
        mShareIntent.setAction(Intent.ACTION_SEND);
        mShareIntent.putExtra(Intent.EXTRA_TEXT, mShareText);
        mShareIntent.setType("text/plain");
        mParentActivity.startActivity(Intent.createChooser(mShareIntent, mParentActivity.getString(R.string.share_app_title)));
    }
}
