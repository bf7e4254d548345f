package com.cyvotra.texasdps.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.cyvotra.texasdps.R;

/**
 * About screen, opened from Settings: shows the application name, its version and a short
 * description of the app.
 */
public class AboutActivity extends BaseDPSActivity {

    /**
     * Debug Tag
     */
    public static final String TAG = "AboutActivity";

    /**
     * Sets up the layout and the actionbar, then fills in the name and version.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //call the parent version of this event - events assure activity visible to the user
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setupActionBarForChildren();

        TextView appNameTextView = (TextView) findViewById(R.id.about_app_name);
        appNameTextView.setText(R.string.app_name);

        TextView versionTextView = (TextView) findViewById(R.id.about_version);
        versionTextView.setText(getResources().getString(R.string.about_version_label, getVersionName()));
    }

    /**
     * Reads the version name from the installed package.
     *
     * @return the version name, or an empty string when the package cannot be read
     */
    private String getVersionName() {
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            return versionName != null ? versionName : "";
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "Could not read the package version", e);
            return "";
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        setupActionBar();
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Handle menu commands: the home item behaves like the back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Determine the name of the application to display in the actionbar
     * @return The title to display in the actionbar
     */
    @Override
    public String getActionBarTitle() {
        return getResources().getString(R.string.about_activity_title);
    }
}
