/*
 * Builds the home portal screen, where three groups of four image buttons (fugitives, sex offender
 * registry and human trafficking) each swap a fragment into their group's container, and a
 * featured-news pager above them loads from FeaturedNews and advances on a timer while the screen
 * is resumed. Every section button runs through one listener from getOnClickListener. That
 * listener hides the other groups, toggles the tapped button by its background color, and replaces
 * the fragment only when the group's container ends up visible. The open section is kept in
 * currentSelected, so onSaveInstanceState can store its ordinal and onRestoreInstanceState can
 * replay the matching click. Fragment callbacks come back here and start detail or gallery
 * activities keyed by EFugitiveType ordinals. The setup steps in onCreate must run in their order,
 * because later steps read views that earlier steps look up.
 */
package com.cyvotra.texasdps.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.cyvotra.texasdps.R;
import com.cyvotra.texasdps.TexasDPSApplication;
import com.cyvotra.texasdps.adapter.FeaturedNewsFragmentAdapter;
import com.cyvotra.texasdps.fragment.fugitives.CapturedFragment;
import com.cyvotra.texasdps.fragment.fugitives.FeaturedFugitiveFragment;
import com.cyvotra.texasdps.fragment.fugitives.MostWantedFugitiveServicesFragment;
import com.cyvotra.texasdps.fragment.fugitives.StillWantedServicesFragment;
import com.cyvotra.texasdps.fragment.news.FeaturedNewsFragment;
import com.cyvotra.texasdps.fragment.offenders.SorLocationCustomSearchFragment;
import com.cyvotra.texasdps.fragment.offenders.SorNearbyPreviewFragment;
import com.cyvotra.texasdps.fragment.offenders.SorSearchFragment;
import com.cyvotra.texasdps.fragment.saved.SavedFragment;
import com.cyvotra.texasdps.fragment.trafficking.TraffickingContentFragment;
import com.cyvotra.texasdps.fragment.trafficking.TraffickingNearbyPreviewFragment;
import com.cyvotra.texasdps.model.EFugitiveType;
import com.cyvotra.texasdps.model.EMenuType;
import com.cyvotra.texasdps.model.ETrafficContentType;
import com.cyvotra.texasdps.model.FeaturedNews;
import com.cyvotra.texasdps.model.Fugitive;
import com.cyvotra.texasdps.model.IParseLoadComplete;
import com.cyvotra.texasdps.model.proxy.ParseProxyObject;
import com.cyvotra.texasdps.task.FeaturedNewsRotatorTimer;
import com.cyvotra.texasdps.util.ContactsPermissionHelper;
import com.cyvotra.texasdps.util.ImageUtil;
import com.cyvotra.texasdps.util.MapsPermissionHelper;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ServicesPortalActivity extends BaseDPSActivity
        implements CapturedFragment.CapturedFugitivesCallbacks, FeaturedFugitiveFragment.FeaturedFugitivesCallbacks,
        MostWantedFugitiveServicesFragment.MostWantedFugitivesCallbacks,
        StillWantedServicesFragment.StillWantedFugitivesCallbacks, FeaturedNewsFragment.FeaturedNewsCallbacks {

    // Fields ...
    public final Context context = this;
    /**
     * The menu type whose fragment is currently shown, or NONE after a click that deselected a
     * button. onSaveInstanceState stores its ordinal so a recreated screen can replay that click.
     */
    private EMenuType currentSelected;
    private ScrollView mScrollView;
    /**
     * Each button group owns one of these three containers. Every section click hides the other
     * two, so after a click at most one of them is visible.
     */
    private FrameLayout mFugitiveActionContainer;
    private FrameLayout mSexOffenderRegistryActionContainer;
    private FrameLayout mTraffickingActionContainer;
    /**
     * Header and banner views that open other activities instead of swapping fragments. They are
     * wired in setUpListeners and never change currentSelected.
     */
    private RelativeLayout mIWatchBannerActionContainer;
    private RelativeLayout mTraffikingTitleContainer;
    private RelativeLayout mFeaturedNewsTitleContainer;
    /**
     * The twelve section buttons. Whether a button is selected is held only in its background
     * color, which isButtonSelected reads back.
     */
    private ImageButton mFeaturedButton;
    private ImageButton mMostWantedButton;
    private ImageButton mStillWantedButton;
    private ImageButton mCapturedButton;
    private ImageButton mLocationButton;
    private ImageButton mNameButton;
    private ImageButton mNearMeOffendersButton;
    private ImageButton mSavedOffendersButton;
    private ImageButton mOverviewButton;
    private ImageButton mIndicatorsButton;
    private ImageButton mNearMeTraffickingButton;
    private ImageButton mReportsButton;
    private ProgressBar mFeaturedNewsProgressBar;
    private ViewPager mFeaturedNewsViewPager;
    /**
     * The last non-empty news list that was loaded; it backs mFeaturedNewsFragmentAdapter.
     */
    private List<FeaturedNews> mFeaturedNews;
    private FeaturedNewsFragmentAdapter mFeaturedNewsFragmentAdapter;
    /**
     * A new rotator is made in every onResume and stopped in onPause, so at most one is meant to
     * be running while the screen is in front.
     */
    private FeaturedNewsRotatorTimer mFeaturedNewsRotator;

    /**
     * Created in onCreate and then used by the featured-news callbacks, by showFeaturedNewsBlock
     * and by onRequestPermissionsResult.
     */
    private MapsPermissionHelper mMapsPermHelper;
    /**
     * Stays null until an SOR location or name button is tapped, which is why
     * onRequestPermissionsResult checks it before forwarding.
     */
    private ContactsPermissionHelper mContactsPermHelper;

    // LifeCycle Methods ...
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // If the disclaimer has not been accepted, this starts DisclaimerActivity and calls
        // finish(). onCreate still runs all the setup below afterwards.
        verifyDisclaimerStatus();
        setupActionBar();
        // Order matters here. setScrollHack reads mScrollView from setUpActionBoxes and
        // mFeaturedNewsViewPager from setUpFeaturedNewsBox. loadImageButtons in onStart needs the
        // buttons found by setUpListeners.
        setUpActionBoxes();
        setUpListeners();
        setUpFeaturedNewsBox();
        setScrollHack();

        // Starts with no section open. A save before any click therefore stores NONE, and a
        // restore from it replays nothing.
        currentSelected = EMenuType.NONE;

        // The helper is kept for the life of the activity, and messageAboutPermissions is called
        // again after each featured-news load.
        if (mMapsPermHelper == null) {
            mMapsPermHelper = new MapsPermissionHelper();
        }

        mMapsPermHelper.messageAboutPermissions(this);

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        leftNavigationDrawerSyncState();
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Bitmaps are decoded on every start and dropped in onStop, so the twelve button images
        // hold memory only while the screen is visible.
        loadImageButtons();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i("TESTING", "ONSTOP");
        // Clearing the button bitmaps first leaves them unreferenced by the views before the
        // System.gc() request below.
        unloadImageButtons();
        System.gc();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Turns the featured news pages while the portal shows; on the thread pool, so it does
        // not hold up the other AsyncTasks.
        mFeaturedNewsRotator = new FeaturedNewsRotatorTimer(this) {
            @Override
            protected void onTick() {
                // The adapter is set only once a non-empty news list arrives, so ticks before that
                // change nothing.
                if (mFeaturedNewsViewPager.getAdapter() != null) {
                    // Advances one page and wraps back to the first. For example, with 3 pages and
                    // current item 2, (2 + 1) % 3 gives 0.
                    mFeaturedNewsViewPager.setCurrentItem((mFeaturedNewsViewPager.getCurrentItem() + 1) % mFeaturedNewsViewPager.getAdapter().getCount());
                }
            }
        };
        mFeaturedNewsRotator.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the rotator so it does not turn pages while the screen is paused; onResume builds
        // a fresh one.
        mFeaturedNewsRotator.setRunning(false);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Only the ordinal is stored, so the EMenuType constants must keep the same order between
        // save and restore.
        savedInstanceState.putInt("button", currentSelected.ordinal());
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // A null bundle fails this test, so nothing is replayed in that case.
        if (savedInstanceState instanceof Bundle) {
            int id = savedInstanceState.getInt("button");
            // Turns the stored ordinal back into a menu type. For example, a saved SOR_NAME leads
            // to mNameButton.performClick() below.
            EMenuType type = EMenuType.values()[id];

            // The click is replayed only when the group's container is not already showing.
            // performClick runs the same listener a tap would, which rebuilds the fragment, the
            // button colors and currentSelected. If the button were already selected, a click
            // would toggle it off and hide the container instead.
            if (!isContainerVisible(type)) {

                // NONE has no case here, so a screen saved with no section open replays no click.
                switch (type) {
                    case FUGITIVE_FEATURED:
                        mFeaturedButton.performClick();
                        break;
                    case FUGITIVE_MOST_WANTED:
                        mMostWantedButton.performClick();
                        break;
                    case FUGITIVE_STILL_WANTED:
                        mStillWantedButton.performClick();
                        break;
                    case FUGITIVE_CAPTURED:
                        mCapturedButton.performClick();
                        break;
                    case SOR_LOCATION:
                        mLocationButton.performClick();
                        break;
                    case SOR_NAME:
                        mNameButton.performClick();
                        break;
                    case SOR_NEAR_ME:
                        mNearMeOffendersButton.performClick();
                        break;
                    case SOR_SAVED:
                        mSavedOffendersButton.performClick();
                        break;
                    case HT_INDICATORS:
                        mIndicatorsButton.performClick();
                        break;
                    case HT_NEAR_ME:
                        mNearMeTraffickingButton.performClick();
                        break;
                    case HT_OVERVIEW:
                        mOverviewButton.performClick();
                        break;
                    case HT_REPORTS:
                        mReportsButton.performClick();
                        break;
                }
            }
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NotNull String[] permissions, @NotNull int[] grantResults) {
        // The contacts helper exists only after an SOR location or name click, so a permission
        // result can arrive while it is still null.
        if (mContactsPermHelper != null){
            mContactsPermHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        // Every permission result is also passed to the maps helper, whatever the request code.
        mMapsPermHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // Initialization Methods ...

    private void setUpActionBoxes() {
        // Finds the scroll view and the three group containers. The click listener swaps fragments
        // into these containers and isContainerVisible reads them.
        mScrollView = (ScrollView) findViewById(R.id.home_scroll_view);
        mFugitiveActionContainer = (FrameLayout) findViewById(R.id.fl_fugitive_action_container);
        mSexOffenderRegistryActionContainer = (FrameLayout) findViewById(R.id.fl_sex_offender_action_container);
        mTraffickingActionContainer = (FrameLayout) findViewById(R.id.fl_trafficking_action__container);

    }

    /**
     * Loads featured news through FeaturedNews.getFeaturedNews and keeps asking until a non-empty
     * list comes back. A null or empty result and an error both call this method again straight
     * away, with no delay or limit on attempts.
     */
    private void tryToLoadFeaturedNews() {
        FeaturedNews.getFeaturedNews(this, new IParseLoadComplete<List<FeaturedNews>>() {
            @Override
            public void onPreLoad() {
                // Shows the spinner in place of the pager while a load is under way.
                showProgressBarFeaturedNews();
            }

            @Override
            public void onLoadComplete(List<FeaturedNews> featuredNews) {
                if (featuredNews == null || featuredNews.size() == 0) {
                    tryToLoadFeaturedNews();
                } else {
                    // The news block is made visible only once a non-empty list has arrived.
                    showFeaturedNewsBlock();
                    mFeaturedNews = featuredNews;
                    mFeaturedNewsFragmentAdapter = new FeaturedNewsFragmentAdapter(getSupportFragmentManager(), mFeaturedNews);
                    // The adapter is attached through post, so it is set on the UI thread. Once it
                    // is set, the rotator's onTick starts advancing pages.
                    mFeaturedNewsViewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            mFeaturedNewsViewPager.setAdapter(mFeaturedNewsFragmentAdapter);
                        }
                    });
                }
                // Runs after every completed load, empty or not, so the maps permission message is
                // offered again at this point.
                mMapsPermHelper.messageAboutPermissions(ServicesPortalActivity.this);
            }

            @Override
            public void onError(Exception e) {
                // The error is only printed before the next attempt begins.
                e.printStackTrace();
                tryToLoadFeaturedNews();
                mMapsPermHelper.messageAboutPermissions(ServicesPortalActivity.this);
            }

            @Override
            public void onPostLoad() {
                // Hiding goes through post, so this callback does the view work on the UI thread
                // whatever thread invokes it.
                hideProgressBarFeaturedNews();
            }
        });
    }

    /**
     * Finds the spinner and pager and starts the first load. It must run before setScrollHack,
     * which may add a touch listener to this pager.
     */
    public void setUpFeaturedNewsBox() {

        mFeaturedNewsProgressBar = (ProgressBar) findViewById(R.id.pb_featured_news);
        mFeaturedNewsViewPager = (ViewPager) findViewById(R.id.vp_featured_news);
        // Keeps one page on each side of the current one built, so the next page the rotator moves
        // to is normally ready already.
        mFeaturedNewsViewPager.setOffscreenPageLimit(1);
        tryToLoadFeaturedNews();

    }

    private void showFeaturedNewsBlock() {

        // The view lookup runs on a new thread, but the visibility change is posted to the block's
        // own queue, so it is applied on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final RelativeLayout featuredNewsBlock = (RelativeLayout) findViewById(R.id.rl_featured_news_block);
                featuredNewsBlock.post(new Runnable() {
                    @Override
                    public void run() {
                        featuredNewsBlock.setVisibility(View.VISIBLE);
                        // Asks the maps helper to show its permission message once the news block
                        // has appeared.
                        mMapsPermHelper.messageAboutPermissions(ServicesPortalActivity.this);
                    }
                });

            }
        }).start();

    }

    private void hideFeaturedNewsBlock() {
        findViewById(R.id.rl_featured_news_block).setVisibility(View.GONE);
    }

    private void verifyDisclaimerStatus() {
        // Reads the accepted flag from the preferences file named by disclaimer_preferences. A
        // missing key counts as false, so a first launch goes to the disclaimer.
        SharedPreferences prefs = getSharedPreferences(getResources().getString(R.string.disclaimer_preferences), Context.MODE_PRIVATE);
        // A null preferences object is handled the same way as an unaccepted disclaimer.
        if (prefs == null) {
            showDisclaimerToUser();
        } else if (!prefs.getBoolean(getResources().getString(R.string.disclaimer_status), false)) {
            showDisclaimerToUser();
        }
    }

    private void showDisclaimerToUser() {
        // After finish() the portal is not left on the back stack behind the disclaimer screen.
        startActivity(new Intent(this, DisclaimerActivity.class));
        finish();
    }

    private void setUpListeners() {

        // Each section button gets its own listener bound to a fixed menu type.
        // onRestoreInstanceState relies on these bindings to replay a saved selection through
        // performClick.
        mFeaturedButton = (ImageButton) findViewById(R.id.featured_fugitive_button);
        mFeaturedButton.setOnClickListener(getOnClickListener(EMenuType.FUGITIVE_FEATURED));

        mMostWantedButton = (ImageButton) findViewById(R.id.most_wanted_fugitive_button);
        mMostWantedButton.setOnClickListener(getOnClickListener(EMenuType.FUGITIVE_MOST_WANTED));

        mStillWantedButton = (ImageButton) findViewById(R.id.still_wanted_fugitive_button);
        mStillWantedButton.setOnClickListener(getOnClickListener(EMenuType.FUGITIVE_STILL_WANTED));

        mCapturedButton = (ImageButton) findViewById(R.id.captured_fugitive_button);
        mCapturedButton.setOnClickListener(getOnClickListener(EMenuType.FUGITIVE_CAPTURED));

        mLocationButton = (ImageButton) findViewById(R.id.sex_offender_location_button);
        mLocationButton.setOnClickListener(getOnClickListener(EMenuType.SOR_LOCATION));

        mNameButton = (ImageButton) findViewById(R.id.sex_offender_name_button);
        mNameButton.setOnClickListener(getOnClickListener(EMenuType.SOR_NAME));

        mNearMeOffendersButton = (ImageButton) findViewById(R.id.sex_offender_near_me_button);
        mNearMeOffendersButton.setOnClickListener(getOnClickListener(EMenuType.SOR_NEAR_ME));

        mSavedOffendersButton = (ImageButton) findViewById(R.id.sex_offender_saved_button);
        mSavedOffendersButton.setOnClickListener(getOnClickListener(EMenuType.SOR_SAVED));

        mOverviewButton = (ImageButton) findViewById(R.id.trafficking_overview_button);
        mOverviewButton.setOnClickListener(getOnClickListener(EMenuType.HT_OVERVIEW));

        mIndicatorsButton = (ImageButton) findViewById(R.id.trafficking_indicators_button);
        mIndicatorsButton.setOnClickListener(getOnClickListener(EMenuType.HT_INDICATORS));

        mNearMeTraffickingButton = (ImageButton) findViewById(R.id.trafficking_near_me_button);
        mNearMeTraffickingButton.setOnClickListener(getOnClickListener(EMenuType.HT_NEAR_ME));

        mReportsButton = (ImageButton) findViewById(R.id.trafficking_reports_button);
        mReportsButton.setOnClickListener(getOnClickListener(EMenuType.HT_REPORTS));

        // The three headers below each open a separate activity. They do not touch the section
        // containers, the button colors or currentSelected.
        mFeaturedNewsTitleContainer = (RelativeLayout) findViewById(R.id.featured_news_title_container);
        mFeaturedNewsTitleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent is built with the application context only to name the target class.
                // It is started from this activity, so it opens in the activity's own task.
                Intent intent = new Intent(TexasDPSApplication.applicationContext, NewsListActivity.class);
                ServicesPortalActivity.this.startActivity(intent);
            }
        });
        mIWatchBannerActionContainer = (RelativeLayout) findViewById(R.id.rl_banner_container);
        mIWatchBannerActionContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TexasDPSApplication.applicationContext, IWatchAppStoreActivity.class);
                ServicesPortalActivity.this.startActivity(intent);
            }
        });
        mTraffikingTitleContainer = (RelativeLayout) findViewById(R.id.rl_trafficking_header_container);
        mTraffikingTitleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TexasDPSApplication.applicationContext, HumanTraffickingActivity.class);
                ServicesPortalActivity.this.startActivity(intent);
            }
        });
    }

    private void showProgressBarFeaturedNews() {
        // Shows the spinner and hides the pager directly, without posting, unlike
        // hideProgressBarFeaturedNews. It therefore needs to be called on the UI thread.
        mFeaturedNewsProgressBar.setVisibility(View.VISIBLE);
        mFeaturedNewsViewPager.setVisibility(View.GONE);
    }

    private void hideProgressBarFeaturedNews() {
        // Both changes are posted to their views' queues, so they run on the UI thread after any
        // work already queued there.
        mFeaturedNewsProgressBar.post(new Runnable() {
            @Override
            public void run() {
                mFeaturedNewsProgressBar.setVisibility(View.GONE);
            }
        });

        mFeaturedNewsViewPager.post(new Runnable() {
            @Override
            public void run() {
                mFeaturedNewsViewPager.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Coordinates touch handling between the outer scroll view and the news pager, depending on
     * whether the scroll view was found.
     */
    private void setScrollHack() {
        if (mScrollView != null) {
            // When the scroll view is present, every touch on it tells the pager's parents they
            // may intercept again. Returning false lets the scroll view still handle the touch
            // itself.
            mScrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    mFeaturedNewsViewPager.requestDisallowInterceptTouchEvent(false);
                    return false;
                }
            });
        } else {
            // Without a scroll view, touches on the pager ask its parent not to intercept, so
            // horizontal swipes stay with the pager. Returning false leaves the pager's own touch
            // handling in place.
            mFeaturedNewsViewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
        }
    }


    /**
     * Hides the action containers and resets the buttons of the sections other than the selected button's.
     *
     * @param type - The type of button that was selected.
     */
    private void disableUnNeededActionContainersAndButtons(EMenuType type) {
        // NONE matches no case here, so passing it changes nothing.
        switch (type) {
            case FUGITIVE_FEATURED:
            case FUGITIVE_MOST_WANTED:
            case FUGITIVE_STILL_WANTED:
            case FUGITIVE_CAPTURED:
                // Fugitive clicks also clear the application's current fugitive list type. The
                // click handler sets it again only if a fugitive fragment is actually shown.
                mSexOffenderRegistryActionContainer.setVisibility(View.GONE);
                mTraffickingActionContainer.setVisibility(View.GONE);
                setSorButtonsDefaultState();
                setTraffickingButtonsDefaultState();
                ((TexasDPSApplication) getApplication()).setCurrentFugitiveTypeBeingDisplayedInAList(null);
                break;
            case SOR_LOCATION:
            case SOR_NAME:
            case SOR_NEAR_ME:
            case SOR_SAVED:
                mFugitiveActionContainer.setVisibility(View.GONE);
                mTraffickingActionContainer.setVisibility(View.GONE);
                setFugitiveButtonsDefaultStates();
                setTraffickingButtonsDefaultState();
                break;
            case HT_INDICATORS:
            case HT_NEAR_ME:
            case HT_OVERVIEW:
            case HT_REPORTS:
                mSexOffenderRegistryActionContainer.setVisibility(View.GONE);
                mFugitiveActionContainer.setVisibility(View.GONE);
                setFugitiveButtonsDefaultStates();
                setSorButtonsDefaultState();
                break;
        }
    }

    // Action Container Visibility State Change Methods ...

    /**
     * Changes the "state" of the displayed container for fugitive searches.
     *
     * @param type the type of button that was originally selected.
     */
    private void changeFugitiveActionContainerState(EMenuType type) {

        // Resets the other two groups before toggling this one, which also hides their containers.
        setSorButtonsDefaultState();
        setTraffickingButtonsDefaultState();

        // Each case toggles the tapped button and resets the other three. setButtonSelectedState
        // receives the button's current selection, so a selected button returns to gulf_blue and
        // an unselected one becomes button_selected. For example, tapping Featured while it is
        // selected leaves no fugitive button selected.
        switch (type) {
            case FUGITIVE_FEATURED:
                setButtonSelectedState(mFeaturedButton, isButtonSelected(mFeaturedButton));
                setButtonDefaultState(mMostWantedButton);
                setButtonDefaultState(mStillWantedButton);
                setButtonDefaultState(mCapturedButton);
                break;
            case FUGITIVE_MOST_WANTED:
                setButtonDefaultState(mFeaturedButton);
                setButtonSelectedState(mMostWantedButton, isButtonSelected(mMostWantedButton));
                setButtonDefaultState(mStillWantedButton);
                setButtonDefaultState(mCapturedButton);
                break;
            case FUGITIVE_STILL_WANTED:
                setButtonDefaultState(mFeaturedButton);
                setButtonDefaultState(mMostWantedButton);
                setButtonSelectedState(mStillWantedButton, isButtonSelected(mStillWantedButton));
                setButtonDefaultState(mCapturedButton);
                break;
            case FUGITIVE_CAPTURED:
                setButtonDefaultState(mFeaturedButton);
                setButtonDefaultState(mMostWantedButton);
                setButtonDefaultState(mStillWantedButton);
                setButtonSelectedState(mCapturedButton, isButtonSelected(mCapturedButton));
                break;
        }

        // The container follows the buttons. It shows while one of them is selected and hides once
        // the tapped button was toggled off, and that hidden state tells the click listener to
        // skip the fragment swap.
        if (isButtonSelected(mFeaturedButton) || isButtonSelected(mMostWantedButton) || isButtonSelected(mStillWantedButton)
                || isButtonSelected(mCapturedButton)) {
            mFugitiveActionContainer.setVisibility(View.VISIBLE);
        } else {
            mFugitiveActionContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Changes the "state" of the displayed container for Sex Offender searches.
     *
     * @param type the type of button that was originally selected.
     */
    private void changeSexOffenderContainerState(EMenuType type) {

        // Uses the same toggle scheme as the fugitive group: the other groups are reset, the
        // tapped button flips, and the remaining SOR buttons return to default.
        setFugitiveButtonsDefaultStates();
        setTraffickingButtonsDefaultState();

        switch (type) {
            case SOR_LOCATION:
                setButtonSelectedState(mLocationButton, isButtonSelected(mLocationButton));
                setButtonDefaultState(mNameButton);
                setButtonDefaultState(mNearMeOffendersButton);
                setButtonDefaultState(mSavedOffendersButton);
                break;
            case SOR_NAME:
                setButtonDefaultState(mLocationButton);
                setButtonSelectedState(mNameButton, isButtonSelected(mNameButton));
                setButtonDefaultState(mNearMeOffendersButton);
                setButtonDefaultState(mSavedOffendersButton);
                break;
            case SOR_NEAR_ME:
                setButtonDefaultState(mLocationButton);
                setButtonDefaultState(mNameButton);
                setButtonSelectedState(mNearMeOffendersButton, isButtonSelected(mNearMeOffendersButton));
                setButtonDefaultState(mSavedOffendersButton);
                break;
            case SOR_SAVED:
                setButtonDefaultState(mLocationButton);
                setButtonDefaultState(mNameButton);
                setButtonDefaultState(mNearMeOffendersButton);
                setButtonSelectedState(mSavedOffendersButton, isButtonSelected(mSavedOffendersButton));
                break;
        }

        // Stays visible while any SOR button is selected. Tapping the selected button again leaves
        // none selected and hides the container.
        if (isButtonSelected(mLocationButton) || isButtonSelected(mNameButton) || isButtonSelected(mNearMeOffendersButton)
                || isButtonSelected(mSavedOffendersButton)) {
            mSexOffenderRegistryActionContainer.setVisibility(View.VISIBLE);

        } else {
            mSexOffenderRegistryActionContainer.setVisibility(View.GONE);

        }

    }

    /**
     * Toggles the tapped trafficking button and shows the trafficking container only while one of
     * its four buttons is selected. It resets the fugitive and SOR groups first, the same way the
     * other two state methods do.
     */
    private void changeTrafficingContainerState(EMenuType type) {

        setFugitiveButtonsDefaultStates();
        setSorButtonsDefaultState();

        switch (type) {
            case HT_OVERVIEW:
                setButtonSelectedState(mOverviewButton, isButtonSelected(mOverviewButton));
                setButtonDefaultState(mIndicatorsButton);
                setButtonDefaultState(mNearMeTraffickingButton);
                setButtonDefaultState(mReportsButton);
                break;
            case HT_INDICATORS:
                setButtonDefaultState(mOverviewButton);
                setButtonSelectedState(mIndicatorsButton, isButtonSelected(mIndicatorsButton));
                setButtonDefaultState(mNearMeTraffickingButton);
                setButtonDefaultState(mReportsButton);
                break;
            case HT_NEAR_ME:
                setButtonDefaultState(mOverviewButton);
                setButtonDefaultState(mIndicatorsButton);
                setButtonSelectedState(mNearMeTraffickingButton, isButtonSelected(mNearMeTraffickingButton));
                setButtonDefaultState(mReportsButton);
                break;
            case HT_REPORTS:
                setButtonDefaultState(mOverviewButton);
                setButtonDefaultState(mIndicatorsButton);
                setButtonDefaultState(mNearMeTraffickingButton);
                setButtonSelectedState(mReportsButton, isButtonSelected(mReportsButton));
                break;
        }

        if (isButtonSelected(mOverviewButton) || isButtonSelected(mIndicatorsButton) || isButtonSelected(mNearMeTraffickingButton)
                || isButtonSelected(mReportsButton)) {
            mTraffickingActionContainer.setVisibility(View.VISIBLE);
        } else {

            mTraffickingActionContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Decodes each button image through ImageUtil.decodeSampledBitmapFromResource with a target
     * size of 85 by 130 dp converted to pixels. onStart calls it every time the screen becomes
     * visible.
     */
    private void loadImageButtons() {
        final int imageButtonSize = 85;
        final int imageButtonHeightSize = 130;

        // Converts the dp sizes to pixels for this screen before any image is decoded.
        final int imageWidth = ImageUtil.dpToPx(this, imageButtonSize);
        final int imageHeight = ImageUtil.dpToPx(this, imageButtonHeightSize);

        mFeaturedButton.setImageBitmap(ImageUtil.decodeSampledBitmapFromResource(getResources(), R.drawable.featured,
                imageWidth, imageHeight));
        mMostWantedButton.setImageBitmap(ImageUtil.decodeSampledBitmapFromResource(getResources(), R.drawable.mostwanted,
                imageWidth, imageHeight));
        mStillWantedButton.setImageBitmap(ImageUtil.decodeSampledBitmapFromResource(getResources(), R.drawable.stillwanted,
                imageWidth, imageHeight));
        mCapturedButton.setImageBitmap(ImageUtil.decodeSampledBitmapFromResource(getResources(), R.drawable.captured,
                imageWidth, imageHeight));

        mLocationButton.setImageBitmap(ImageUtil.decodeSampledBitmapFromResource(getResources(), R.drawable.location,
                imageWidth, imageHeight));
        mNameButton.setImageBitmap(ImageUtil.decodeSampledBitmapFromResource(getResources(), R.drawable.search,
                imageWidth, imageHeight));
        mNearMeOffendersButton.setImageBitmap(ImageUtil.decodeSampledBitmapFromResource(getResources(), R.drawable.nearme,
                imageWidth, imageHeight));
        mSavedOffendersButton.setImageBitmap(ImageUtil.decodeSampledBitmapFromResource(getResources(), R.drawable.saved,
                imageWidth, imageHeight));

        mOverviewButton.setImageBitmap(ImageUtil.decodeSampledBitmapFromResource(getResources(), R.drawable.overview,
                imageWidth, imageHeight));
        mIndicatorsButton.setImageBitmap(ImageUtil.decodeSampledBitmapFromResource(getResources(), R.drawable.indicators,
                imageWidth, imageHeight));
        // Both near-me buttons use the nearme drawable, and it is decoded separately for each
        // button.
        mNearMeTraffickingButton.setImageBitmap(ImageUtil.decodeSampledBitmapFromResource(getResources(), R.drawable.nearme,
                imageWidth, imageHeight));
        mReportsButton.setImageBitmap(ImageUtil.decodeSampledBitmapFromResource(getResources(), R.drawable.reports,
                imageWidth, imageHeight));

    }

    /**
     * Drops every button bitmap in onStop, and loadImageButtons restores them in onStart. The two
     * methods must therefore cover the same twelve buttons.
     */
    private void unloadImageButtons() {

        mFeaturedButton.setImageBitmap(null);
        mMostWantedButton.setImageBitmap(null);
        mStillWantedButton.setImageBitmap(null);
        mCapturedButton.setImageBitmap(null);

        mLocationButton.setImageBitmap(null);
        mNameButton.setImageBitmap(null);
        mNearMeOffendersButton.setImageBitmap(null);
        mSavedOffendersButton.setImageBitmap(null);

        mOverviewButton.setImageBitmap(null);
        mIndicatorsButton.setImageBitmap(null);
        mNearMeTraffickingButton.setImageBitmap(null);
        mReportsButton.setImageBitmap(null);
    }

    /**
     * Hides the fugitive container and sets all fugitive buttons back to their default state.
     */
    private void setFugitiveButtonsDefaultStates() {
        // The default state is a gulf_blue background. isButtonSelected compares against
        // button_selected, so these buttons then read as unselected.
        mFugitiveActionContainer.setVisibility(View.GONE);
        mFeaturedButton.setBackgroundColor(getResources().getColor(R.color.gulf_blue));
        mMostWantedButton.setBackgroundColor(getResources().getColor(R.color.gulf_blue));
        mStillWantedButton.setBackgroundColor(getResources().getColor(R.color.gulf_blue));
        mCapturedButton.setBackgroundColor(getResources().getColor(R.color.gulf_blue));
    }

    /**
     * Hides the Sex Offender container and sets all Sex Offender buttons back to their default state.
     */
    private void setSorButtonsDefaultState() {
        mSexOffenderRegistryActionContainer.setVisibility(View.GONE);
        mLocationButton.setBackgroundColor(getResources().getColor(R.color.gulf_blue));
        mNameButton.setBackgroundColor(getResources().getColor(R.color.gulf_blue));
        mNearMeOffendersButton.setBackgroundColor(getResources().getColor(R.color.gulf_blue));
        mSavedOffendersButton.setBackgroundColor(getResources().getColor(R.color.gulf_blue));
    }

    /**
     * Hides the trafficking container and sets all trafficking buttons back to their default state.
     */
    private void setTraffickingButtonsDefaultState() {
        mTraffickingActionContainer.setVisibility(View.GONE);
        mOverviewButton.setBackgroundColor(getResources().getColor(R.color.gulf_blue));
        mIndicatorsButton.setBackgroundColor(getResources().getColor(R.color.gulf_blue));
        mNearMeTraffickingButton.setBackgroundColor(getResources().getColor(R.color.gulf_blue));
        mReportsButton.setBackgroundColor(getResources().getColor(R.color.gulf_blue));
    }

    /**
     * Sets a button to the appropriate selected or de-selected state.
     *
     * @param button     the button whose state we are changing.
     * @param isSelected a flag to determine whether this button was displaying it's selector state or not.
     *                   True - if this was a selected button, false if not.
     */
    private void setButtonSelectedState(ImageButton button, boolean isSelected) {
        // The flag is the button's state before the tap, so this flips it: true gives gulf_blue
        // and false gives button_selected.
        button.setBackgroundColor(isSelected ? getResources().getColor(R.color.gulf_blue)
                : getResources().getColor(R.color.button_selected));
    }

    /**
     * Sets a button back to it's default unselected state.<br>
     * Removes any selectors or effects.
     *
     * @param button the button whose state we are changing.
     */
    private void setButtonDefaultState(ImageButton button) {
        button.setBackgroundColor(getResources().getColor(R.color.gulf_blue));
    }

    /**
     * Validates whether or not a button Associated with a certain type is in the selected state.<br>
     * You can only use this on buttons with a selectable state.
     *
     * @param button - The button whose states we are interested in validating.
     * @return - true if this button is in the selectable state.<br>
     * false if this button is not in the selectable state.
     */
    public boolean isButtonSelected(ImageButton button) {
        boolean isSelected;

        // Expects the background to be a ColorDrawable; setBackgroundColor, which every state
        // setter here uses, installs one. Selection means nothing more than a match with the
        // button_selected color.
        ColorDrawable currentColor = (ColorDrawable) button.getBackground();
        isSelected = (currentColor.getColor() == getResources().getColor(R.color.button_selected));

        return isSelected;

    }

    /**
     * Validates whether or not a container Associated with a certain type is visible or not.
     *
     * @return - true if this container is visible. false otherwise.
     */
    private boolean isContainerVisible(EMenuType menuType) {
        // Starts false, so NONE, which no case covers, reports no visible container.
        boolean isVisible = false;

        switch (menuType) {
            case FUGITIVE_FEATURED:
            case FUGITIVE_MOST_WANTED:
            case FUGITIVE_STILL_WANTED:
            case FUGITIVE_CAPTURED:
                isVisible = mFugitiveActionContainer.getVisibility() == View.VISIBLE;
                break;
            case SOR_LOCATION:
            case SOR_NAME:
            case SOR_NEAR_ME:
            case SOR_SAVED:
                isVisible = mSexOffenderRegistryActionContainer.getVisibility() == View.VISIBLE;
                break;
            case HT_OVERVIEW:
            case HT_INDICATORS:
            case HT_NEAR_ME:
            case HT_REPORTS:
                isVisible = mTraffickingActionContainer.getVisibility() == View.VISIBLE;
                break;
        }

        return isVisible;
    }

    // Fragment / Container Replacements Listeners ...

    private View.OnClickListener getOnClickListener(final EMenuType menuType) {
        // Builds one listener per menu type. Each click runs these steps in order: hide the other
        // groups, reset focus rules, stop any SOR near-me location updates, clear currentSelected,
        // then toggle the group and possibly swap in a fragment.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FragmentManager fragmentManager = getSupportFragmentManager();
                // A transaction is opened on every click, but it is committed only when the
                // container ends up visible. Otherwise it is dropped uncommitted.
                FragmentTransaction transaction = fragmentManager.beginTransaction();

                disableUnNeededActionContainersAndButtons(menuType);
                // Restores normal focus handling for the whole screen first. The trafficking cases
                // below block descendant focus again.
                setRootLayoutDescendentFocussability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

                // Any click stops location updates from a previously shown SOR near-me fragment
                // and forgets it. This includes a click on the near-me button itself, which then
                // registers a new fragment if its container shows.
                if (((TexasDPSApplication) getApplication()).getSORNearMeFragment() != null) {
                    ((TexasDPSApplication) getApplication()).getSORNearMeFragment().stopLocationUpdates();
                    ((TexasDPSApplication) getApplication()).setSORNearMeFragment(null);
                }

                // Cleared first so a click that toggles a button off leaves NONE, and a later
                // restore then replays nothing.
                currentSelected = EMenuType.NONE;

                switch (menuType) {

                    case FUGITIVE_FEATURED:
                        changeFugitiveActionContainerState(menuType);
                        // Returns false when this tap deselected the button. No fragment is
                        // replaced in that case, and currentSelected stays NONE.
                        if (isContainerVisible(menuType)) {
                            transaction.replace(R.id.fl_fugitive_action_container, new FeaturedFugitiveFragment(), null);
                            // commitAllowingStateLoss does not throw if the activity state has
                            // already been saved, but a change committed then is not part of that
                            // saved state.
                            transaction.commitAllowingStateLoss();
                            ((TexasDPSApplication) getApplication()).setCurrentFugitiveTypeBeingDisplayedInAList(EFugitiveType.FEATURED);
                            currentSelected = EMenuType.FUGITIVE_FEATURED;
                        }

                        break;

                    case FUGITIVE_MOST_WANTED:
                        changeFugitiveActionContainerState(menuType);
                        if (isContainerVisible(menuType)) {
                            transaction.replace(R.id.fl_fugitive_action_container, new MostWantedFugitiveServicesFragment(),
                                    null);
                            transaction.commitAllowingStateLoss();
                            ((TexasDPSApplication) getApplication()).setCurrentFugitiveTypeBeingDisplayedInAList(EFugitiveType.MOST_WANTED);
                            currentSelected = EMenuType.FUGITIVE_MOST_WANTED;
                        }

                        break;

                    case FUGITIVE_STILL_WANTED:
                        changeFugitiveActionContainerState(menuType);
                        if (isContainerVisible(menuType)) {
                            transaction.replace(R.id.fl_fugitive_action_container, new StillWantedServicesFragment(), null);
                            transaction.commitAllowingStateLoss();
                            ((TexasDPSApplication) getApplication()).setCurrentFugitiveTypeBeingDisplayedInAList(EFugitiveType.STILL_WANTEDS);
                            currentSelected = EMenuType.FUGITIVE_STILL_WANTED;
                        }


                        break;

                    case FUGITIVE_CAPTURED:
                        changeFugitiveActionContainerState(menuType);
                        if (isContainerVisible(menuType)) {
                            transaction.replace(R.id.fl_fugitive_action_container, new CapturedFragment(), null);
                            transaction.commitAllowingStateLoss();
                            ((TexasDPSApplication) getApplication()).setCurrentFugitiveTypeBeingDisplayedInAList(EFugitiveType.CAPTURED);
                            currentSelected = EMenuType.FUGITIVE_CAPTURED;
                        }

                        break;

                    case SOR_LOCATION:
                        changeSexOffenderContainerState(menuType);
                        // Both SOR search entries create the contacts helper on first use and ask
                        // it to check permissions on every tap, including one that deselects the
                        // button.
                        if (mContactsPermHelper == null) {
                            mContactsPermHelper = new ContactsPermissionHelper();
                        }

                        mContactsPermHelper.checkPermissions(ServicesPortalActivity.this);

                        if (isContainerVisible(menuType)) {
                            transaction.replace(R.id.fl_sex_offender_action_container, new SorLocationCustomSearchFragment(), null);
                            transaction.commitAllowingStateLoss();
                            ((TexasDPSApplication) getApplication()).setCurrentFugitiveTypeBeingDisplayedInAList(null);
                            currentSelected = EMenuType.SOR_LOCATION;
                        }

                        break;

                    case SOR_NAME:

                        if (mContactsPermHelper == null) {
                            mContactsPermHelper = new ContactsPermissionHelper();
                        }

                        mContactsPermHelper.checkPermissions(ServicesPortalActivity.this);

                        changeSexOffenderContainerState(menuType);
                        if (isContainerVisible(menuType)) {
                            transaction.replace(R.id.fl_sex_offender_action_container, new SorSearchFragment(), null);
                            transaction.commitAllowingStateLoss();
                            // The scroll is delayed, so the new fragment's views are in the
                            // container before the scroll view moves to the end.
                            scrollToBottom();
                            ((TexasDPSApplication) getApplication()).setCurrentFugitiveTypeBeingDisplayedInAList(null);
                            currentSelected = EMenuType.SOR_NAME;
                        }

                        break;

                    case SOR_NEAR_ME:
                        changeSexOffenderContainerState(menuType);
                        if (isContainerVisible(menuType)) {
                            SorNearbyPreviewFragment sorNearbyPreviewFragment = new SorNearbyPreviewFragment();
                            ((TexasDPSApplication) getApplication()).setSORNearMeFragment(sorNearbyPreviewFragment);
                            transaction.replace(R.id.fl_sex_offender_action_container, sorNearbyPreviewFragment, null);
                            transaction.commitAllowingStateLoss();
                            scrollToBottom();
                            ((TexasDPSApplication) getApplication()).setCurrentFugitiveTypeBeingDisplayedInAList(null);
                            currentSelected = EMenuType.SOR_NEAR_ME;
                        }

                        break;

                    case SOR_SAVED:
                        changeSexOffenderContainerState(menuType);
                        if (isContainerVisible(menuType)) {
                            Bundle bundle = new Bundle();
                            // Passes in_nav_drawer as false and turns on the edit button for the
                            // copy of SavedFragment shown inside the portal.
                            bundle.putBoolean("in_nav_drawer", false);
                            SavedFragment fragment = new SavedFragment();
                            fragment.setArguments(bundle);
                            fragment.setShowsEditButton(true);
                            transaction.replace(R.id.fl_sex_offender_action_container, fragment, null);
                            transaction.commitAllowingStateLoss();
                            ((TexasDPSApplication) getApplication()).setCurrentFugitiveTypeBeingDisplayedInAList(null);
                            currentSelected = EMenuType.SOR_SAVED;
                        }

                        break;


                    case HT_OVERVIEW:

                        changeTrafficingContainerState(menuType);
                        // Trafficking sections block focus for all descendants of the root layout,
                        // overriding the reset done at the top of the click.
                        setRootLayoutDescendentFocussability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        if (isContainerVisible(menuType)) {
                            TraffickingContentFragment fragment = new TraffickingContentFragment();
                            // The three trafficking content cases share TraffickingContentFragment
                            // and differ only in the ETrafficContentType given here.
                            fragment.setFragmentViewMode(ETrafficContentType.OVERVIEW, false);
                            // The HTContent tag lets this fragment be looked up by tag through the
                            // fragment manager. The near-me trafficking fragment is added without
                            // a tag.
                            transaction.replace(R.id.fl_trafficking_action__container,
                                    fragment,
                                    "HTContent");
                            transaction.commitAllowingStateLoss();
                            scrollToBottom();

                            currentSelected = EMenuType.HT_OVERVIEW;
                        }
                        ((TexasDPSApplication) getApplication()).setCurrentFugitiveTypeBeingDisplayedInAList(null);
                        break;

                    case HT_INDICATORS:
                        changeTrafficingContainerState(menuType);
                        setRootLayoutDescendentFocussability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        if (isContainerVisible(menuType)) {
                            TraffickingContentFragment fragment = new TraffickingContentFragment();
                            fragment.setFragmentViewMode(ETrafficContentType.INDICATORS, false);
                            transaction.replace(R.id.fl_trafficking_action__container,
                                    fragment,
                                    "HTContent");
                            transaction.commitAllowingStateLoss();
                            scrollToBottom();
                            currentSelected = EMenuType.HT_INDICATORS;
                        }
                        ((TexasDPSApplication) getApplication()).setCurrentFugitiveTypeBeingDisplayedInAList(null);
                        break;

                    case HT_NEAR_ME:
                        changeTrafficingContainerState(menuType);
                        setRootLayoutDescendentFocussability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        if (isContainerVisible(menuType)) {
                            transaction.replace(R.id.fl_trafficking_action__container, new TraffickingNearbyPreviewFragment(), null);
                            transaction.commitAllowingStateLoss();
                            scrollToBottom();
                            currentSelected = EMenuType.HT_NEAR_ME;
                        }
                        ((TexasDPSApplication) getApplication()).setCurrentFugitiveTypeBeingDisplayedInAList(null);
                        break;

                    case HT_REPORTS:

                        changeTrafficingContainerState(menuType);
                        setRootLayoutDescendentFocussability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        if (isContainerVisible(menuType)) {
                            TraffickingContentFragment fragment = new TraffickingContentFragment();
                            fragment.setFragmentViewMode(ETrafficContentType.REPORTS, false);
                            transaction.replace(R.id.fl_trafficking_action__container,
                                    fragment,
                                    "HTContent");
                            transaction.commitAllowingStateLoss();
                            scrollToBottom();

                            currentSelected = EMenuType.HT_REPORTS;
                        }
                        ((TexasDPSApplication) getApplication()).setCurrentFugitiveTypeBeingDisplayedInAList(null);
                        break;
                }

            }

        };

    }


    // Action Bar Overrides ...

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Sets up the action bar again once the menu has been inflated.
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.main, menu);

        setupActionBar();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The main action toggles the navigation drawer and, if isNavigationDrawerOpen then
        // reports true, toggles the left drawer as well. The home button toggles only while the
        // right drawer is open.
        if (id == R.id.action_main) {
            toggleNavigationDrawer();

            if (isNavigationDrawerOpen()) {
                toggleLeftNavigationDrawer();
            }
        } else if (id == android.R.id.home && isRightNavDrawerOpen()) {
            toggleNavigationDrawer();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // While the drawer is closed, the title is reset to getActionBarTitle and true is returned
        // without the base class preparing the menu.
        if (!isNavigationDrawerOpen()) {
            getActionBarForContext().setTitle(this.getActionBarTitle());
            return true;
        }
        return super.onPrepareOptionsMenu(menu);
    }

    // Fragment Callback Methods ...

    @Override
    public void onCapturedFugitiveClicked() {
        startActivityOffenderDetails(EFugitiveType.CAPTURED);
    }

    @Override
    public void onSeeAllCapturedFugitivesClicked() {
        startActivityFugitiveGallery(EFugitiveType.CAPTURED);
    }

    @Override
    public void onFeaturedFugitiveClicked() {
        startActivityOffenderDetails(EFugitiveType.FEATURED);
    }

    @Override
    public void onMostWantedFugitiveClicked(boolean isSexOffender) {
        // The flag selects the detail type: true opens the details as SEX_OFFENDER, false as
        // MOST_WANTED_FUGITIVES.
        if (isSexOffender) {
            startActivityOffenderDetails(EFugitiveType.SEX_OFFENDER);
        } else {
            startActivityOffenderDetails(EFugitiveType.MOST_WANTED_FUGITIVES);
        }
    }

    @Override
    public void onSeeAllMostWantedFugitivesClicked(boolean isFugitive) {
        // Here true means fugitives, so false opens the gallery of most wanted sex offenders.
        if (isFugitive) {
            startActivityFugitiveGallery(EFugitiveType.MOST_WANTED_FUGITIVES);
        } else {
            startActivityFugitiveGallery(EFugitiveType.MOST_WANTED_SEX_OFFENDER);
        }
    }

    @Override
    public void onStillWantedFugitiveClicked() {
        startActivityOffenderDetails(EFugitiveType.STILL_WANTEDS);
    }

    @Override
    public void onSeeAllStillWantedFugitivesClicked() {
        startActivityFugitiveGallery(EFugitiveType.STILL_WANTEDS);
    }

    private void startActivityOffenderDetails(EFugitiveType fugitiveType) {

        // Reads the fugitive that the application currently holds as selected. getSidNumber is
        // called on it directly, so it must be set before a fragment calls back.
        TexasDPSApplication app = (TexasDPSApplication) TexasDPSApplication.applicationContext;
        Intent intent = new Intent(this, OffenderDetailsActivity.class);
        Fugitive fugitive = app.getSelectedFugitive();

        // Sex offenders get the SID number under both offenderID and fugitiveID, and every other
        // type only under fugitiveID.
        if (fugitiveType == EFugitiveType.SEX_OFFENDER) {
            intent.putExtra("offenderID", fugitive.getSidNumber());
            intent.putExtra("fugitiveID", fugitive.getSidNumber());
        } else {
            intent.putExtra("fugitiveID", fugitive.getSidNumber());
        }
        // The type travels as an ordinal, so OffenderDetailsActivity has to read it against the
        // same EFugitiveType order.
        intent.putExtra(TexasDPSApplication.applicationContext.getResources().getString(R.string.KEY_FUGITIVE_TYPE),
                fugitiveType.ordinal());
        startActivity(intent);
    }

    @Override
    public void onFeaturedNewsReadMoreClicked(ParseProxyObject featuredNews) {
        // Hands the clicked news item to NewsDetailActivity as the featuredNewsExtra intent extra.
        Intent intent = new Intent(this, NewsDetailActivity.class);
        intent.putExtra("featuredNewsExtra", featuredNews);
        startActivity(intent);
    }

    private void startActivityFugitiveGallery(EFugitiveType fugitiveType) {
        Bundle bundle = new Bundle();
        // The gallery receives only the type ordinal, under the same resource key that the detail
        // activity uses.
        bundle.putInt(TexasDPSApplication.applicationContext.getResources().getString(R.string.KEY_FUGITIVE_TYPE),
                fugitiveType.ordinal());
        Intent intent = new Intent(this, OffenderGalleryActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    // Scrolling Helpers ...

    public void scrollToBottom() {

        // The Handler is bound to the calling thread's looper, which is the UI thread in the click
        // listener. The 333 ms delay lets the fragment commit, which runs later, add its views
        // before the scroll to the end.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }, 333);
    }

    /**
     * After the same 333 ms delay, scrolls so the trafficking layout's Y position inside its
     * parent becomes the scroll offset.
     */
    public void scrollToDisplayHTContent() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RelativeLayout rl = (RelativeLayout) findViewById(R.id.trafficking_layout);
                mScrollView.scrollTo(0, (int) rl.getY());
            }
        }, 333);
    }

    // Misc Helpers ...

    public void setRootLayoutDescendentFocussability(int focussability) {
        // Applies to everything under home_root_layout, so blocking focus here stops every
        // section, not only trafficking, from taking focus.
        LinearLayout rootLayout = (LinearLayout) findViewById(R.id.home_root_layout);
        rootLayout.setDescendantFocusability(focussability);
    }

    // --------------------------------------------------------------
    //  ************ Getters for UI Elements ***********************
    // --------------------------------------------------------------

    public ImageButton getFeaturedButton() {
        // Returns the live button, whose background color also carries its selection state.
        return mFeaturedButton;
    }

    public ImageButton getMostWantedButton() {
        return mMostWantedButton;
    }

    public ImageButton getStillWantedButton() {
        return mStillWantedButton;
    }

    public ImageButton getCapturedButton() {
        return mCapturedButton;
    }

    @Override
    public String getActionBarTitle() {
        // onPrepareOptionsMenu uses this to reset the title whenever the drawer is closed.
        return getResources().getString(R.string.app_name);
    }

    public ImageButton getLocationButton() {
        return mLocationButton;
    }

    public ImageButton getNameButton() {
        return mNameButton;
    }

    public ImageButton getNearMeOffendersButton() {
        return mNearMeOffendersButton;
    }

    public ImageButton getSavedOffendersButton() {
        return mSavedOffendersButton;
    }

    public ImageButton getOverviewButton() {
        return mOverviewButton;
    }

    public ImageButton getIndicatorsButton() {
        return mIndicatorsButton;
    }

    public ImageButton getNearMeTraffickingButton() {
        return mNearMeTraffickingButton;
    }

    public ImageButton getReportsButton() {
        return mReportsButton;
    }

}
