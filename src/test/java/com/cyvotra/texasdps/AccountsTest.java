/*
 * Drives the account screens under Robolectric against a running backend reached through the Parse
 * SDK. Each test makes its own user with a name built from System.nanoTime(), clicks through the
 * settings, login, registration and offender screens, and checks result codes, dialogs, toasts and
 * ParseUser.getCurrentUser(). Mail is checked by scanning MAIL_LOG for a line with the right kind
 * and address. Saved items are checked by querying the local pin and the server. tearDown calls
 * Screens.resetProcessState after every test.
 */
package com.cyvotra.texasdps;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvotra.texasdps.activity.LoginActivity;
import com.cyvotra.texasdps.activity.OffenderDetailsActivity;
import com.cyvotra.texasdps.activity.RegisterActivity;
import com.cyvotra.texasdps.activity.SettingsActivity;
import com.cyvotra.texasdps.model.SavedObject;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Job 14: accounts (register, log in with the saved items' sync, password reset, log out, no account). */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /** The backend's mail stand-in appends each mail here (stubs/server/README.md). */
    private static final File MAIL_LOG = new File("stubs/server/.run/mail.log");

    @After
    public void tearDown() {
        // JUnit runs @After methods whether the test passed or failed, so the reset happens after
        // failing tests too.
        Screens.resetProcessState();
    }

    @Test
    public void registeringFromSettingsSignsInAndSettingsThenLogsOut() {
        // The nanoTime suffix keeps the username and address unused on each run; the backend
        // refuses a repeated username, as the last registration check in this class relies on.
        String name = "reg" + System.nanoTime();
        // setup() takes the activity through create, start and resume, so its views exist before
        // they are clicked.
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        settings.get().findViewById(R.id.settings_login).performClick();
        // Robolectric only records the intent that settings started, so Screens.start is needed to
        // bring the login screen up from it.
        Activity login = Screens.start(shadowOf(settings.get()).getNextStartedActivity());
        login.findViewById(R.id.register_here_button).performClick();
        // Registration is started for a result; the intent is kept so that result can be handed
        // back to login further down.
        ShadowActivity.IntentForResult toRegister = shadowOf(login).getNextStartedActivityForResult();
        Activity register = Screens.start(toRegister.intent);
        type(register, R.id.username_field, name);
        type(register, R.id.email_field, name + "@example.com");
        type(register, R.id.password_field, "secret-1");
        register.findViewById(R.id.register_button).performClick();
        // Registration finishes asynchronously, so the test idles until the screen is finishing; a
        // false result means the limit ran out and the test fails.
        assertTrue(Screens.idleUntil(register::isFinishing, 15000));
        assertEquals(name, shadowOf(register).getResultIntent().getStringExtra(RegisterActivity.EXTRA_USERNAME));

        // Robolectric does not pass results between activities by itself, so receiveResult feeds
        // the register screen's result code and intent into login, which must then finish with
        // RESULT_OK and leave the new user current.
        shadowOf(login).receiveResult(toRegister.intent, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        assertTrue(login.isFinishing());
        assertEquals(RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(name, ParseUser.getCurrentUser().getUsername());
        // The log line may not be written yet when the screens are done, so the log is polled
        // rather than read once.
        assertTrue(Screens.idleUntil(() -> mailTo(name + "@example.com", "verification"), 10000));

        // Settings is paused and resumed before the label is read, so the label reflects the newly
        // logged-in user when it is checked.
        settings.pause().resume();
        TextView label = settings.get().findViewById(R.id.settings_login_text);
        assertEquals("Log Out", label.getText().toString());
        // With a user logged in, the same settings entry logs out at once; no wait is needed
        // before the checks.
        settings.get().findViewById(R.id.settings_login).performClick();
        assertNull(ParseUser.getCurrentUser());
        assertEquals("Log In", label.getText().toString());
        assertEquals("You have been logged out.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loggingInUploadsWhatWasSavedWithoutAccountAndPinsTheAccountsCloudSaves() throws Exception {
        String name = "sync" + System.nanoTime();
        // Parse's signUp leaves the new user current, so the cloud item can be tied to it before
        // logging out.
        ParseUser user = signUp(name);
        ParseObject cloud = saved("from_cloud", "01973060");
        cloud.put("user", user);
        cloud.save();
        ParseUser.logOut();
        // With no user, the save is made without an account; the wait makes sure it is in the
        // local pin before login, so the login sync has something to upload.
        SavedObject.save(saved("made_offline", "02044631"));
        assertTrue(Screens.idleUntil(() -> localNames().contains("made_offline"), 5000));

        Activity login = Screens.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        type(login, R.id.username_field, name);
        type(login, R.id.password_field, "secret-1");
        login.findViewById(R.id.loginButton).performClick();
        assertTrue(Screens.idleUntil(login::isFinishing, 15000));
        assertEquals(RESULT_OK, shadowOf(login).getResultCode());

        // Both directions of the sync are checked: the account's cloud item must be pinned
        // locally, and the offline item must be on the server under the logged-in user.
        assertTrue(Screens.idleUntil(() -> localNames().contains("from_cloud"), 15000));
        List<String> onServer = names(ParseQuery.getQuery(SavedObject.CLASS_NAME).whereEqualTo("user", ParseUser.getCurrentUser()));
        // The list is the assertion message, so a failure shows what the server held, or the
        // exception text names() put there.
        assertTrue(onServer.toString(), onServer.contains("made_offline") && onServer.contains("from_cloud"));
    }

    @Test
    public void forgottenPasswordIsResetByMail() throws Exception {
        String name = "reset" + System.nanoTime();
        signUp(name);
        ParseUser.logOut();
        Activity login = Screens.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        // The reset dialog is opened from the login screen while no user is logged in.
        AlertDialog dialog = openForgotPassword(login);
        ((EditText) dialog.findViewById(R.id.email_field)).setText(name + "@example.com");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The dialog closes only after the reset request is answered; the alert shown next must
        // name the address.
        assertTrue(Screens.idleUntil(() -> !dialog.isShowing(), 15000));
        assertEquals("Instructions to reset your password have been sent to " + name + "@example.com.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(Screens.idleUntil(() -> mailTo(name + "@example.com", "passwordReset"), 10000));
    }

    @Test
    public void continuingWithoutAccountFromTheFirstSaveGoesOnToSaveLocally() {
        // The intent names the details screen explicitly and carries no action, only the offender
        // id.
        Intent shared = new Intent(RuntimeEnvironment.getApplication(), OffenderDetailsActivity.class);
        Activity details = Screens.start(shared.putExtra(OffenderDetailsActivity.EXTRA_OFFENDER_ID, "01973060"));
        // The title is read through AppCompatActivity because the screen's support action bar
        // holds it.
        assertTrue(Screens.runUntil(() -> "Sex Offender".equals(String.valueOf(((androidx.appcompat.app.AppCompatActivity) details).getSupportActionBar().getTitle())), 15000));

        // The first save with no account starts LoginActivity for a result instead of saving.
        shadowOf(details).clickMenuItem(R.id.action_save);
        ShadowActivity.IntentForResult toLogin = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());
        Activity login = Screens.start(toLogin.intent);
        // Continuing without an account finishes login with RESULT_CANCELED and no user.
        login.findViewById(R.id.continue_without_button).performClick();
        assertTrue(login.isFinishing());
        assertEquals(RESULT_CANCELED, shadowOf(login).getResultCode());

        // The cancelled result, with no data, is passed back by hand; details then goes on to the
        // save-as dialog prefilled with the offender's name.
        shadowOf(details).receiveResult(toLogin.intent, RESULT_CANCELED, null);
        AlertDialog saveAs = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("HARRIS, JOHN", ((EditText) saveAs.findViewById(R.id.save_as_field)).getText().toString());
        saveAs.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The pinned name has its space turned into an underscore, so the lookup uses that form.
        assertTrue(Screens.idleUntil(() -> localNames().contains("HARRIS,_JOHN"), 5000));
        assertNull(ParseUser.getCurrentUser());

        shadowOf(details).clickMenuItem(R.id.action_save);
        // A second save starts no login screen, so the choice is asked for only once.
        assertNull("asked only once", shadowOf(details).getNextStartedActivityForResult());
    }

    @Test
    public void loginAndRegistrationRefuseMissingOrWrongDetails() throws Exception {
        String name = "wrong" + System.nanoTime();
        signUp(name);
        ParseUser.logOut();
        Activity login = Screens.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        type(login, R.id.username_field, name);
        // With the password empty, the screen refuses before any request, so the dialog is checked
        // without waiting.
        login.findViewById(R.id.loginButton).performClick();
        assertEquals("Missing Login Info", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // A wrong password is refused by the backend, so the error dialog is awaited; the screen
        // must stay open and no user may become current.
        type(login, R.id.password_field, "not-the-password");
        login.findViewById(R.id.loginButton).performClick();
        assertTrue(Screens.idleUntil(() -> "Unable to Login".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())), 15000));
        assertFalse(login.isFinishing());
        assertNull(ParseUser.getCurrentUser());

        Activity register = Screens.start(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
        type(register, R.id.username_field, name);
        // A blank email is refused on the screen itself, before any request.
        register.findViewById(R.id.register_button).performClick();
        assertEquals("Email cannot be blank", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        type(register, R.id.email_field, "other" + name + "@example.com");
        type(register, R.id.password_field, "secret-2");
        // The username already exists, so the backend refuses it even with a new address and
        // password.
        register.findViewById(R.id.register_button).performClick();
        assertTrue(Screens.idleUntil(() -> "Account creation error".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())), 15000));
        assertFalse(register.isFinishing());
    }

    @Test
    public void passwordResetKeepsTheDialogOpenWithTheReasonForAnEmptyAddress() {
        Activity login = Screens.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        AlertDialog dialog = openForgotPassword(login);
        TextView reason = dialog.findViewById(R.id.forgot_password_message);
        // An empty address makes no request: the reason appears in the dialog's own message view
        // and the dialog must stay open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Please provide an email address", reason.getText().toString());
        assertTrue(dialog.isShowing());
    }

    private static AlertDialog openForgotPassword(Activity login) {
        login.findViewById(R.id.forgot_password_header).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The condition is always true and the limit zero, so only the idling matters here; the
        // result is ignored.
        Screens.idleUntil(() -> true, 0);
        return dialog;
    }

    private static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    private static ParseUser signUp(String name) throws Exception {
        ParseUser user = new ParseUser();
        user.setUsername(name);
        user.setEmail(name + "@example.com");
        user.setPassword("secret-1");
        user.signUp();
        return user;
    }

    /**
     * Builds an unsaved offender item; "content" holds the number passed as dpsNumber.
     */
    private static ParseObject saved(String name, String dpsNumber) {
        ParseObject saved = new ParseObject(SavedObject.CLASS_NAME);
        saved.put("type", SavedObject.OFFENDER_TYPE);
        saved.put("name", name);
        saved.put("content", dpsNumber);
        return saved;
    }

    private static List<String> localNames() {
        // fromPin limits the query to the local pin, so the server is not consulted.
        return names(ParseQuery.getQuery(SavedObject.CLASS_NAME).fromPin(SavedObject.PIN_NAME));
    }

    private static List<String> names(ParseQuery<ParseObject> query) {
        List<String> names = new ArrayList<>();
        try {
            for (ParseObject object : query.find()) {
                names.add(object.getString("name"));
            }
        } catch (Exception e) {
            // A failed query puts the exception text in the list, so waits keep polling and
            // assertion messages show the cause.
            names.add(e.toString());
        }
        return names;
    }

    /**
     * Matches each log line as text on both the "kind" and "to" fields, written without spaces
     * after the colons; a missing or unreadable log counts as no mail, so a poll simply tries
     * again.
     */
    private static boolean mailTo(String address, String kind) {
        try {
            return Files.readAllLines(MAIL_LOG.toPath()).stream()
                    .anyMatch(line -> line.contains("\"kind\":\"" + kind + "\"") && line.contains("\"to\":\"" + address + "\""));
        } catch (Exception e) {
            return false;
        }
    }
}
