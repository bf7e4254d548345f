/*
 * Drives the settings screen through its three rows. About must show the app name and version.
 * Disclaimer must open with its warning text and no accept button. The Maps licence row must show
 * the licence notice. Each row click launches a screen, which the test starts itself before
 * reading its visible text.
 */
package com.cyvotra.texasdps;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.cyvotra.texasdps.activity.SettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 15: Settings -> About, the read-only Disclaimer, the Maps licence. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @After
    public void tearDown() {
        Screens.resetProcessState();
    }

    @Test
    public void settingsOpensAboutTheReadOnlyDisclaimerAndTheMapsLicence() {
        Activity settings = Screens.start(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        String about = open(settings, R.id.settings_about);
        assertTrue(about, about.contains("Texas DPS\nVersion 1.0\n"));

        settings.findViewById(R.id.settings_disclaimer).performClick();
        Activity disclaimer = Screens.start(Screens.nextStarted(settings, 1000));
        String text = Screens.visibleText(disclaimer.getWindow().getDecorView());
        assertTrue(text, text.contains("Do not use this information to threaten"));
        // With no accept button, the disclaimer opened from settings can only be read.
        assertNull(disclaimer.findViewById(R.id.disclaimer_accept_button));

        String licence = open(settings, R.id.settings_maps_license);
        assertTrue(licence, licence.contains("Google Play services on this device is a stand-in"));
    }

    /**
     * Clicks one settings row, starts the screen it launched and returns all of its visible text;
     * the same settings activity is reused for the next row.
     */
    private static String open(Activity settings, int row) {
        settings.findViewById(row).performClick();
        return Screens.visibleText(Screens.start(Screens.nextStarted(settings, 1000)).getWindow().getDecorView());
    }
}
