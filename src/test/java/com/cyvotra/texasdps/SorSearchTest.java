/*
 * Exercises the sex-offender search. searchFor fills the portal's name and place form and taps Go;
 * results follows the launched intent to the results list and waits until the list has rows or
 * shows its empty view. The tests cover matches by name and by zip, saving a search to the local
 * Parse pin, forms the portal refuses with an alert, a percent sign taken literally, and results
 * screens that end with no rows and no loading dialog.
 */
package com.cyvotra.texasdps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvotra.texasdps.activity.SexOffenderSearchResultsActivity;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Job 6: sex-offender search by name and by city / county / zip, save the search. */
@RunWith(RobolectricTestRunner.class)
public class SorSearchTest {

    @After
    public void tearDown() {
        Screens.resetProcessState();
    }

    /** Opens the name / place search of the portal. */
    static Activity nameSearch() {
        return Screens.portalSearch(R.id.sex_offender_name_button, R.id.et_sor_search_first_name);
    }

    /** Types the six fields of the name / place search and taps Go. */
    private static Activity searchFor(String first, String middle, String last, String city, String county, String zip) {
        Activity portal = nameSearch();
        // The ids and values arrays line up by index, so the i-th field gets the i-th argument.
        int[] ids = {R.id.et_sor_search_first_name, R.id.et_sor_search_middle_name, R.id.et_sor_search_last_name,
                R.id.et_sor_search_city, R.id.et_sor_search_county, R.id.et_sor_search_zip};
        String[] values = {first, middle, last, city, county, zip};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) portal.findViewById(ids[i])).setText(values[i]);
        }
        portal.findViewById(R.id.button_sor_search_go).performClick();
        return portal;
    }

    private static ListView results(Activity portal) {
        Intent next = Screens.nextStarted(portal, 2000);
        assertEquals(SexOffenderSearchResultsActivity.class.getName(), next.getComponent().getClassName());
        ListView list = Screens.start(next).findViewById(R.id.listView);
        // Waiting for either rows or the empty view lets the same helper serve searches that match
        // nothing.
        Screens.idleUntil(() -> list.getCount() > 0 || list.getEmptyView().getVisibility() == View.VISIBLE, 10000);
        return list;
    }

    @Test
    public void nameSearchListsTheRegistryMatchesAndIsSaved() throws Exception {
        ListView list = results(searchFor("Jo", "", "Turner", "", "", ""));
        String text = Screens.visibleText(list);
        assertTrue(text, text.contains("TURNER, JOSE") && text.contains("502 WESTHEIMER RD"));

        Screens.askedToLogin();
        ((Activity) list.getContext()).onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.save_as_field)).setText("turner search");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The name typed in the save dialog, "turner search", is expected to be stored as
        // "turner_search", with the space turned into an underscore.
        ParseQuery<ParseObject> saved = ParseQuery.getQuery("Save").fromPin("Save").whereEqualTo("name", "turner_search");
        // A one-element array lets the lambda below hand the found list back out.
        List<ParseObject>[] found = new List[1];
        // Polls the local pin until the saved search appears; a find that throws counts as not
        // found yet.
        assertTrue(Screens.idleUntil(() -> { try { return !(found[0] = saved.find()).isEmpty(); } catch (Exception e) { return false; } }, 10000));
        // The saved content holds the typed last name as JSON, and this name search is expected to
        // be saved with type 1.
        assertTrue(found[0].get(0).getString("content").contains("\"$LastName\":\"Turner\""));
        assertEquals(1, found[0].get(0).getInt("type"));
    }

    @Test
    public void cityWithZipSearchesTheZip() {
        ListView list = results(searchFor("", "", "", "Houston", "Harris", "77006"));
        assertEquals(3, list.getCount());
        String text = Screens.visibleText(list);
        assertTrue(text, text.contains("TURNER, JOSE") && text.contains("DIAZ, RICHARD") && text.contains("REYES, ANTHONY"));
    }

    @Test
    public void incompleteFormsOnlyAlert() {
        // First name only, county only, and nothing at all: none of these forms is a complete
        // search.
        String[][] forms = {{"Ann", "", "", "", "", ""}, {"", "", "", "", "Travis", ""}, {"", "", "", "", "", ""}};
        for (String[] form : forms) {
            // Resetting first makes the latest dialog checked below belong to this form.
            ShadowAlertDialog.reset();
            Activity portal = searchFor(form[0], form[1], form[2], form[3], form[4], form[5]);
            // No screen is started for an incomplete form; only the missing-fields alert appears.
            assertNull(Screens.nextStarted(portal, 200));
            assertEquals(portal.getString(R.string.sor_search_missing_title),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        }
    }

    @Test
    public void typingANameHidesThePlaceFieldsAndAnEmptyAnswerSaysSo() {
        Activity portal = searchFor("Nobody", "", "Atall", "", "", "");
        // A typed name hides the place fields.
        assertEquals(View.GONE, portal.findViewById(R.id.layout_sor_search_city).getVisibility());
        ListView list = results(portal);
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
    }

    @Test
    public void aNameWithAPercentSignIsSearchedAsTyped() {
        // The search that matched with "Jo" finds nothing with "Jo%", so % is not treated as a
        // wildcard.
        ListView list = results(searchFor("Jo%", "", "Turner", "", "", ""));
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
    }

    @Test
    public void aPlaceWithoutNameOrZipStopsLoadingAndSaysNoResults() {
        // Started directly with a city and no name or zip, the results screen has no search it can
        // run.
        ListView list = Screens.start(new Intent(RuntimeEnvironment.getApplication(), SexOffenderSearchResultsActivity.class)
                .putExtra(SexOffenderSearchResultsActivity.EXTRA_CITY, "Austin")).findViewById(R.id.listView);
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
        // The loading dialog has been dismissed, not left showing.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void refusedSearchStopsLoadingAndSaysNoResults() {
        // A four-digit zip reaches the results screen but is refused there, which leaves the empty
        // view shown.
        ListView list = results(searchFor("", "", "", "", "", "7870"));
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }
}
