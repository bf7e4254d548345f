/*
 * Robolectric tests for the portal's saved items. Each test seeds SavedObject records through
 * save, opens the portal with Screens.portal, and waits in savedItems until the saved list holds
 * the expected number of rows. It then taps, long-presses or toggles edit mode and checks the
 * intent started or the rows left. Some tests sign up fresh Parse accounts with newAccount to
 * cover saving while logged out and the email-verification check. tearDown clears process-wide
 * state after each test, so later tests start from a new application.
 */
package com.cyvotra.texasdps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cyvotra.texasdps.activity.LoginActivity;
import com.cyvotra.texasdps.activity.NearbySexOffenderMapActivity;
import com.cyvotra.texasdps.activity.OffenderDetailsActivity;
import com.cyvotra.texasdps.activity.SexOffenderSearchResultsActivity;
import com.cyvotra.texasdps.adapter.NavDrawerAdapter;
import com.cyvotra.texasdps.model.SavedObject;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Job 10: saved maps, searches, fugitives and offenders: open, delete, edit mode. */
@RunWith(RobolectricTestRunner.class)
public class SavedTest {

    @After
    public void tearDown() {
        // Runs after each test, including failed ones, so a failing assertion cannot leave Parse
        // initialized or a portal resumed for the next test.
        Screens.resetProcessState();
    }

    /**
     * The content format depends on the type: a map holds semicolon-separated numbers, a search
     * holds JSON query fields, and fugitives and offenders hold an id.
     */
    private static void save(int type, String name, String content) {
        ParseObject saved = new ParseObject(SavedObject.CLASS_NAME);
        saved.put("type", type);
        saved.put("name", name);
        saved.put("content", content);
        SavedObject.save(saved);
    }

    /** Opens the portal's saved items once the given number of rows has loaded. */
    private static AdapterView<ListAdapter> savedItems(Activity portal, int rows) {
        // Clicking the saved button is what loads the saved list into the portal; the rows arrive
        // asynchronously.
        portal.findViewById(R.id.sex_offender_saved_button).performClick();
        // A one-element array lets the lambda below assign the found view, because a lambda may
        // only capture effectively final locals.
        AdapterView<ListAdapter>[] list = new AdapterView[1];
        // The view may not exist yet, and its adapter fills later, so each step is checked in
        // order. If the count never reaches rows within 10 s, the result of the wait is ignored
        // and the returned list may be null or hold a different count.
        Screens.idleUntil(() -> (list[0] = portal.findViewById(R.id.hlv_saved_items)) != null
                && list[0].getAdapter() != null && list[0].getAdapter().getCount() == rows, 10000);
        return list[0];
    }

    /**
     * Returns the adapter position of the first item whose stored name matches. The adapter items
     * are ParseObjects, so duplicate names resolve to the lowest position.
     */
    private static int row(AdapterView<ListAdapter> list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((ParseObject) list.getAdapter().getItem(i)).getString("name"))) {
                return i;
            }
        }
        // Fails the test with the missing name as the message.
        throw new AssertionError(name);
    }

    private static Intent tap(Activity portal, AdapterView<ListAdapter> list, String name) {
        int i = row(list, name);
        // getView builds a fresh row to pass as the clicked view; performItemClick then calls the
        // list's item-click listener with position i.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
        // Each call consumes one started intent, or returns null if the portal starts nothing
        // within 1 s.
        return Screens.nextStarted(portal, 1000);
    }

    private static void saveOneOfEach() {
        // Traced through the asserts below, this content opens the map at latitude 30.2747 with
        // radius 2 and zoom 13. The fields are therefore longitude;latitude;radius;zoom.
        save(SavedObject.MAP_TYPE, "Downtown", "-97.740400;30.274700;2;13");
        // Reopening this search passes the JSON on as soap_query, which must still contain the zip
        // 77006.
        save(SavedObject.SEARCH_TYPE, "Houston", "{\"$FirstName\":\"\",\"$LastName\":\"\",\"$Zip\":\"77006\"}");
        save(SavedObject.FUGITIVE_TYPE, "Castillo", "TX4418273");
        save(SavedObject.OFFENDER_TYPE, "Harris", "01973060");
    }

    private static void saveTwo() {
        save(SavedObject.FUGITIVE_TYPE, "Castillo", "TX4418273");
        save(SavedObject.OFFENDER_TYPE, "Harris", "01973060");
    }

    @Test
    public void eachSavedItemReopensItsScreen() {
        saveOneOfEach();
        Activity portal = Screens.portal();
        AdapterView<ListAdapter> list = savedItems(portal, 4);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            View view = list.getAdapter().getView(i, null, list);
            // The condition never holds, so this just runs the looper for 50 ms while the row's
            // text fills in.
            Screens.idleUntil(() -> false, 50);
            shown.append(Screens.visibleText(view));
        }
        // Each row shows its type label and then its name on the next line, for example "Sex
        // Offender\nHarris". The collected text is the failure message.
        assertTrue(shown.toString(), shown.indexOf("Map\nDowntown") >= 0 && shown.indexOf("Search\nHouston") >= 0
                && shown.indexOf("Fugitive\nCastillo") >= 0 && shown.indexOf("Sex Offender\nHarris") >= 0);

        // Taps are checked in the same order they are made, because each tap consumes the next
        // started intent.
        Intent map = tap(portal, list, "Downtown");
        assertEquals(NearbySexOffenderMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(30.2747, map.getDoubleExtra("last_lat", 0), 1e-6);
        assertEquals(13, map.getIntExtra("zoom", 0));
        assertEquals(2, map.getIntExtra("radius", 0));
        Intent search = tap(portal, list, "Houston");
        assertEquals(SexOffenderSearchResultsActivity.class.getName(), search.getComponent().getClassName());
        assertTrue(search.getStringExtra("soap_query").contains("77006"));
        assertEquals("TX4418273", tap(portal, list, "Castillo").getStringExtra(OffenderDetailsActivity.EXTRA_FUGITIVE_ID));
        assertEquals("01973060", tap(portal, list, "Harris").getStringExtra(OffenderDetailsActivity.EXTRA_OFFENDER_ID));
    }

    @Test
    public void aFugitiveWithoutPicturesIsSavedAndListed() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OffenderDetailsActivity.class)
                .putExtra(OffenderDetailsActivity.EXTRA_FUGITIVE_ID, "TX5120486");
        Activity details = Screens.start(intent);
        // Details have loaded once the latest dialog, the loading one, is no longer showing.
        assertTrue(Screens.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 15000));
        shadowOf(details).clickMenuItem(R.id.action_save);
        // Saving first starts an activity for a result. Answering it with RESULT_CANCELED lets the
        // save continue to a confirmation dialog, whose positive button stores the fugitive.
        shadowOf(details).receiveResult(shadowOf(details).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AdapterView<ListAdapter> list = savedItems(Screens.portal(), 1);
        View row = list.getAdapter().getView(0, null, list);
        // The row's text arrives asynchronously, so the check polls until the fugitive's name
        // "Dunn,_Wade" appears after the type label.
        assertTrue(Screens.visibleText(row), Screens.idleUntil(() -> Screens.visibleText(row).startsWith("Fugitive\nDunn,_Wade\n"), 5000));
    }

    /**
     * Searches the child views the list actually shows, not fresh adapter views, so visibility
     * changes made to a displayed row can be checked on that same view.
     */
    private static View shownRow(AdapterView<ListAdapter> list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.visibleText(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void longPressDeletesAfterConfirming() {
        saveTwo();
        Activity portal = Screens.portal();
        AdapterView<ListAdapter> list = savedItems(portal, 2);
        // Lets the list lay out its children so shownRow can find them.
        Screens.idleUntil(() -> false, 200);
        View row = shownRow(list, "Harris");
        // The long-press goes straight to the listener with Harris's adapter position, as a real
        // long-press on that row would.
        list.getOnItemLongClickListener().onItemLongClick(list, row, row(list, "Harris"), 0);
        View delete = row.findViewById(R.id.iv_delete_button);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The adapter shrinks only after the confirmed delete completes; the store must also hold
        // no offenders afterwards.
        assertTrue(Screens.idleUntil(() -> list.getAdapter().getCount() == 1, 5000));
        assertEquals(0, SavedObject.numberOfSavedObjects(SavedObject.OFFENDER_TYPE));
    }

    @Test
    public void cancellingADeleteInAScrolledListHidesThatRowsButton() {
        saveOneOfEach();
        // Six rows in all, enough for the list to scroll.
        save(SavedObject.OFFENDER_TYPE, "Ortiz", "04151952");
        save(SavedObject.OFFENDER_TYPE, "Sanchez", "01912488");
        Activity portal = Screens.portal();
        AdapterView<ListAdapter> list = savedItems(portal, 6);
        list.setSelection(3);
        Screens.idleUntil(() -> false, 500);
        int first = list.getFirstVisiblePosition();
        // A first visible position above zero proves the list scrolled. Child 1 is then adapter
        // position first + 1; with first at 2, that is position 3. This checks that the right
        // row's button is handled after scrolling.
        assertTrue(first > 0);
        View row = list.getChildAt(1);
        list.getOnItemLongClickListener().onItemLongClick(list, row, first + 1, 0);
        Screens.idleUntil(() -> false, 500);
        row.findViewById(R.id.iv_delete_button).performClick();
        // The negative button cancels the delete. The row's button must go back to INVISIBLE and
        // all six rows must remain.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Screens.idleUntil(() -> false, 500);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.iv_delete_button).getVisibility());
        assertEquals(6, list.getAdapter().getCount());
    }

    @Test
    public void editModeTapShowsDeleteInsteadOfOpening() {
        saveTwo();
        Activity portal = Screens.portal();
        AdapterView<ListAdapter> list = savedItems(portal, 2);
        Screens.idleUntil(() -> false, 200);
        Button edit = portal.findViewById(R.id.edit_button);
        // Edit mode relabels the button "Done"; a second click restores "Edit".
        edit.performClick();
        assertEquals("Done", edit.getText().toString());
        View row = shownRow(list, "Castillo");
        list.performItemClick(row, row(list, "Castillo"), 0);
        // In edit mode a tap starts nothing within 300 ms and instead reveals the row's delete
        // button.
        assertEquals(null, Screens.nextStarted(portal, 300));
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_delete_button).getVisibility());
        edit.performClick();
        assertEquals("Edit", edit.getText().toString());
    }

    @Test
    public void nothingSavedShowsTheEmptyNote() {
        Activity portal = Screens.portal();
        // Waits for an adapter with zero rows; with nothing saved, the empty note shows and the
        // edit button is GONE.
        savedItems(portal, 0);
        Screens.idleUntil(() -> false, 300);
        assertEquals(View.VISIBLE, portal.findViewById(android.R.id.empty).getVisibility());
        assertEquals(View.GONE, portal.findViewById(R.id.edit_button).getVisibility());
    }

    @Test
    public void savedSearchListsItsResultsAgain() {
        // The same JSON a saved search stores, so this replays what reopening "Houston" would
        // start.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SexOffenderSearchResultsActivity.class)
                .putExtra("soap_query", "{\"$FirstName\":\"\",\"$LastName\":\"\",\"$Zip\":\"77006\"}");
        ListView results = Screens.start(intent).findViewById(R.id.listView);
        assertTrue(Screens.idleUntil(() -> results.getCount() == 3, 10000));
        assertTrue(Screens.visibleText(results).contains("WESTHEIMER RD"));
    }

    /** A new account on the backend, left logged out; returns its name (also its password). */
    private static String newAccount() throws Exception {
        // The nanoTime suffix keeps each sign-up unique between runs; the same string serves as
        // username, email and password.
        String name = "saver" + System.nanoTime() + "@example.com";
        ParseUser user = new ParseUser();
        user.setUsername(name);
        user.setEmail(name);
        user.setPassword(name);
        user.signUp();
        // Logging out leaves the test starting with no current user.
        ParseUser.logOut();
        return name;
    }

    @Test
    public void itemSavedLoggedOutGoesToTheCloudOnLogin() throws Exception {
        String account = newAccount();
        // Saved while logged out, so the record has no user until login.
        save(SavedObject.OFFENDER_TYPE, "Harris", "01973060");
        Activity login = Screens.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.username_field)).setText(account);
        ((EditText) login.findViewById(R.id.password_field)).setText(account);
        login.findViewById(R.id.loginButton).performClick();
        ParseQuery<ParseObject> mine = ParseQuery.getQuery(SavedObject.CLASS_NAME);
        assertTrue(Screens.idleUntil(() -> {
            try {
                // count() queries the backend and may throw while login is still in progress; any
                // exception counts as not yet done.
                return ParseUser.getCurrentUser() != null
                        && mine.whereEqualTo("user", ParseUser.getCurrentUser()).count() == 1;
            } catch (Exception e) {
                return false;
            }
        }, 10000));
        // getFirst reuses the user constraint set during the wait.
        assertEquals("01973060", mine.getFirst().getString("content"));
    }

    @Test
    public void unverifiedUserIsAskedToVerifyBeforeSaving() throws Exception {
        String account = newAccount();
        ParseUser.logIn(account, account);
        // Marking the login prompt as shown lets the save go straight to the verification check.
        Screens.askedToLogin();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SexOffenderSearchResultsActivity.class)
                .putExtra("zip", "77006");
        Activity results = Screens.start(intent);
        results.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertEquals("You must verify your email before you can save",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The refusal must leave no search saved.
        assertEquals(0, SavedObject.numberOfSavedObjects(SavedObject.SEARCH_TYPE));
    }

    @Test
    public void leftDrawerSavedItemOpensThePortalsSavedItems() {
        saveTwo();
        Activity portal = Screens.portal();
        ListView drawer = portal.findViewById(R.id.navigation_drawer);
        for (int i = 0; i < drawer.getCount(); i++) {
            // The drawer row with id 404 is clicked; the wait below expects it to open the saved
            // list.
            if (((NavDrawerAdapter.NavDrawerItem) drawer.getItemAtPosition(i)).getId() == 404) {
                drawer.performItemClick(drawer.getAdapter().getView(i, null, drawer), i, 0);
            }
        }
        AdapterView<ListAdapter>[] list = new AdapterView[1];
        // The same wait savedItems makes, but here the saved list is reached through the drawer
        // instead of the saved button.
        assertTrue(Screens.idleUntil(() -> (list[0] = portal.findViewById(R.id.hlv_saved_items)) != null
                && list[0].getAdapter() != null && list[0].getAdapter().getCount() == 2, 5000));
    }
}
