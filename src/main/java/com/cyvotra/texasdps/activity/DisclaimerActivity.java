package com.cyvotra.texasdps.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.cyvotra.texasdps.Constants;
import com.cyvotra.texasdps.R;

/**
 * Disclaimer Screen - you must accept disclaimer to continue
 *
 * Activities are application components used for user interaction.  They represent a specific screen in your app.
 * Tapping on a particular menu item in the application starts an activity
 *
 * Activities are launched and have a lifecycle via the OS
 *
 *  The OS will begin your Activity, pause, resume, or destroy according to lifecycle stage
 *  1.  Must declare all activities in the Manifest.xml
 *
 */

public class DisclaimerActivity extends BaseDPSActivity {

    /**
     * Debug Tags
     */
    public static final String TAG = "DisclaimerActivity";

    /**
     * Stays false unless the launching intent carries the accepted flag.
     */
    private boolean mAccepted = false;//has the disclaimer been accepted;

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

        //call the parent version of this event
        //events assure activity visible to the user
        super.onCreate(savedInstanceState);

        //process parameters passed in
        processExtras();

        //if already accepted just show the settings for the disclaimer
        if (mAccepted ) {

            //process disclaimer
            setContentView(R.layout.activity_disclaimer_settings);
            // Only the settings variant gets the child action bar; the first-run variant hides it.
            setupActionBarForChildren();

        //otherwise show disclaimer for the first time
        } else {
            // Seen when the flag is false or absent, and that includes every launch without
            // extras.
            setContentView(R.layout.activity_disclaimer);

            //hide the actionbar until disclaimer accepted
            getSupportActionBar().hide();

            //get the buttons and assign driver
            Button acceptButton = (Button) findViewById(R.id.disclaimer_accept_button);
            // Exit closes the screen without writing the accepted preference.
            Button exitButton = (Button) findViewById(R.id.disclaimer_exit_button);
            exitButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    //exit the disclaimer
                    finish();

                }
            });

            acceptButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    //Disclaimer accepted.  Change the preferences
                    SharedPreferences.Editor editor = getSharedPreferences(getResources().getString(R.string.disclaimer_preferences), MODE_PRIVATE).edit();
                    // This uses the same preference file and key names that are read as the
                    // disclaimer status.
                    editor.putBoolean(getResources().getString(R.string.disclaimer_status), true);
                    // commit writes synchronously, so the flag is stored before the landing page
                    // starts.
                    editor.commit();

                    //Start Landing page
                    Intent mainPage = new Intent(DisclaimerActivity.this, ServicesPortalActivity.class);
                    // The landing page starts before finish, so this screen does not remain in the
                    // back stack.
                    startActivity(mainPage);

                    //remove the disclaimer activity
                    finish();
                }
            });
        }
    }//end onCreate

    /***
     * Process the parameters passed in the bundle
     */
    private void processExtras() {
        Bundle extras = getIntent().getExtras();
        // With no extras, or no such key in them, getBoolean returns false and the first-run
        // layout is shown.
        mAccepted = (extras != null) ? extras.getBoolean(Constants.DISCLAIMER_ACCEPTED) : false;
    }

    /***
     * Handle presses on the action bar items.
     * The home item behaves like the back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle presses on the action bar items
        int itemId = item.getItemId();

        //navigate to landing page
        if (itemId == android.R.id.home) {
            // The up button behaves like back.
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
        return getResources().getString(R.string.disclaimer_activity_title);
    }

}
