/*
 * Collects a community report of suspicious activity through a form shown as the header of an
 * expandable list, whose three groups hold persons, vehicles and attachments, and sends it to a
 * remote service. Text watchers, picker dialogs, a date-time dialog, child fragments and a media
 * chooser each write into the single SubmittedCommunityReport held in reportData, while attachment
 * Uris are kept in a separate list. The incident location is held on the application object: the
 * background geocoding task sets it, onResume rechecks it, and loadChosenValuesIntoUI copies it
 * into the report. Submission runs in a fixed chain: validate, set site id, log in, submit, log
 * out, with each network step started from the previous step's success callback. Reporter contact
 * fields survive pause and resume through the default SharedPreferences, which are wiped when the
 * activity finishes.
 */
package com.cyvotra.texasdps.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Address;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.m4b.maps.model.LatLng;
import com.cyvotra.texasdps.R;
import com.cyvotra.texasdps.TexasDPSApplication;
import com.cyvotra.texasdps.fragment.iwatch.IWatchAddPersonInvolvedFragment;
import com.cyvotra.texasdps.fragment.iwatch.IWatchAddVehicleInvolvedFragment;
import com.cyvotra.texasdps.trapwire.enums.sar.AddressState;
import com.cyvotra.texasdps.trapwire.enums.sar.Suspiciousness;
import com.cyvotra.texasdps.trapwire.models.sar.SubmittedCommunityReport;
import com.cyvotra.texasdps.trapwire.models.sar.SubmittedPersonPrint;
import com.cyvotra.texasdps.trapwire.models.sar.SubmittedVehiclePrint;
import com.cyvotra.texasdps.util.AlertUtil;
import com.cyvotra.texasdps.util.TDGeocodeUtil;
import com.cyvotra.texasdps.widget.DateTimePicker;
import com.cyvotra.texasdps.widget.IWatchClientController;
import com.cyvotra.texasdps.widget.PlacesAutoCompleteAdapter;
import com.cyvotra.texasdps.widget.iWatchExpandableListAdapter;
import com.cyvotra.texasdps.widget.iWatchReportListAdapter;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.brinoto.googleplaces.GooglePlaces;
import org.brinoto.googleplaces.models.Place;
import org.brinoto.googleplaces.models.PlacesResult;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the picker fields and the location button, as the listener
 * that both child fragments report back to, and as the item-click listener for location
 * suggestions.
 */
public class IWatchSubmitActivity  extends BaseDPSActivity
        implements View.OnClickListener, IWatchAddPersonInvolvedFragment.OnFragmentInteractionListener,
        IWatchAddVehicleInvolvedFragment.OnFragmentInteractionListener,
        AdapterView.OnItemClickListener  {

    public static final String TAG = IWatchSubmitActivity.class.getSimpleName();
    public static final String EMPTY_CHOICE = "";

    private final boolean showAlertDialogs = true;
    /**
     * Request code for the chooser started in selectMediaFromGallery; onActivityResult ignores
     * results that carry any other code.
     */
    private static final int REQUEST_SELECT_MEDIA_FROM_GALLERY = 1;

    /**
     * The one report under construction; text watchers, pickers, fragment callbacks and the
     * location refresh all write into it, and requestSubmitReport sends it as it stands at that
     * moment.
     */
    public SubmittedCommunityReport reportData;
    /**
     * Client for the login, submit and logout calls; its isAuthorized state is checked after login
     * and again after submit to decide whether the chain continues.
     */
    public IWatchClientController iWatchAPI;
    private ExpandableListView mExpandableListView;
    private iWatchExpandableListAdapter mAdapter;
    private Context mContext;
    /**
     * Maps each group header to its child labels; index 0 of every list is the add row, so item n
     * of the report's lists shows at child n + 1.
     */
    private HashMap<String, List<String>> mListChildren;
    private List<String> mListHeaders;
    /**
     * True only while the last scroll state was a touch scroll; lets onScroll tell finger drags
     * apart from scrolling caused by layout changes such as a resize.
     */
    private boolean mUserScrolled;

    private TextView viewReportingPersonState;
    private EditText viewReportingPersonName;
    private EditText viewReportingPersonAddress;
    private EditText viewReportingPersonCity;
    private EditText viewReportingPersonZipCode;
    private EditText viewReportingPersonPhone;
    private EditText viewReportingPersonEmail;
    private TextView viewDateTimeOfIncident;
    private AutoCompleteTextView viewIncidentLocation;
    private TextView viewSuspiciousness;
    private TextView viewWasConcealing;
    private EditText viewNarrative3;
    private ImageView locationButton;


    private IWatchAddPersonInvolvedFragment mIWatchAddPersonInvolvedFragment;
    private IWatchAddVehicleInvolvedFragment mIWatchAddVehicleInvolvedFragment;
    /**
     * Attachment Uris in the order they were added; each one also has its string form in the
     * Attachments child list, after the add row.
     */
    private List<Uri> attachmentURIs;
    /**
     * Null whenever no progress dialog is owned; dismissProgress resets it so the next
     * updateProgress builds a new dialog.
     */
    private ProgressDialog progressDialog;
    /**
     * File Uri handed to both camera intents; onActivityResult falls back to it when the result
     * looks like a camera capture.
     */
    private Uri outputFileUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The form layout is used as the list header
        setContentView(R.layout.activity_iwatch_submit_list);
        mExpandableListView = (ExpandableListView) findViewById(R.id.iwatch_submit_list);

        // Inflated without a parent and added as a list header so the whole form scrolls together
        // with the groups below it; the header is added before the adapter is set.
        View headerView = getLayoutInflater().inflate(R.layout.activity_iwatch_submit, null);
        mExpandableListView.addHeaderView(headerView);

        // Views are looked up only after the header is attached, since the form fields live in the
        // header layout; the watchers wired there write into reportData, which is assigned just
        // below before any text can change.
        initializeUIFields();

        iWatchAPI = new IWatchClientController(this);
        // Initially create an empty report
        this.reportData = new SubmittedCommunityReport();
        this.attachmentURIs = new ArrayList<Uri>();
        // Builds the three groups with only their add rows; must run before the adapter is
        // constructed from these lists.
        setupLists();
        // Set here for GeocoderTask, which returns null without any lookup while this is still
        // unset.
        mContext = this;
        mAdapter = new iWatchReportListAdapter(this.reportData, this, mListHeaders, mListChildren);
        // Returning true consumes group clicks, so the default expand/collapse toggle never runs
        // and a group cannot be collapsed by tapping its header.
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        mExpandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // watch for user scrolling rather than resize
                IWatchSubmitActivity.this.mUserScrolled =
                        scrollState == SCROLL_STATE_TOUCH_SCROLL;

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Hides the keyboard only for finger-driven scrolling; fling and idle states reset
                // the flag, so scrolling caused by the form resizing leaves the keyboard open.
                if(mUserScrolled){
                    killKeyboard();
                }
            }

        });
        mExpandableListView.setAdapter(mAdapter);
        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent,
                                        View v, int groupPosition, int childPosition, long id) {
                Log.d(TAG, "Pressed add button at index " + childPosition);
                // Child 0 of each group is the add row; positions 1 and above map to
                // reportData.Persons or Vehicles at childPosition - 1, so tapping child 2 of group
                // 0 edits Persons[1].
                if (childPosition == 0) {
                    // If add button
                    switch (groupPosition) {
                        case 0:
                            // Add a new person
                            loadFragmentIWatchAddPersonInvolvedFragment(null);
                            break;
                        case 1:
                            // Add a new vehicle
                            loadFragmentIWatchAddVehicleInvolvedFragment(null);
                            break;
                        case 2:
                            // Add an attachment to this report
                            selectMediaFromGallery();
                            break;
                    }
                }
                else {
                    // Edit an existing person or vehicle
                    switch (groupPosition) {
                        // Attachment children past the add row have no case here, so tapping them
                        // does nothing in this listener.
                        case 0:
                            SubmittedPersonPrint person = reportData.Persons.get(childPosition - 1);
                            loadFragmentIWatchAddPersonInvolvedFragment(person);
                            break;
                        case 1:
                            SubmittedVehiclePrint vehicle = reportData.Vehicles.get(childPosition - 1);
                            loadFragmentIWatchAddVehicleInvolvedFragment(vehicle);
                            break;
                    }
                }
                // Returning false leaves the click unconsumed, so default child-click handling
                // still runs.
                return false;
            }

        });
    }






    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the user changed the location via the Map Navigation Activity, get the coordinates.
        if (((TexasDPSApplication)getApplication()).getIWatchLocation() != null) {
            // Make sure that the location view is populated with the chosen location.
            loadChosenValuesIntoUI(viewIncidentLocation);
        }
        // Reloads the reporter fields saved by onPause. Setting text on the EditTexts fires their
        // TextWatchers, so reportData picks the restored values back up; the state field is a
        // plain TextView, so only its displayed text returns and reportData.ReportingPersonState
        // is set only by the state picker.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (sharedPreferences != null) {
            String key = null;
            if (viewReportingPersonName != null) {
                key = "viewReportingPersonName";
                retrieveFromSharedPreferencesIntoEditText(sharedPreferences, key, viewReportingPersonName);
            }
            if (viewReportingPersonAddress != null) {
                key = "viewReportingPersonAddress";
                retrieveFromSharedPreferencesIntoEditText(sharedPreferences, key, viewReportingPersonAddress);
            }
            if (viewReportingPersonCity != null) {
                key = "viewReportingPersonCity";
                retrieveFromSharedPreferencesIntoEditText(sharedPreferences, key, viewReportingPersonCity);
            }
            if (viewReportingPersonState != null) {
                key = "viewReportingPersonState";
                retrieveFromSharedPreferencesIntoTextView(sharedPreferences, key, viewReportingPersonState);
            }
            if (viewReportingPersonZipCode != null) {
                key = "viewReportingPersonZipCode";
                retrieveFromSharedPreferencesIntoEditText(sharedPreferences, key, viewReportingPersonZipCode);
            }
            if (viewReportingPersonPhone != null) {
                key = "viewReportingPersonPhone";
                retrieveFromSharedPreferencesIntoEditText(sharedPreferences, key, viewReportingPersonPhone);
            }
            if (viewReportingPersonEmail != null) {
                key = "viewReportingPersonEmail";
                retrieveFromSharedPreferencesIntoEditText(sharedPreferences, key, viewReportingPersonEmail);
            }
        }
    }

    @Override
    protected void onPause() {
        // A finishing activity resets the shared location and clears every key in the default
        // SharedPreferences file, not only the reporter fields, so the next report starts empty; a
        // paused one saves the reporter fields for onResume instead.
        if (isFinishing()) {
            TexasDPSApplication app = (TexasDPSApplication) getApplication();
            // Reset location data
            app.setIWatchLocation(null);
            app.setIWatchLocationAddress(null);
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            editor.clear();
            editor.commit();
        } else {
            SharedPreferences.Editor sharedPreferencesEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            String key = null;
            String value = null;
            if (viewReportingPersonName != null && viewReportingPersonName.getText() != null) {
                key = "viewReportingPersonName";
                value = viewReportingPersonName.getText().toString();
                // Empty values are not written, so a field the user cleared keeps whatever value
                // was saved earlier, and onResume puts that value back.
                if (!value.isEmpty()) {
                    sharedPreferencesEditor.putString(key, value);
                }
            }
            if (viewReportingPersonAddress != null && viewReportingPersonAddress.getText() != null) {
                key = "viewReportingPersonAddress";
                value = viewReportingPersonAddress.getText().toString();
                if (!value.isEmpty()) {
                    sharedPreferencesEditor.putString(key, value);
                }
            }
            if (viewReportingPersonCity != null && viewReportingPersonCity.getText() != null) {
                key = "viewReportingPersonCity";
                value = viewReportingPersonCity.getText().toString();
                if (!value.isEmpty()) {
                    sharedPreferencesEditor.putString(key, value);
                }
            }
            if (viewReportingPersonState != null && viewReportingPersonState.getText() != null) {
                key = "viewReportingPersonState";
                value = viewReportingPersonState.getText().toString();
                if (!value.isEmpty()) {
                    sharedPreferencesEditor.putString(key, value);
                }
            }
            if (viewReportingPersonZipCode != null && viewReportingPersonZipCode.getText() != null) {
                key = "viewReportingPersonZipCode";
                value = viewReportingPersonZipCode.getText().toString();
                if (!value.isEmpty()) {
                    sharedPreferencesEditor.putString(key, value);
                }
            }
            if (viewReportingPersonPhone != null && viewReportingPersonPhone.getText() != null) {
                key = "viewReportingPersonPhone";
                value = viewReportingPersonPhone.getText().toString();
                if (!value.isEmpty()) {
                    sharedPreferencesEditor.putString(key, value);
                }
            }
            if (viewReportingPersonEmail != null && viewReportingPersonEmail.getText() != null) {
                key = "viewReportingPersonEmail";
                value = viewReportingPersonEmail.getText().toString();
                if (!value.isEmpty()) {
                    sharedPreferencesEditor.putString(key, value);
                }
            }
            // commit writes synchronously, so the values are stored before super.onPause runs and
            // before the activity can be stopped.
            sharedPreferencesEditor.commit();
        }
        super.onPause();
    }

    /**
     * Returns true only when a non-empty stored value was written into the view; a missing key
     * reads as the empty default and leaves the view untouched.
     */
    private boolean retrieveFromSharedPreferencesIntoEditText(
            SharedPreferences sharedPreferences, String key, EditText targetEditText) {
        if (key == null || key.isEmpty() || targetEditText == null) {
            return false;
        }
        String value = sharedPreferences.getString(key, "");
        if (!value.isEmpty()) {
            targetEditText.setText(value);
            return true;
        }
        return false;
    }

    /**
     * TextView counterpart of the method above; its target has no TextWatcher, so only the
     * displayed text changes.
     */
    private boolean retrieveFromSharedPreferencesIntoTextView(
            SharedPreferences sharedPreferences, String key, TextView targetTextView) {
        if (key == null || key.isEmpty() || targetTextView == null) {
            return false;
        }
        String value = sharedPreferences.getString(key, "");
        if (!value.isEmpty()) {
            targetTextView.setText(value);
            return true;
        }
        return false;
    }

    /**
     * Hides the soft keyboard through the window token of the activity's content root, which works
     * whichever field currently has focus.
     */
    private void killKeyboard() {
        InputMethodManager inputManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(this.findViewById(android.R.id.content)
                    .getWindowToken(), 0);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "Config changed");
    }


    /**
     * Creates the three group headers, each with a single add row. The header strings double as
     * map keys, and later code finds each group by index 0, 1 or 2 of mListHeaders, so this order
     * fixes which group holds persons, vehicles and attachments.
     */
    private void setupLists() {
        mListHeaders = new ArrayList<String>();
        mListHeaders.add("Persons Involved");
        mListHeaders.add("Vehicles Involved");
        mListHeaders.add("Attachments");
        mListChildren = new HashMap<String, List<String>>();
        List<String> personsInvolved = new ArrayList<String>();
        personsInvolved.add("Add Person");
        List<String> vehiclesInvolved = new ArrayList<String>();
        vehiclesInvolved.add("Add Vehicle");
        List<String> attachments = new ArrayList<String>();
        attachments.add("Add Attachment");
        mListChildren.put(mListHeaders.get(0), personsInvolved);
        mListChildren.put(mListHeaders.get(1), vehiclesInvolved);
        mListChildren.put(mListHeaders.get(2), attachments);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        switch (item.getItemId()) {
            // Leaving through either home id finishes without sending; onPause then sees
            // isFinishing and discards the saved reporter fields and location.
            case android.R.id.home:
                //Cancelled by user so just close this activity
                finish();
                return true;
            case R.id.home:
                //Cancelled by user so just close this activity
                finish();
                return true;
            // The action bar submit button; every network step of the submit chain starts from
            // here.
            case R.id.iwatch_submit_menu_button:
                submitReport();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.iwatch_submit, menu);

        //Change menu background to match other menus
        int matchingColor = getResources().getColor(R.color.banner_background);
        // Passes the banner colour to the base-class helper so this action bar matches the other
        // menus.
        setupActionBarForChildrenWithBackgroundColor(matchingColor);

        return true;
    }

    @Override
    public String getActionBarTitle() {
        // Title resource shown in the action bar by the base activity.
        return getResources().getString(R.string.iwatch_activities_title);
    }

    /**
     * Checks location, then time, then suspiciousness, and stops at the first blank one, so only
     * one message is shown; for example, a blank location together with a blank time reports only
     * the location message. A null view skips its own check. Reporter contact fields, persons,
     * vehicles and attachments are not required.
     */
    private boolean isValidReport(boolean showAlert) {
        boolean isValid = false;
        String dialogTitle = getResources().getString(R.string.iwatch_submit_dialog_incomplete_report_title);
        String dialogMessage = "";
        if (viewIncidentLocation != null && isBlank(viewIncidentLocation.getText().toString())) {
            dialogMessage = getResources().getString(R.string.iwatch_submit_dialog_validate_location);
        } else if (viewDateTimeOfIncident != null && isBlank(viewDateTimeOfIncident.getText().toString())) {
            dialogMessage = getResources().getString(R.string.iwatch_submit_dialog_validate_time);
        } else if (viewSuspiciousness != null && isBlank(viewSuspiciousness.getText().toString())) {
            dialogMessage = getResources().getString(R.string.iwatch_submit_dialog_validate_suspicious);
        } else {
            isValid = true;
        }
        if (!isValid && showAlert) {
            //Show alert dialog with validation errors
            AlertUtil.SimpleAlertDialog(this, dialogTitle, dialogMessage);
        }
        return isValid;
    }

    private void showDateTimeDialog(){
        // Create the dialog
        final Dialog mDateTimeDialog = new Dialog(this);
        // Inflate the root layout
        final RelativeLayout mDateTimeDialogView = (RelativeLayout) getLayoutInflater().inflate(R.layout.date_time_dialog, null);
        // Grab widget instance
        final DateTimePicker mDateTimePicker = (DateTimePicker) mDateTimeDialogView.findViewById(R.id.DateTimePicker);
        //See if phone is using 1-12 or 24 hour time
        boolean Hour24Mode = true;
        // A null or "12" setting selects 12-hour display; any other value, such as "24", selects
        // 24-hour display.
        String time_12_24 = Settings.System.getString(getContentResolver(), Settings.System.TIME_12_24);
        if (time_12_24 == null || time_12_24.equals("12")) { //Default is AMPM
            Hour24Mode = false;
        }

        // Store the chosen date and time when the "OK" button is clicked
        mDateTimeDialogView.findViewById(R.id.SetDateTime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDateTimePicker.clearFocus();
                // The picked instant is stored as a Date; only the time view is refreshed
                // afterwards, by passing it to loadChosenValuesIntoUI.
                reportData.StartTime = new Date(mDateTimePicker.getDateTimeMillis());
                loadChosenValuesIntoUI(viewDateTimeOfIncident);
                // Remove the dialog
                mDateTimeDialog.dismiss();
            }
        });

        // Cancel the dialog when the "Cancel" button is clicked
        mDateTimeDialogView.findViewById(R.id.CancelDialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDateTimeDialog.cancel();
            }
        });
        // Reset Date and Time pickers when the "Reset" button is clicked
        mDateTimeDialogView.findViewById(R.id.ResetDateTime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset affects only the picker widgets; reportData.StartTime keeps its last value
                // until OK is pressed.
                mDateTimePicker.reset();
            }
        });

        // Setup TimePicker
        mDateTimePicker.setIs24HourView(Hour24Mode);

        // No title on the dialog window
        mDateTimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Set the dialog content view
        mDateTimeDialog.setContentView(mDateTimeDialogView);
        // Display the dialog
        mDateTimeDialog.show();

    }

    private void submitReport() {
        // On a valid form, the site id is written into the report and the login, submit and
        // logout chain starts.
        if (!isValidReport(true)) {
            return;
        } else {
            // The site id comes from a resource and is set just before login, so every submitted
            // report carries it regardless of form edits.
            populateReportConstants();
            requestLogin();
        }

    }

    /**
     * Shows the progress dialog, then logs in. Only an authorized result moves on to
     * requestSubmitReport, after a 1000 ms delay; an unauthorized success or a failure closes the
     * progress dialog and shows the failure dialog.
     */
    private void requestLogin() {
        String dialogBody = getResources().getString(R.string.iwatch_toast_connecting);
        updateProgress("Submitting", dialogBody);
        iWatchAPI.requestLogin(new IWatchClientController.IWatchHTTPResponseListener() {
            @Override
            public void requestSuccessfulWithResponse(JSONObject response) {
                if (iWatchAPI.isAuthorized()) {
                    // Logged in successfully.  Submit the report.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            requestSubmitReport();
                        }
                    }, 1000);
                } else {
                    dismissProgress();
                    showSimpleConnectionFailureDialog();
                }
            }

            @Override
            public void requestFailureWithError(String error) {
                dismissProgress();
                // connection failed.  Try again later.
                showSimpleConnectionFailureDialog();
            }
        });
    }

    /**
     * Sends reportData with the attachment Uris. On success the shared location is reset whatever
     * the auth state; an authorized client then logs out after 500 ms, otherwise the failure
     * dialog appears. Progress is dismissed on both paths, so the logout step runs with no
     * progress dialog.
     */
    private void requestSubmitReport() {
        String dialogBody = getResources().getString(R.string.iwatch_toast_submitting);
        updateProgress("Submitting", dialogBody);
        iWatchAPI.requestSubmitReport(reportData, attachmentURIs, new IWatchClientController.IWatchHTTPResponseListener() {
            @Override
            public void requestSuccessfulWithResponse(JSONObject response) {
                dismissProgress();
                ((TexasDPSApplication) getApplication()).setIWatchLocation(null);
                ((TexasDPSApplication) getApplication()).setIWatchLocationAddress(null);
                if (iWatchAPI.isAuthorized()) {
                    // connected successfully.  Logout.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            requestLogout();
                        }
                    }, 500);
                } else {
                    showSimpleConnectionFailureDialog();
                }
            }

            @Override
            public void requestFailureWithError(String error) {
                dismissProgress();
                // connection failed.  Try again later.
                showSimpleConnectionFailureDialog();
            }
        });
    }

    /**
     * Last network step: success shows the confirmation dialog, whose OK button starts the
     * services portal and finishes this screen, which in turn makes onPause clear the saved
     * fields. A logout failure shows the same failure dialog as the earlier steps.
     */
    private void requestLogout() {
        final Context context = this;
        iWatchAPI.requestLogout(new IWatchClientController.IWatchHTTPResponseListener() {
            @Override
            public void requestSuccessfulWithResponse(JSONObject response) {
                AlertUtil.SimpleAlertDialog(context,
                        getResources().getString(R.string.iwatch_toast_submitted_successful_title),
                        getResources().getString(R.string.iwatch_toast_submitted_successful),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Go back to the services portal
                                Intent intent = new Intent(context, ServicesPortalActivity.class);
                                startActivity(intent);
                                // And leave this activity
                                finish();
                            }
                        });
            }

            @Override
            public void requestFailureWithError(String error) {
                // connection failed.  Try again later.
                showSimpleConnectionFailureDialog();
            }
        });
    }

    /**
     * UUID.fromString throws IllegalArgumentException if the resource string is not a valid UUID,
     * and that exception would propagate out of submitReport.
     */
    private void populateReportConstants() {
        //these are production values
        this.reportData.SiteID = UUID.fromString(
                getResources().getString(R.string.iwatch_submit_trapwire_prod_site_id));
    }

    /**
     * Routes taps by view id: the state, suspiciousness and concealment fields open pickers, the
     * time field opens the date-time dialog, and the attach and location controls start the
     * chooser or the map screen.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iwatch_submit_textview_person_reporting_state) {
            showPickerWithChoicesFor(viewReportingPersonState);
        } else if (v.getId() == R.id.iwatch_submit_textview_time) {
            showDateTimeDialog();
        } else if (v.getId() == R.id.iwatch_submit_textview_narrative1) {
            showPickerWithChoicesFor(viewSuspiciousness);
        } else if (v.getId() == R.id.iwatch_submit_textview_narrative2) {
            showPickerWithChoicesFor(viewWasConcealing);
        } else if (v.getId() == R.id.iwatch_submit_add_attachments) {
            selectMediaFromGallery();
        } else if (v.getId() == R.id.iwatch_submit_imageview_location) {
            loadSelectLocationActivity();
        }
    }

    /**
     * Starts the map screen without asking for a result; a chosen location is read back from the
     * application object in onResume.
     */
    private void loadSelectLocationActivity() {
        Intent intent = new Intent(this, SelectLocationMapActivity.class);
        startActivity(intent);
    }

    private void showSimpleConnectionFailureDialog() {
        String title = getResources().getString(R.string.iwatch_submit_dialog_could_not_submit_title);
            String details = getResources().getString(R.string.iwatch_submit_dialog_could_not_submit_dialog);
        AlertUtil.SimpleAlertDialog(this, title, details);
    }

    /**
     * Builds a list dialog for the tapped view's id and writes the chosen item into reportData,
     * then refreshes only that view.
     */
    private void showPickerWithChoicesFor(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (v.getId() == R.id.iwatch_submit_textview_person_reporting_state) {
            builder.setTitle("Please select State.");
            // The tapped index is used with AddressState.values(), so names() must list the
            // constants in the same order as values().
            builder.setItems(AddressState.names(), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    reportData.ReportingPersonState = AddressState.values()[item];
                    loadChosenValuesIntoUI(viewReportingPersonState);
                }
            });
        } else if (v.getId() == R.id.iwatch_submit_textview_narrative1) {
            builder.setTitle(R.string.iwatch_submit_section4_hint_how_susp_was_the);
            // Same index-to-constant mapping as the state picker, so Suspiciousness.names() and
            // values() must share their order.
            builder.setItems(Suspiciousness.names(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    reportData.Suspiciousness = Suspiciousness.values()[which];
                    loadChosenValuesIntoUI(viewSuspiciousness);
                }
            });
        } else if (v.getId() == R.id.iwatch_submit_textview_narrative2) {
            builder.setTitle(R.string.iwatch_submit_section4_hint_was_the_pers_or);
            final String[] pickerChoices = getResources().getStringArray(R.array.iwatch_array_narrative2);
            builder.setItems(pickerChoices, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Concealment is stored as true only for the choice text "Yes"; any other
                    // entry in the array stores false, so after a pick the value is never null.
                    reportData.WasConcealed = pickerChoices[which].equals("Yes");
                    loadChosenValuesIntoUI(viewWasConcealing);
                }
            });
        }
        builder.show();
    }


    /**
     * Passing no view refreshes every picker-backed field and the location at once.
     */
    private boolean loadChosenValuesIntoUI() {
        return loadChosenValuesIntoUI(null);
    }

    /**
     * Copies values from reportData, and for location from the application object, into the
     * matching views. A null view runs all five sections; otherwise only the section whose id
     * matches runs. Chosen values are shown in white and cleared ones in black text. Returns true
     * if any section changed text or colour.
     */
    private boolean loadChosenValuesIntoUI(View v) {
        boolean returnFlag = false;
        if ((v == null || v.getId() == R.id.iwatch_submit_textview_narrative1)
                && viewSuspiciousness != null) {
            if (reportData.Suspiciousness == null
                    || isBlank(reportData.Suspiciousness.name())){
                viewSuspiciousness.setText("");
                viewSuspiciousness.setTextColor(getResources().getColor(R.color.black_text));
                returnFlag = true;
            } else {
                // Shows the enum constant's name itself rather than a separate display label.
                String suspiciousnessString = reportData.Suspiciousness.name();
                if (viewSuspiciousness.getText().equals(suspiciousnessString)) {
                    //No change; do nothing
                } else {
                    viewSuspiciousness.setText(suspiciousnessString);
                    viewSuspiciousness.setTextColor(getResources().getColor(R.color.white));
                    returnFlag = true;
                }
            }
        }

        if ((v == null || v.getId() == R.id.iwatch_submit_textview_narrative2)
                && viewWasConcealing != null) {
            if (reportData.WasConcealed == null) {
                viewWasConcealing.setText("");
                viewWasConcealing.setTextColor(getResources().getColor(R.color.black_text));
                returnFlag = true;
            } else {
                String wasConcealedText = reportData.WasConcealed ? "Yes" : "No";
                if (viewWasConcealing.getText().equals(wasConcealedText)) {
                    //No change; do nothing
                } else {
                    viewWasConcealing.setText(wasConcealedText);
                    viewWasConcealing.setTextColor(getResources().getColor(R.color.white));
                    returnFlag = true;
                }
            }
        }
        if ((v == null || v.getId() == R.id.iwatch_submit_textview_person_reporting_state)
                && viewReportingPersonState != null){
            if (reportData.ReportingPersonState == null
                    || isBlank(reportData.ReportingPersonState.name())){
                viewReportingPersonState.setText("");
                viewReportingPersonState.setTextColor(getResources().getColor(R.color.black_text));
                returnFlag = true;
            } else {
                String reportingPersonStateString = reportData.ReportingPersonState.name();
                if (viewReportingPersonState.getText().equals(reportingPersonStateString)) {
                    //No change; do nothing
                } else {
                    viewReportingPersonState.setText(reportingPersonStateString);
                    viewReportingPersonState.setTextColor(getResources().getColor(R.color.white));
                    returnFlag = true;
                }
            }
        }
        if ((v == null || v.getId() == R.id.iwatch_submit_textview_time)
                && viewDateTimeOfIncident != null){
            if (reportData.StartTime == null
                    || isBlank(reportData.StartTime.toString())){
                viewDateTimeOfIncident.setText("");
                viewDateTimeOfIncident.setTextColor(getResources().getColor(R.color.black_text));
                returnFlag = true;
            } else {
                // Formats as abbreviated month, two-digit day and four-digit year, followed by
                // 12-hour time with minutes and an AM/PM marker, using the device locale.
                SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy, h:mm a", Locale.getDefault());
                String dateString = "";
                try{
                    dateString = format.format(reportData.StartTime);
                } catch (IllegalArgumentException e) {
                    e.getStackTrace();
                }
                if (viewDateTimeOfIncident.getText().equals(dateString)) {
                    //No change; do nothing
                } else {
                    viewDateTimeOfIncident.setText(dateString);
                    viewDateTimeOfIncident.setTextColor(getResources().getColor(R.color.white));
                    returnFlag = true;
                }
            }

        }
        // Location is copied from the application object into reportData first, so geocoding
        // results and values present at onResume reach the report; each report field is
        // overwritten only when the stored value is non-null.
        if (v == null
                || v.getId() == R.id.iwatch_submit_textview_location) {
            if (((TexasDPSApplication) getApplication()).getIWatchLocationAddress() != null) {
                reportData.LocationAddress = ((TexasDPSApplication) getApplication()).getIWatchLocationAddress();
            }
            if (((TexasDPSApplication) getApplication()).getIWatchLocation() != null) {
                reportData.Latitude = ((TexasDPSApplication) getApplication()).getIWatchLocation().latitude;
                reportData.Longitude = ((TexasDPSApplication) getApplication()).getIWatchLocation().longitude;
            }
            if (viewIncidentLocation != null){
                String reportLocationString = "";
                // The address text wins; without one, the stored LatLng's toString output is
                // shown; with neither, the field is cleared.
                if (reportData.LocationAddress == null
                        || isBlank(reportData.LocationAddress)) {
                    if (((TexasDPSApplication) getApplication()).getIWatchLocation() != null) {
                        //if we don't have an address use the coordinates
                        reportLocationString = ((TexasDPSApplication) getApplication()).getIWatchLocation().toString();
                    }
                    //otherwise use blank
                } else {
                    reportLocationString = reportData.LocationAddress;
                }
                PlacesAutoCompleteAdapter adapter = (PlacesAutoCompleteAdapter) viewIncidentLocation.getAdapter();
                // The suggestions adapter is detached while the text is set and reattached
                // afterwards, so filling in the field does not start a new suggestion lookup.
                viewIncidentLocation.setAdapter(null);
                if (isBlank(reportLocationString)){
                    //if it's blank clear the text and reset the color
                    viewIncidentLocation.setText("");
                    viewIncidentLocation.setTextColor(getResources().getColor(R.color.black_text));
                    returnFlag = true;
                } else {
                    if (viewIncidentLocation.getText().equals(reportLocationString)) {
                        //No change; do nothing
                    } else {
                        // Set Address string and text color
                        viewIncidentLocation.setText(reportLocationString);
                        viewIncidentLocation.setTextColor(getResources().getColor(R.color.white));
                        returnFlag = true;
                    }
                }
                viewIncidentLocation.setAdapter(adapter);
            }
        }
        return returnFlag;
    }

    /**
     * True for an empty string; a null argument throws NullPointerException, so callers check for
     * null first.
     */
    private boolean isBlank(String string){
        return (string.isEmpty()) || (string.equals(""));
    }

    /**
     * The person is not replaced in reportData.Persons here and its list label is left unchanged;
     * the list is only refreshed and the fragment closed.
     */
    @Override
    public void userUpdatedPerson(SubmittedPersonPrint person) {
        mAdapter.notifyDataSetChanged();
        requestsDismissalOfIWatchAddPersonInvolvedFragment();
    }

    /**
     * Appends to reportData.Persons, creating the list if absent, and adds a label to the persons
     * group. The fallback label counts the add row, so the first person becomes "Person Involved
     * 1" when prettyName returns null, which keeps child n aligned with Persons[n - 1].
     */
    @Override
    public void userAddedPerson(SubmittedPersonPrint person) {
        if (this.reportData.Persons == null) {
            this.reportData.Persons = new ArrayList<SubmittedPersonPrint>();
        }
        this.reportData.Persons.add(person);
        // Tell the list view a new person was added.
        List<String> personsList = mListChildren.get(mListHeaders.get(0));
        String name = "Person Involved " + personsList.size();
        if (person.prettyName() != null) {
            name = person.prettyName();
        }
        personsList.add(name);
        mAdapter.notifyDataSetChanged();
        requestsDismissalOfIWatchAddPersonInvolvedFragment();
    }

    /**
     * Removes the stored person fragment and also pops the back-stack entry pushed when it was
     * added, then rebuilds the options menu.
     */
    @Override
    public void requestsDismissalOfIWatchAddPersonInvolvedFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        transaction.remove(mIWatchAddPersonInvolvedFragment);
        transaction.commit();
        fragmentManager.popBackStack();
        // update the options menu
        supportInvalidateOptionsMenu();
    }

    /**
     * Adds a new person fragment over R.id.container with a back-stack entry. A null person means
     * adding; a non-null person is the same object taken from reportData.Persons. The reference is
     * kept so the dismissal callback can remove this exact fragment.
     */
    private void loadFragmentIWatchAddPersonInvolvedFragment(SubmittedPersonPrint person) {
        Bundle bundle = new Bundle();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        mIWatchAddPersonInvolvedFragment = (IWatchAddPersonInvolvedFragment) IWatchAddPersonInvolvedFragment.instantiate(this,
                IWatchAddPersonInvolvedFragment.class.getName(), bundle);
        mIWatchAddPersonInvolvedFragment.mPerson = person;
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(IWatchAddPersonInvolvedFragment.TAG);
        transaction.add(R.id.container, mIWatchAddPersonInvolvedFragment, IWatchAddPersonInvolvedFragment.TAG);
        transaction.commit();
    }

    /**
     * Vehicle counterpart of the person dismissal: removes the stored fragment, pops its
     * back-stack entry and rebuilds the menu.
     */
    @Override
    public void requestsDismissalOfIWatchAddVehicleInvolvedFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        transaction.remove(mIWatchAddVehicleInvolvedFragment);
        transaction.commit();
        fragmentManager.popBackStack();
        // update the options menu
        supportInvalidateOptionsMenu();
    }

    /**
     * Appends to reportData.Vehicles, creating the list if absent. The first vehicle with no plate
     * is labelled "Vehicle 1" because the add row is counted; when a plate is present it is used
     * as the label instead.
     */
    @Override
    public void userAddedVehicle(SubmittedVehiclePrint vehicle) {
        if (this.reportData.Vehicles == null) {
            this.reportData.Vehicles = new ArrayList<SubmittedVehiclePrint>();
        }
        this.reportData.Vehicles.add(vehicle);
        // Tell the list view a new vehicle was added.
        List<String> vehiclesList = mListChildren.get(mListHeaders.get(1));
        String name = "Vehicle " + vehiclesList.size();
        if (vehicle.LicensePlate != null) {
            name = vehicle.LicensePlate;
        }
        vehiclesList.add(name);
        mAdapter.notifyDataSetChanged();
        requestsDismissalOfIWatchAddVehicleInvolvedFragment();
    }

    /**
     * Like userUpdatedPerson, except that the fragment is dismissed before the list is refreshed.
     */
    @Override
    public void userUpdatedVehicle(SubmittedVehiclePrint vehicle) {
        requestsDismissalOfIWatchAddVehicleInvolvedFragment();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Unlike the person loader, mVehicle is assigned only for an edit, so an add leaves whatever
     * default the fragment gives that field.
     */
    private void loadFragmentIWatchAddVehicleInvolvedFragment(SubmittedVehiclePrint vehicle) {
        Bundle bundle = new Bundle();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        mIWatchAddVehicleInvolvedFragment = (IWatchAddVehicleInvolvedFragment) IWatchAddVehicleInvolvedFragment.instantiate(this,
                IWatchAddVehicleInvolvedFragment.class.getName(), bundle);
        if (vehicle != null) {
            mIWatchAddVehicleInvolvedFragment.mVehicle = vehicle;
        }
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(IWatchAddVehicleInvolvedFragment.TAG);
        transaction.add(R.id.container, mIWatchAddVehicleInvolvedFragment, IWatchAddVehicleInvolvedFragment.TAG);
        transaction.commit();
    }

    /**
     * Looks up each form view and wires it to reportData: free-text fields copy every change
     * through afterTextChanged, picker fields send their taps to onClick, and the location field
     * gets suggestions, an item listener and a Done handler, all of which geocode the text.
     */
    private void initializeUIFields() {
        this.viewReportingPersonName = (EditText) findViewById(R.id.iwatch_submit_edittext_person_reporting_name);
        viewReportingPersonName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Intentionally left blank
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Intentionally left blank
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including those caused by setText during restore, so this
                // report field tracks the field's current text.
                reportData.ReportingPersonName = s.toString();
            }
        });
        this.viewReportingPersonAddress = (EditText) findViewById(R.id.iwatch_submit_edittext_person_reporting_address);
        viewReportingPersonAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Intentionally left blank
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Intentionally left blank
            }

            @Override
            public void afterTextChanged(Editable s) {
                reportData.ReportingPersonStreetAddress = s.toString();
            }
        });
        this.viewReportingPersonCity = (EditText) findViewById(R.id.iwatch_submit_edittext_person_reporting_city);
        viewReportingPersonCity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Intentionally left blank
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Intentionally left blank
            }

            @Override
            public void afterTextChanged(Editable s) {
                reportData.ReportingPersonCity = s.toString();
            }
        });
        this.viewReportingPersonState = (TextView) findViewById(R.id.iwatch_submit_textview_person_reporting_state);
        this.viewReportingPersonState.setOnClickListener(this);
        this.viewReportingPersonZipCode = (EditText) findViewById(R.id.iwatch_submit_edittext_person_reporting_zip_code);
        viewReportingPersonZipCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Intentionally left blank
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Intentionally left blank
            }

            @Override
            public void afterTextChanged(Editable s) {
                reportData.ReportingPersonZip = s.toString();
            }
        });
        this.viewReportingPersonPhone = (EditText) findViewById(R.id.iwatch_submit_edittext_person_reporting_phone);
        viewReportingPersonPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Intentionally left blank
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Intentionally left blank
            }

            @Override
            public void afterTextChanged(Editable s) {
                reportData.ReportingPersonTelephone = s.toString();
            }
        });
        this.viewReportingPersonEmail = (EditText) findViewById(R.id.iwatch_submit_edittext_person_reporting_email);
        viewReportingPersonEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Intentionally left blank
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Intentionally left blank
            }

            @Override
            public void afterTextChanged(Editable s) {
                reportData.ReportingPersonEmail = s.toString();
            }
        });
        this.viewDateTimeOfIncident = (TextView) findViewById(R.id.iwatch_submit_textview_time);
        this.viewDateTimeOfIncident.setOnClickListener(this);

        // Supplies location suggestions; loadChosenValuesIntoUI detaches and reattaches it around
        // programmatic text changes.
        PlacesAutoCompleteAdapter adapter = new PlacesAutoCompleteAdapter(this, android.R.layout.simple_list_item_1);
        this.viewIncidentLocation = (AutoCompleteTextView) findViewById(R.id.iwatch_submit_textview_location);
        this.viewIncidentLocation.setAdapter(adapter);
        viewIncidentLocation.setOnItemClickListener(this);
        this.viewIncidentLocation.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                       @Override
                       public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                           // Key events other than key-down are ignored, so a single Enter press
                           // is handled only once; a null event, which is how an input method
                           // action arrives, passes through.
                           if (event != null && (event.getAction() !=  KeyEvent.ACTION_DOWN)) {
                               return false;
                           }
                           if (actionId == EditorInfo.IME_ACTION_DONE) {
                               String address = viewIncidentLocation.getText().toString();
                               InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                               imm.hideSoftInputFromWindow(viewIncidentLocation.getWindowToken(), 0);
                               // Geocoding runs on the shared thread pool; its result is applied
                               // in GeocoderTask.onPostExecute.
                               new GeocoderTask(address).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                           }
                           // Other action ids are consumed as well, so the input method's default
                           // handling does not run for them.
                           return true;
                       }
                   }
        );

        this.locationButton = (ImageView) findViewById(R.id.iwatch_submit_imageview_location);
        this.locationButton.setOnClickListener(this);
        this.viewSuspiciousness = (TextView) findViewById(R.id.iwatch_submit_textview_narrative1);
        this.viewSuspiciousness.setOnClickListener(this);
        this.viewWasConcealing = (TextView) findViewById(R.id.iwatch_submit_textview_narrative2);
        this.viewWasConcealing.setOnClickListener(this);
        // Wire up to the listener
        this.viewNarrative3 = (EditText) findViewById(R.id.iwatch_submit_edittext_narrative3);
        // The free-text narrative is copied into reportData.Narrative on each change, the same way
        // as the reporter fields.
        viewNarrative3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Intentionally left blank
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Intentionally left blank
            }

            @Override
            public void afterTextChanged(Editable s) {
                reportData.Narrative = s.toString();
            }
        });

    }

    /**
     * Builds a chooser for existing local images and videos, and offers photo and video capture up
     * front when the device has a camera. Both capture intents write to the same newly named file
     * on external storage, whose Uri is kept in outputFileUri for onActivityResult.
     */
    public void selectMediaFromGallery() {
        // The name includes the launch time in milliseconds, so each chooser launch gets its own
        // capture file.
        String title = "txDPS-" + System.currentTimeMillis() + ".jpg";
        outputFileUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), title));
        Intent selectIntent = new Intent();
        String[] mimeTypes = {"video/*", "image/*"};
        // The wildcard type together with EXTRA_MIME_TYPES lets the picker offer images and videos
        // at once.
        selectIntent.setType("*/*");
        selectIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        selectIntent.setAction(Intent.ACTION_GET_CONTENT);
        selectIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        selectIntent.addCategory(Intent.CATEGORY_OPENABLE);
        Intent captureImageIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        captureImageIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        Intent captureVideoIntent = new Intent(android.provider.MediaStore.ACTION_VIDEO_CAPTURE);
        captureVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        Intent chooserIntent = Intent.createChooser(selectIntent, "Add Attachment");
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            // EXTRA_INITIAL_INTENTS places the two capture options in the chooser next to the
            // content pickers.
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] {captureImageIntent, captureVideoIntent});
        }
        startActivityForResult(chooserIntent, REQUEST_SELECT_MEDIA_FROM_GALLERY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful chooser results are handled; cancellations and other request codes
        // return without touching the attachments.
        if ((requestCode == REQUEST_SELECT_MEDIA_FROM_GALLERY)
                && (resultCode == RESULT_OK)) {
            boolean isCamera = true;
            if (data != null) {
                String action = data.getAction();
                // An Intent whose action is ACTION_IMAGE_CAPTURE counts as the camera, and so does
                // one with no action and no Uri (a camera that wrote to outputFileUri). Any other
                // result takes its Uri from getData().
                isCamera = (action == null)
                        ? data.getData() == null
                        : action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
            }
            // A null Intent is treated as a camera result, so the pre-set outputFileUri is used
            // for it.
            Uri selectedImageUri = isCamera
                    ? outputFileUri
                    : (data == null) ? null : data.getData();
            if (selectedImageUri == null) {
                return;
            }
            // A last path segment containing "http" is taken as an item that is not stored on the
            // device: the user is asked to pick an on-device file, and OK reopens the chooser
            // instead of attaching anything.
            String lastSegment = selectedImageUri.getLastPathSegment();
            if (lastSegment != null && lastSegment.contains("http")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Image not on device");
                builder.setMessage("Please select an image on the device.");
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectMediaFromGallery();
                    }
                });
                builder.show();
            } else {
                addToAttachmentUris(selectedImageUri);
            }
        }

    }

    /**
     * position indexes the attachments child list, where 0 is the add row, so the first attachment
     * is removed with position 1; a position out of range throws IndexOutOfBoundsException. The
     * Uri is removed by equality, first match only, and a null list returns early.
     */
    public void removeAttachmentUri(Uri attachmentUri, int position) {
        if (this.attachmentURIs == null) {
            return;
        }
        List<String> attachmentList = mListChildren.get(mListHeaders.get(2));
        attachmentList.remove(position);
        this.attachmentURIs.remove(attachmentUri);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps the label list and attachmentURIs in step, using the Uri's string form as the label;
     * both gain one entry per call, so duplicates are added twice.
     */
    private void addToAttachmentUris(Uri attachmentUri) {
        if (this.attachmentURIs == null) {
            this.attachmentURIs = new ArrayList<Uri>();
        }
        List<String> attachmentList = mListChildren.get(mListHeaders.get(2));
        attachmentList.add(attachmentUri.toString());
        this.attachmentURIs.add(attachmentUri);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * A dialog that is already showing is reused with new texts, so the login and submit steps
     * share one dialog; otherwise a new indeterminate dialog is created.
     */
    private void updateProgress(String title, String message){
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);

        }
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    /**
     * Once the field is null, further calls do nothing until updateProgress creates a new dialog.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Suggestion items are strings; the selected text is geocoded exactly as a Done press on typed
     * text would be.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String address = (String) parent.getItemAtPosition(position);
        new GeocoderTask(address).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Resolves an address string to coordinates on a background thread, trying the geocoder helper
     * first and a places text search second. Whichever succeeds stores the typed string, not a
     * geocoded one, as the shared address; onPostExecute then stores the coordinates and refreshes
     * the location field.
     */
    private class GeocoderTask extends AsyncTask<Void, Void, LatLng> {
        String mAddress;
        GeocoderTask(String address) {
            mAddress = address;
        }

        @Override
        protected LatLng doInBackground(Void... params) {
            if (mContext == null) {
                return null;
            }
            TDGeocodeUtil util = new TDGeocodeUtil();
            try {
                // An empty string skips the geocoder but still goes on to the places search.
                if (mAddress.length() > 0) {
                    List<Address> addresses = util.getFromLocationName(mAddress);
                    // Only the first match is used; any further matches are ignored.
                    if (addresses.size() > 0) {
                        Address addr = addresses.get(0);
                        ((TexasDPSApplication) getApplication()).setIWatchLocationAddress(mAddress);
                        return new LatLng(addr.getLatitude(), addr.getLongitude());
                    }
                }
                Log.w(TAG, "Cannot find location using geocoder");
            } catch (IOException e) {
                Log.w(TAG, "Cannot find location using geocoder", e);
            }

            // Try generic places
            GooglePlaces client = new GooglePlaces(mContext.getString(R.string.places_autocomplete_api_key));
            // Reached when the geocoder finds nothing or throws; the places key comes from a
            // string resource. Parse, network and argument errors are logged, and the task then
            // returns null.
            try {
                PlacesResult result = client.getPlaces(mAddress);
                if (result.getPlaces().size() > 0) {
                    ((TexasDPSApplication) getApplication()).setIWatchLocationAddress(mAddress);
                    Place place = result.getPlaces().get(0);
                    return new LatLng(place.getLatitude(), place.getLongitude());
                } else {
                    Log.w(TAG, "Could not find location using places");
                }
            } catch (JSONException e) {
                Log.w(TAG, "Could not find location using places", e);
            } catch (IOException e) {
                Log.w(TAG, "Could not find location using places", e);
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "Could not find location using places", e);
            }
            Log.w(TAG, "Could not find location for: " + mAddress);
            return null;
        }

        @Override
        protected void onPostExecute(LatLng latLng) {
            // On success the coordinates go to the application object and the location view is
            // refreshed, which also copies the address and coordinates into reportData; null shows
            // a toast and leaves the earlier values in place.
            if (latLng != null) {
                ((TexasDPSApplication) getApplication()).setIWatchLocation(latLng);
                loadChosenValuesIntoUI(viewIncidentLocation);
                // Hides the keyboard again, since the geocoded result is now shown in the field.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(viewIncidentLocation.getWindowToken(), 0);
            } else {
                Toast.makeText(mContext, "Cannot find location", Toast.LENGTH_LONG).show();
            }
        }
    }

}
