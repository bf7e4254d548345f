/*
 * Shows the detail screen for a wanted fugitive, a registered sex offender, or one person who is
 * both, and fetches each data set in the background. onCreate takes the IDs from intent extras or
 * a deep link, then starts a cloud lookup for the fugitive and an HTTP lookup for the offender
 * record. Each callback fills in its section and sets a pair of flags: one saying its side has
 * finished, one saying data arrived. finalizeUIWithReturnedDetails polls those flags on the UI
 * thread to choose the banner and the visible sections and to dismiss the loading dialog.
 * Headshots are downloaded one URL at a time and placed into pager adapters on the UI thread.
 * Tapping a pager opens a gallery or fullscreen fragment, and the shared
 * openGalleryIsForFugitiveHeadshots flag picks which side's adapter is used.
 */
package com.cyvotra.texasdps.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.loopj.android.http.RequestHandle;
import com.cyvotra.texasdps.R;
import com.cyvotra.texasdps.TexasDPSApplication;
import com.cyvotra.texasdps.fragment.offender_details.HeadshotFullscreenFragment;
import com.cyvotra.texasdps.fragment.offender_details.HeadshotGalleryFragment;
import com.cyvotra.texasdps.fragment.offender_details.OffenderDetailsMapFragment;
import com.cyvotra.texasdps.model.Address;
import com.cyvotra.texasdps.model.EFugitiveType;
import com.cyvotra.texasdps.model.Fugitive;
import com.cyvotra.texasdps.model.OffenderPhoto;
import com.cyvotra.texasdps.model.Offense;
import com.cyvotra.texasdps.model.RegistrationEvent;
import com.cyvotra.texasdps.model.SavedObject;
import com.cyvotra.texasdps.model.SexOffender;
import com.cyvotra.texasdps.util.AlertUtil;
import com.cyvotra.texasdps.util.CyvoTraAPIHelper;
import com.cyvotra.texasdps.util.ShareUtil;
import com.cyvotra.texasdps.widget.HeadshotPagerAdapter;
import com.parse.ParseException;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.XMLReader;

/**
 * Implements both headshot fragment listener interfaces, so the gallery and fullscreen fragments
 * can ask this activity for the current adapter, for a fullscreen image, or for their own removal.
 */
public class OffenderDetailsActivity extends BaseDPSActivity implements HeadshotGalleryFragment.OnFragmentInteractionListener,
        HeadshotFullscreenFragment.OnFragmentInteractionListener {
    /**
     * Intent extra keys that callers use to pass a fugitive SID or an offender ID; when both are
     * absent, onCreate reads the IDs from the intent's data URI instead.
     */
    public static final String EXTRA_FUGITIVE_ID = "fugitiveID";
    public static final String EXTRA_OFFENDER_ID = "offenderID";
    public static final String TAG = "OffenderDetailsActivity";
    /**
     * Formats dates without leading zeros, so a birth date in March of 1985 on the 7th prints as
     * 3/7/1985; it is static and is only used from UI-thread code in this class.
     */
    private static SimpleDateFormat mDateFormatter = new SimpleDateFormat("M/d/yyyy");
    private static final String DEFAULT_ACTION_BAR_TITLE = "";
    // views
    // iWatch Banner
    private RelativeLayout mIWatchBanner;
    // Submit Tip Banner
    private RelativeLayout mSubmitTipBanner;
    private Button mButtonSubmitTip;
    // Fugitive Warning Section
    private RelativeLayout mFugitiveWarningSection;
    private TextView mFugitiveTextCaution;
    // Fugitive Section
    private RelativeLayout mFugitiveSection;
    // Fugitive Section header
    private LinearLayout mFugitiveHeadshotSection;
    /**
     * Adapter holding the offender's headshot bitmaps; it is created in initSOUIComponents and
     * stays null when that method never runs.
     */
    HeadshotPagerAdapter mSOHeadshotPagerAdapter;
    private HeadshotPagerAdapter mFugitiveHeadshotPagerAdapter;
    CirclePageIndicator mSOheadshotIndicator;
    private CirclePageIndicator mFugitiveheadshotIndicator;
    private TextView mFugitiveheadshotIndicatorNumeric;
    private TextView mSOheadshotIndicatorNumeric;
    private TextView mFugitiveTextViewTitle;
    private TextView mFugitiveTextViewAliases;
    private TextView mSOTextViewTitle;
    private TextView mSOTextViewAliases;
    // Fugitive Section info
    private TextView mTextViewInfoSID;
    private TextView mTextViewInfoTDC;
    private TextView mTextViewInfoFBI;
    private TextView mTextViewInfoSex;
    private TextView mTextViewInfoRace;
    private TextView mTextViewInfoDOB;
    private TextView mTextViewInfoHeight;
    private TextView mTextViewInfoWeight;
    private TextView mTextViewInfoWantedFor;
    private TextView mTextViewInfoCCH;
    private TextView mTextViewInfoSMT;
    private TextView mTextViewInfoGangAffiliations;
    private TextView mTextViewInfoLastKnownAddress;
    private TextView mTextViewInfoLastKnownCity;
    private TextView mTextViewInfoCapturingAgency;
    private TextView mTextViewInfoCapturingLocation;
    private TextView mTextViewInfoCaptureDate;
    private TextView mTextViewInfoCaptureDetails;
    private RelativeLayout mLayoutContainerCapturingAgency;
    private RelativeLayout mLayoutContainerCapturingLocation;
    private RelativeLayout mLayoutContainerCaptureDate;
    private View mLayoutDividerCapturedSection1;
    private View mLayoutDividerCapturedSection2;
    private View mLayoutDividerCapturedSection3;
    private View mLayoutDividerCapturedSection4;
    private LinearLayout mLayoutContainerCaptureDetails;

    private TextView mTextViewDetails;


    // SO Section
    private RelativeLayout mSOSection;
    // SO Section Additional Info
    private RelativeLayout mSOAdditionalInfoSection;
    private TextView mSOAdditionalInfoText;
    // SO Section info
    private LinearLayout mSOHeadshotSection;
    private TextView mSexOffenderSIDView;
    private TextView mSexOffenderRiskView;
    private TextView mSexOffenderRegView;
    private TextView mSexOffenderVerifView;
    private TextView mSexOffenderSexView;
    private TextView mSexOffenderRaceView;
    private TextView mSexOffenderEthnicityView;
    private TextView mSexOffenderHeightView;
    private TextView mSexOffenderWeightView;
    private TextView mSexOffenderEyeColorView;
    private TextView mSexOffenderHairColorView;
    private TextView mSexOffenderShoeSizeView;
    private TextView mSexOffenderShoeWidthView;
    private TextView mSexOffenderBirthdatesView;
    // SO Section Address and Events
    private LinearLayout mLayoutOffenderAddresses;
    private LinearLayout mLayoutOffenderEventDates;
    private LinearLayout mLayoutOffenderEvents;
    // SO Section Map
    private FrameLayout mSexOffenderMapLayout;
    // variables
    private EFugitiveType mFugitiveType;
    /**
     * Output offset recorded when the details HTML opens a span tag, read when the matching
     * closing tag arrives so the text between them can be bolded.
     */
    private int boldOutputStartPosition = 0;
    // Fugitive
    Fugitive mFugitive;
    // SO
    private SexOffender mSexOffender;
    // fragments
    private boolean openGalleryIsForFugitiveHeadshots = false;
    private HeadshotGalleryFragment mFugitiveHeadshotGalleryFragment;
    private HeadshotGalleryFragment mSOHeadshotGalleryFragment;
    private HeadshotFullscreenFragment mFugitiveHeadshotFullscreenFragment;
    private HeadshotFullscreenFragment mSOHeadshotFullscreenFragment;
    /**
     * The "HaveReturned" flags mark that a side has finished, whether it succeeded or failed, and
     * finalizeUIWithReturnedDetails waits for both; the "Has" flags record whether that side
     * actually produced data and so decide which sections are shown.
     */
    private boolean mFugitiveDetailsHaveReturned = false;
    private boolean mSODetailsHaveReturned = false;
    private boolean mHasFugitiveDetails = false;
    private boolean mHasSODetails = false;
    /**
     * How many times the fugitive lookup may be tried when the cloud function fails, and how many
     * of those tries have failed.
     */
    private static final int FUGITIVE_REQUEST_ATTEMPTS = 3;
    private int mFugitiveRequestFailures = 0;
    /**
     * Volatile because network callback threads read it alongside the UI thread; onDestroy sets
     * it, which stops the polling loop and lets late callbacks return without touching views.
     */
    volatile boolean isDestroyed = false;
    /**
     * Can be set to null in onStop, so each place that dismisses it checks for null first.
     */
    private ProgressDialog mProgressDialog;
    private MenuItem mMenuItemShareThisApp;
    private Menu mMenu;

    RequestHandle mRequestHandle;
    /**
     * Holds the application-wide list type that was current when this screen opened; it is cleared
     * on the application object while this screen lives and put back in onDestroy.
     */
    private EFugitiveType servicesPortalPreviouslyViewingListType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isDestroyed = false;
        // Saves and then clears the application's current list type; onDestroy writes the saved
        // value back, so whatever list screen sits below sees its own type again.
        servicesPortalPreviouslyViewingListType = ((TexasDPSApplication) getApplication()).getCurrentFugitiveTypeBeingDisplayedInAList();
        ((TexasDPSApplication) getApplication()).setCurrentFugitiveTypeBeingDisplayedInAList(null);
        mRequestHandle = null;
        // inflate the layout
        setContentView(R.layout.activity_offender_details_wrapper);
        setupActionBarForChildren();

        // show a progress dialog while the details are loading
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Loading details");
        mProgressDialog.setCancelable(true);
        // Cancelling the loading dialog, for example with the back key, leaves the screen unless
        // the activity is already finishing or destroyed.
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (isDestroyed || isFinishing()) {
                    return;
                }
                closeActivity();
            }
        });
        mProgressDialog.show();

        Bundle extras = getIntent().getExtras();
        // parse passed extras
        if (extras != null) {
            // Bundle.getInt returns 0 when the key is missing, so an absent type extra selects the
            // first enum constant; the branches below may overwrite the type anyway.
            String key = TexasDPSApplication.applicationContext.getResources().getString(R.string.KEY_FUGITIVE_TYPE);
            int enumIndex = extras.getInt(key);
            mFugitiveType = EFugitiveType.values[enumIndex];
        }
        // fetch references to the views shared by both sections
        initCommonUIComponents();

        Intent intent = getIntent();
        if (intent != null) {
            // Explicit extras win; the deep link URI is consulted only when neither ID extra was
            // supplied.
            String fugitiveIDString = intent.getStringExtra(EXTRA_FUGITIVE_ID);
            String offenderIDString = intent.getStringExtra(EXTRA_OFFENDER_ID);
            if (fugitiveIDString == null && offenderIDString == null) {
                Uri intentData = intent.getData();
                if (intentData != null) {
                    Log.d(TAG, "Deep link data " + intentData.toString());

                    // the last path segment of a deep link is the fugitive ID
                    // For a link path ending in ".../TX1234567", the fugitive ID is "TX1234567".
                    fugitiveIDString = intentData.getLastPathSegment();
                    Log.d(TAG, "Fugitive ID " + fugitiveIDString);

                    // the offender ID is passed as a query parameter
                    offenderIDString = intentData.getQueryParameter(getString(R.string.share_fugitive_offenderid));
                    Log.d(TAG, "Offender ID " + offenderIDString);
                }
            }

            if (fugitiveIDString != null) {

                // Fugitive views must be bound before the lookup starts, because the success
                // callback writes into them right away.
                initFugitiveUIComponents();
                tryRequestingFugitiveDetails(fugitiveIDString);


                final String fugitiveID = fugitiveIDString;
                final String offenderID = offenderIDString;
                // The offender service is queried with the fugitive SID reshaped: every "TX" is
                // removed and the rest is left-padded with zeros to 8 characters, so "TX1234567"
                // becomes "1234567" and then "01234567". A remainder already 8 or more characters
                // long is left as it is, because leftPad does not truncate.
                String paddedFugitiveID = fugitiveID.replace("TX", "");
                paddedFugitiveID = StringUtils.leftPad(paddedFugitiveID, 8, "0");
                CyvoTraAPIHelper.loadOffenderDetailsWithID(OffenderDetailsActivity.this, paddedFugitiveID, new Callback() {
                    @Override
                    public void onFailure(final Request request, final IOException e) {
                        // On a network failure the offender side counts as finished without data,
                        // so the screen can still finish with the fugitive alone.
                        mHasSODetails = false;
                        mSODetailsHaveReturned = true;
                    }

                    @Override
                    public void onResponse(final Response response) throws IOException {
                        try {
                            // parse returned response
                            String jsonData = response.body().string();

                            SexOffender offender = new SexOffender();
                            mSexOffender = SexOffender.loadFromJsonObject(offender, new JSONObject(jsonData), null);
                        } catch (final JSONException e1) {
                            Log.d(TAG, "Error in loadOffenderDetailsWithID() parsing json response: " + e1);
                        } catch (final IOException e1) {
                            Log.d(TAG, "Error in loadOffenderDetailsWithID() parsing json response: " + e1);
                        } catch (Exception e) {
                            Log.d(TAG, "Error in loadOffenderDetailsWithID() unknown exception: " + e);
                        }

                        // A match means the fugitive is also a registered offender. The action bar
                        // type becomes SEX_OFFENDER when an offender ID was also supplied, and
                        // MOST_WANTED_FUGITIVES otherwise.
                        if (mSexOffender != null) {
                            // this fugitive is also a sex offender, we provide both data sets in the UI
                            if (offenderID != null) {
                                mFugitiveType = EFugitiveType.SEX_OFFENDER;
                            } else {
                                mFugitiveType = EFugitiveType.MOST_WANTED_FUGITIVES;
                            }

                            // View work is posted to the UI thread; the destroyed and finishing
                            // check inside the runnable skips it once the screen is going away.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isDestroyed || isFinishing()) {
                                        // if the activity is finishing, do nothing
                                        return;
                                    }
                                    // Recomputes the menu, so the save item's visibility takes the
                                    // newly loaded offender into account.
                                    supportInvalidateOptionsMenu();
                                    // initialize the UI of the activity with the set Offender
                                    initSOUIComponents();
                                    mHasSODetails = true;
                                    populateSOffenderUIWithDataIfNecessary();

                                    // Set after the section is populated and inside the same
                                    // UI-thread runnable, so the poller, which also runs on the UI
                                    // thread, never sees the offender side finished before its
                                    // views are filled.
                                    mSODetailsHaveReturned = true;
                                }
                            });
                        } else {
                            mHasSODetails = false;
                            mSODetailsHaveReturned = true;
                        }
                    }
                });

                // The first check usually finds neither side finished and schedules itself again
                // in 100 ms.
                finalizeUIWithReturnedDetails();
            } else if (offenderIDString != null) {

                // Inside this branch the offender ID is non-null, so the type becomes
                // SEX_OFFENDER.
                if (offenderIDString != null) {
                    mFugitiveType = EFugitiveType.SEX_OFFENDER;
                } else {
                    mFugitiveType = EFugitiveType.MOST_WANTED_FUGITIVES;
                }
                // No fugitive lookup runs in this path, so the fugitive side counts as finished at
                // once and only the offender request is awaited.
                mFugitiveDetailsHaveReturned = true;
                // Offender views are bound before the request, so the response handler can
                // populate them.
                initSOUIComponents();

                CyvoTraAPIHelper.loadOffenderDetailsWithID(OffenderDetailsActivity.this, offenderIDString, new Callback() {
                    @Override
                    public void onFailure(final Request request, final IOException e) {
                        mHasSODetails = false;
                        mSODetailsHaveReturned = true;
                    }

                    @Override
                    public void onResponse(final Response response) throws IOException {
                        // If the activity is already finishing, the returned flag is never set.
                        // The polling in finalizeUIWithReturnedDetails then waits until the
                        // activity is destroyed.
                        if (isDestroyed || isFinishing()) {
                            // if the activity is finishing, do nothing
                            return;
                        }
                        try {
                            // parse returned response
                            String jsonData = response.body().string();

                            SexOffender offender = new SexOffender();
                            mSexOffender = SexOffender.loadFromJsonObject(offender, new JSONObject(jsonData), null);
                        } catch (final JSONException e1) {
                            Log.d(TAG, "Error in loadOffenderDetailsWithID() parsing json response: " + e1);
                        } catch (final IOException e1) {
                            Log.d(TAG, "Error in loadOffenderDetailsWithID() parsing json response: " + e1);
                        } catch (Exception e) {
                            Log.d(TAG, "Error in loadOffenderDetailsWithID() unknown exception: " + e);
                        }


                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // When the offender is null but the activity is finishing, the
                                // else branch runs; populateSOffenderUIWithDataIfNecessary then
                                // returns early at its own finishing check, so no view is touched.
                                if (mSexOffender == null && !isDestroyed && !isFinishing()) {
                                    mHasSODetails = false;
                                } else {
                                    mHasSODetails = true;
                                    // now generate the UI components
                                    populateSOffenderUIWithDataIfNecessary();
                                }
                                mSODetailsHaveReturned = true;

                            }
                        });
                    }
                });

                // Starts the 100 ms polling that reveals the sections once the offender response
                // has been handled.
                finalizeUIWithReturnedDetails();
            } else {
                // neither fugitive ID nor offender ID were found in the launching Intent
                mFugitiveType = EFugitiveType.MOST_WANTED_FUGITIVES;
                // Falls back to whatever fugitive the application object already holds. Neither
                // request runs in this path, so the offender side counts as returned at once and
                // the fugitive side once its headshots are dispatched.
                mFugitive = ((TexasDPSApplication) getApplication()).getSelectedFugitive();
                mSODetailsHaveReturned = true;
                mHasFugitiveDetails = mFugitive != null;
                initFugitiveUIComponents();
                if (mHasFugitiveDetails) {
                    // The headshot task later sets mFugitiveDetailsHaveReturned, either after
                    // queuing the image downloads or, when the header is hidden, in onPostExecute.
                    new FugitiveDetailsAsyncTask(OffenderDetailsActivity.this).execute(mFugitive);
                    populateFugitiveUIWithDataIfNecessary();
                } else {
                    mFugitiveDetailsHaveReturned = true;
                }
                finalizeUIWithReturnedDetails();
            }
        } else {
            // no intent was provided
            mFugitiveType = EFugitiveType.MOST_WANTED_FUGITIVES;
            // Only the type and the fugitive are set in this path; no section is populated and no
            // polling starts.
            mFugitive = ((TexasDPSApplication) getApplication()).getSelectedFugitive();
        }

    }

    /**
     * Looks the fugitive up by SID through the cloud helper. On success with a fugitive, it stores
     * the result, starts the thumbnail task and fills the fugitive views; in that case the
     * finished flag is set later by the headshot path. On success with null, the fugitive side
     * finishes without data.
     */
    private void tryRequestingFugitiveDetails(final String fugitiveID) {
        Fugitive.getFugitiveBySidInBackground(OffenderDetailsActivity.this, fugitiveID, new Fugitive.ParseCloudCallbacks() {
            @Override
            public void successfullyLoadedFugitive(Fugitive returnedFugitive) {
                if (returnedFugitive != null) {
                    mHasFugitiveDetails = true;

                    mFugitive = returnedFugitive;

                    // loads the headshot thumbnails in the background
                    new FugitiveDetailsAsyncTask(OffenderDetailsActivity.this).execute(mFugitive);

                    populateFugitiveUIWithDataIfNecessary();
                } else {
                    mHasFugitiveDetails = false;
                    mFugitiveDetailsHaveReturned = true;
                }

                // Refreshes the menu, so the save item reflects whether this fugitive is already
                // saved.
                supportInvalidateOptionsMenu();
            }

            @Override
            public void parseCloudCodeError(ParseException error) {
                // Retries at once with the same ID, FUGITIVE_REQUEST_ATTEMPTS attempts in all, so
                // the dialog stays up meanwhile. After the last failure the fugitive side counts
                // as returned without data.
                mHasFugitiveDetails = false;
                // With three attempts, the pre-increment gives 1 and then 2 on the first two
                // failures, and each of those retries; the third failure gives 3, which is not
                // below 3, so the side is marked finished.
                if (++mFugitiveRequestFailures < FUGITIVE_REQUEST_ATTEMPTS) {
                    // retry the request
                    tryRequestingFugitiveDetails(fugitiveID);
                } else {
                    mFugitiveDetailsHaveReturned = true;
                }


            }
        });


    }

    /**
     * Runs on the UI thread. It only acts once both requests have returned, and otherwise checks
     * again every 100 ms until the activity is destroyed. The banner and sections are laid out
     * according to which data sets actually arrived.
     */
    private void finalizeUIWithReturnedDetails() {
        // Both sides must have finished, so the layout is decided once, with the full picture of
        // which data sets arrived.
        if (mFugitiveDetailsHaveReturned && mSODetailsHaveReturned) {
            // With fugitive data, the submit-tip banner and the fugitive section show, and the
            // offender section with its additional-info strip is added only when offender data
            // also arrived.
            if (mHasFugitiveDetails) {
                toggleIsIWatchBanner(false);
                mFugitiveSection.setVisibility(View.VISIBLE);
                if (mHasSODetails) {
                    mSOSection.setVisibility(View.VISIBLE);
                    mSOAdditionalInfoSection.setVisibility(View.VISIBLE);
                } else {
                    mSOSection.setVisibility(View.GONE);
                }
            } else {
                // Without fugitive data, the iWatch banner replaces the tip banner, and an
                // offender-only screen shows the offender section without the additional-info
                // strip.
                toggleIsIWatchBanner(true);
                mFugitiveSection.setVisibility(View.GONE);
                if (mHasSODetails) {
                    mSOSection.setVisibility(View.VISIBLE);
                    mSOAdditionalInfoSection.setVisibility(View.GONE);
                }
            }

            // set the action bar title
            updateActionBarTitleWithCurrentFugitiveType();
            // The dialog may have been set to null by onStop or already closed; any exception from
            // dismiss is ignored, so finishing the layout does not depend on the dialog's window
            // state.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                try {
                    mProgressDialog.dismiss();
                } catch (Exception e) {
                }
            }
        } else if (!isDestroyed) {
            // check again shortly until both requests have returned, while the screen lives
            Handler handler = new Handler();
            // The handler is created on the UI thread, so each retry runs there too; the
            // isDestroyed check above ends the loop after onDestroy.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finalizeUIWithReturnedDetails();
                }
            }, 100);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Asks the runtime for a garbage collection each time the screen stops.
        System.gc();
        // Code that dismisses the dialog checks for null because of this. A dialog still showing
        // is kept, so that it is dismissed once the details arrive after the user comes back.
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog = null;
        }
    }

    /**
     * Walks the view tree depth-first, detaching each background drawable's callback and then
     * emptying every ViewGroup. AdapterView is skipped because it does not support removeAllViews.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }

        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    /**
     * Used when the loading dialog is cancelled: it closes the dialog and then leaves through the
     * normal back handling.
     */
    private void closeActivity() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        this.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Teardown: cancels any pending request handle, restores the application's list type saved
        // in onCreate, and raises both destroyed flags so polling stops and late headshot updates
        // are dropped.
        if (mRequestHandle != null) {
            mRequestHandle.cancel(true);
        }
        mRequestHandle = null;

        ((TexasDPSApplication) getApplication())
                .setCurrentFugitiveTypeBeingDisplayedInAList(servicesPortalPreviouslyViewingListType);
        // Set together with isDestroyed; HeadshotUpdateTask checks both, while
        // SOHeadshotUpdateTask checks only this one through isOnDestroyCalled().
        isOnDestroyCalled = true;
        isDestroyed = true;
        // Each adapter exists only if its section's views were initialised, hence the null checks
        // before cleanup.
        if (mFugitiveHeadshotPagerAdapter != null) {
            mFugitiveHeadshotPagerAdapter.cleanup();
        }
        if (mSOHeadshotPagerAdapter != null) {
            mSOHeadshotPagerAdapter.cleanup();
        }
        mSexOffenderMapLayout = null;
        mSOSection = null;
        super.onDestroy();
    }

    private volatile boolean isOnDestroyCalled = false;

    /**
     * Read by the posted headshot update runnables before they touch the pager adapters.
     */
    public boolean isOnDestroyCalled() {
        return isOnDestroyCalled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Only request code FIRST_LOGIN is handled. On an OK or CANCELED result the save dialog is
        // opened again, provided the menu has been created.
        if (requestCode == FIRST_LOGIN) {
            if (resultCode != RESULT_OK && resultCode != RESULT_CANCELED) {
                return;
            }

            // mMenu is only assigned once the menu has been inflated in onCreateOptionsMenu, so
            // before that the save dialog is not reopened.
            if (mMenu != null) {
                saveObject(mMenu.findItem(R.id.action_save));
            }
        }

    }

    /**
     * Opens the headshots of the side given by the flag. More than one image adds a gallery
     * fragment over R.id.container and onto the back stack; exactly one image goes straight to
     * fullscreen with bitmap 0; an empty adapter does nothing.
     */
    @SuppressWarnings({"unused", "deprecation"})
    private void loadFragmentHeadshotGallery(boolean openGalleryIsForFugitiveHeadshots) {

        FragmentManager fragmentManager;
        FragmentTransaction transaction;
        if (openGalleryIsForFugitiveHeadshots) {

            // the pager adapter holds the currently loaded headshot bitmaps

            if (mFugitiveHeadshotPagerAdapter.getCount() > 1) {

                // the size is greater than 1 so we have more than one image to display. Load the fragment as usual.
                fragmentManager = getSupportFragmentManager();
                transaction = fragmentManager.beginTransaction();
                mFugitiveHeadshotGalleryFragment =
                        (HeadshotGalleryFragment) Fragment.instantiate(this,
                                HeadshotGalleryFragment.class.getName(), null);
                transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                transaction.addToBackStack(HeadshotGalleryFragment.TAG);
                transaction.add(R.id.container,
                        mFugitiveHeadshotGalleryFragment, HeadshotGalleryFragment.TAG);
                // commitAllowingStateLoss lets the transaction go through even if it comes after
                // state has been saved, at the cost that the change may not be restored.
                transaction.commitAllowingStateLoss();
            } else if (mFugitiveHeadshotPagerAdapter.getCount() == 1) {
                // the size is exactly 1. So there is only 1 headshot image available.
                // just load the bitmap into the fullscreen instead of showing the entire gallery.
                loadFragmentHeadshotFullscreen(mFugitiveHeadshotPagerAdapter.getItemBitmap(0), openGalleryIsForFugitiveHeadshots);
            }
        } else {
            // load a gallery for the SO headshots
            // if more than 1 image, open the gallery

            if (mSOHeadshotPagerAdapter.getCount() > 1) {

                // the size is greater than 1 so we have more than one image to display. Load the fragment as usual.
                fragmentManager = getSupportFragmentManager();
                transaction = fragmentManager.beginTransaction();
                mSOHeadshotGalleryFragment =
                        (HeadshotGalleryFragment) Fragment.instantiate(this,
                                HeadshotGalleryFragment.class.getName(), null);
                transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                transaction.addToBackStack(HeadshotGalleryFragment.TAG);
                transaction.add(R.id.container,
                        mSOHeadshotGalleryFragment, HeadshotGalleryFragment.TAG);
                transaction.commitAllowingStateLoss();

            } else if (mSOHeadshotPagerAdapter.getCount() == 1) {
                // the size is exactly 1. So there is only 1 headshot image available.
                // just load the bitmap into the fullscreen instead of showing the entire gallery.
                loadFragmentHeadshotFullscreen(mSOHeadshotPagerAdapter.getItemBitmap(0), openGalleryIsForFugitiveHeadshots);
            }
        }
    }

    /**
     * Removes whichever gallery and fullscreen headshot fragments are still attached, before
     * super.onSaveInstanceState runs, so the state saved afterwards no longer contains them.
     */
    @Override
    public void onSaveInstanceState(final Bundle savedInstanceState) {

        // remove the gallery fragment if it is still added
        if (mFugitiveHeadshotGalleryFragment != null && mFugitiveHeadshotGalleryFragment.isAdded()) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction;
            transaction = fragmentManager.beginTransaction();
            transaction.remove(mFugitiveHeadshotGalleryFragment);
            transaction.commit();
        }
        // remove the gallery fragment if it is still added
        if (mSOHeadshotGalleryFragment != null && mSOHeadshotGalleryFragment.isAdded()) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction;
            transaction = fragmentManager.beginTransaction();
            transaction.remove(mSOHeadshotGalleryFragment);
            transaction.commit();
        }

        // remove the fullscreen fragment if it is still added
        if (mFugitiveHeadshotFullscreenFragment != null && mFugitiveHeadshotFullscreenFragment.isAdded()) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction;
            transaction = fragmentManager.beginTransaction();
            transaction.remove(mFugitiveHeadshotFullscreenFragment);
            transaction.commit();
        }
        // remove the fullscreen fragment if it is still added
        if (mSOHeadshotFullscreenFragment != null && mSOHeadshotFullscreenFragment.isAdded()) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction;
            transaction = fragmentManager.beginTransaction();
            transaction.remove(mSOHeadshotFullscreenFragment);
            transaction.commit();
        }

        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Removes the gallery fragment for the chosen side and pops one back stack entry, which undoes
     * the addToBackStack made when it was opened.
     */
    @SuppressWarnings("deprecation")
    private void dismissFragmentHeadshotGallery(boolean openGalleryIsForFugitiveHeadshots) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(openGalleryIsForFugitiveHeadshots ? mFugitiveHeadshotGalleryFragment : mSOHeadshotGalleryFragment);
        transaction.commitAllowingStateLoss();

        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        }
    }

    @SuppressWarnings({"unused", "deprecation"})
    private void loadFragmentHeadshotFullscreen(Bitmap bitmap, boolean openGalleryIsForFugitiveHeadshots) {
        // The argument bundle stays empty; the bitmap reaches the fragment only through setBitmap
        // on the new instance.
        Bundle args = new Bundle();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // The fragment is stored in the field for its side, so the dismissal and
        // onSaveInstanceState logic can find it later.
        if (openGalleryIsForFugitiveHeadshots) {
            mFugitiveHeadshotFullscreenFragment =
                    (HeadshotFullscreenFragment) Fragment.instantiate(this,
                            HeadshotFullscreenFragment.class.getName(), args);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.addToBackStack(HeadshotFullscreenFragment.TAG);
            mFugitiveHeadshotFullscreenFragment.setBitmap(bitmap);

            transaction.add(R.id.container,
                    mFugitiveHeadshotFullscreenFragment, HeadshotFullscreenFragment.TAG);
        } else {
            mSOHeadshotFullscreenFragment =
                    (HeadshotFullscreenFragment) Fragment.instantiate(this,
                            HeadshotFullscreenFragment.class.getName(), args);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.addToBackStack(HeadshotFullscreenFragment.TAG);
            mSOHeadshotFullscreenFragment.setBitmap(bitmap);
            transaction.add(R.id.container,
                    mSOHeadshotFullscreenFragment, HeadshotFullscreenFragment.TAG);

        }

        transaction.commitAllowingStateLoss();
    }

    /**
     * Same removal and single pop as the gallery dismissal, applied to the fullscreen fragment of
     * the chosen side.
     */
    @SuppressWarnings("deprecation")
    private void dismissFragmentHeadshotFullscreen(boolean openGalleryIsForFugitiveHeadshots) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(openGalleryIsForFugitiveHeadshots ? mFugitiveHeadshotFullscreenFragment : mSOHeadshotFullscreenFragment);
        transaction.commitAllowingStateLoss();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        }
    }

    /**
     * Exactly one of the two banners is visible after each call: true shows the iWatch banner,
     * false shows the submit-tip banner.
     */
    private void toggleIsIWatchBanner(final boolean isIWatch) {
        if (isIWatch) {

            mIWatchBanner.setVisibility(View.VISIBLE);
            mSubmitTipBanner.setVisibility(View.GONE);
        } else {

            mSubmitTipBanner.setVisibility(View.VISIBLE);
            mIWatchBanner.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the views that both modes use: the two banners with their click handlers and the two
     * section wrappers. This must run before finalizeUIWithReturnedDetails, which toggles them.
     */
    private void initCommonUIComponents() {

        /*
         * iWatch global Banner
         */
        mIWatchBanner = (RelativeLayout) findViewById(R.id.offender_details_iwatch_banner);
        // set an onClick listener on the iWatch banner
        mIWatchBanner.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TexasDPSApplication.applicationContext, IWatchAppStoreActivity.class);
                startActivity(intent);
            }
        });

        /*
         * Submit Tip global Banner
         */
        mSubmitTipBanner = (RelativeLayout) findViewById(R.id.offender_details_submit_tip_banner);

        mButtonSubmitTip = (Button) findViewById(R.id.offender_details_button_submit_tip);
        final OffenderDetailsActivity context = this;

        // set an onClick listener on the submit tip button
        mButtonSubmitTip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tips are only possible once a fugitive is loaded. The fugitive is stored as the
                // application's selected fugitive and read back, and its status decides between an
                // alert for a captured fugitive and the tip form.
                if (mFugitive != null) {
                    ((TexasDPSApplication) getApplication()).setSelectedFugitive(mFugitive);

                    Fugitive fugitiveStillSetInApplicationObject = ((TexasDPSApplication) getApplication()).getSelectedFugitive();
                    boolean fugitiveIsCaptured = fugitiveStillSetInApplicationObject.getFugitiveStatus().equals(Fugitive.STATUS_CAPTURED);

                    if (fugitiveIsCaptured) {
                        AlertUtil.SimpleAlertDialog(OffenderDetailsActivity.this, getResources().getString(R.string.submit_tip_no_offenders_loaded_title),
                                getResources().getString(R.string.submit_tip_captured_offender_message));
                    } else {
                        Intent intent = new Intent(context, SubmitTipActivity.class);
                        intent.putExtras(SubmitTipActivity.generateIntentBundleForIndividual());
                        startActivity(intent);
                    }
                }

            }
        });

        /*
         * Fugitive section layout
         */
        mFugitiveSection = (RelativeLayout) findViewById(R.id.offender_details_fugitive_wrapper);


        /*
         * SO Section layout
         */
        mSOSection = (RelativeLayout) findViewById(R.id.offender_details_sex_offenders_wrapper);

    }

    /**
     * Binds the fugitive views and builds the fugitive headshot pager, its adapter, its dot
     * indicator and its tap-to-gallery handler; it must run before
     * populateFugitiveUIWithDataIfNecessary and before any headshot download.
     */
    private void initFugitiveUIComponents() {


        /*
         * Fugitive Warning Section
         */
        mFugitiveWarningSection = (RelativeLayout) findViewById(R.id.offender_details_fugitive_layout_warning_section);
        mFugitiveTextCaution = (TextView) findViewById(R.id.offender_details_fugitive_textview_warning_title);

        /*
         * Fugitive Header
         */
        mFugitiveHeadshotSection = (LinearLayout) findViewById(R.id.offender_details_fugitive_header_headshot_section);
        ViewPager pager = (ViewPager) findViewById(R.id.offender_details_fugitive_header_headshot_pager);
        // Keeps one page on each side of the current one alive in the pager.
        pager.setOffscreenPageLimit(1);
        mFugitiveHeadshotPagerAdapter = new HeadshotPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(mFugitiveHeadshotPagerAdapter);
        // set an onTouch listener on the pager view to open up the Gallery
        pager.setOnTouchListener(new View.OnTouchListener() {

            private float pointX;
            private float pointY;
            private int tolerance = 50;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        pointX = event.getX();
                        pointY = event.getY();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        boolean sameX = pointX + tolerance > event.getX() && pointX - tolerance < event.getX();
                        boolean sameY = pointY + tolerance > event.getY() && pointY - tolerance < event.getY();
                        if (sameX && sameY) {

                            // open the gallery here
                            openGalleryIsForFugitiveHeadshots = true;
                            // The flag is set before loading, so getHeadshotPagerAdapter and the
                            // other fragment callbacks resolve to the fugitive side.
                            loadFragmentHeadshotGallery(openGalleryIsForFugitiveHeadshots);
                        }
                        break;
                    }
                }

                // return false here, we still want to allow the touch event
                // to go through so the ViewPager can scroll.
                return false;
            }

        });


        mFugitiveheadshotIndicator = (CirclePageIndicator) findViewById(R.id.offender_details_fugitive_header_headshot_indicators);
        mFugitiveheadshotIndicator.setViewPager(pager);
        mFugitiveheadshotIndicator.setSnap(true);
        // The numeric label is updated only while it is visible, which lazyLoadImageURLsFromServer
        // arranges for more than 10 images; selecting page index 3 of 12 shows "4/12".
        mFugitiveheadshotIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if ((mFugitiveheadshotIndicatorNumeric != null) && (mFugitiveheadshotIndicatorNumeric.getVisibility() == View.VISIBLE)) {
                    mFugitiveheadshotIndicatorNumeric.setText(String.format("%d/%d", position + 1, mFugitiveHeadshotPagerAdapter.getCount()));
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
        // The numeric label is bound after the listener is registered; the listener's null check
        // covers any page change before this assignment.
        mFugitiveheadshotIndicatorNumeric = (TextView) findViewById(R.id.offender_details_fugitive_header_headshot_indicators_numeric);
        // title and aliases
        mFugitiveTextViewTitle = (TextView) findViewById(R.id.offender_details_fugitive_header_title);
        mFugitiveTextViewAliases = (TextView) findViewById(R.id.offender_details_fugitive_header_aliases);

        /*
         * Fugitive info
         */
        mTextViewInfoSID = (TextView) findViewById(R.id.offender_details_info_sid_data);
        mTextViewInfoTDC = (TextView) findViewById(R.id.offender_details_info_tdc_data);
        mTextViewInfoFBI = (TextView) findViewById(R.id.offender_details_info_fbi_data);
        mTextViewInfoSex = (TextView) findViewById(R.id.offender_details_info_sex_data);
        mTextViewInfoRace = (TextView) findViewById(R.id.offender_details_info_rac_data);
        mTextViewInfoDOB = (TextView) findViewById(R.id.offender_details_info_dob_data);
        mTextViewInfoHeight = (TextView) findViewById(R.id.offender_details_info_hei_data);
        mTextViewInfoWeight = (TextView) findViewById(R.id.offender_details_info_wei_data);
        mTextViewInfoWantedFor = (TextView) findViewById(R.id.offender_details_info_wan_for_data);
        mTextViewInfoCCH = (TextView) findViewById(R.id.offender_details_info_cch_data);
        mTextViewInfoSMT = (TextView) findViewById(R.id.offender_details_info_smt_data);
        mTextViewInfoGangAffiliations = (TextView) findViewById(R.id.offender_details_info_gang_affl_data);
        mTextViewInfoLastKnownAddress = (TextView) findViewById(R.id.offender_details_info_las_kno_add_data);
        mTextViewInfoLastKnownCity = (TextView) findViewById(R.id.offender_details_info_las_kno_cit_data);
        mTextViewInfoCapturingAgency = (TextView) findViewById(R.id.offender_details_info_cap_age_data);
        mTextViewInfoCapturingLocation = (TextView) findViewById(R.id.offender_details_info_cap_loc_data);
        mTextViewInfoCaptureDate = (TextView) findViewById(R.id.offender_details_info_cap_dat_data);
        mTextViewInfoCaptureDetails = (TextView) findViewById(R.id.offender_details_info_cap_details_data);
        // capture section containers
        mLayoutContainerCapturingAgency = (RelativeLayout) findViewById(R.id.offender_details_info_cap_age);
        mLayoutContainerCapturingLocation = (RelativeLayout) findViewById(R.id.offender_details_info_cap_loc);
        mLayoutContainerCaptureDate = (RelativeLayout) findViewById(R.id.offender_details_info_cap_dat);
        mLayoutContainerCaptureDetails = (LinearLayout) findViewById(R.id.offender_details_info_cap_details);
        // dividers in capture section for hiding/showing
        mLayoutDividerCapturedSection1 = findViewById(R.id.offender_details_capture_section_divider1);
        mLayoutDividerCapturedSection2 = findViewById(R.id.offender_details_capture_section_divider2);
        mLayoutDividerCapturedSection3 = findViewById(R.id.offender_details_capture_section_divider3);
        mLayoutDividerCapturedSection4 = findViewById(R.id.offender_details_capture_section_divider4);


        mTextViewDetails = (TextView) findViewById(R.id.offender_details_textview_details);

    }

    /**
     * Mirrors initFugitiveUIComponents for the offender: it binds the offender views, builds that
     * pager with its adapter and indicator, and binds the address, event and map containers that
     * the populate method appends to.
     */
    private void initSOUIComponents() {
        /*
         * SO Additional Info
         */
        mSOAdditionalInfoSection = (RelativeLayout) findViewById(R.id.offender_details_sex_offenders_layout_additional_section);
        mSOAdditionalInfoText = (TextView) findViewById(R.id.offender_details_sex_offenders_textview_additional_title);

        /*
         * SO Header
         */
        mSOHeadshotSection = (LinearLayout) findViewById(R.id.offender_details_sex_offenders_header_headshot_section);
        ViewPager pager = (ViewPager) findViewById(R.id.offender_details_sex_offenders_header_headshot_pager);
        pager.setOffscreenPageLimit(1);
        mSOHeadshotPagerAdapter = new HeadshotPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(mSOHeadshotPagerAdapter);
        // set an onTouch listener on the pager view to open up the Gallery
        pager.setOnTouchListener(new View.OnTouchListener() {

            private float pointX;
            private float pointY;
            private int tolerance = 50;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        pointX = event.getX();
                        pointY = event.getY();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        boolean sameX = pointX + tolerance > event.getX() && pointX - tolerance < event.getX();
                        boolean sameY = pointY + tolerance > event.getY() && pointY - tolerance < event.getY();
                        if (sameX && sameY) {

                            // open the gallery here
                            openGalleryIsForFugitiveHeadshots = false;
                            loadFragmentHeadshotGallery(openGalleryIsForFugitiveHeadshots);
                        }
                        break;
                    }
                }

                // return false here, we still want to allow the touch event
                // to go through so the ViewPager can scroll.
                return false;
            }

        });


        mSOheadshotIndicator = (CirclePageIndicator) findViewById(R.id.offender_details_sex_offenders_header_headshot_indicators);
        mSOheadshotIndicator.setViewPager(pager);
        mSOheadshotIndicator.setSnap(true);
        mSOheadshotIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if ((mSOheadshotIndicatorNumeric != null) && (mSOheadshotIndicatorNumeric.getVisibility() == View.VISIBLE)) {
                    mSOheadshotIndicatorNumeric.setText(String.format("%d/%d", position + 1, mSOHeadshotPagerAdapter.getCount()));
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
        mSOheadshotIndicatorNumeric = (TextView) findViewById(R.id.offender_details_sex_offenders_header_headshot_indicators_numeric);
        mSOTextViewTitle = (TextView) findViewById(R.id.offender_details_sex_offenders_header_title);
        // aliases
        mSOTextViewAliases = (TextView) findViewById(R.id.offender_details_sex_offenders_header_aliases);

        /*
         * SO info
         */
        mSexOffenderSIDView = (TextView) findViewById(R.id.sex_offender_details_info_sid_data);
        mSexOffenderRiskView = (TextView) findViewById(R.id.sex_offender_details_info_risk_level_data);
        mSexOffenderRegView = (TextView) findViewById(R.id.sex_offender_details_info_reg_end_data);
        mSexOffenderVerifView = (TextView) findViewById(R.id.sex_offender_details_info_verif_req_data);
        mSexOffenderSexView = (TextView) findViewById(R.id.sex_offender_details_info_sex_data);
        mSexOffenderRaceView = (TextView) findViewById(R.id.sex_offender_details_info_race_data);
        mSexOffenderEthnicityView = (TextView) findViewById(R.id.sex_offender_details_info_ethnicity_data);
        mSexOffenderHeightView = (TextView) findViewById(R.id.sex_offender_details_info_height_data);
        mSexOffenderWeightView = (TextView) findViewById(R.id.sex_offender_details_info_weight_data);
        mSexOffenderEyeColorView = (TextView) findViewById(R.id.sex_offender_details_info_eye_color_data);
        mSexOffenderHairColorView = (TextView) findViewById(R.id.sex_offender_details_info_hair_color_data);
        mSexOffenderShoeSizeView = (TextView) findViewById(R.id.sex_offender_details_info_shoe_size_data);
        mSexOffenderShoeWidthView = (TextView) findViewById(R.id.sex_offender_details_info_shoe_width_data);
        mSexOffenderBirthdatesView = (TextView) findViewById(R.id.sex_offender_details_info_birthdates_data);

        mLayoutOffenderAddresses = (LinearLayout) findViewById(R.id.offender_details_so_addresses_layout);
        mLayoutOffenderEventDates = (LinearLayout) findViewById(R.id.offender_details_so_event_dates_layout);
        mLayoutOffenderEvents = (LinearLayout) findViewById(R.id.offender_details_so_events_layout);

        /*
         * SO map
         */
        mSexOffenderMapLayout = (FrameLayout) findViewById(R.id.offender_details_map_container);

    }

    /**
     * Written by FugitiveDetailsAsyncTask on its worker thread and read in its onPostExecute,
     * which runs after doInBackground completes.
     */
    ArrayList<String> photoThumbnailURLS;
    /**
     * Copies the fugitive's thumbnail URLs on a background thread, then on the UI thread either
     * starts the downloads or, when the headshot header is hidden, marks the fugitive side
     * finished. It holds the activity only weakly, so the task does not keep a closed screen
     * alive.
     */
    static class FugitiveDetailsAsyncTask extends AsyncTask<Fugitive, Void, Void> {

        private WeakReference<OffenderDetailsActivity> _activity = null;

        public FugitiveDetailsAsyncTask(OffenderDetailsActivity activity) {
            super();
            _activity = new WeakReference<OffenderDetailsActivity>(activity);
        }

        @Override
        protected Void doInBackground(Fugitive... fugitive) {
            // Only the first fugitive passed to execute is used.
            if (fugitive == null || fugitive.length <= 0) {
                return null;
            }

            if (_activity.get() == null) {
                return null;
            }

            OffenderDetailsActivity activity = _activity.get();

            activity.photoThumbnailURLS = new ArrayList<String>();
            activity.photoThumbnailURLS.addAll(fugitive[0].getImageThumbnailUrls());
            return null;
        }

        @Override
        protected void onPostExecute(Void arg) {
            super.onPostExecute(arg);

            if (_activity.get() == null) {
                return;
            }

            OffenderDetailsActivity activity = _activity.get();

            // Downloads start only when the fugitive header is visible; otherwise the fugitive
            // side is marked finished here.
            if (activity.mFugitiveHeadshotSection.getVisibility() == View.VISIBLE) {

                activity.lazyLoadImageURLsFromServer(activity.photoThumbnailURLS);
            } else {
                activity.mFugitiveDetailsHaveReturned = true;
            }
        }
    }

    /**
     * Resizes the adapter to one slot per URL and requests every URL. Each decoded image is
     * matched back to its slot by looking up the request tag in urls, so duplicate URLs both
     * resolve to the first matching slot. A null list skips straight to marking the fugitive side
     * finished.
     */
    private void lazyLoadImageURLsFromServer(final ArrayList<String> urls) {

        // Copied into locals so that the anonymous callbacks and the update task capture these
        // objects directly.
        HeadshotPagerAdapter pager = mFugitiveHeadshotPagerAdapter;
        CirclePageIndicator indicator = mFugitiveheadshotIndicator;
        TextView numeric = mFugitiveheadshotIndicatorNumeric;
        if (urls != null) {

            // set the headshot image URLs
            pager.resetHeadshotsWithSize(urls.size());

            for (int i = 0; i < urls.size(); i++) {
                // Build the Image request
                final OffenderDetailsActivity activity = this;
                CyvoTraAPIHelper.loadIndividualImageOKHTTP(OffenderDetailsActivity.this, urls.get(i), new Callback() {
                    @Override
                    public void onFailure(final Request request, final IOException e) {

                    }

                    @Override
                    public void onResponse(final Response response) throws IOException {
                        // Runs on the HTTP client's thread, so decoding happens off the UI thread;
                        // only the finished bitmap is posted.
                        byte bytes[] = response.body().bytes();
                        Bitmap bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        // Bytes that do not decode, and responses without a tag, leave their slot
                        // empty; onFailure likewise does nothing.
                        if (response.request().tag() == null
                                || bm == null
                                || bm.getByteCount() <= 0) {
                            return;
                        }
                        final int index = urls.indexOf(response.request().tag());
                        if (index < 0) {
                            return;
                        }
                        runOnUiThread(new HeadshotUpdateTask(OffenderDetailsActivity.this, activity, bm, index, pager, indicator));
                    }
                });
            }
            pager.notifyDataSetChanged();
            indicator.notifyDataSetChanged();

            // if the size was 1 or less than 1, the navigation indicator is unnecessary
            if (urls.size() <= 1) {
                indicator.setVisibility(View.GONE);
            }
            // if the size was greater than 10, show a numeric indicator instead
            else if (urls.size() > 10) {
                indicator.setVisibility(View.GONE);
                numeric.setText(String.format("%d/%d", 1, urls.size()));
                numeric.setVisibility(View.VISIBLE);
            }

        }
        // Set as soon as the downloads are queued, not when they finish, so the loading dialog can
        // close before any headshot appears.
        mFugitiveDetailsHaveReturned = true;
    }

    /**
     * Posted to the UI thread with one decoded headshot. It inserts the bitmap at its slot
     * together with a reward label: the featured reward when the fugitive is featured and that
     * value is non-null, otherwise the regular reward. Both activity references come from the same
     * instance in the calls shown.
     */
    static class HeadshotUpdateTask implements Runnable {
        int index = 0;
        Bitmap bitmap = null;
        OffenderDetailsActivity offenderDetailsActivity = null;
        final OffenderDetailsActivity activity;
        final HeadshotPagerAdapter headshotPagerAdapter;
        final CirclePageIndicator indicatorCirclePage;

        HeadshotUpdateTask(OffenderDetailsActivity activity, OffenderDetailsActivity offenderDetailsActivity, Bitmap bitmap, int index, HeadshotPagerAdapter headshotPagerAdapter, CirclePageIndicator indicator) {
            this.activity = activity;
            this.headshotPagerAdapter = headshotPagerAdapter;
            this.indicatorCirclePage = indicator;
            this.offenderDetailsActivity = offenderDetailsActivity;
            this.bitmap = bitmap;
            this.index = index;
        }

        @Override
        public void run() {
            // Drops the image once the screen is being destroyed, so views and adapters that have
            // been cleaned up are not touched.
            if (offenderDetailsActivity == null ||
                    activity.isDestroyed || offenderDetailsActivity.isOnDestroyCalled()) {
                return;
            }
            headshotPagerAdapter.addHeadshot(bitmap,
                    (activity.mFugitive.isFeatured() && activity.mFugitive.getFeatureReward() != null) ?
                            activity.mFugitive.getFeatureReward() : activity.mFugitive.getReward(),
                    activity.mFugitive.isFeatured(), index);
            // Refreshes the dots, so their count matches the adapter after the insertion.
            indicatorCirclePage.notifyDataSetChanged();
        }
    }

    /**
     * Offender counterpart of the fugitive loader. Each photo ID is formatted into the URL
     * template from resources, URL i stays aligned with adapter slot i, empty URLs are skipped,
     * and the same indicator rules apply. It does not touch the fugitive finished flag.
     */
    private void lazyLoadImageURLsFromServerWithOffenderPhotos(ArrayList<OffenderPhoto> offenderPhotos) {
        if (offenderPhotos != null) {

            // set the headshot image URLs
            final ArrayList<String> urls = new ArrayList<String>();

            mSOHeadshotPagerAdapter.resetHeadshotsWithSize(offenderPhotos.size());

            for (int i = 0; i < offenderPhotos.size(); i++) {
                OffenderPhoto photo = offenderPhotos.get(i);

                // The photo ID fills the placeholder in the string resource used as a template.
                String URL = String.format(getResources().getString(R.string.url_offender_photo), photo.mPhotoId);

                if (URL == null) {
                    URL = "";
                }

                // Inserted at index i, so a URL's position in urls equals its adapter slot, which
                // the indexOf lookup in the response relies on.
                urls.add(i, URL);
            }

            for (int i = 0; i < urls.size(); i++) {

                // if the url passed is an empty string, don't bother loading an image
                if (urls.get(i).length() == 0) {
                    continue;
                }

                // Build the Image request
                final OffenderDetailsActivity activity = this;
                CyvoTraAPIHelper.loadIndividualImageOKHTTP(OffenderDetailsActivity.this, urls.get(i), new Callback() {
                    @Override
                    public void onFailure(final Request request, final IOException e) {
                        Log.d("Whoa", String.format("onFailure!?!??!??!! for image %s", request.tag()));
                    }

                    @Override
                    public void onResponse(final Response response) throws IOException {

                        byte bytes[] = response.body().bytes();
                        Bitmap bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

                        if (response.request().tag() == null
                                || bm == null
                                || bm.getByteCount() <= 0) {
                            return;
                        }
                        // Maps the response back to its slot through the request tag, as in the
                        // fugitive loader; a tag found in no slot is ignored.
                        final int index = urls.indexOf(response.request().tag());
                        if (index < 0) {
                            return;
                        }
                        runOnUiThread(new SOHeadshotUpdateTask(OffenderDetailsActivity.this, activity, bm, index));
                    }
                });
            }

            // if the size was 1 or less than 1, the navigation indicator is unnecessary
            if (offenderPhotos.size() <= 1) {
                mSOheadshotIndicator.setVisibility(View.GONE);
            }
            // if the size was greater than 10, show a numeric indicator instead
            else if (offenderPhotos.size() > 10) {
                mSOheadshotIndicator.setVisibility(View.GONE);
                mSOheadshotIndicatorNumeric.setText(String.format("%d/%d", 1, offenderPhotos.size()));
                mSOheadshotIndicatorNumeric.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Posted to the UI thread for one offender headshot. It adds the image with an empty label and
     * no featured marker, then refreshes both the adapter and the dots.
     */
    static class SOHeadshotUpdateTask implements Runnable {
        int index = 0;
        Bitmap bitmap = null;
        OffenderDetailsActivity offenderDetailsActivity = null;
        final OffenderDetailsActivity activity;

        SOHeadshotUpdateTask(OffenderDetailsActivity activity, OffenderDetailsActivity offenderDetailsActivity, Bitmap bitmap, int index) {
            this.activity = activity;
            this.offenderDetailsActivity = offenderDetailsActivity;
            this.bitmap = bitmap;
            this.index = index;
        }

        @Override
        public void run() {
            if (offenderDetailsActivity == null ||
                    offenderDetailsActivity.isOnDestroyCalled()) {
                return;
            }
            activity.mSOHeadshotPagerAdapter.addHeadshot(bitmap, "", false, index);
            activity.mSOHeadshotPagerAdapter.notifyDataSetChanged();
            activity.mSOheadshotIndicator.notifyDataSetChanged();
        }
    }

    /**
     * Copies each non-null fugitive field into its view, leaving the layout's default text
     * wherever a value is null. The capture block shows only for the CAPTURED type, and the
     * details text is rendered from HTML with spans turned into bold.
     */
    private void populateFugitiveUIWithDataIfNecessary() {
        if (mFugitive != null) {
            // set the fugitive's name and aliases

            if ((mFugitiveWarningSection != null) && (mFugitiveTextCaution != null) && mFugitive.getCaution() != null) {
                mFugitiveTextCaution.setText(Html.fromHtml(mFugitive.getCaution()));
            } else {
                mFugitiveWarningSection.setVisibility(View.GONE);
            }

            // The name is written only when both first and last names exist, as "First Last".
            if ((mFugitiveTextViewTitle != null) && mFugitive.getFirstName() != null && mFugitive.getLastName() != null) {
                mFugitiveTextViewTitle.setText(String.format("%s %s", mFugitive.getFirstName(), mFugitive.getLastName()));
            }
            if ((mFugitiveTextViewAliases != null) && mFugitive.getAlias() != null) {
                if (!mFugitive.getAlias().isEmpty()) {
                    mFugitiveTextViewAliases.setText(mFugitive.getAlias());
                } else {
                    mFugitiveTextViewAliases.setText("");
                }
            }

            if (mTextViewInfoSID != null && mFugitive.getSidNumber() != null) {
                mTextViewInfoSID.setText(mFugitive.getSidNumber());
            }
            if (mTextViewInfoTDC != null && mFugitive.getTdcNumber() != null) {
                mTextViewInfoTDC.setText(mFugitive.getTdcNumber());
            }
            if (mTextViewInfoFBI != null && mFugitive.getFbiNumber() != null) {
                mTextViewInfoFBI.setText(mFugitive.getFbiNumber());
            }
            if (mTextViewInfoSex != null && mFugitive.getSex() != null) {
                mTextViewInfoSex.setText(mFugitive.getSex());
            }
            if (mTextViewInfoRace != null && mFugitive.getRace() != null) {
                mTextViewInfoRace.setText(mFugitive.getRace());
            }

            if (mTextViewInfoDOB != null && mFugitive.getDateOfBirth() != null) {
                mTextViewInfoDOB.setText(mDateFormatter.format(mFugitive.getDateOfBirth()));
            }

            if (mTextViewInfoHeight != null && mFugitive.getHeight() != null) {
                mTextViewInfoHeight.setText(mFugitive.getHeight());
            }

            if (mTextViewInfoWeight != null && mFugitive.getWeight() != null) {
                // Appends a unit, so a weight of 180 shows as "180 lbs.".
                mTextViewInfoWeight.setText(String.format("%s lbs.", mFugitive.getWeight()));
            }

            if (mTextViewInfoWantedFor != null && mFugitive.getWantedFor() != null) {
                mTextViewInfoWantedFor.setText(mFugitive.getWantedFor());
            }
            if (mTextViewInfoCCH != null && mFugitive.getCCH() != null) {
                mTextViewInfoCCH.setText(mFugitive.getCCH());
            }
            if (mTextViewInfoSMT != null && mFugitive.getSmt() != null) {
                mTextViewInfoSMT.setText(mFugitive.getSmt());
            }
            if (mTextViewInfoGangAffiliations != null && mFugitive.getGangAffiliations() != null) {
                mTextViewInfoGangAffiliations.setText(mFugitive.getGangAffiliations());
            }

            if (mTextViewInfoLastKnownAddress != null && mFugitive.getLastKnownAddress() != null) {
                mTextViewInfoLastKnownAddress.setText(mFugitive.getLastKnownAddress());
            }
            if (mTextViewInfoLastKnownCity != null && mFugitive.getLastKnownCity() != null) {
                mTextViewInfoLastKnownCity.setText(mFugitive.getLastKnownCity());
            }

            // the capture section is only shown for captured fugitives
            if (mFugitiveType == EFugitiveType.CAPTURED) {

                if (mTextViewInfoCapturingAgency != null && mFugitive.getCaptureAgency() != null) {
                    mTextViewInfoCapturingAgency.setText(mFugitive.getCaptureAgency());
                }
                if (mTextViewInfoCapturingLocation != null && mFugitive.getCaptureLocation() != null) {
                    mTextViewInfoCapturingLocation.setText(mFugitive.getCaptureLocation());
                }

                if (mTextViewInfoCaptureDate != null && mFugitive.getDateCaptured() != null) {
                    mTextViewInfoCaptureDate.setText(mDateFormatter.format(mFugitive.getDateCaptured()));
                }

                if (mTextViewInfoCaptureDetails != null && mFugitive.getCaptureDetails() != null) {
                    mTextViewInfoCaptureDetails.setText(Html.fromHtml(mFugitive.getCaptureDetails()));
                }

            } else {
                // For non-captured types, all four capture rows and their four dividers are
                // hidden, so no empty capture block remains.
                mLayoutContainerCapturingAgency.setVisibility(View.GONE);
                mLayoutContainerCapturingLocation.setVisibility(View.GONE);
                mLayoutContainerCaptureDate.setVisibility(View.GONE);
                mLayoutContainerCaptureDetails.setVisibility(View.GONE);
                mLayoutDividerCapturedSection1.setVisibility(View.GONE);
                mLayoutDividerCapturedSection2.setVisibility(View.GONE);
                mLayoutDividerCapturedSection3.setVisibility(View.GONE);
                mLayoutDividerCapturedSection4.setVisibility(View.GONE);
            }

            if (mFugitive.getDetails() != null) {
                if (mTextViewDetails != null) {
                    // Html.fromHtml hands tags it does not handle itself, such as span, to this
                    // handler. For "Armed <span>and dangerous</span>", the opening tag records
                    // offset 6 and the closing tag bolds 6 to 19. With nested spans, the inner
                    // opening overwrites the saved start, so the outer close bolds only from the
                    // inner start.
                    mTextViewDetails.setText(Html.fromHtml(mFugitive.getDetails(), null, new Html.TagHandler() {

                        @Override
                        public void handleTag(boolean opening, String tag,
                                              Editable output, XMLReader xmlReader) {
                            if (tag.startsWith("span")) {
                                if (opening == true) {
                                    boldOutputStartPosition = output.length();
                                } else {
                                    // outputStart is previously saved. Go ahead and bold it now
                                    output.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                                            boldOutputStartPosition, output.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }

                            }
                        }

                    }));
                }

            }
        }
    }

    /**
     * Fills the offender section: headshots, identity fields, one row per address, the event list
     * with dividers, one block per offense, and finally the map. Rows are appended to their
     * containers without clearing them first.
     */
    private void populateSOffenderUIWithDataIfNecessary() {
        if (isDestroyed || isFinishing()) {
            // if the activity is finishing, do nothing
            return;
        }
        if (mSexOffender != null) {
            // generate the photo header
            ArrayList<OffenderPhoto> offenderPhotos = new ArrayList<OffenderPhoto>(mSexOffender.getmPhotos());
            if (offenderPhotos.size() > 0) {
                lazyLoadImageURLsFromServerWithOffenderPhotos(offenderPhotos);
            } else {
                // With no photos the whole header pager is hidden instead of showing empty slots.
                mSOHeadshotSection.setVisibility(View.GONE);
            }

            // set the sex offender's name and aliases

            if ((mSOTextViewTitle != null) && mSexOffender.getFullNameString() != null) {
                mSOTextViewTitle.setText(mSexOffender.getFullNameString());
            }
            if ((mSOTextViewAliases != null)) {
                mSOTextViewAliases.setText(mSexOffender.formattedAliases());
            }

            // Populate the sex offender view with information about the sex offender
            mSexOffenderSIDView.setText(mSexOffender.getDpsId());
            mSexOffenderRiskView.setText(mSexOffender.mReadableRisk);
            // The registration end prefers the date string, falls back to the time string, and
            // leaves the view untouched when both are null or empty.
            if (mSexOffender.mEndingRegistrationDate != null && !mSexOffender.mEndingRegistrationDate.isEmpty()) {
                mSexOffenderRegView.setText(mSexOffender.mEndingRegistrationDate);
            } else if (mSexOffender.mEndingRegistrationTime != null && !mSexOffender.mEndingRegistrationTime.isEmpty()) {
                mSexOffenderRegView.setText(mSexOffender.mEndingRegistrationTime);
            }
            mSexOffenderVerifView.setText(mSexOffender.mVerificationRequirement);
            mSexOffenderSexView.setText(mSexOffender.mSex);
            mSexOffenderRaceView.setText(mSexOffender.mRace);
            mSexOffenderEthnicityView.setText(mSexOffender.mEthnicity);
            mSexOffenderHeightView.setText(mSexOffender.mHeight);
            mSexOffenderWeightView.setText(String.format("%s lbs.", mSexOffender.mWeight));
            mSexOffenderEyeColorView.setText(mSexOffender.mEyeColor);
            mSexOffenderHairColorView.setText(mSexOffender.mHairColor);
            mSexOffenderShoeSizeView.setText(mSexOffender.mShoeSize);
            mSexOffenderShoeWidthView.setText(mSexOffender.mShoeWidth);
            mSexOffenderBirthdatesView.setText(mSexOffender.allBirthdates());

            // get the layout inflater
            LayoutInflater inflater = (LayoutInflater) OffenderDetailsActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // generate every address section for the sex offender
            for (int i = 0; i < mSexOffender.getmAddresses().size(); i++) {
                Address address = mSexOffender.getmAddresses().get(i);
                // Each address row is titled with the address's date and is added in list order.
                RelativeLayout addressLayout = (RelativeLayout) inflater.inflate(R.layout.row_offender_details_so_address, null);
                TextView addressTitle = (TextView) addressLayout.findViewById(R.id.row_offender_details_so_address_title);
                TextView addressData = (TextView) addressLayout.findViewById(R.id.row_offender_details_so_address_data);
                addressTitle.setText(address.getmDate());
                addressData.setText(address.formattedAddress());
                mLayoutOffenderAddresses.addView(addressLayout);
            }

            // generate the registration events layout
            // generate the events header
            LinearLayout eventsHeaderLayout = (LinearLayout) inflater.inflate(R.layout.row_offender_details_so_event_date_header, null);
            mLayoutOffenderEventDates.addView(eventsHeaderLayout);

            // generate an event layout for every registration event we have
            if (mSexOffender.getmEvents() != null) {
                for (int i = 0; i < mSexOffender.getmEvents().size(); i++) {

                    RegistrationEvent event = mSexOffender.getmEvents().get(i);
                    LinearLayout eventLayout = (LinearLayout) inflater.inflate(R.layout.row_offender_details_so_event_date, null);
                    TextView eventDate = (TextView) eventLayout.findViewById(R.id.row_offender_details_so_event_date);

                    TextView eventType = (TextView) eventLayout.findViewById(R.id.row_offender_details_so_event_event_type);
                    TextView agency = (TextView) eventLayout.findViewById(R.id.row_offender_details_so_event_agency);

                    eventDate.setText(event.getmEventDate());
                    eventType.setText(event.getmEventType());
                    agency.setText(event.getmAgency());

                    mLayoutOffenderEventDates.addView(eventLayout);

                    // add a divider between each event UNLESS this is the final event in the list
                    if (i < mSexOffender.getmEvents().size() - 1) {
                        View divider = new View(this);
                        divider.setBackgroundColor(getResources().getColor(R.color.light_gray));
                        mLayoutOffenderEventDates.addView(divider, ViewGroup.LayoutParams.MATCH_PARENT, 2);
                    }
                }
            }

            // generate an offense layout for every offense
            if (mSexOffender.getmOffenses() != null) {
                for (int i = 0; i < mSexOffender.getmOffenses().size(); i++) {

                    // inflate an event layout

                    Offense offense = mSexOffender.getmOffenses().get(i);

                    // Each offense becomes one block with its formatted title, statute, victim sex
                    // and age, disposition date, sentence and status.
                    final LinearLayout eventLayout = (LinearLayout) inflater.inflate(R.layout.row_offender_details_so_event_info, null);

                    TextView title = (TextView) eventLayout.findViewById(R.id.row_offender_details_so_event_info_title);
                    TextView statute = (TextView) eventLayout.findViewById(R.id.row_offender_details_so_event_info_statute_data);
                    TextView victimSex = (TextView) eventLayout.findViewById(R.id.row_offender_details_so_event_info_vict_sex_data);
                    TextView victimAge = (TextView) eventLayout.findViewById(R.id.row_offender_details_so_event_info_vict_age_data);
                    TextView dispositionDate = (TextView) eventLayout.findViewById(R.id.row_offender_details_so_event_info_disp_date_data);
                    TextView dispositionSentence = (TextView) eventLayout.findViewById(R.id.row_offender_details_so_event_info_sent_data);
                    TextView dispositionStatus = (TextView) eventLayout.findViewById(R.id.row_offender_details_so_event_info_stat_data);

                    title.setText(offense.formattedOffense());
                    statute.setText(offense.getmStatute());
                    victimSex.setText(offense.getmVictimSex());
                    victimAge.setText(offense.getmVictimAge());
                    dispositionDate.setText(offense.getmDispositionDate());
                    dispositionSentence.setText(offense.formattedSentence());
                    dispositionStatus.setText(offense.getmStatus());

                    mLayoutOffenderEvents.addView(eventLayout);

                }
            }

            // finally, add a map section to our layout

            String primaryAddress = mSexOffender.primaryAddress() != null ? mSexOffender.primaryAddress().formattedAddress() : "Unknown Address";

            loadMapFragmentWithAddressAndRiskCode(primaryAddress, mSexOffender.getRiskCode());
        }
    }

    /**
     * Puts a new map fragment into the map container, replacing any earlier one, and passes the
     * address and risk code under keys read from string resources.
     */
    private void loadMapFragmentWithAddressAndRiskCode(String address, String riskCode) {
        OffenderDetailsMapFragment mapFragment = new OffenderDetailsMapFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        Bundle args = new Bundle();
        args.putString(getResources().getString(R.string.offender_details_map_fragment_address_key),
                address);
        args.putString(getResources().getString(R.string.offender_details_map_fragment_risk_code_key), riskCode);
        mapFragment.setArguments(args);

        transaction.replace(R.id.offender_details_map_container, mapFragment, OffenderDetailsMapFragment.TAG);
        transaction.commitAllowingStateLoss();
    }

    /**
     * ********************************************
     * Action Bar Functionality
     * *********************************************
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // If the nav drawer is open, hide action items related to the content view
        if (!isNavigationDrawerOpen()) {
            getMenuInflater().inflate(R.menu.offender_details, menu);
            // The menu is kept only when this screen's items were inflated; onActivityResult uses
            // it to find the save item again.
            mMenu = menu;
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        mMenuItemShareThisApp = menu.findItem(R.id.offender_details_share);
        MenuItem actionSave = menu.findItem(R.id.action_save);
        if (mFugitive != null) {
            actionSave.setVisible(!SavedObject
                    .fugitiveAlreadySaved(mFugitive.getSidNumber()));
        } else if (mSexOffender != null) {
            actionSave.setVisible(!SavedObject
                    .offenderAlreadySaved(mSexOffender.getDpsId()));
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Picks the title only after both sides have finished: SEX_OFFENDER reads "Sex Offender", each
     * other listed type reads "Fugitive", and any other case leaves it empty. The same title is
     * also returned.
     */
    private String updateActionBarTitleWithCurrentFugitiveType() {

        String title = "";

        if (mFugitiveType != null && mFugitiveDetailsHaveReturned && mSODetailsHaveReturned) {
            switch (mFugitiveType) {
                case SEX_OFFENDER:
                    title = "Sex Offender";
                    break;
                case MOST_WANTED_FUGITIVES:
                    title = "Fugitive";
                    break;
                case CAPTURED:
                    title = "Fugitive";
                    break;
                case FEATURED:
                    title = "Fugitive";
                    break;
                case MOST_WANTED:
                    title = "Fugitive";
                    break;
                case MOST_WANTED_SEX_OFFENDER:
                    title = "Fugitive";
                    break;
                case STILL_WANTEDS:
                    title = "Fugitive";
                    break;
                default:
                    break;
            }
        }

        getSupportActionBar().setTitle(title);
        return title;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case R.id.action_save:

                // A user who has not yet been asked to log in gets the login flow first; its
                // result returns as FIRST_LOGIN in onActivityResult, which reopens the save
                // dialog.
                if (!userHasBeenAskedToLogin()) {
                    presentLoginToUser();
                    return true;
                }
                if (canSave()) {
                    saveObject(item);
                }

                break;

            case R.id.offender_details_share: {

                ShareUtil util = new ShareUtil(OffenderDetailsActivity.this);

                // A loaded offender is shared before the fugitive. With neither loaded, nothing is
                // shared.
                if (mSexOffender != null) {
                    // When both records are loaded, the offender's DPS ID is shared and the
                    // fugitive's SID is not.
                    mSexOffender.getId();
                    util.shareOffender(mSexOffender.getDpsId());
                } else if (mFugitive != null) {
                    util.shareFugitive(mFugitive.getSidNumber());
                }

                break;
            }
            case android.R.id.home: {
                // This is called when the Home (Up) button is pressed
                // in the Action Bar.

                this.onBackPressed();

                // Returning true marks the Up press as handled, so the base class does not handle
                // it again.
                return true;
            }

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks for a name to save under, then stores the offender or fugitive. The default name is the
     * fugitive's "Last, First" or the offender's full name string. Without either, nothing is
     * saved.
     */
    public void saveObject(final MenuItem finalItem) {

        // With neither a fugitive nor an offender loaded there is nothing to save.
        if (mFugitive == null && mSexOffender == null) {
            return;
        }

        // default saved alias is going to be the fugitive's last name first name
        String defaultSavedAliasName = "";
        if (mFugitive != null) {
            defaultSavedAliasName = (mFugitive.getLastName() + ", " + mFugitive.getFirstName());
        } else if (mSexOffender != null) {
            defaultSavedAliasName = mSexOffender.getFullNameString();
        }

        // launch a dialog asking the user what to save this object as
        LayoutInflater li = getLayoutInflater();
        final View dialogLayout = li.inflate(R.layout.dialog_save_as, null);

        if (dialogLayout != null) {
            final EditText et = (EditText) dialogLayout.findViewById(R.id.save_as_field);
            if (et != null) {
                // Shows the clear button only while the field holds text.
                et.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        final ImageButton ib = (ImageButton) dialogLayout.findViewById(R.id.ib_sor_search_first_name_delete);
                        ib.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                    }

                });
                // Setting the default name fires the watcher, so the clear button starts visible
                // whenever that name is non-empty; the cursor is then moved to the end.
                et.setText(defaultSavedAliasName);
                et.setSelection(et.getText().length());
            }

            final ImageButton ib = (ImageButton) dialogLayout.findViewById(R.id.ib_sor_search_first_name_delete);
            // The clear button empties the field, which in turn hides the button through the
            // watcher.
            ib.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    et.setText("");
                }
            });

            // build the save-as dialog
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

            alertDialog.setTitle(R.string.save_as_title);

            alertDialog.setView(dialogLayout);

            alertDialog.setNegativeButton(android.R.string.cancel, null);
            alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if (et != null) {

                        // The save item is hidden as soon as OK is pressed, matching what
                        // onPrepareOptionsMenu shows for an already saved record.
                        finalItem.setVisible(false);
                        // When an offender is loaded it is saved as a sex offender, even if a
                        // fugitive is also loaded; only without an offender is the fugitive saved,
                        // under the current type.
                        if (mSexOffender != null) {
                            SavedObject.saveSexOffender(et.getText().toString(), mSexOffender, EFugitiveType.SEX_OFFENDER);
                        } else if (mFugitiveType == EFugitiveType.SEX_OFFENDER) {
                            SavedObject.saveFugitive(et.getText().toString(), mFugitive, mFugitiveType);
                        } else {
                            SavedObject.saveFugitive(et.getText().toString(), mFugitive, mFugitiveType);
                        }
                    }
                }
            });
            alertDialog.show();
        }
    }

    /**
     * The headshot fragments read the adapter through this method, so they see the side whose
     * pager was last tapped.
     */
    public HeadshotPagerAdapter getHeadshotPagerAdapter() {
        if (openGalleryIsForFugitiveHeadshots) {
            return mFugitiveHeadshotPagerAdapter;
        } else {
            return mSOHeadshotPagerAdapter;
        }
    }

    @Override
    public void headshotGalleryFragmentRequestsDismissal() {
        // Dismissal uses the shared flag, so it removes the fragment of the side that opened it.
        dismissFragmentHeadshotGallery(openGalleryIsForFugitiveHeadshots);
    }

    @Override
    public void headshotFullScreenFragmentRequestsDismissal() {
        dismissFragmentHeadshotFullscreen(openGalleryIsForFugitiveHeadshots);
    }

    @Override
    public void requestFullScreenHeadshotForPosition(int position) {
        // The gallery passes a position in the same adapter it displays, and the bitmap at that
        // position is opened fullscreen for the same side.
        if (openGalleryIsForFugitiveHeadshots) {
            loadFragmentHeadshotFullscreen(mFugitiveHeadshotPagerAdapter.getItemBitmap(position), openGalleryIsForFugitiveHeadshots);
        } else {
            loadFragmentHeadshotFullscreen(mSOHeadshotPagerAdapter.getItemBitmap(position), openGalleryIsForFugitiveHeadshots);
        }
    }

    @Override
    public String getActionBarTitle() {
        // The base activity starts with an empty title; the real one is set in
        // updateActionBarTitleWithCurrentFugitiveType once both sides have finished.
        return DEFAULT_ACTION_BAR_TITLE;
    }

}
