/*
 * Drives the app in Robolectric from its launcher entry through the splash, the disclaimer and the
 * services portal, and checks what launch leaves behind. Each test starts screens through the
 * shared Screens helper, then waits on the main looper either for the next started activity or for
 * a condition. tearDown calls Screens.resetProcessState after every test. The tests cover the
 * first-run disclaimer, the permission dialog raised again after Back, the splash's manifest flag,
 * loading resumed after a stop, and the captured fugitives pinned locally at launch.
 */
package com.cyvotra.texasdps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.cyvotra.texasdps.activity.DisclaimerActivity;
import com.cyvotra.texasdps.activity.HelpActivity;
import com.cyvotra.texasdps.activity.ServicesPortalActivity;
import com.cyvotra.texasdps.activity.SplashActivity;
import com.cyvotra.texasdps.model.Fugitive;
import com.parse.ParseQuery;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** Jobs 1 and 2: launch, the disclaimer on the first run, the portal afterwards. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @After
    public void tearDown() {
        Screens.resetProcessState();
    }

    @Test
    public void firstLaunchShowsDisclaimerAndAcceptingOpensPortalFromThenOn() {
        Intent launch = Screens.launcherIntent();
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        Activity splash = Screens.start(launch);
        Intent next = Screens.nextStarted(splash, 15000);
        // On a first run no disclaimer answer is stored yet, so the splash is expected to hand
        // over to the disclaimer rather than to the portal.
        assertEquals(DisclaimerActivity.class.getName(), next.getComponent().getClassName());

        Activity disclaimer = Screens.start(next);
        disclaimer.findViewById(R.id.disclaimer_accept_button).performClick();
        // Accepting has to both open the portal and finish the disclaimer, so that Back from the
        // portal cannot land on the disclaimer again.
        Intent portal = Screens.nextStarted(disclaimer, 5000);
        assertEquals(ServicesPortalActivity.class.getName(), portal.getComponent().getClassName());
        assertTrue(disclaimer.isFinishing());
        // The portal's text is read from the whole decor view, and the message argument prints all
        // of it when one of the three section labels is missing.
        String text = Screens.visibleText(Screens.start(portal).getWindow().getDecorView());
        assertTrue(text, text.contains("Fugitives") && text.contains("Sex Offenders") && text.contains("Human Trafficking"));

        // A second launch in the same process goes straight to the portal, which shows that the
        // acceptance was stored.
        Activity again = Screens.start(Screens.launcherIntent());
        assertEquals(ServicesPortalActivity.class.getName(), Screens.nextStarted(again, 15000).getComponent().getClassName());
    }

    @Test
    public void thePermissionRequestDismissedWithBackIsAskedAgainOnceTheNewsHasLoaded() {
        Context app = RuntimeEnvironment.getApplication();
        // Writes the accepted flag into the preferences file and key the disclaimer uses, both
        // taken from resources, so the portal opens without the disclaimer; commit writes
        // synchronously, so the value is stored before the portal is built.
        app.getSharedPreferences(app.getString(R.string.disclaimer_preferences), 0).edit()
                .putBoolean(app.getString(R.string.disclaimer_status), true).commit();
        ActivityController<ServicesPortalActivity> portal = Screens.track(Robolectric.buildActivity(ServicesPortalActivity.class).create());
        // Creating the portal is enough to raise the permission dialog, and its title identifies
        // which dialog it is.
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Request Permission for App", shadowOf(asked).getTitle().toString());
        // Back dismisses the dialog without an answer, and the rest of the lifecycle then runs so
        // the news can load.
        asked.onBackPressed();
        portal.start().postCreate(null).resume().visible();
        // The test passes only when a different dialog instance appears and is showing, so the
        // request must be raised again rather than the old dialog reused.
        assertTrue(Screens.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != asked, 15000));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void theSplashLeavesNoHistorySoBackFromThePortalLeavesTheApp() throws Exception {
        ActivityInfo splash = RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), SplashActivity.class), 0);
        // FLAG_NO_HISTORY, read from the manifest, keeps the splash off the back stack, so Back
        // from the portal leaves the app instead of returning to the splash.
        assertTrue((splash.flags & ActivityInfo.FLAG_NO_HISTORY) != 0);
    }

    @Test
    public void contentLeftLoadingWhenAScreenStoppedLoadsWhenItComesBack() {
        // The loader waits in this queue, so the screen stops while its content is still loading.
        List<Runnable> queued = new ArrayList<>();
        // Every AsyncTask started from here on is held in the list instead of being run, until the
        // loop below runs them.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        try {
            ActivityController<HelpActivity> help = Robolectric.buildActivity(HelpActivity.class).setup();
            // The screen is paused, stopped and the looper drained while its load is still queued,
            // which is the case under test.
            help.pause().stop();
            shadowOf(Looper.getMainLooper()).idle();
            help.restart().start().resume();
            // Iterates over a copy of the list, so a task that queues more work while running does
            // not change the list being iterated.
            for (Runnable task : new ArrayList<>(queued)) {
                task.run();
            }
        } finally {
            // Restores the default executor in finally, so later tests run their tasks normally
            // even if a lifecycle step throws.
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
        // The application's flag is the evidence that the queued load completed after the screen
        // came back.
        assertTrue(((TexasDPSApplication) RuntimeEnvironment.getApplication()).getParseLoaded());
    }

    @Test
    public void launchPinsTheCapturedFugitivesFromTheBackend() throws Exception {
        Screens.start(Screens.launcherIntent());
        String label = RuntimeEnvironment.getApplication().getString(R.string.parse_function_captured_fugitives);
        // A one-element array lets the lambda keep the last query result for the assertions after
        // the wait.
        List<Fugitive>[] pinned = new List[1];
        Screens.idleUntil(() -> {
            try {
                // Reads from the local pin named by the resource string, not from the backend, so
                // only what launch pinned is seen; a failing query counts as nothing pinned yet.
                pinned[0] = ParseQuery.getQuery(Fugitive.class).fromPin(label).find();
            } catch (Exception e) {
                pinned[0] = null;
            }
            return pinned[0] != null && !pinned[0].isEmpty();
        }, 20000);
        assertNotNull(pinned[0]);
        assertTrue(pinned[0].size() > 0);
        // Every pinned object has to be a captured fugitive in the fugitive category.
        for (Fugitive fugitive : pinned[0]) {
            assertEquals("Captured", fugitive.getString("fugitiveStatus"));
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.fugitive_category_value_fugitive), fugitive.getCategory());
        }
    }
}
