/*
 * Drives the iWatch report screens under Robolectric, from the portal banner through the app-store
 * and disclaimer screens to the submit form, and then checks the form's validation order, a server
 * validation fault, the state pickers, the map address lookup and attachments. The tests share
 * process state through the TexasDPSApplication's iWatch location fields, and the teardown resets
 * that state after each test. Static helpers type text, open choice dialogs, click rows of the
 * report's expandable list and pump the main looper so posted work runs. Submitted reports are
 * read back as JSON from a local HTTP endpoint and matched by a narrative made unique with
 * System.nanoTime().
 */
package com.cyvotra.texasdps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import androidx.fragment.app.FragmentActivity;

import com.cyvotra.texasdps.activity.IWatchAppStoreActivity;
import com.cyvotra.texasdps.activity.IWatchDisclaimerActivity;
import com.cyvotra.texasdps.activity.IWatchSubmitActivity;
import com.cyvotra.texasdps.activity.SelectLocationMapActivity;
import com.cyvotra.texasdps.activity.ServicesPortalActivity;
import com.cyvotra.texasdps.fragment.iwatch.IWatchAddPersonInvolvedFragment;
import com.cyvotra.texasdps.fragment.iwatch.IWatchAddVehicleInvolvedFragment;
import com.cyvotra.texasdps.trapwire.enums.sar.AddressState;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.MapView;
import com.google.android.m4b.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Scanner;

/**
 * Job 13: an iWatch report from the portal banner to the iWatch stand-in; then the form's
 * validation, a fault from the server, the state pickers, the map's address search and a rejected
 * attachment.
 */
@RunWith(RobolectricTestRunner.class)
public class IWatchReportTest {

    @After
    public void tearDown() {
        // Runs after each test so process-wide state from one test is not seen by the next.
        // Several tests write the location held on the shared application object.
        Screens.resetProcessState();
    }

    @Test
    public void bannerToSubmittedReport() throws Exception {
        Activity portal = Screens.portal();
        portal.findViewById(R.id.rl_banner_container).performClick();
        // The click only fires an intent: nextStarted takes the intent the portal launched, and
        // start brings it up as a running screen so its class can be checked.
        Activity store = Screens.start(Screens.nextStarted(portal, 2000));
        assertEquals(IWatchAppStoreActivity.class, store.getClass());
        store.findViewById(R.id.iwatch_app_store_report_button).performClick();
        Activity disclaimer = Screens.start(Screens.nextStarted(store, 2000));
        assertEquals(IWatchDisclaimerActivity.class, disclaimer.getClass());
        disclaimer.findViewById(R.id.iwatch_disclaimer_button_agree).performClick();
        // Unlike the other screens, the submit form is kept behind its controller so the test can
        // pause and resume it after the map screen returns.
        ActivityController<IWatchSubmitActivity> controller =
                Robolectric.buildActivity(IWatchSubmitActivity.class, Screens.nextStarted(disclaimer, 2000)).setup();
        IWatchSubmitActivity submit = controller.get();

        // The nanoTime suffix makes the narrative unique, so submitted() finds this run's report
        // among any others the server already holds.
        String narrative = "Van idling by the substation gate " + System.nanoTime();
        type(submit.findViewById(R.id.iwatch_submit_edittext_person_reporting_name), "Dana Reyes");
        type(submit.findViewById(R.id.iwatch_submit_edittext_narrative3), narrative);
        setTimeToNow(submit);
        // The assertions at the end expect choice 2 here to be sent as ModeratelySuspicious and
        // choice 0 of the second list to set WasConcealed to true.
        pick(submit.findViewById(R.id.iwatch_submit_textview_narrative1), 2);
        pick(submit.findViewById(R.id.iwatch_submit_textview_narrative2), 0);

        submit.findViewById(R.id.iwatch_submit_imageview_location).performClick();
        Activity map = Screens.start(Screens.nextStarted(submit, 2000));
        ((MapView) map.findViewById(R.id.iwatch_select_location_map)).getMap().performMapLongClick(new LatLng(30.2672, -97.7431));
        // Saving on the map stores the long-clicked point, and the Latitude assertion below checks
        // that 30.2672 reached the report.
        shadowOf(map).clickMenuItem(R.id.iwatch_select_location_done_button_save_new_location);
        // Pausing and resuming runs the form through its resume path, as a real return from the
        // map would, so the form can pick up the saved location.
        controller.pause().resume();

        // Group 0, row 0 is the add-person row, and clicking it shows the person fragment, which
        // is then found by its tag.
        clickRow(submit, 0, 0);
        View person = fragmentView(submit, IWatchAddPersonInvolvedFragment.TAG);
        type(person.findViewById(R.id.iwatch_person_firstname), "Lee");
        type(person.findViewById(R.id.iwatch_person_lastname), "Ortiz");
        // Choice 43 is the one that the Persons State assertion below expects to come back as
        // Texas.
        pick(person.findViewById(R.id.iwatch_person_state), 43);
        shadowOf(submit).clickMenuItem(R.id.iwatch_submit_add_involved);

        clickRow(submit, 1, 0);
        View vehicle = fragmentView(submit, IWatchAddVehicleInvolvedFragment.TAG);
        type(vehicle.findViewById(R.id.iwatch_vehicle_lic_plate), "KXT4471");
        // The country is picked before the plate state, and state choice 43 is again expected to
        // arrive as Texas.
        pick(vehicle.findViewById(R.id.iwatch_vehicle_lic_plate_country), 1);
        pick(vehicle.findViewById(R.id.iwatch_vehicle_lic_plate_state), 43);
        shadowOf(submit).clickMenuItem(R.id.iwatch_submit_add_involved);

        File photo = File.createTempFile("iwatch", ".jpg");
        // A short non-empty temp file gives the picker result something to upload, unlike the
        // empty file in the rejected-attachment test.
        Files.write(photo.toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xe0, 1, 2, 3});
        attach(submit, photo);

        shadowOf(submit).clickMenuItem(R.id.iwatch_submit_menu_button);
        // Accepting the success dialog leads back to the services portal, which the next assertion
        // checks by class name.
        awaitDialog(R.string.iwatch_toast_submitted_successful_title).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(ServicesPortalActivity.class.getName(), Screens.nextStarted(submit, 1000).getComponent().getClassName());

        JSONObject report = submitted(narrative);
        assertEquals("Dana Reyes", report.getString("ReportingPersonName"));
        assertEquals("ModeratelySuspicious", report.getString("Suspiciousness"));
        assertTrue(report.getBoolean("WasConcealed"));
        assertEquals(30.2672, report.getDouble("Latitude"), 1e-9);
        assertEquals("Lee", report.getJSONArray("Persons").getJSONObject(0).getString("firstName"));
        assertEquals("Texas", report.getJSONArray("Persons").getJSONObject(0).getString("State"));
        assertEquals("KXT4471", report.getJSONArray("Vehicles").getJSONObject(0).getString("LicensePlate"));
        assertEquals("Texas", report.getJSONArray("Vehicles").getJSONObject(0).getString("LicenseState"));
        // Exactly one entry shows that the photo went up with the report.
        assertEquals(1, report.getJSONArray("Attachments").length());
    }

    @Test
    public void submitNamesTheFirstMissingFieldAndAnUnknownAddressFindsNoLocation() {
        // The form starts with nothing filled in, and the first message names the location, so
        // location is checked before time and suspiciousness.
        IWatchSubmitActivity submit = Robolectric.buildActivity(IWatchSubmitActivity.class).setup().get();
        shadowOf(submit).clickMenuItem(R.id.iwatch_submit_menu_button);
        assertEquals(submit.getString(R.string.iwatch_submit_dialog_validate_location), latestMessage());

        AutoCompleteTextView location = submit.findViewById(R.id.iwatch_submit_textview_location);
        location.setText("Nowhere Flats");
        // Sending IME_ACTION_DONE triggers the address lookup as the keyboard's done key would. An
        // unknown name must end in a toast rather than a stored location.
        location.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(Screens.idleUntil(() -> "Cannot find location".equals(ShadowToast.getTextOfLatestToast()), 10000));
        location.setText("Houston");
        location.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Polls for up to 10000 ms until the lookup stores a point on the application, then checks
        // its latitude to four decimals.
        assertTrue(Screens.idleUntil(() -> app().getIWatchLocation() != null, 10000));
        assertEquals(29.7604, app().getIWatchLocation().latitude, 1e-4);
        shadowOf(submit).clickMenuItem(R.id.iwatch_submit_menu_button);
        // With a location set, the next missing field reported is the time.
        assertEquals(submit.getString(R.string.iwatch_submit_dialog_validate_time), latestMessage());

        setTimeToNow(submit);
        shadowOf(submit).clickMenuItem(R.id.iwatch_submit_menu_button);
        // Once the time is set, suspiciousness is the remaining field the validation names.
        assertEquals(submit.getString(R.string.iwatch_submit_dialog_validate_suspicious), latestMessage());
    }

    @Test
    public void aValidationFaultFromTheServerShowsCouldNotSubmitAndKeepsTheLocation() {
        // Seeding the location and address on the application lets the form pass its location
        // check without the map screen.
        app().setIWatchLocation(new LatLng(32.7767, -96.797));
        app().setIWatchLocationAddress("Dallas");
        IWatchSubmitActivity submit = Robolectric.buildActivity(IWatchSubmitActivity.class).setup().get();
        // An email with nothing after the at sign is sent as typed, and the log check below
        // expects the server fault to name Report.ReportingPersonEmail.
        type(submit.findViewById(R.id.iwatch_submit_edittext_person_reporting_email), "dana.reyes@");
        setTimeToNow(submit);
        pick(submit.findViewById(R.id.iwatch_submit_textview_narrative1), 3);

        shadowOf(submit).clickMenuItem(R.id.iwatch_submit_menu_button);
        awaitDialog(R.string.iwatch_submit_dialog_could_not_submit_title);
        assertTrue(ShadowLog.getLogsForTag("IWatchClientController").stream().anyMatch(log ->
                log.msg.startsWith("ShieldedValidationFaultResponse") && log.msg.contains("PropertyName='Report.ReportingPersonEmail'")));
        // The failed submission must leave the stored address untouched.
        assertEquals("Dallas", app().getIWatchLocationAddress());
    }

    @Test
    public void everyStatePickerKeepsThePickedState() {
        IWatchSubmitActivity submit = Robolectric.buildActivity(IWatchSubmitActivity.class).setup().get();
        // The reporting person's state list is indexed by the AddressState ordinal, so the picked
        // index and the stored enum line up.
        pick(submit.findViewById(R.id.iwatch_submit_textview_person_reporting_state), AddressState.Texas.ordinal());
        assertEquals(AddressState.Texas, submit.reportData.ReportingPersonState);

        clickRow(submit, 0, 0);
        pick(fragmentView(submit, IWatchAddPersonInvolvedFragment.TAG).findViewById(R.id.iwatch_person_state), 43);
        shadowOf(submit).clickMenuItem(R.id.iwatch_submit_add_involved);
        // Row 1 of group 0 is the person just added. Reopening it checks that the fragment shows
        // the saved state as text.
        clickRow(submit, 0, 1);
        assertEquals("Texas", text(fragmentView(submit, IWatchAddPersonInvolvedFragment.TAG).findViewById(R.id.iwatch_person_state)));
        // Saving the unchanged edit must keep the state on the stored person.
        shadowOf(submit).clickMenuItem(R.id.iwatch_submit_save);
        assertEquals(AddressState.Texas, submit.reportData.Persons.get(0).State);

        clickRow(submit, 1, 0);
        View vehicle = fragmentView(submit, IWatchAddVehicleInvolvedFragment.TAG);
        pick(vehicle.findViewById(R.id.iwatch_vehicle_lic_plate_country), 1);
        pick(vehicle.findViewById(R.id.iwatch_vehicle_lic_plate_state), 43);
        shadowOf(submit).clickMenuItem(R.id.iwatch_submit_add_involved);
        // The vehicle's LicenseState is checked right after adding, before the row is reopened.
        assertEquals(AddressState.Texas, submit.reportData.Vehicles.get(0).LicenseState);
        clickRow(submit, 1, 1);
        assertEquals("Texas", text(fragmentView(submit, IWatchAddVehicleInvolvedFragment.TAG).findViewById(R.id.iwatch_vehicle_lic_plate_state)));
    }

    @Test
    public void anAddressFoundOnTheMapIsStoredWithItsPoint() {
        // The map screen is started directly with an explicit intent, with no submit form behind
        // it.
        Activity map = Screens.start(new Intent(app(), SelectLocationMapActivity.class));
        AutoCompleteTextView address = map.findViewById(R.id.et_sor_location_address_or_zip_code);
        address.setText("Fort Worth");
        address.onEditorAction(EditorInfo.IME_ACTION_DONE);
        GoogleMap googleMap = ((MapView) map.findViewById(R.id.iwatch_select_location_map)).getMap();
        // Polls for up to 10000 ms until the camera target lies north of latitude 32.5, the sign
        // that the search moved the map.
        assertTrue(Screens.idleUntil(() -> googleMap.getCameraPosition().target.latitude > 32.5, 10000));
        shadowOf(map).clickMenuItem(R.id.iwatch_select_location_done_button_save_new_location);
        // The exact camera target, not the typed text, is what gets stored as the location.
        assertEquals(googleMap.getCameraPosition().target, app().getIWatchLocation());
        assertEquals("Fort Worth", app().getIWatchLocationAddress());
    }

    @Test
    public void aPointWithoutAnAddressLeavesTheAddressFieldEmpty() {
        // The device location is placed before the map opens, and the address field must still
        // start empty.
        Screens.placeDeviceAt(33.5779, -101.8552);
        Activity map = Screens.start(new Intent(app(), SelectLocationMapActivity.class));
        AutoCompleteTextView address = map.findViewById(R.id.et_sor_location_address_or_zip_code);
        assertEquals("", address.getText().toString());
        GoogleMap googleMap = ((MapView) map.findViewById(R.id.iwatch_select_location_map)).getMap();
        googleMap.performMapLongClick(new LatLng(30.2672, -97.7431));
        // The field's text is passed as the failure message, so a mismatch shows the address
        // actually found.
        assertTrue(address.getText().toString(), address.getText().toString().contains("Congress Ave"));
        googleMap.performMapLongClick(new LatLng(35.2220, -101.8313));
        // A second long-click at a point with no address clears the field instead of keeping the
        // previous street.
        assertEquals("", address.getText().toString());
    }

    @Test
    public void aRejectedAttachmentIsLeftOffTheSubmittedReport() throws Exception {
        app().setIWatchLocation(new LatLng(29.4241, -98.4936));
        IWatchSubmitActivity submit = Robolectric.buildActivity(IWatchSubmitActivity.class).setup().get();
        String narrative = "Drone over the water plant " + System.nanoTime();
        type(submit.findViewById(R.id.iwatch_submit_edittext_narrative3), narrative);
        setTimeToNow(submit);
        pick(submit.findViewById(R.id.iwatch_submit_textview_narrative1), 1);
        // An empty temp file is attached. The report still succeeds but must carry no attachments.
        attach(submit, File.createTempFile("empty", ".jpg"));

        shadowOf(submit).clickMenuItem(R.id.iwatch_submit_menu_button);
        awaitDialog(R.string.iwatch_toast_submitted_successful_title);
        assertEquals(0, submitted(narrative).getJSONArray("Attachments").length());
    }

    @Test
    public void aNarrativeBeyondLatinOneArrivesAsTyped() throws Exception {
        app().setIWatchLocation(new LatLng(29.4241, -98.4936));
        IWatchSubmitActivity submit = Robolectric.buildActivity(IWatchSubmitActivity.class).setup().get();
        // The curly apostrophe and em dash lie outside Latin-1. Finding the report by exact
        // equality shows that they survived the upload and the UTF-8 read-back.
        String narrative = "Man\u2019s truck parked by the gate \u2014 plate covered " + System.nanoTime();
        type(submit.findViewById(R.id.iwatch_submit_edittext_narrative3), narrative);
        setTimeToNow(submit);
        pick(submit.findViewById(R.id.iwatch_submit_textview_narrative1), 1);

        shadowOf(submit).clickMenuItem(R.id.iwatch_submit_menu_button);
        awaitDialog(R.string.iwatch_toast_submitted_successful_title);
        assertTrue(submitted(narrative) != null);
    }

    @Test
    public void thePickerOffersAnImageGalleryAndAPhotoTheCameraTookIsAttached() throws Exception {
        // Registers a gallery activity with a GET_CONTENT image filter, so the package manager has
        // exactly one match for the picker's inner intent.
        ComponentName gallery = new ComponentName("com.example.gallery", "com.example.gallery.Pick");
        IntentFilter images = new IntentFilter(Intent.ACTION_GET_CONTENT);
        images.addCategory(Intent.CATEGORY_DEFAULT);
        images.addCategory(Intent.CATEGORY_OPENABLE);
        images.addDataType("image/*");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(gallery);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(gallery, images);
        IWatchSubmitActivity submit = Robolectric.buildActivity(IWatchSubmitActivity.class).setup().get();
        clickRow(submit, 2, 0);
        // The add-attachment row starts a chooser, and its EXTRA_INTENT holds the gallery request
        // that should resolve to the one registered activity.
        Intent chooser = shadowOf(submit).getNextStartedActivity();
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(1, app().getPackageManager().queryIntentActivities(pick, 0).size());

        // An OK result whose intent has no data URI is the camera path. The form then adds a
        // second row to group 2 whose text contains txDPS-.
        shadowOf(submit).receiveResult(chooser, Activity.RESULT_OK, new Intent());
        ExpandableListAdapter rows = ((ExpandableListView) submit.findViewById(R.id.iwatch_submit_list)).getExpandableListAdapter();
        // Two children: row 0 is the add row and row 1 is the new attachment.
        assertEquals(2, rows.getChildrenCount(2));
        assertTrue(String.valueOf(rows.getChild(2, 1)), String.valueOf(rows.getChild(2, 1)).contains("txDPS-"));
    }

    static TexasDPSApplication app() {
        return (TexasDPSApplication) RuntimeEnvironment.getApplication();
    }

    static String latestMessage() {
        // Validation failures show as the message of the most recent alert, so the tests read it
        // from here.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Runs the main looper, delayed work included, until an alert with this title shows. */
    static AlertDialog awaitDialog(int title) {
        String text = app().getString(title);
        assertTrue(Screens.idleUntil(() -> {
            // Each poll advances the looper clock by 100 ms, so delayed posts such as a network
            // callback get to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // Matching on the title skips any other alert that is the latest one when a poll runs.
            return dialog != null && dialog.isShowing() && text.contentEquals(shadowOf(dialog).getTitle());
        }, 20000));
        // After a match within 20000 ms, the same latest alert is returned so the caller can press
        // its buttons.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void type(View field, String text) {
        ((EditText) field).setText(text);
    }

    static String text(View field) {
        return ((EditText) field).getText().toString();
    }

    static void setTimeToNow(IWatchSubmitActivity submit) {
        submit.findViewById(R.id.iwatch_submit_textview_time).performClick();
        // Presses SetDateTime without touching the pickers, which keeps their initial value.
        ShadowDialog.getLatestDialog().findViewById(R.id.SetDateTime).performClick();
    }

    /** Adds the file through the attachments group's "Add Attachment" row, as the picker returns it. */
    static void attach(IWatchSubmitActivity submit, File file) {
        clickRow(submit, 2, 0);
        // receiveResult pairs the result with the request the form started, so the form's own
        // request code is reused.
        shadowOf(submit).receiveResult(shadowOf(submit).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
    }

    /** Clicks a field that opens a list of choices, and picks the given one. */
    static void pick(View field, int choice) {
        field.performClick();
        // clickOnItem selects by position in the dialog's list. Idling then lets the selection's
        // posted work finish before the next step.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a row of the report list: group persons 0, vehicles 1, attachments 2; row 0 adds. */
    static void clickRow(IWatchSubmitActivity submit, int group, int row) {
        ExpandableListView list = submit.findViewById(R.id.iwatch_submit_list);
        // The group is expanded first because getFlatListPosition counts only the children of
        // expanded groups.
        list.expandGroup(group);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, row)), 0);
        // Idling lets any fragment transaction the click started finish before fragmentView looks
        // it up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View fragmentView(FragmentActivity activity, String tag) {
        // If no fragment with this tag is attached, the getView call throws, which fails the test.
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** The report the iWatch stand-in received with this narrative. */
    static JSONObject submitted(String narrative) throws Exception {
        // Fetches every report that the local server on port 1337 has received. The \A delimiter
        // makes Scanner return the whole body as one token.
        try (InputStream in = new URL("http://127.0.0.1:1337/iwatch/reports").openStream()) {
            JSONArray reports = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("reports");
            for (int i = 0; i < reports.length(); i++) {
                JSONObject report = reports.getJSONObject(i).getJSONObject("Report");
                // optString gives an empty string when Narrative is missing, so such reports never
                // match.
                if (narrative.equals(report.optString("Narrative"))) {
                    return report;
                }
            }
        }
        // Returns null when no received report carries this narrative.
        return null;
    }
}
