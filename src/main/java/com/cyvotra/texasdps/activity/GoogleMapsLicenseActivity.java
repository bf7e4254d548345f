package com.cyvotra.texasdps.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.cyvotra.texasdps.R;

/**
 * Activity used to display Google Maps Component Software Licensing
 *
 * Activities:
 *  1.  Are application components used for user interaction.
 *  2.  They represent a specific screen in your app.
 *  3.  Tapping on a particular menu item in the application starts an activity
 *
 *  Activities are launched and have a lifecycle via the OS
 *    1.  The OS will begin your Activity, pause, resume, or destroy according to lifecycle stage
 *    2.  Must declare all activities in the Manifest.xml
 *
 */
public class GoogleMapsLicenseActivity extends BaseDPSActivity {

    /**
     * Constants
     */
    public static final String TAG = "GoogleMapsLicenseActivity";

    /**
     * Class Members
     */
    private String mLicenseInfo;

    /**
     * Called when the activity is first created.  This is where you should do all of your normal static set up: create views, bind data
     *
     * 1.  To create saved instance of Android your activity onCreate must always be implemented
     * 2.  It is called automatically when the Activity class is first created.
     * 3.  Can use bundle that receives parameter be to be executed during the initialization
     *     The bundle contains the activity's previous frozen state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //call the parent version of this event - events assure activity visible to the user
        super.onCreate(savedInstanceState);

        // The content view comes first so the action bar setup and findViewById find their views.
        setContentView(R.layout.activity_google_maps_license);
        // The action bar is set up before the license text loads.
        setupActionBarForChildren();

        //1. get the software licensing information
        getGoogleMapsLicenseInfo();

        //2. set the text view with the correct software licensing information
        TextView licenseTextView  = (TextView) findViewById(R.id.google_maps_license_text);
        // The text is read just above; a null value shows as empty text.
        licenseTextView.setText(mLicenseInfo);

    }

    /**
     * 1.  Get the Google Play Services Open Source Software Licensing Information
     * 2.  Save into private class reference
     */
    private void getGoogleMapsLicenseInfo() {
        // This runs synchronously on the main thread during onCreate and may return null when
        // Google Play services is unavailable.
        mLicenseInfo = GooglePlayServicesUtil.getOpenSourceSoftwareLicenseInfo(
                getApplicationContext());
    }

    /**
     * Initialize the contents of this Activity
     *
     * @param menu The options menu in which you place your items. Here we use actionbar
     *             Add items to the action bar.
     * @return Return true for the menu to be displayed; if you return false it will not be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // No menu is inflated here; only the action bar is configured.
        setupActionBar();
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Handle menu commands
     * @param item  Item that was selected
     *
     * @return boolean - status of the menu commandd
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        // The up button behaves like back.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Determine the name of the application to display in the actionbar
     * @return The application name to display in the actionbar
     */
    @Override
    public String getActionBarTitle() {
        return getResources().getString(R.string.maps_license_activity_title);
    }

}//end class definition
