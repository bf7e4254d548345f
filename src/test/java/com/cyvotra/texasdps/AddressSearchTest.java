/*
 * Checks the address search on the portal screen. A typed address, sent with Go, must start the
 * nearby-offender map with radius 5 and a camera centred near the given coordinates. A picked
 * autocomplete suggestion must start the map with its coordinates in the last_lat and last_lon
 * extras. An empty or unknown address must start nothing and report why. addressSearch and field
 * are package-visible statics, so other tests can reach the same screen and field.
 */
package com.cyvotra.texasdps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import com.cyvotra.texasdps.activity.NearbySexOffenderMapActivity;
import com.google.android.m4b.maps.MapFragment;
import com.google.android.m4b.maps.model.LatLng;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Job 7: sex-offender search by address, typed or picked from Places autocomplete. */
@RunWith(RobolectricTestRunner.class)
public class AddressSearchTest {

    @After
    public void tearDown() {
        Screens.resetProcessState();
    }

    static Activity addressSearch() {
        return Screens.portalSearch(R.id.sex_offender_location_button, R.id.et_sor_location_address_or_zip_code);
    }

    static AutoCompleteTextView field(Activity portal) {
        return portal.findViewById(R.id.et_sor_location_address_or_zip_code);
    }

    @Test
    public void typedAddressOpensTheMapThere() {
        Activity portal = addressSearch();
        field(portal).setText("608 East 6th Street, Austin");
        portal.findViewById(R.id.button_sor_search_go).performClick();
        Intent map = Screens.nextStarted(portal, 10000);
        assertEquals(NearbySexOffenderMapActivity.class.getName(), map.getComponent().getClassName());
        // getIntExtra defaults to 0 here, so a missing radius extra fails the check.
        assertEquals(5, map.getIntExtra("radius", 0));

        Activity mapScreen = Screens.start(map);
        // The camera target is read from the map fragment after the map screen is started from the
        // intent.
        LatLng target = ((MapFragment) mapScreen.getFragmentManager().findFragmentById(R.id.map)).getMap().getCameraPosition().target;
        assertEquals(30.2665, target.latitude, 0.001);
        assertEquals(-97.7378, target.longitude, 0.001);
    }

    @Test
    public void pickedAutocompletePlaceOpensTheMapAtIt() {
        Activity portal = addressSearch();
        AutoCompleteTextView field = field(portal);
        field.setText("Texas State Cap");
        // Suggestions arrive asynchronously, so the test waits until the adapter holds at least
        // one before reading its first item.
        Screens.idleUntil(() -> field.getAdapter().getCount() > 0, 10000);
        assertEquals("Texas State Capitol, Congress Ave, Austin, TX, USA", field.getAdapter().getItem(0));
        field.showDropDown();
        // AutoCompleteTextView keeps its popup in the private field mPopup; reading it by
        // reflection gives the list view, so a real row click goes through the field's own item
        // handling.
        ListView dropDown = ((ListPopupWindow) ReflectionHelpers.getField(field, "mPopup")).getListView();
        // Rows exist only once the shown list has laid them out, so the test waits for the first
        // child before clicking it.
        Screens.idleUntil(() -> dropDown.getChildAt(0) != null, 2000);
        dropDown.performItemClick(dropDown.getChildAt(0), 0, 0);
        Intent map = Screens.nextStarted(portal, 10000);
        assertEquals(30.2747, map.getDoubleExtra("last_lat", 0), 0.0001);
        assertEquals(-97.7404, map.getDoubleExtra("last_lon", 0), 0.0001);
    }

    @Test
    public void emptyOrUnknownAddressOpensNoMap() {
        Activity portal = addressSearch();
        // With the field empty, the dialog is shown at once without any lookup.
        portal.findViewById(R.id.button_sor_search_go).performClick();
        assertEquals("Unable to search", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        field(portal).setText("Nowhere Land");
        portal.findViewById(R.id.button_sor_search_go).performClick();
        // An unknown address needs a lookup first, so the toast is awaited.
        Screens.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        assertEquals("Cannot find location", ShadowToast.getTextOfLatestToast());
        // A 100 ms wait that returns null shows no activity was started.
        assertNull(Screens.nextStarted(portal, 100));
    }
}
