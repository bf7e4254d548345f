package com.cyvotra.texasdps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageButton;


import com.cyvotra.texasdps.activity.ConnectActivity;
import com.cyvotra.texasdps.activity.HelpActivity;
import com.cyvotra.texasdps.activity.IWatchAppStoreActivity;
import com.cyvotra.texasdps.activity.NewsListActivity;
import com.cyvotra.texasdps.activity.ServicesPortalActivity;
import com.cyvotra.texasdps.activity.SettingsActivity;
import com.cyvotra.texasdps.activity.SubmitTipActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

/** Job 17: every position of the left and right drawers opens what BaseDPSActivity routes it to. */
@RunWith(RobolectricTestRunner.class)
public class DrawersTest {

    private static final Map<Integer, Function<ServicesPortalActivity, ImageButton>> SECTIONS = new LinkedHashMap<>();

    static {
        SECTIONS.put(301, ServicesPortalActivity::getFeaturedButton);
        SECTIONS.put(302, ServicesPortalActivity::getMostWantedButton);
        SECTIONS.put(303, ServicesPortalActivity::getStillWantedButton);
        SECTIONS.put(304, ServicesPortalActivity::getCapturedButton);
        SECTIONS.put(401, ServicesPortalActivity::getLocationButton);
        SECTIONS.put(402, ServicesPortalActivity::getNameButton);
        SECTIONS.put(404, ServicesPortalActivity::getSavedOffendersButton);
        // Last of its section: replacing it pauses it while its map snapshot may still be written
        // on another thread, and Robolectric's BitmapFactory throws on a half-written PNG.
        SECTIONS.put(403, ServicesPortalActivity::getNearMeOffendersButton);
        SECTIONS.put(501, ServicesPortalActivity::getOverviewButton);
        SECTIONS.put(502, ServicesPortalActivity::getIndicatorsButton);
        SECTIONS.put(503, ServicesPortalActivity::getReportsButton);
        SECTIONS.put(504, ServicesPortalActivity::getNearMeTraffickingButton);
    }

    private static final int LEFT = R.id.navigation_drawer;
    private static final int RIGHT = R.id.right_navigation_drawer;

    @After
    public void tearDown() {
        Screens.resetProcessState();
    }

    @Test
    public void everyDrawerPositionOpensItsScreenOrSection() {
        ServicesPortalActivity portal = portal();
        for (Map.Entry<Integer, Function<ServicesPortalActivity, ImageButton>> section : SECTIONS.entrySet()) {
            Screens.selectDrawerRow(portal, LEFT, section.getKey());
            assertTrue("section " + section.getKey(), portal.isButtonSelected(section.getValue().apply(portal)));
        }
        assertOpens(portal, LEFT, 201, NewsListActivity.class);
        assertOpens(portal, LEFT, 601, IWatchAppStoreActivity.class);
        assertOpens(portal, RIGHT, -700, SubmitTipActivity.class);
        assertOpens(portal, RIGHT, -102, ConnectActivity.class);
        assertOpens(portal, RIGHT, -101, SettingsActivity.class);
        assertOpens(portal, RIGHT, -103, HelpActivity.class);

        Screens.selectDrawerRow(portal, RIGHT, -600);
        Intent chooser = shadowOf(portal).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Get the Texas DPS app: http://127.0.0.1:1337/app",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aSectionChosenWhileAnotherScreenIsCurrentOpensOnThePortalBroughtBack() {
        ServicesPortalActivity first = portal();
        Screens.start(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        Screens.selectDrawerRow(first, LEFT, 302);
        Intent back = shadowOf(first).getNextStartedActivity();
        assertEquals(ServicesPortalActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());

        ServicesPortalActivity again = (ServicesPortalActivity) Screens.start(back);
        assertFalse(again.isButtonSelected(again.getMostWantedButton()));
        assertTrue(Screens.runUntil(() -> again.isButtonSelected(again.getMostWantedButton()), 2000));
        assertFalse(first.isButtonSelected(first.getMostWantedButton()));
    }

    @Test
    public void aPositionForWhatIsAlreadyShownOpensNothingAndADelayedSectionWithoutThePortalIsDropped() {
        ServicesPortalActivity portal = portal();
        Screens.selectDrawerRow(portal, LEFT, 101);
        Screens.selectDrawerRow(portal, LEFT, 303);
        Screens.selectDrawerRow(portal, LEFT, 303);
        assertTrue("an open section stays open", portal.isButtonSelected(portal.getStillWantedButton()));
        assertNull(shadowOf(portal).getNextStartedActivity());

        Activity help = Screens.start(new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class));
        Screens.selectDrawerRow(help, RIGHT, -103);
        assertNull(shadowOf(help).getNextStartedActivity());

        Screens.selectDrawerRow(portal, LEFT, 304);
        assertEquals(ServicesPortalActivity.class.getName(), shadowOf(portal).getNextStartedActivity().getComponent().getClassName());
        Screens.runUntil(() -> false, 1000);
        assertFalse(portal.isButtonSelected(portal.getCapturedButton()));
    }

    /** The portal, the disclaimer accepted, on a device that knows where it is (for the near-me sections). */
    private static ServicesPortalActivity portal() {
        Screens.placeDeviceAt(30.2672, -97.7431);
        return (ServicesPortalActivity) Screens.portal();
    }

    private static void assertOpens(Activity from, int drawer, int id, Class<? extends Activity> screen) {
        Screens.selectDrawerRow(from, drawer, id);
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }
}
