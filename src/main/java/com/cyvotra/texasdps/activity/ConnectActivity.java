package com.cyvotra.texasdps.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.cyvotra.texasdps.R;

/**
 * Activity used to display contact, location and social media links
 *
 * Activities are application components used for user interaction.  They represent a specific screen in your app.
 * Tapping on a particular menu item in the application starts an Activity
 *
 * Activities are launched and have a lifecycle via the OS
 *
 *  The OS will begin your Activity, pause, resume, or destroy according to lifecycle stage
 *  1.  Must declare all activities in the Manifest.xml
 *
 */
public class ConnectActivity extends BaseDPSActivity {


    /**
     * Constants
     */
    public static final String TAG = "ConnectActivity";
    /**
     * The trimmed number is appended to this to form the dial URI.
     */
    private static final String TEL_STRING = "tel:";
    /**
     * With a 0,0 centre and a q parameter, the map app searches for the query text. The location
     * string is appended without URI encoding.
     */
    private static final String GEO_STRING = "geo:0,0?q=";

    /**
     * Called when the activity is first created.
     * This is where you should do all of your normal static set up: create views, bind data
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
        // The layout must be set before any findViewById call, or those lookups return null.
        setContentView(R.layout.activity_connect);

        /**
         * TXDPS location button handler
         */
        //setup the listener to launch Google Maps
        ImageView imgTxdpsLocation = (ImageView) findViewById(R.id.txdps_location);
        // If no installed app handles a geo URI, startActivity throws ActivityNotFoundException.
        imgTxdpsLocation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //open the maps
                String geo = GEO_STRING + getResources().getString(R.string.connect_txdps_location);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(geo));
                startActivity(intent);
            }
        });

        /**
         * TXDPS phone button handler
         */
        //setup the listener for the phone button.  This will launch a dialer in the device.
        ImageView imgTxDps = (ImageView) findViewById(R.id.txdps_call);
        imgTxDps.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // trim strips whitespace around the resource text so none ends up in the URI.
                String connectTexasHighwayPatrolNumber = getResources().getString(R.string.connect_txdps_phone);

                //dial the phone using default dialer
                String phone = TEL_STRING + connectTexasHighwayPatrolNumber.trim();
                // ACTION_DIAL only fills the number into the dialer and places no call, so no call
                // permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(phone));
                startActivity(intent);
            }

        });

        /**
         * Social media FACEBOOK and TWITTER button handlers
         */
        ImageView pbFacebook_txdps = (ImageView)(findViewById(R.id.facebook_txdps));
        ImageView pbFacebook_tx10 = (ImageView)(findViewById(R.id.facebook_tx10));
        ImageView pbTwitter_txdps = (ImageView)(findViewById(R.id.twitter_txdps));
        ImageView pbTwitter_tdem = (ImageView)(findViewById(R.id.twitter_tdem));
        ImageView pbTwitter_txalerts = (ImageView)(findViewById(R.id.twitter_txalerts));

        //one listener shared by all social media buttons, dispatching on the view id
        View.OnClickListener soc_listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The URL starts empty so a view id not listed below launches nothing.
                String url = "";
                switch (v.getId()){

                    //open the facebook for texas dps
                    case R.id.facebook_txdps:
                        url = getResources().getString(R.string.connect_txdps_facebook);
                        break;

                    //open the facebook for ten most wanted
                    case R.id.facebook_tx10:
                        url = getResources().getString(R.string.connect_txdps_facebook_most_wanted);
                        break;

                    //open the twitter for texas dps
                    case R.id.twitter_txdps:
                        url = getResources().getString(R.string.connect_txdps_twitter);
                        break;

                    //open the twitter for tdem
                    case R.id.twitter_tdem:
                        url = getResources().getString(R.string.connect_txdps_twitter_tdem);
                        break;

                    //open the twitter for txalerts
                    case R.id.twitter_txalerts:
                        url = getResources().getString(R.string.connect_txdps_twitter_alerts);
                        break;
                }

                // Only the five ids in the switch set a URL; any other view given this listener
                // does nothing.
                if (!url.isEmpty()) {
                    //open the selected link
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }

            }

        };

        //attach the onclicklisteners
        pbFacebook_txdps.setOnClickListener(soc_listener);
        // Each button attached here needs a matching case above, or its clicks are ignored.
        pbFacebook_tx10.setOnClickListener(soc_listener);
        pbTwitter_txdps.setOnClickListener(soc_listener);
        pbTwitter_tdem.setOnClickListener(soc_listener);
        pbTwitter_txalerts.setOnClickListener(soc_listener);

    }

    /**
     * Initialize the contents of the Activity's standard options menu.
     * Its only called once, the first time the options menu is displayed.
     *
     * @param menu The options menu in which you place your items. Here we use actionbar
     *             Add items to the action bar.
     * @return Return true for the menu to be displayed; if you return false it will not be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu;
        // this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.connect, menu);

        // This runs after the inflate so the action bar setup sees the inflated items.
        setupActionBarForChildren();

        // Returning true shows the menu.
        return true;
    }

    /**
     * Update properties of option menu items
     * @param menu The options menu as last shown or first initialized by
     *             onCreateOptionsMenu().
     * @return You must return true for the menu to be displayed;
     *         if you return false it will not be shown.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        //either hide the menu below the drawer
        //or set the title to the appropriate titletext according to state
        if (!isNavigationDrawerOpen()) {
            // With the drawer closed, the title is reset and super is skipped.
            getActionBarForContext().setTitle(getActionBarTitle());
            return true;
        }
        // With the drawer open, handling is left to the parent class.
        return super.onPrepareOptionsMenu(menu);
    }

    /***
     * Handle presses on the action bar items.
     * Both home items close this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle presses on the action bar items
        int itemId = item.getItemId();

        //navigate to landing page
        if (itemId == android.R.id.home) {
            // android.R.id.home is the platform up button.
            finish(); //return to home screen
            return true;

        //home menu item
        } else if (itemId == R.id.home) {
            // R.id.home is the app's own menu id, distinct from the platform one; both close this
            // screen.
            finish(); //return to home screen
            return true;
        }

        //do nothing - return super of menu item select
        return super.onOptionsItemSelected(item);
    }

    /**
     * Determine the name of the application to display in the actionbar
     * @return The application name to display in the actionbar
     */
    @Override
    public String getActionBarTitle() {
        // Used by the parent class when it sets the action bar title.
        return getResources().getString(R.string.connect_activity_title);
    }

}//end ConnectActivity
