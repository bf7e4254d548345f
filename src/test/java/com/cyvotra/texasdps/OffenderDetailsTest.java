/*
 * Tests the offender details screen opened by offender or fugitive id: the registry section, the
 * map, the photos, sharing, saving, and what happens when the screen is paused, stopped or left
 * while it loads. open starts the screen and waits until its decor text contains a given string.
 * loading builds the screen through resume and stops there. tapPhotos waits for the headshot pager
 * to fill, then taps it to see which fragment opens. The geocoder test swaps the JVM-wide cookie
 * handler and puts it back in finally, and tearDown resets process state after every test.
 */
package com.cyvotra.texasdps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.cyvotra.texasdps.activity.OffenderDetailsActivity;
import com.cyvotra.texasdps.fragment.offender_details.HeadshotFullscreenFragment;
import com.cyvotra.texasdps.fragment.offender_details.HeadshotGalleryFragment;
import com.cyvotra.texasdps.fragment.offender_details.OffenderDetailsMapFragment;
import com.cyvotra.texasdps.model.SavedObject;
import com.google.android.m4b.maps.MapView;
import com.google.android.m4b.maps.model.Marker;
import com.parse.ParseQuery;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.CookieHandler;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Job 4: offender details from the registry, a fugitive who is also registered, save and share. */
@RunWith(RobolectricTestRunner.class)
public class OffenderDetailsTest {

    @After
    public void tearDown() {
        Screens.resetProcessState();
    }

    private static OffenderDetailsActivity open(String extra, String id, String waitFor) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OffenderDetailsActivity.class).putExtra(extra, id);
        OffenderDetailsActivity details = (OffenderDetailsActivity) Screens.start(intent);
        // The result of the wait is not checked here, so a screen that never shows the text fails
        // only in the callers' own assertions.
        Screens.idleUntil(() -> Screens.visibleText(details.getWindow().getDecorView()).contains(waitFor), 10000);
        return details;
    }

    /** The screen created and resumed: its requests are sent, but nothing they answer is handled yet. */
    private static ActivityController<OffenderDetailsActivity> loading(String extra, String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OffenderDetailsActivity.class).putExtra(extra, id);
        return Robolectric.buildActivity(OffenderDetailsActivity.class, intent).create().start().resume();
    }

    /** Waits for the registry photos to arrive, taps them and returns the tag of what opened. */
    private static String tapPhotos(OffenderDetailsActivity details, int photos) {
        ViewPager pager = details.findViewById(R.id.offender_details_sex_offenders_header_headshot_pager);
        assertTrue(Screens.idleUntil(() -> pager.getAdapter().getCount() == photos, 5000));
        // A down and an up two pixels apart count as a tap rather than a drag, so the pager opens
        // the photo instead of paging.
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 12, 12, 0));
        Screens.idleUntil(() -> false, 100);
        // The fragment the tap put into R.id.container is identified by its tag, fullscreen for
        // one photo and gallery for several.
        return details.getSupportFragmentManager().findFragmentById(R.id.container).getTag();
    }

    private static String text(Activity activity) {
        return Screens.visibleText(activity.getWindow().getDecorView());
    }

    @Test
    public void offenderIdShowsRegistryDetailsMapAndShare() {
        Screens.placeDeviceAt(30.27, -97.74);
        OffenderDetailsActivity details = open(OffenderDetailsActivity.EXTRA_OFFENDER_ID, "01973060", "SEXUAL ASSAULT");
        String text = text(details);
        assertTrue(text, text.contains("HARRIS, JOHN") && text.contains("Medium") && text.contains("Annual Verification")
                && text.contains("608 E 6TH ST") && text.contains("Sex Offender"));

        View map = details.getSupportFragmentManager().findFragmentByTag(OffenderDetailsMapFragment.TAG).getView();
        List<Marker>[] markers = new List[1];
        assertTrue(Screens.idleUntil(() -> !(markers[0] = ((MapView) map.findViewById(R.id.offender_details_mapview)).getMap().getMarkers()).isEmpty(), 5000));
        // The marker is expected at the geocoded address, to within 0.002 degrees of latitude.
        assertEquals(30.2665, markers[0].get(0).getPosition().latitude, 0.002);

        assertEquals(HeadshotFullscreenFragment.TAG, tapPhotos(details, 1));

        details.onOptionsItemSelected(new RoboMenuItem(R.id.offender_details_share));
        Intent chooser = shadowOf(details).getNextStartedActivity();
        // Share goes through a chooser, so the real share intent is read from its EXTRA_INTENT,
        // and that intent's text must carry an offenderId parameter.
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.contains("offenderId="));
    }

    /** The marker of the offender's map once it is placed, or null. */
    private static Marker mapMarker(OffenderDetailsActivity details) {
        MapView map = details.findViewById(R.id.offender_details_mapview);
        // Null until the map view exists and holds a marker, which lets callers poll for it.
        return map == null || map.getMap().getMarkers().isEmpty() ? null : map.getMap().getMarkers().get(0);
    }

    @Test
    public void mapShowsItsMarkerAgainWhenTheScreenResumes() {
        Screens.placeDeviceAt(30.27, -97.74);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OffenderDetailsActivity.class)
                .putExtra(OffenderDetailsActivity.EXTRA_OFFENDER_ID, "01973060");
        ActivityController<OffenderDetailsActivity> details = Robolectric.buildActivity(OffenderDetailsActivity.class, intent).setup();
        assertTrue(Screens.idleUntil(() -> mapMarker(details.get()) != null, 10000));
        // A pause and resume without a stop, after which the marker must be placed again or kept,
        // within two seconds.
        details.pause().resume();
        assertTrue(Screens.idleUntil(() -> mapMarker(details.get()) != null, 2000));
        assertEquals(30.2665, mapMarker(details.get()).getPosition().latitude, 0.002);
    }

    @Test
    public void mapAddressIsLookedUpOffTheMainThread() {
        // The JVM's cookie handler is asked about every request the geocoder sends, on the
        // thread that sends it.
        List<Thread> lookups = new CopyOnWriteArrayList<>();
        // Installed before the screen starts, so the geocoder's first request is seen; only
        // requests to the geocode path are recorded.
        CookieHandler.setDefault(new CookieHandler() {
            @Override
            public Map<String, List<String>> get(URI uri, Map<String, List<String>> headers) {
                if (uri.getPath().endsWith("/geocode/json")) {
                    lookups.add(Thread.currentThread());
                }
                return Collections.emptyMap();
            }

            @Override
            public void put(URI uri, Map<String, List<String>> headers) {
            }
        });
        try {
            Screens.placeDeviceAt(30.27, -97.74);
            OffenderDetailsActivity details = open(OffenderDetailsActivity.EXTRA_OFFENDER_ID, "01973060", "SEXUAL ASSAULT");
            assertTrue(Screens.idleUntil(() -> mapMarker(details) != null, 5000));
            assertEquals(30.2665, mapMarker(details).getPosition().latitude, 0.002);
        } finally {
            // Removes the handler even when the test fails, since the handler is shared by the
            // whole JVM.
            CookieHandler.setDefault(null);
        }
        // At least one lookup must have been made, and none of them on the main looper's thread.
        assertFalse(lookups.isEmpty());
        assertFalse(lookups.contains(Looper.getMainLooper().getThread()));
    }

    @Test
    public void leavingWhileTheDetailsLoadAndComingBackClosesTheLoadingDialog() {
        ActivityController<OffenderDetailsActivity> controller = loading(OffenderDetailsActivity.EXTRA_OFFENDER_ID, "01973060");
        // Stopping and restarting while the requests are still unanswered, so their answers arrive
        // on a restarted screen.
        controller.pause().stop();
        controller.restart().start().resume().visible();
        assertTrue(Screens.idleUntil(() -> text(controller.get()).contains("SEXUAL ASSAULT"), 10000));
        // The loading dialog must be dismissed within two seconds of the details showing.
        assertTrue(Screens.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 2000));
    }

    @Test
    public void backingOutBeforeTheDetailsArriveStopsWaitingForThem() {
        ActivityController<OffenderDetailsActivity> controller = loading(OffenderDetailsActivity.EXTRA_FUGITIVE_ID, "TX6612904");
        // Back is pressed before any answer has been handled, and then the screen is destroyed.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        // Two seconds give a repeating check the chance to post itself again if it were still
        // running.
        Screens.runUntil(() -> false, 2000);
        MessageQueue queue = Looper.getMainLooper().getQueue();
        // The main queue is walked through its internal linked list of messages by reflection
        // while holding the queue's lock, so the list cannot change during the walk.
        synchronized (queue) {
            for (Message m = ReflectionHelpers.getField(queue, "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
                // The screen's own check for the details, posted again every 100 ms while it waits.
                Class<?> posted = m.getCallback() == null ? Object.class : m.getCallback().getClass();
                // Messages without a callback map to Object, which is never anonymous, so only
                // posted Runnables are inspected.
                assertFalse(posted.isAnonymousClass() && posted.getEnclosingClass() == OffenderDetailsActivity.class);
            }
        }
    }

    @Test
    public void fugitiveWhoIsRegisteredShowsBothSectionsAndPlainFugitiveOnlyItsOwn() {
        String both = text(open(OffenderDetailsActivity.EXTRA_FUGITIVE_ID, "TX6612904", "INDECENCY WITH A CHILD"));
        // A fugitive who is also registered shows both forms of the name and the registration
        // term.
        assertTrue(both, both.contains("Gerald Pruitt") && both.contains("PRUITT, GERALD") && both.contains("Lifetime"));

        OffenderDetailsActivity plain = open(OffenderDetailsActivity.EXTRA_FUGITIVE_ID, "TX4418273", "Ramon Castillo");
        // A further second lets a late registry answer show the section before the section is
        // checked as hidden.
        Screens.idleUntil(() -> false, 1000);
        assertEquals(View.GONE, plain.findViewById(R.id.offender_details_sex_offenders_wrapper).getVisibility());
    }

    private static void saveFromMenu(OffenderDetailsActivity details, RoboMenuItem save) {
        Screens.askedToLogin();
        // The caller keeps the same RoboMenuItem, so its visibility can be checked after the save.
        details.onOptionsItemSelected(save);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void savedOffenderKeepsTheRegistryPhotoAndNoLongerOffersSave() throws Exception {
        RoboMenuItem save = new RoboMenuItem(R.id.action_save);
        saveFromMenu(open(OffenderDetailsActivity.EXTRA_OFFENDER_ID, "01973060", "HARRIS"), save);
        assertTrue(Screens.idleUntil(() -> SavedObject.offenderAlreadySaved("01973060"), 5000));
        // The screen hides the very menu item it was handed once the save is done.
        assertFalse(save.isVisible());
        String picture = ParseQuery.getQuery("Save").fromPin("Save").getFirst().getString("pictureUrl");
        // The saved picture has to be the photo URL resource formatted with the registry's photo
        // id.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.url_offender_photo, "700001"), picture);

        OffenderDetailsActivity again = open(OffenderDetailsActivity.EXTRA_OFFENDER_ID, "01973060", "HARRIS");
        Screens.idleUntil(() -> false, 300);
        // On a second visit to the same offender the screen shows no Save text, because that
        // offender is already saved.
        assertFalse(text(again), text(again).contains("Save"));
    }

    @Test
    public void offenderWithoutPhotoIsSavedToo() {
        // An offender without a photo must still be saved; no picture URL is checked here.
        saveFromMenu(open(OffenderDetailsActivity.EXTRA_OFFENDER_ID, "01912488", "SANCHEZ"), new RoboMenuItem(R.id.action_save));
        assertTrue(Screens.idleUntil(() -> SavedObject.offenderAlreadySaved("01912488"), 5000));
    }

    @Test
    public void severalPhotosOpenTheGallery() {
        OffenderDetailsActivity details = open(OffenderDetailsActivity.EXTRA_OFFENDER_ID, "04151952", "ORTIZ");
        // Two registry photos open the gallery fragment instead of the fullscreen one.
        assertEquals(HeadshotGalleryFragment.TAG, tapPhotos(details, 2));
    }

    @Test
    public void unknownOffenderShowsNoRegistrySection() {
        // For an id the registry does not know, the screen still loads but hides the registry
        // section.
        OffenderDetailsActivity details = open(OffenderDetailsActivity.EXTRA_OFFENDER_ID, "99999999", "iWatch");
        assertEquals(View.GONE, details.findViewById(R.id.offender_details_sex_offenders_wrapper).getVisibility());
    }

    @Test
    public void unknownOffenderIsNeitherSharedNorSaved() {
        OffenderDetailsActivity details = open(OffenderDetailsActivity.EXTRA_OFFENDER_ID, "99999999", "iWatch");
        // Waits for the loading dialog to close before using the menu, so the dialog checked at
        // the end is whatever save left behind.
        assertTrue(Screens.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 2000));
        details.onOptionsItemSelected(new RoboMenuItem(R.id.offender_details_share));
        Screens.askedToLogin();
        details.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        // Neither share nor save may start an activity or leave a dialog showing.
        assertEquals(null, shadowOf(details).getNextStartedActivity());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
