package com.cyvotra.texasdps.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cyvotra.texasdps.R;
import com.cyvotra.texasdps.util.WebViewClientUtil;

/**
 * Shows the help page in a WebView, reloaded each time the screen resumes.
 */
public class HelpActivity extends BaseDPSActivity {

    public static final String TAG = "HelpActivity";

    /**
     * Constants
     */
    private static final String HELP_URL = "https://www.agency.example";
    /**
     * Class Members
     */
    private WebView mWebView;

    /**
     * Sets up the layout, the actionbar and the web view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //call the parent version of this event - events assure activity visible to the user
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        setupActionBar();

        // Assigned once here; onResume always follows onCreate, so loadHelpContent sees a non-null
        // view.
        mWebView = (WebView) findViewById(R.id.help_content);
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the page is fetched again and scroll position is lost after
        // leaving and returning.
        loadHelpContent();
        super.onResume();
    }

    /**
     * Loads the help page content into a webview
     */
    public void loadHelpContent() {

        WebSettings webSettings = mWebView.getSettings();
        // The loaded page's scripts run only because of this setting.
        webSettings.setJavaScriptEnabled(true);
        // Together with the wide viewport, this zooms out so the whole page width fits the screen.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // The client is set before loadUrl so it also handles the first load.
        mWebView.setWebViewClient(new WebViewClientUtil(this));
        mWebView.loadUrl(HELP_URL);
    }

    /**
     * Initialize the contents of the Activity's standard options menu.
     *
     * @param menu The options menu in which you place your items. Here we use actionabar
     *             The help menu is inflated when the navigation drawer is closed.
     * @return Return true for the menu to be displayed; if you return false it will not be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The help menu is inflated only when the drawer is closed.
        if (!isNavigationDrawerOpen()) {
            getMenuInflater().inflate(R.menu.help, menu);
            setupActionBar();
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Handle menu commands
     *
     * @param item  Item that was selected
     * @return boolean - status of the menu commandd
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        //toggle the navigation drawer
        int itemId = item.getItemId();
        if (itemId == R.id.action_help) {
            // The toggle runs, then the item still falls through to super, whose result is
            // returned.
            toggleNavigationDrawer();
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * Update properties of option menu items
     *
     * @param menu The options menu as last shown or first initialized by
     *             onCreateOptionsMenu().
     * @return You must return true for the menu to be displayed;
     * if you return false it will not be shown.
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
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Determine the name of the application to display in the actionbar
     * @return The application name to display in the actionbar
     */
    @Override
    public String getActionBarTitle() {
        return getResources().getString(R.string.help_activity_title);
    }
}
