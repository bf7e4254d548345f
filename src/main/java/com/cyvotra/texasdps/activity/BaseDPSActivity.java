/*
 * Base activity for the app's screens. It sets up the action bar, keeps phones with normal or
 * smaller screens in portrait, and runs a background Parse loader whenever the device is online
 * and the application reports that Parse data has not loaded yet. In onStart it finds the optional
 * left and right navigation drawer fragments, wires them to one shared DrawerLayout listener, and
 * records itself as the application's current activity. Drawer item handlers read that current
 * activity to decide whether to start another screen or act on the one already showing.
 * Login-prompt preferences and an email-verification check for saving round it out. onCreate must
 * run before onResume, onStop or any action bar helper, since it assigns mActionBar and mUtil.
 */
package com.cyvotra.texasdps.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ScrollView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.cyvotra.texasdps.R;
import com.cyvotra.texasdps.TexasDPSApplication;
import com.cyvotra.texasdps.fragment.nav_drawer.LeftNavDrawerFragment;
import com.cyvotra.texasdps.fragment.nav_drawer.RightNavDrawerFragment;
import com.cyvotra.texasdps.util.NetworkUtil;
import com.cyvotra.texasdps.util.OrientationUtil;
import com.cyvotra.texasdps.util.ParseLoaderUtil;
import com.cyvotra.texasdps.util.ShareUtil;
import com.parse.ParseException;
import com.parse.ParseUser;

/**
 * Subclasses provide the layout; the drawers are optional and are looked up by fragment id each
 * time the activity starts. The activity also receives item selections from both drawers through
 * their callback interfaces.
 */
public abstract class BaseDPSActivity extends AppCompatActivity
        implements LeftNavDrawerFragment.LeftNavDrawerCallbacks,
        RightNavDrawerFragment.RightNavDrawerCallbacks {

    public static final String TAG = "BaseDPSActivity";

    /**
     * Request code that presentLoginToUser passes to startActivityForResult. It is
     * package-private, so subclasses in the same package can match it in onActivityResult.
     */
    static final int FIRST_LOGIN = 100;

    /**
     * The background loader task. An AsyncTask runs at most once, so onResume replaces it when it
     * is FINISHED, and onStop cancels it.
     */
    private ParseLoaderUtil mUtil;
    /**
     * Keeps the offline alert from showing again on every onResume or onAttachFragment while the
     * device stays offline. Going back online resets it, so a later loss of connection alerts once
     * more.
     */
    private boolean mNetworkWarningDisplayed = false;

    /**
     * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
     */
    private LeftNavDrawerFragment mLeftNavDrawerFragment;
    /**
     * Null when the layout has no right drawer fragment. Every use below checks for null first.
     */
    private RightNavDrawerFragment mRightNavDrawerFragment;

    /**
     * Assigned in onCreate and used by all the setupActionBar variants, so they must not be called
     * before onCreate.
     */
    protected ActionBar mActionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate may restore fragments, which triggers onAttachFragment before the lines
        // below run.
        super.onCreate(savedInstanceState);

        // Set up the action bar
        mActionBar = getSupportActionBar();
        // The activity theme must supply a support action bar, because the calls below dereference
        // the result directly.
        mActionBar.setIcon(R.drawable.ic_launcher);
        mActionBar.setLogo(R.drawable.ic_launcher);
        mActionBar.setDisplayUseLogoEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(true);
        // setDisplayOptions replaces the whole option mask, so this line settles the final display
        // flags. Here that is title, home, home-as-up, custom view and logo together.
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_USE_LOGO);

        // Applies to screen layout sizes up to and including SCREENLAYOUT_SIZE_NORMAL. Larger
        // screens keep their free orientation.
        OrientationUtil.LockOrientationToPortraitForScreenLayoutSizeOrLess(this, Configuration.SCREENLAYOUT_SIZE_NORMAL);
        // onAttachFragment may already have created a loader during super.onCreate. This check
        // keeps that one rather than replacing it.
        if (mUtil == null) {

            mUtil = new ParseLoaderUtil(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        ((TexasDPSApplication) TexasDPSApplication.applicationContext).setCurrentActivity(this);

        // Setup the navigation drawer
        try {
            // A layout without a drawer fragment is not an error. The exception is caught and only
            // logged, and the drawer field stays null.
            setupLeftNavigationDrawer();
        } catch (NavigationDrawerException e) {
            Log.w(TAG, "No left navigation drawer layout components found. " +
                    "Please see javadocs for BaseDPSActivity.java for more information.");
        }

        // Setup the navigation drawer
        try {
            setupRightNavigationDrawer();
        } catch (NavigationDrawerException e) {
            Log.w(TAG, "No right navigation drawer layout components found. " +
                    "Please see javadocs for BaseDPSActivity.java for more information.");
        }

        // Runs after both setup calls so the listener's null checks see whichever drawer fragments
        // were found.
        setupDrawerListener();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Network state is checked on every resume. When online, the loader is started only if the
        // application has not yet marked Parse data as loaded.
        if (NetworkUtil.isOnline()) {
            mNetworkWarningDisplayed = false;
            if (!((TexasDPSApplication) TexasDPSApplication.applicationContext).getParseLoaded()) {
                // A FINISHED loader (cancelled by onStop, or run while offline) cannot run again,
                // so a new one takes its place.
                if (mUtil.getStatus() == AsyncTask.Status.FINISHED) {
                    mUtil = new ParseLoaderUtil(this);
                }
                // Every start from this class passes false here, both in onResume and in
                // onAttachFragment.
                mUtil.setRedirect(false);
                // An AsyncTask instance can execute only once, and starting it again throws. A
                // running task is left alone.
                if (mUtil.getStatus() != AsyncTask.Status.FINISHED && mUtil.getStatus() != AsyncTask.Status.RUNNING) {
                    // The loader takes Void parameters, so an empty array is passed.
                    // THREAD_POOL_EXECUTOR lets it run alongside other AsyncTasks instead of
                    // queuing serially.
                    mUtil.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]); // if necessary
                }
            }
        } else if (!mNetworkWarningDisplayed){
            // The flag is set before the dialog is shown, so a second resume during the same
            // offline period shows nothing.
            mNetworkWarningDisplayed = true;
            showNotConnectedAlert();
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // This can run during super.onCreate, before onCreate assigns mUtil, so the loader is
        // created here when it is still missing.
        if (mUtil == null) mUtil = new ParseLoaderUtil(this);
        if (NetworkUtil.isOnline()) {
            mNetworkWarningDisplayed = false;
            if (!((TexasDPSApplication) TexasDPSApplication.applicationContext).getParseLoaded()) {
                mUtil.setRedirect(false);
                // Unlike onResume, a FINISHED loader is not replaced here. After a cancel in
                // onStop, a fragment attach alone does not reload. The next onResume does.
                if (mUtil.getStatus() != AsyncTask.Status.FINISHED) {
                    if (mUtil.getStatus() != AsyncTask.Status.RUNNING) {
                        mUtil.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]); // if necessary
                    }
                }
            }
        } else if (!mNetworkWarningDisplayed){
            mNetworkWarningDisplayed = true;
            showNotConnectedAlert();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // cancel(true) may interrupt the worker thread. A task that had started ends in FINISHED
        // status, which onResume then replaces with a new loader.
        mUtil.cancel(true);
    }

    /**
     * Tells the user that content could not be retrieved from the server.
     */
    private void showNotConnectedAlert() {
        // The builder takes this activity as its context, so the dialog belongs to the activity's
        // window and needs it to still be running.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("No Connection");
        builder.setMessage("Unable to retrieve content from the server.");
        // The only button simply dismisses the dialog. No retry is offered; the next onResume
        // checks the network again.
        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Locate and setup the left navigation drawer.
     *
     * @throws NavigationDrawerException If child activities layouts don't contain navigation_drawer
     */
    private void setupLeftNavigationDrawer() throws NavigationDrawerException {
        // findFragmentById returns null when the subclass layout has no fragment with this id.
        // That null becomes the exception caught in onStart.
        mLeftNavDrawerFragment = (LeftNavDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);

        if (mLeftNavDrawerFragment == null) {
            throw new NavigationDrawerException("navigation_drawer not found in layout");
        }

        // Set up the navigation drawer.
        mLeftNavDrawerFragment.setUp(
                R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout)
        );
    }

    /**
     * Mirror of the left setup for the right_navigation_drawer fragment. It throws when that
     * fragment is absent, and onStart logs the exception.
     */
    private void setupRightNavigationDrawer() throws NavigationDrawerException {
        mRightNavDrawerFragment = (RightNavDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.right_navigation_drawer);

        if (mRightNavDrawerFragment == null) {
            throw new NavigationDrawerException("right_navigation_drawer not found in layout");
        }

        // Set up the navigation drawer.
        mRightNavDrawerFragment.setUp(
                R.id.right_navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout)
        );
    }

    /**
     * Forwards drawer events to the navigation drawer fragment that owns the affected view.
     */
    private void setupDrawerListener() {
        // A layout without drawer_layout gets no listener, and the drawer callbacks below never
        // fire.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer != null) {
            // setDrawerListener holds a single listener, so this one replaces any set earlier. All
            // drawer events for both sides therefore pass through here.
            drawer.setDrawerListener(new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerSlide(View view, float slideOffset) {
                    // Each event is routed by comparing the event's view identity with each
                    // fragment's container view. The left drawer forwards to its mDrawerToggle so
                    // the hamburger icon animates, while the right drawer fragment handles the
                    // event itself.
                    if (mLeftNavDrawerFragment != null && view == mLeftNavDrawerFragment.mFragmentContainerView) {
                        mLeftNavDrawerFragment.mDrawerToggle.onDrawerSlide(view, slideOffset);
                    } else if (mRightNavDrawerFragment != null && view == mRightNavDrawerFragment.mFragmentContainerView) {
                        mRightNavDrawerFragment.onDrawerSlide(view, slideOffset);
                    }
                }

                @Override
                public void onDrawerOpened(View view) {
                    if (mLeftNavDrawerFragment != null && view == mLeftNavDrawerFragment.mFragmentContainerView) {
                        mLeftNavDrawerFragment.mDrawerToggle.onDrawerOpened(view);
                    } else if (mRightNavDrawerFragment != null && view == mRightNavDrawerFragment.mFragmentContainerView) {
                        mRightNavDrawerFragment.onDrawerOpened(view);
                    }
                }

                @Override
                public void onDrawerClosed(View view) {
                    if (mLeftNavDrawerFragment != null && view == mLeftNavDrawerFragment.mFragmentContainerView) {
                        mLeftNavDrawerFragment.mDrawerToggle.onDrawerClosed(view);
                    } else if (mRightNavDrawerFragment != null && view == mRightNavDrawerFragment.mFragmentContainerView) {
                        mRightNavDrawerFragment.onDrawerClosed(view);
                    }
                }

                @Override
                public void onDrawerStateChanged(int newState) {
                    // Nothing to do here.
                }
            });
        }
    }

    @Override
    public void onLeftNavDrawerItemSelected(int id) {
        if (mLeftNavDrawerFragment != null) {
            // Read from the application, not `this`. The drawer may belong to this activity while
            // another started activity is the one recorded as current.
            Activity currentActivity = ((TexasDPSApplication) TexasDPSApplication.applicationContext).getCurrentActivity();

            // Any stored fragment has its location updates stopped and the reference cleared
            // before navigating, whatever item was chosen. This includes item ids that match no
            // case below.
            if (((TexasDPSApplication) getApplication()).getSORNearMeFragment() != null) {
                ((TexasDPSApplication) getApplication()).getSORNearMeFragment().stopLocationUpdates();
                ((TexasDPSApplication) getApplication()).setSORNearMeFragment(null);
            }

            // Section items bring the services portal to the front and, after a short delay
            // to let it become current, open the matching section.
            switch (id) {
                // Id 101 starts the services portal with default flags, but only when the current
                // activity's simple class name differs from the portal's. Selecting it while on
                // the portal does nothing.
                case 101:
                    if (!currentActivity.getClass().getSimpleName().equals(ServicesPortalActivity.class.getSimpleName())) {
                        startActivity(new Intent(this, ServicesPortalActivity.class));
                    }
                    break;

                // Id 301 targets the portal's featured button. From another screen, SINGLE_TOP
                // reuses a portal already at the top of the task. After 500 ms the runnable reads
                // the current activity again. If the portal's onStart has set itself current by
                // then, the button is clicked; otherwise the selection is silently dropped.
                case 301:
                    if (!currentActivity.getClass().getSimpleName().equals(ServicesPortalActivity.class.getSimpleName())) {
                        Intent intent = new Intent(this, ServicesPortalActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Activity currentActivity = ((TexasDPSApplication) TexasDPSApplication.applicationContext).getCurrentActivity();
                                if (currentActivity.getClass().getSimpleName().equals(ServicesPortalActivity.class.getSimpleName())) {
                                    clickButtonIfNotAlreadyOpen(currentActivity, ((ServicesPortalActivity) currentActivity).getFeaturedButton());
                                }
                            }
                        }, 500);
                    } else {
                        // Already on the portal, the button is clicked at once with no delay. The
                        // cast is valid because the simple-name check above matched.
                        clickButtonIfNotAlreadyOpen(currentActivity, ((ServicesPortalActivity) currentActivity).getFeaturedButton());
                    }
                    break;

                // Id 302 follows the same start, wait and click pattern for the most wanted
                // button.
                case 302:
                    if (!currentActivity.getClass().getSimpleName().equals(ServicesPortalActivity.class.getSimpleName())) {
                        Intent intent = new Intent(this, ServicesPortalActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Activity currentActivity = ((TexasDPSApplication) TexasDPSApplication.applicationContext).getCurrentActivity();
                                if (currentActivity.getClass().getSimpleName().equals(ServicesPortalActivity.class.getSimpleName())) {
                                    clickButtonIfNotAlreadyOpen(currentActivity, ((ServicesPortalActivity) currentActivity).getMostWantedButton());
                                }
                            }
                        }, 500);
                    } else {
                        clickButtonIfNotAlreadyOpen(currentActivity, ((ServicesPortalActivity) currentActivity).getMostWantedButton());
                    }
                    break;

                // Id 303 follows the same pattern for the still wanted button.
                case 303:
                    if (!currentActivity.getClass().getSimpleName().equals(ServicesPortalActivity.class.getSimpleName())) {
                        Intent intent = new Intent(this, ServicesPortalActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Activity currentActivity = ((TexasDPSApplication) TexasDPSApplication.applicationContext).getCurrentActivity();
                                if (currentActivity.getClass().getSimpleName().equals(ServicesPortalActivity.class.getSimpleName())) {
                                    clickButtonIfNotAlreadyOpen(currentActivity, ((ServicesPortalActivity) currentActivity).getStillWantedButton());
                                }
                            }
                        }, 500);
                    } else {
                        clickButtonIfNotAlreadyOpen(currentActivity, ((ServicesPortalActivity) currentActivity).getStillWantedButton());
                    }
                    break;

                // Id 304 follows the same pattern for the captured button.
                case 304:
                    if (!currentActivity.getClass().getSimpleName().equals(ServicesPortalActivity.class.getSimpleName())) {
                        Intent intent = new Intent(this, ServicesPortalActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Activity currentActivity = ((TexasDPSApplication) TexasDPSApplication.applicationContext).getCurrentActivity();
                                if (currentActivity.getClass().getSimpleName().equals(ServicesPortalActivity.class.getSimpleName())) {
                                    clickButtonIfNotAlreadyOpen(currentActivity, ((ServicesPortalActivity) currentActivity).getCapturedButton());
                                }
                            }
                        }, 500);
                    } else {
                        clickButtonIfNotAlreadyOpen(currentActivity, ((ServicesPortalActivity) currentActivity).getCapturedButton());
                    }
                    break;

                // Id 401 follows the same pattern for the location button.
                case 401:
                    if (!currentActivity.getClass().getSimpleName().equals(ServicesPortalActivity.class.getSimpleName())) {
                        Intent intent = new Intent(this, ServicesPortalActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Activity currentActivity = ((TexasDPSApplication) TexasDPSApplication.applicationContext).getCurrentActivity();
                                if (currentActivity.getClass().getSimpleName().equals(ServicesPortalActivity.class.getSimpleName())) {
                                    clickButtonIfNotAlreadyOpen(currentActivity, ((ServicesPortalActivity) currentActivity).getLocationButton());
                                }
                            }
                        }, 500);
                    } else {
                        clickButtonIfNotAlreadyOpen(currentActivity, ((ServicesPortalActivity) currentActivity).getLocationButton());
                    }
                    break;

                // Id 402 follows the same pattern for the name button.
                case 402:
                    if (!currentActivity.getClass().getSimpleName().equals(ServicesPortalActivity.class.getSimpleName())) {
                        Intent intent = new Intent(this, ServicesPortalActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Activity currentActivity = ((TexasDPSApplication) TexasDPSApplication.applicationContext).getCurrentActivity();
                                if (currentActivity.getClass().getSimpleName().equals(ServicesPortalActivity.class.getSimpleName())) {
                                    clickButtonIfNotAlreadyOpen(currentActivity, ((ServicesPortalActivity) currentActivity).getNameButton());
                                }
                            }
                        }, 500);
                    } else {
                        clickButtonIfNotAlreadyOpen(currentActivity, ((ServicesPortalActivity) currentActivity).getNameButton());
                    }
                    break;

                // Id 403 follows the same pattern for the offenders-near-me button.
                case 403:
                    if (!currentActivity.getClass().getSimpleName().equals(ServicesPortalActivity.class.getSimpleName())) {
                        Intent intent = new Intent(this, ServicesPortalActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Activity currentActivity = ((TexasDPSApplication) TexasDPSApplication.applicationContext).getCurrentActivity();
                                if (currentActivity.getClass().getSimpleName().equals(ServicesPortalActivity.class.getSimpleName())) {
                                    clickButtonIfNotAlreadyOpen(currentActivity, ((ServicesPortalActivity) currentActivity).getNearMeOffendersButton());
                                }
                            }
                        }, 500);
                    } else {
                        clickButtonIfNotAlreadyOpen(currentActivity, ((ServicesPortalActivity) currentActivity).getNearMeOffendersButton());
                    }
                    break;

                // Id 404 follows the same pattern for the saved offenders button.
                case 404:
                    if (!currentActivity.getClass().getSimpleName().equals(ServicesPortalActivity.class.getSimpleName())) {
                        Intent intent = new Intent(this, ServicesPortalActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Activity currentActivity = ((TexasDPSApplication) TexasDPSApplication.applicationContext).getCurrentActivity();
                                if (currentActivity.getClass().getSimpleName().equals(ServicesPortalActivity.class.getSimpleName())) {
                                    clickButtonIfNotAlreadyOpen(currentActivity, ((ServicesPortalActivity) currentActivity).getSavedOffendersButton());
                                }
                            }
                        }, 500);
                    } else {
                        clickButtonIfNotAlreadyOpen(currentActivity, ((ServicesPortalActivity) currentActivity).getSavedOffendersButton());
                    }
                    break;

                // Id 501 follows the same pattern for the overview button.
                case 501:
                    if (!currentActivity.getClass().getSimpleName().equals(ServicesPortalActivity.class.getSimpleName())) {
                        Intent intent = new Intent(this, ServicesPortalActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Activity currentActivity = ((TexasDPSApplication) TexasDPSApplication.applicationContext).getCurrentActivity();
                                if (currentActivity.getClass().getSimpleName().equals(ServicesPortalActivity.class.getSimpleName())) {
                                    clickButtonIfNotAlreadyOpen(currentActivity, ((ServicesPortalActivity) currentActivity).getOverviewButton());
                                }
                            }
                        }, 500);
                    } else {
                        clickButtonIfNotAlreadyOpen(currentActivity, ((ServicesPortalActivity) currentActivity).getOverviewButton());
                    }
                    break;

                // Id 502 follows the same pattern for the indicators button.
                case 502:
                    if (!currentActivity.getClass().getSimpleName().equals(ServicesPortalActivity.class.getSimpleName())) {
                        Intent intent = new Intent(this, ServicesPortalActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Activity currentActivity = ((TexasDPSApplication) TexasDPSApplication.applicationContext).getCurrentActivity();
                                if (currentActivity.getClass().getSimpleName().equals(ServicesPortalActivity.class.getSimpleName())) {
                                    clickButtonIfNotAlreadyOpen(currentActivity, ((ServicesPortalActivity) currentActivity).getIndicatorsButton());
                                }
                            }
                        }, 500);
                    } else {
                        clickButtonIfNotAlreadyOpen(currentActivity, ((ServicesPortalActivity) currentActivity).getIndicatorsButton());
                    }
                    break;

                // Id 503 follows the same pattern for the reports button.
                case 503:
                    if (!currentActivity.getClass().getSimpleName().equals(ServicesPortalActivity.class.getSimpleName())) {
                        Intent intent = new Intent(this, ServicesPortalActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Activity currentActivity = ((TexasDPSApplication) TexasDPSApplication.applicationContext).getCurrentActivity();
                                if (currentActivity.getClass().getSimpleName().equals(ServicesPortalActivity.class.getSimpleName())) {
                                    clickButtonIfNotAlreadyOpen(currentActivity, ((ServicesPortalActivity) currentActivity).getReportsButton());
                                }
                            }
                        }, 500);
                    } else {
                        clickButtonIfNotAlreadyOpen(currentActivity, ((ServicesPortalActivity) currentActivity).getReportsButton());
                    }
                    break;

                // Id 504 follows the same pattern for the trafficking-near-me button.
                case 504:
                    if (!currentActivity.getClass().getSimpleName().equals(ServicesPortalActivity.class.getSimpleName())) {
                        Intent intent = new Intent(this, ServicesPortalActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Activity currentActivity = ((TexasDPSApplication) TexasDPSApplication.applicationContext).getCurrentActivity();
                                if (currentActivity.getClass().getSimpleName().equals(ServicesPortalActivity.class.getSimpleName())) {
                                    clickButtonIfNotAlreadyOpen(currentActivity, ((ServicesPortalActivity) currentActivity).getNearMeTraffickingButton());
                                }
                            }
                        }, 500);
                    } else {
                        clickButtonIfNotAlreadyOpen(currentActivity, ((ServicesPortalActivity) currentActivity).getNearMeTraffickingButton());
                    }
                    break;

                // Id 201 opens the news list unless it is already current. Unlike the portal
                // cases, the intent is built from the application context, not this activity.
                case 201:
                    if (!currentActivity.getClass().getSimpleName().equals(NewsListActivity.class.getSimpleName())) {
                        startActivity(new Intent(TexasDPSApplication.applicationContext, NewsListActivity.class));
                    }
                    break;
                // Id 601 counts either of two activities as already being in that area. For
                // example, from the submit screen, selecting it starts nothing.
                case 601:
                    if (!currentActivity.getClass().getSimpleName().equals(IWatchAppStoreActivity.class.getSimpleName()) &&
                    !currentActivity.getClass().getSimpleName().equals(IWatchSubmitActivity.class.getSimpleName())) {
                        startActivity(new Intent(TexasDPSApplication.applicationContext, IWatchAppStoreActivity.class));
                    }
                    break;
            }
        }
    }

    /**
     * Clicks the button passed in the function if it hasn't been clicked yet
     * @param activity the current activity, expected to be a ServicesPortalActivity
     * @param button button to be clicked if it hasn't been clicked yet
     */
    private void clickButtonIfNotAlreadyOpen(Activity activity, ImageButton button) {
        // Skipping a selected button keeps a second selection from toggling an open section
        // closed. callOnClick runs the button's click listener directly, without any touch event.
        if (! ((ServicesPortalActivity) activity).isButtonSelected(button)) {
            button.callOnClick();
        }
    }

    @Override
    public void onRightNavDrawerItemSelected(int id) {
        if (mRightNavDrawerFragment != null) {
            Activity currentActivity = ((TexasDPSApplication) TexasDPSApplication.applicationContext).getCurrentActivity();

            // Right-drawer ids are negative. Unlisted ones are ignored.
            switch (id) {
                // Id -700 always starts a new tip screen, even from the tip screen itself. Its
                // extras come from the bundle that SubmitTipActivity builds from the application
                // context.
                case -700:
                    Intent intent = new Intent(this, SubmitTipActivity.class);
                    Bundle b = SubmitTipActivity.generateIntentBundleForListing(getApplicationContext());
                    intent.putExtras(b);
                    startActivity(intent);
                    break;
                // Ids -102, -101 and -103 each start their activity only when it is not already
                // current. The comparison uses simple class names, as in the left drawer handler.
                case -102:
                    if (!currentActivity.getClass().getSimpleName().equals(ConnectActivity.class.getSimpleName())) {
                        startActivity(new Intent(this, ConnectActivity.class));
                    }
                    break;
                // Id -600 starts no screen of its own and hands sharing to ShareUtil, built around
                // this activity.
                case -600:
                    ShareUtil shareUtil = new ShareUtil(this);
                    shareUtil.shareApp();
                    break;
                case -101:
                    if (!currentActivity.getClass().getSimpleName().equals(SettingsActivity.class.getSimpleName())) {
                        startActivity(new Intent(this, SettingsActivity.class));
                    }
                    break;
                case -103:
                    if (!currentActivity.getClass().getSimpleName().equals(HelpActivity.class.getSimpleName())) {
                        startActivity(new Intent(this, HelpActivity.class));
                    }
                    break;
            }
        }
    }

    /**
     * Returns false when the layout has no left drawer, so callers need no null check of their
     * own.
     */
    public boolean isNavigationDrawerOpen() {
        return mLeftNavDrawerFragment != null && mLeftNavDrawerFragment.isDrawerOpen();
    }

    public boolean isRightNavDrawerOpen() {
        return mRightNavDrawerFragment != null && mRightNavDrawerFragment.isDrawerOpen();
    }

    /**
     * Toggles the right drawer, not the left. It does nothing when the layout has no right drawer.
     */
    public void toggleNavigationDrawer() {
        if (mRightNavDrawerFragment != null) {
            mRightNavDrawerFragment.toggleDrawer();
        }
    }

    /**
     * Counterpart that toggles the left drawer. It does nothing when the left drawer is absent.
     */
    public void toggleLeftNavigationDrawer() {
        if (mLeftNavDrawerFragment != null) {
            mLeftNavDrawerFragment.toggleDrawer();
        }
    }

    /**
     * Can be used by child activities to scroll to top.
     *
     * @return ScrollView
     */
    public ScrollView getScrollView() {
        // Returns null when the subclass layout has no home_scroll_view. A view with that id that
        // is not a ScrollView makes the cast throw.
        return (ScrollView) findViewById(R.id.home_scroll_view);
    }

    /**
     * Left navigation must sync state for hamburger icon to be consistent.
     */
    public void leftNavigationDrawerSyncState() {
        // Call after the left drawer is set up, for example after a configuration change, so the
        // toggle icon matches the open or closed state. It does nothing without a left drawer.
        if (mLeftNavDrawerFragment != null) {
            mLeftNavDrawerFragment.syncDrawerToggleState();
        }
    }

    /**
     * Use this function in child activities to set up the support action bar.
     * Provides a mechanism that is easily overwritten.
     */
    public void setupActionBar() {
        // Resolves the action_bar_color resource through the deprecated getColor(int) overload.
        // The title comes from getActionBarTitle, so subclasses change only the text by overriding
        // that method.
        mActionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.action_bar_color)));
        mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        mActionBar.setDisplayShowTitleEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setTitle(getActionBarTitle());
    }

    /**
     * Keeps the up affordance but hides the home icon or logo that onCreate turned on.
     */
    public void setupActionBarForChildren() {
        mActionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.action_bar_color)));
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setTitle(getActionBarTitle());
    }

    /**
     * Takes a ready color value, not a resource id. Passing an R.color id here would be read as a
     * raw color value.
     */
    public void setupActionBarForChildrenWithBackgroundColor(int color) {
        mActionBar.setBackgroundDrawable(new ColorDrawable(color));
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setTitle(getActionBarTitle());
    }

    /**
     * Child activities may need to change.
     *
     * @return String
     */
    public String getActionBarTitle() {
        // Default title is the application name. Subclasses override this to show their own title
        // through any setup helper above.
        return getResources().getString(R.string.app_name);
    }

    public ActionBar getActionBarForContext() {
        return mActionBar;
    }

    /**
     * Checked exception used only to report a missing drawer fragment from the two setup methods
     * to onStart.
     */
    class NavigationDrawerException extends Exception {
        NavigationDrawerException(String message) {
            super(message);
        }
    }

    /**
     * Reports whether the login prompt was already shown. The flag defaults to false until
     * clearLoginAlertFlag stores true.
     */
    public boolean userHasBeenAskedToLogin()
    {
        SharedPreferences sharedPrefs = loginAlertPreferences();

        if(sharedPrefs == null)
        {
            return false;
        }
        else {
            // The preference key is itself a string resource, so the same key must be used here
            // and in clearLoginAlertFlag.
            return sharedPrefs.getBoolean(getResources().getString(R.string.login_status), false);
        }
    }

    protected boolean canSave()
    {
        // A missing user counts as allowed to save, as does one whose emailVerified field is
        // already true.
        ParseUser currentUser = ParseUser.getCurrentUser();
        if(currentUser == null) return true;

        if(currentUser.getBoolean("emailVerified")) return true;

        // if the user is not found to be verified then we
        // get the data again just to make sure
        try {
            // fetch() is a blocking network call that reloads the user's fields from the server,
            // so a verification made elsewhere since the last load is picked up here.
            currentUser.fetch();
            if(currentUser.getBoolean("emailVerified")) return true;
        } catch (ParseException e) {
            // A failed fetch is only logged. Control falls through to the alert, and the method
            // returns false.
            Log.w(TAG, "Error checking user email verification", e);
        }
        // The alert is shown before returning false, so callers only need to skip the save when
        // this returns false.
        AlertDialog.Builder alert_box = new AlertDialog.Builder(this);
        alert_box.setMessage("You must verify your email before you can save");
        alert_box.setPositiveButton(android.R.string.ok, null);
        alert_box.show();
        return false;
    }


    public void presentLoginToUser ()
    {
        Intent intent = new Intent(this, LoginActivity.class);
        // The result arrives in onActivityResult with request code FIRST_LOGIN.
        startActivityForResult(intent, FIRST_LOGIN);

        // The flag is set as soon as the login screen is started, not when its result comes back.
        // A user who backs out of login still counts as asked.
        clearLoginAlertFlag();
    }

    public SharedPreferences loginAlertPreferences()
    {
        // A private preferences file named by a string resource. Every login-prompt read and write
        // goes through this one method.
        return getSharedPreferences(getResources().getString(R.string.login_preferences), Context.MODE_PRIVATE);
    }
    public void clearLoginAlertFlag()
    {
        SharedPreferences.Editor editor = loginAlertPreferences().edit();

        editor.putBoolean(getResources().getString(R.string.login_status), true);
        // commit writes synchronously, so a call to userHasBeenAskedToLogin right afterwards
        // already sees true. Its boolean result is not checked.
        editor.commit();
    }

}
