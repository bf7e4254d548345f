/*
 * Covers finding sex offenders near a position: the portal's near-me preview, the full map screen
 * with its radius buttons, marker details pager, drawn area and clusters, the list screen fed from
 * the map's zip or from cached results, and saving a map. Tests start screens through Screens,
 * wait on the main looper for markers or text with idleUntil, and find markers by title with
 * markerTitled. mapAt opens the map screen at a position and waits for its markers, and savedMap
 * saves through the menu and reads the stored Save object back from its local pin. tearDown resets
 * process state after each test.
 */
package com.cyvotra.texasdps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cyvotra.texasdps.activity.NearbySexOffenderListActivity;
import com.cyvotra.texasdps.activity.NearbySexOffenderMapActivity;
import com.cyvotra.texasdps.model.MapIndividual;
import com.cyvotra.texasdps.widget.NearbySexOffenderPagerAdapter;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.MapFragment;
import com.google.android.m4b.maps.MapView;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;
import com.parse.ParseQuery;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Job 8: sex offenders near me, the map, its details pager, the list, saving the map. */
@RunWith(RobolectricTestRunner.class)
public class NearMeTest {

    @After
    public void tearDown() {
        Screens.resetProcessState();
    }

    static GoogleMap mapOf(Activity mapScreen) {
        // Looks the map fragment up in the framework fragment manager, not the support one, by its
        // R.id.map id.
        return ((MapFragment) mapScreen.getFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    /**
     * A linear search over the map's markers that returns the first with an equal title, or null,
     * so callers can poll until a marker appears; a marker with a null title never matches,
     * because equals is called on the argument.
     */
    static Marker markerTitled(GoogleMap map, String title) {
        for (Marker marker : map.getMarkers()) {
            if (title.equals(marker.getTitle())) {
                return marker;
            }
        }
        return null;
    }

    @Test
    public void nearMeMapShowsTheOffendersAroundTheDeviceAndATappedOnesDetails() {
        // The device is placed at the same position that last_lat is checked against below, so the
        // map screen has to open at the device's position.
        Screens.placeDeviceAt(30.2747, -97.7404);
        Activity portal = Screens.portal();
        portal.findViewById(R.id.sex_offender_near_me_button).performClick();
        MapView[] preview = new MapView[1];
        // The preview view is added only after the click, so the lambda both finds it and keeps it
        // in the array; the wait ends once it exists and holds more than one marker.
        Screens.idleUntil(() -> (preview[0] = portal.findViewById(R.id.mapNearbyPreview)) != null
                && preview[0].getMap().getMarkers().size() > 1, 10000);
        // Clicking the preview at its own camera target stands for a tap on it, which is expected
        // to open the full map screen.
        preview[0].getMap().performMapClick(preview[0].getMap().getCameraPosition().target);
        Intent intent = Screens.nextStarted(portal, 2000);
        assertEquals(NearbySexOffenderMapActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(30.2747, intent.getDoubleExtra("last_lat", 0), 1e-6);

        Activity mapScreen = Screens.start(intent);
        GoogleMap map = mapOf(mapScreen);
        // The marker is polled for because offenders are placed after the screen has started.
        Screens.idleUntil(() -> markerTitled(map, "PRUITT, GERALD") != null, 10000);
        map.performMarkerClick(markerTitled(map, "PRUITT, GERALD"));
        // The condition is never true, so this only gives the click's work 500 ms to run.
        Screens.idleUntil(() -> false, 500);
        View details = mapScreen.findViewById(R.id.container_marker_details);
        assertEquals(View.VISIBLE, details.getVisibility());
        String text = Screens.visibleText(details);
        assertTrue(text, text.contains("PRUITT, GERALD") && text.contains("High") && text.contains("1500 CONGRESS AVE"));
    }

    /** The map screen as the near-me preview or the address search opens it, loaded. */
    static Activity mapAt(double latitude, double longitude) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NearbySexOffenderMapActivity.class)
                .putExtra("last_lat", latitude).putExtra("last_lon", longitude);
        Activity mapScreen = Screens.start(intent);
        // Returns once more than one marker is placed, the same threshold the preview test waits
        // for.
        Screens.idleUntil(() -> mapOf(mapScreen).getMarkers().size() > 1, 10000);
        return mapScreen;
    }

    @Test
    public void listHoldsTheMappedOffendersAndTheUnmappableOnesOfTheZip() {
        Activity mapScreen = mapAt(30.2747, -97.7404);
        mapScreen.onOptionsItemSelected(new RoboMenuItem(R.id.action_list));
        // Choosing the list action should start the list screen with the zip of the map's
        // position.
        Intent intent = Screens.nextStarted(mapScreen, 5000);
        assertEquals("78701", intent.getStringExtra("zip"));
        Activity list = Screens.start(intent);
        ListView rows = list.findViewById(R.id.listView);
        // Five rows in all: three mapped offenders, a header row and one offender who cannot be
        // mapped.
        Screens.idleUntil(() -> rows.getCount() == 5, 10000);
        StringBuilder names = new StringBuilder();
        for (int row = 0; row < rows.getCount(); row++) {
            MapIndividual individual = (MapIndividual) rows.getItemAtPosition(row);
            // The header row has no item, so its rendered text is used in place of a name; the
            // expected string shows that text ending with a newline like the names.
            names.append(individual == null ? Screens.visibleText(rows.getAdapter().getView(row, null, rows)) : individual.getName() + "\n");
        }
        assertEquals("HARRIS, JOHN\nPRUITT, GERALD\nVEGA, DAVID\nUnmappable Sex Offenders in 78701\nMARTIN, CARLOS\n", names.toString());
    }

    @Test
    public void placeWithoutAnAddressStillOpensTheWholeList() {
        Activity mapScreen = Screens.start(new Intent(RuntimeEnvironment.getApplication(), NearbySexOffenderMapActivity.class)
                .putExtra("last_lat", 31.0).putExtra("last_lon", -100.0));
        // This position has no address; the one-second wait lets the lookup finish before the list
        // action is taken.
        Screens.idleUntil(() -> false, 1000);
        mapScreen.onOptionsItemSelected(new RoboMenuItem(R.id.action_list));
        Intent intent = Screens.nextStarted(mapScreen, 5000);
        // No zip is put on the intent, and the list must still show offenders from the whole list.
        assertEquals(null, intent.getStringExtra("zip"));
        View rows = Screens.start(intent).findViewById(R.id.listView);
        assertTrue(Screens.idleUntil(() -> Screens.visibleText(rows).contains("ADAMS, TIMOTHY"), 10000));
    }

    @Test
    public void markersStillOpenTheirDetailsWhenTheMapComesBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NearbySexOffenderMapActivity.class)
                .putExtra("last_lat", 30.2747).putExtra("last_lon", -97.7404);
        // setup runs the lifecycle through resume, so the map exists and can be polled at once.
        ActivityController<NearbySexOffenderMapActivity> controller = Robolectric.buildActivity(NearbySexOffenderMapActivity.class, intent).setup();
        GoogleMap map = mapOf(controller.get());
        assertTrue(Screens.idleUntil(() -> markerTitled(map, "PRUITT, GERALD") != null, 10000));
        Screens.idleUntil(() -> false, 1000);
        controller.get().findViewById(R.id.buttonTwoMile).performClick();
        // Waiting for an offender who appears only at two miles makes sure the wider set of
        // markers is placed before the pause.
        assertTrue(Screens.idleUntil(() -> markerTitled(map, "FLORES, ROBERT") != null, 10000));
        // A full stop and restart cycle, after which a marker click must still open the details.
        controller.pause().stop().restart().start().resume();
        map.performMarkerClick(markerTitled(map, "PRUITT, GERALD"));
        Screens.idleUntil(() -> false, 300);
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.container_marker_details).getVisibility());
    }

    @Test
    public void nextAtTheLastOffenderStaysThere() {
        Activity mapScreen = mapAt(30.2747, -97.7404);
        GoogleMap map = mapOf(mapScreen);
        map.performMarkerClick(markerTitled(map, "VEGA, DAVID"));
        Screens.idleUntil(() -> false, 300);
        ViewPager pager = mapScreen.findViewById(R.id.viewpager_sex_offenders);
        Button next = mapScreen.findViewById(R.id.buttonNextInList);
        // The clicked offender is expected on the pager's last page, so Next has nowhere further
        // to go.
        assertEquals(pager.getAdapter().getCount() - 1, pager.getCurrentItem());
        next.performClick();
        Screens.idleUntil(() -> false, 300);
        assertEquals(pager.getAdapter().getCount() - 1, pager.getCurrentItem());
        // Next on the last page leaves the index unchanged and greys out the button.
        assertEquals(mapScreen.getResources().getColor(R.color.gray_text), next.getCurrentTextColor());
    }

    @Test
    public void nextSelectsTheShownOffenderOnly() {
        Activity mapScreen = mapAt(30.2747, -97.7404);
        GoogleMap map = mapOf(mapScreen);
        map.performMarkerClick(markerTitled(map, "PRUITT, GERALD"));
        ViewPager pager = mapScreen.findViewById(R.id.viewpager_sex_offenders);
        Screens.idleUntil(() -> Screens.visibleText(pager).contains("PRUITT, GERALD"), 5000);
        mapScreen.findViewById(R.id.buttonNextInList).performClick();
        Screens.idleUntil(() -> false, 300);
        List<MapIndividual> shown = ((NearbySexOffenderPagerAdapter) pager.getAdapter()).getListData();
        StringBuilder selected = new StringBuilder();
        // Names of all selected offenders are concatenated, so a second selected offender would
        // break the match with the current page's name.
        shown.stream().filter(MapIndividual::isSelected).forEach(individual -> selected.append(individual.getName()));
        assertEquals(shown.get(pager.getCurrentItem()).getName(), selected.toString());
    }

    @Test
    public void detailsPageComesBackWhenTheScreenIsRecreated() {
        ActivityController<NearbySexOffenderMapActivity> controller = Robolectric.buildActivity(NearbySexOffenderMapActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NearbySexOffenderMapActivity.class)
                        .putExtra("last_lat", 30.2747).putExtra("last_lon", -97.7404)).setup();
        GoogleMap map = mapOf(controller.get());
        Screens.idleUntil(() -> markerTitled(map, "PRUITT, GERALD") != null, 10000);
        map.performMarkerClick(markerTitled(map, "PRUITT, GERALD"));
        View pager = controller.get().findViewById(R.id.viewpager_sex_offenders);
        Screens.idleUntil(() -> Screens.visibleText(pager).contains("PRUITT, GERALD"), 5000);
        // recreate destroys and rebuilds the activity, so the details are read from the page
        // fragments the support fragment manager restored, not from the old pager.
        controller.recreate();
        StringBuilder restored = new StringBuilder();
        for (Fragment page : controller.get().getSupportFragmentManager().getFragments()) {
            if (page instanceof NearbySexOffenderPagerAdapter.DetailsFragment) {
                restored.append(Screens.visibleText(page.getView()));
            }
        }
        assertTrue(restored.toString(), restored.toString().contains("PRUITT, GERALD"));
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void moreRowsThanParallelLoadsAllGetTheirDetails() {
        List<MapIndividual> bare = new ArrayList<>();
        for (int i = 0; i < 14; i++) {
            // All rows share one position and one registry id but have distinct numeric ids, so
            // each row loads the same details on its own.
            MapIndividual one = new MapIndividual(5000001 + i, new LatLng(30.26649, -97.73781), "ROW " + i, "2");
            one.setmDpsId("01973060");
            bare.add(one);
        }
        // The list screen is opened with no extras, so its rows can only come from these cached
        // results.
        MapIndividual.setCachedResults(bare);
        Screens.start(new Intent(RuntimeEnvironment.getApplication(), NearbySexOffenderListActivity.class));
        assertTrue(Screens.idleUntil(() -> bare.stream().allMatch(MapIndividual::hasDetailsLoaded), 10000));
    }

    @Test
    public void listRowWithoutDetailsLoadsThemFromTheRegistry() {
        // A null name leaves the row without details, so it has to fetch the name, address and
        // photo from the registry.
        MapIndividual bare = new MapIndividual(
                5000001, new LatLng(30.26649, -97.73781), null, "2");
        bare.setmDpsId("01973060");
        MapIndividual.setCachedResults(new java.util.ArrayList<>(java.util.Collections.singletonList(bare)));
        Activity list = Screens.start(new Intent(RuntimeEnvironment.getApplication(),
                NearbySexOffenderListActivity.class));
        View rows = list.findViewById(R.id.listView);
        assertTrue(Screens.idleUntil(() -> Screens.visibleText(rows).contains("HARRIS, JOHN"), 10000));
        assertTrue(Screens.visibleText(rows).contains("608 E 6TH ST, AUSTIN, TX 78702"));
        // The photo URL is read from the same object handed to the cache, so the list fills in the
        // cached instance itself.
        assertTrue(bare.getImageUrl().endsWith("/sor/api/Photo/700001"));
    }

    @Test
    public void widerRadiusTakesInMoreOffendersAndTheMapIsSaved() throws Exception {
        Activity mapScreen = mapAt(30.2747, -97.7404);
        GoogleMap map = mapOf(mapScreen);
        int oneMile = map.getMarkers().size();
        mapScreen.findViewById(R.id.buttonThreeMile).performClick();
        Screens.idleUntil(() -> markerTitled(map, "FLORES, ROBERT") != null, 10000);
        // Three miles in metres at 1609.34 per mile, within one metre, is expected as the radius
        // of the map's first circle.
        assertEquals(3 * 1609.34, map.getCircles().get(0).getRadius(), 1);
        assertTrue(map.getMarkers().size() > oneMile);

        // The saved content is separated by semicolons: longitude first, then latitude, then the
        // radius in miles.
        String[] content = savedMap(mapScreen);
        assertEquals("3", content[2]);
        assertEquals(30.2747, Double.parseDouble(content[1]), 0.01);
    }

    /** Saves the map screen's map as "Map1" and returns the fields of its stored content. */
    static String[] savedMap(Activity mapScreen) throws Exception {
        Screens.askedToLogin();
        mapScreen.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        // Confirms the save dialog with its positive button; the query below expects the map to be
        // stored under the name Map1.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ParseQuery<com.parse.ParseObject> saved = ParseQuery.getQuery("Save").fromPin("Save").whereEqualTo("name", "Map1");
        // A query that throws counts as not yet saved, so the wait keeps polling instead of
        // failing.
        assertTrue(Screens.idleUntil(() -> { try { return saved.count() == 1; } catch (Exception e) { return false; } }, 10000));
        return saved.getFirst().getString("content").split(";");
    }

    @Test
    public void underACommaDecimalLocaleTheListKeepsTheZipAndTheSavedMapItsPlace() throws Exception {
        Locale locale = Locale.getDefault();
        // The German locale writes decimals with a comma, so a coordinate formatted with the
        // default locale would break the zip lookup or the numbers parsed from the saved content.
        Locale.setDefault(Locale.GERMANY);
        try {
            Activity mapScreen = mapAt(30.2747, -97.7404);
            mapScreen.onOptionsItemSelected(new RoboMenuItem(R.id.action_list));
            assertEquals("78701", Screens.nextStarted(mapScreen, 5000).getStringExtra("zip"));

            String[] content = savedMap(mapScreen);
            assertEquals(-97.7404, Double.parseDouble(content[0]), 0.01);
            assertEquals(30.2747, Double.parseDouble(content[1]), 0.01);
        } finally {
            // Restores the JVM-wide default in finally, so later tests keep their locale.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void deviceWithoutLocationIsToldAndSeesAustin() {
        Activity portal = Screens.portal();
        portal.findViewById(R.id.sex_offender_near_me_button).performClick();
        MapView[] preview = new MapView[1];
        Screens.idleUntil(() -> (preview[0] = portal.findViewById(R.id.mapNearbyPreview)) != null
                && !preview[0].getMap().getMarkers().isEmpty(), 10000);
        // No device position is placed in this test, so the screen has to report that location is
        // unavailable and centre the preview on 30.25, -97.75.
        assertEquals(portal.getString(R.string.location_services_unavailable_title), shadowOf(
                ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(30.25, preview[0].getMap().getCameraPosition().target.latitude, 1e-6);
        assertEquals(-97.75, preview[0].getMap().getCameraPosition().target.longitude, 1e-6);
    }

    @Test
    public void drawnAreaKeepsOnlyTheOffendersInsideIt() {
        Activity mapScreen = mapAt(30.2747, -97.7404);
        GoogleMap map = mapOf(mapScreen);
        mapScreen.findViewById(R.id.layoutDraw).performClick();
        View frame = mapScreen.findViewById(R.id.frameMapDraw);
        // A rectangle drawn as a single touch gesture: down at the first corner, moves through the
        // middle two, up at the fourth, with no move back to the first.
        double[][] corners = {{30.2790, -97.7440}, {30.2790, -97.7390}, {30.2740, -97.7390}, {30.2740, -97.7440}};
        for (int i = 0; i < corners.length; i++) {
            // Each corner is turned into screen pixels with the map's own projection, so the drawn
            // path lands on those coordinates.
            Point p = map.getProjection().toScreenLocation(new LatLng(corners[i][0], corners[i][1]));
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == corners.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, p.x, p.y, 0));
        }
        // An offender outside the rectangle must lose their marker while one inside keeps it,
        // exactly one polygon is drawn, and the cancel button appears.
        Screens.idleUntil(() -> markerTitled(map, "HARRIS, JOHN") == null, 5000);
        assertEquals(1, map.getPolygons().size());
        assertTrue(markerTitled(map, "PRUITT, GERALD") != null);
        assertEquals(View.VISIBLE, mapScreen.findViewById(R.id.buttonCancelDraw).getVisibility());
    }

    @Test
    public void zoomedOutNeighboursShareAClusterThatOpensTheDetails() {
        Activity mapScreen = Screens.start(new Intent(RuntimeEnvironment.getApplication(), NearbySexOffenderMapActivity.class)
                .putExtra("last_lat", 30.2645).putExtra("last_lon", -97.7320).putExtra("zoom", 11));
        GoogleMap map = mapOf(mapScreen);
        Marker[] cluster = new Marker[1];
        assertTrue(Screens.idleUntil(() -> (cluster[0] = markerTitled(map, "4")) != null, 10000));
        // Clicking the cluster opens the details container just as a single marker does.
        map.performMarkerClick(cluster[0]);
        Screens.idleUntil(() -> false, 300);
        View details = mapScreen.findViewById(R.id.container_marker_details);
        assertEquals(View.VISIBLE, details.getVisibility());
        assertTrue(Screens.visibleText(details).contains("E 6TH ST"));
    }
}
