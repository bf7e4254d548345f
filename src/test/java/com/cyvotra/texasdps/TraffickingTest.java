/*
 * Checks the human trafficking content of the services portal. portalController builds the portal
 * with the disclaimer already accepted. await polls the main looper until a view is present.
 * nearMe opens the near-me preview and waits for its two markers, and answer reads back the HTML
 * an answer WebView was loaded with. Question buttons keep their answer view in their tag, which
 * the tests use to check that only one answer is open at a time. Location tests either place the
 * device at a fix or leave it without one, then compare the user marker with the fallback
 * position.
 */
package com.cyvotra.texasdps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotra.texasdps.activity.NearbyFeaturedNewsMapActivity;
import com.cyvotra.texasdps.activity.NewsDetailActivity;
import com.cyvotra.texasdps.activity.NewsListActivity;
import com.cyvotra.texasdps.activity.ServicesPortalActivity;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.MapFragment;
import com.google.android.m4b.maps.MapView;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 11: human trafficking content (portal, drawer, its own screen) and incidents near me. */
@RunWith(RobolectricTestRunner.class)
public class TraffickingTest {

    @After
    public void tearDown() {
        Screens.resetProcessState();
    }

    @Test
    public void reportsButtonListsTheQuestionsAndOpensOneAnswerAtATime() {
        Activity portal = portal();
        portal.findViewById(R.id.trafficking_reports_button).performClick();
        ViewGroup items = await(portal, R.id.ll_trafficking_button_answer_container);
        // The reports section is expected to hold two questions once its content has loaded.
        assertTrue(Screens.idleUntil(() -> items.getChildCount() == 2, 10000));
        TextView first = items.getChildAt(0).findViewById(R.id.bt_trafficking_question);
        TextView second = items.getChildAt(1).findViewById(R.id.bt_trafficking_question);
        assertEquals("How to report\nReport online\n", Screens.visibleText(items));
        // In the portal, answers are wrapped in white text.
        assertEquals("<font color=\"#ffffff\"><p>Call 911 in an emergency, or the National Human Trafficking Hotline at 1-888-373-7888.</p></font>",
                answer(first));

        // Each question's tag is its answer view. Opening the second question closes the first,
        // and clicking an open question closes it.
        first.performClick();
        assertEquals(View.VISIBLE, ((View) first.getTag()).getVisibility());
        second.performClick();
        assertEquals(View.GONE, ((View) first.getTag()).getVisibility());
        assertEquals(View.VISIBLE, ((View) second.getTag()).getVisibility());
        second.performClick();
        assertEquals(View.GONE, ((View) second.getTag()).getVisibility());
    }

    @Test
    public void nearMeShowsTheNearestIncidentAndItsMarkerOpensTheNews() {
        // With the device at this fix, the nearest incident is expected to be the Dallas story.
        Screens.placeDeviceAt(32.9, -96.9);
        ServicesPortalActivity portal = portal();
        GoogleMap preview = nearMe(portal);
        assertEquals("Dallas operation rescues two minors", preview.getMarkers().get(0).getTitle());
        // Marker 0 is the nearest incident and marker 1 is the user at the device's fix.
        assertEquals(new LatLng(32.9, -96.9), preview.getMarkers().get(1).getPosition());

        // A click anywhere on the preview opens the full map screen.
        preview.performMapClick(new LatLng(31, -97));
        Activity map = Screens.start(Screens.nextStarted(portal, 5000));
        GoogleMap full = ((MapFragment) map.getFragmentManager().findFragmentById(R.id.map)).getMap();
        // The full map is expected to show four markers once its content loads.
        assertTrue(Screens.idleUntil(() -> full.getMarkers().size() == 4, 10000));
        Marker elPaso = full.getMarkers().stream()
                .filter(m -> "El Paso task force reports trafficking arrests".equals(m.getTitle())).findFirst().get();
        // The marker is clicked first, then its info window, and that starts the news detail
        // screen.
        full.performMarkerClick(elPaso);
        full.performInfoWindowClick(elPaso);
        Activity detail = Screens.start(Screens.nextStarted(map, 5000));
        TextView title = detail.findViewById(R.id.tv_news_title);
        // The title fills in only after the story loads, so the test waits for it.
        assertTrue(Screens.idleUntil(() -> title.getText().length() > 0, 10000));
        assertEquals("El Paso task force reports trafficking arrests", title.getText().toString());
        // The detail screen titles its action bar with the trafficking category.
        assertEquals("Human Trafficking", ((NewsDetailActivity) detail).getSupportActionBar().getTitle());
    }

    @Test
    public void headerOpensTheScreenWhoseTabsSwitchTheContentInDarkText() {
        Activity portal = portal();
        portal.findViewById(R.id.rl_trafficking_header_container).performClick();
        Activity screen = Screens.start(Screens.nextStarted(portal, 5000));
        ViewGroup overview = await(screen, R.id.ll_trafficking_button_answer_container);
        assertTrue(Screens.idleUntil(() -> overview.getChildCount() == 2, 10000));
        assertEquals("What is human trafficking?\nWho are the victims?\n", Screens.visibleText(overview));

        screen.findViewById(R.id.rb_trafficking_chooser_indicators).performClick();
        // Switching tabs replaces the content, so the test waits for the old container to detach;
        // otherwise await could return the old one.
        assertTrue(Screens.idleUntil(() -> !overview.isAttachedToWindow(), 10000));
        ViewGroup indicators = await(screen, R.id.ll_trafficking_button_answer_container);
        assertTrue(Screens.idleUntil(() -> indicators.getChildCount() == 3, 10000));
        TextView minor = indicators.getChildAt(2).findViewById(R.id.bt_trafficking_question);
        assertEquals("Signs in a minor", minor.getText().toString());
        // On this screen answers use black text, unlike the white text in the portal.
        assertTrue(answer(minor), answer(minor).startsWith("<font color=\"#000000\"><p>A minor involved"));
    }

    @Test
    public void leftDrawerItemsOpenTheIndicatorsSectionAndTheNewsList() {
        ServicesPortalActivity portal = portal();
        ListView drawer = portal.findViewById(R.id.navigation_drawer);
        // This drawer item is expected to open the indicators section with three questions and
        // select the indicators button.
        drawer.performItemClick(drawer, 14, 502);
        ViewGroup items = await(portal, R.id.ll_trafficking_button_answer_container);
        assertTrue(Screens.idleUntil(() -> items.getChildCount() == 3, 10000));
        assertTrue(portal.isButtonSelected(portal.getIndicatorsButton()));

        // Another drawer item starts the news list instead of changing the portal.
        drawer.performItemClick(drawer, 1, 201);
        assertEquals(NewsListActivity.class.getName(), Screens.nextStarted(portal, 5000).getComponent().getClassName());
    }

    @Test
    public void nearMeWithoutALocationMeasuresFromAustinAndWarnsWhenGpsIsOff() {
        // With no fix placed, distances are measured from the fallback at 30.25, -97.75, which
        // makes the Houston story the nearest.
        GoogleMap preview = nearMe(portal());
        assertEquals("Trafficking ring dismantled in Houston", preview.getMarkers().get(0).getTitle());
        assertEquals(new LatLng(30.25, -97.75), preview.getMarkers().get(1).getPosition());

        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, the portal warns that location services are unavailable even after a fix
        // is placed, and it keeps using the fallback position.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Screens.placeDeviceAt(32.9, -96.9);
        ServicesPortalActivity portal = portal();
        preview = nearMe(portal);
        assertEquals(portal.getString(R.string.location_services_unavailable_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(new LatLng(30.25, -97.75), preview.getMarkers().get(1).getPosition());
    }

    @Test
    public void nearMeIsOpenAgainWhenThePortalIsRecreated() {
        ActivityController<ServicesPortalActivity> controller = portalController();
        controller.get().getNearMeTraffickingButton().performClick();
        // The condition is never true, so this only lets queued main-looper work run until the
        // wait ends before the portal is recreated.
        Screens.idleUntil(() -> false, 500);
        controller.recreate();
        // After recreation the near-me container is still shown and its button is still selected.
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.fl_trafficking_action__container).getVisibility());
        assertTrue(controller.get().isButtonSelected(controller.get().getNearMeTraffickingButton()));
    }

    @Test
    public void mapGivenOnlyALatitudeCentresOnAustin() {
        // Only a latitude is passed, with no longitude, so the map centres on the fallback
        // position and ignores the latitude.
        Activity map = Screens.start(new Intent(RuntimeEnvironment.getApplication(), NearbyFeaturedNewsMapActivity.class)
                .putExtra(NearbyFeaturedNewsMapActivity.EXTRA_LAST_LATITUDE, 32.9));
        GoogleMap full = ((MapFragment) map.getFragmentManager().findFragmentById(R.id.map)).getMap();
        assertTrue(Screens.idleUntil(() -> full.getMarkers().size() == 4, 10000));
        assertEquals(new LatLng(30.25, -97.75), full.getCameraPosition().target);
        // Marker 3 is placed at that same fallback position.
        assertEquals(new LatLng(30.25, -97.75), full.getMarkers().get(3).getPosition());
    }

    /** The portal, with the disclaimer accepted earlier. */
    static ActivityController<ServicesPortalActivity> portalController() {
        Context app = RuntimeEnvironment.getApplication();
        // Marking the disclaimer accepted before the build keeps the portal from asking for it;
        // commit writes synchronously, so setup already sees the value.
        app.getSharedPreferences(app.getString(R.string.disclaimer_preferences), 0).edit()
                .putBoolean(app.getString(R.string.disclaimer_status), true).commit();
        return Screens.track(Robolectric.buildActivity(ServicesPortalActivity.class).setup());
    }

    static ServicesPortalActivity portal() {
        return portalController().get();
    }

    /** The near-me preview map once it shows the nearest incident and the user. */
    static GoogleMap nearMe(ServicesPortalActivity portal) {
        portal.getNearMeTraffickingButton().performClick();
        GoogleMap preview = ((MapView) await(portal, R.id.mapNearbyPreview)).getMap();
        // Two markers means both the nearest incident and the user are on the preview.
        assertTrue(Screens.idleUntil(() -> preview.getMarkers().size() == 2, 10000));
        return preview;
    }

    /** The view with the id once the screen shows it (fragments are added on the main looper). */
    private static <T extends View> T await(Activity screen, int id) {
        // The assertion makes a view that never turns up fail here instead of returning null.
        assertTrue(Screens.idleUntil(() -> screen.findViewById(id) != null, 10000));
        return screen.findViewById(id);
    }

    /** The HTML loaded into the answer view of a question button. */
    private static String answer(TextView question) {
        // The answer view was loaded with Base64 data, so decoding it gives back the HTML.
        return new String(Base64.decode(shadowOf((WebView) question.getTag()).getLastLoadData().data, Base64.DEFAULT));
    }
}
