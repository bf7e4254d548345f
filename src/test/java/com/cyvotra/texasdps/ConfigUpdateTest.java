/*
 * Exercises the remote config check against a local server whose answer the test swaps with POST
 * and restores with DELETE. Each test advances the main looper by 10 seconds so the delayed check
 * runs, then watches the activities the application starts. A changed config must be written to
 * config/config.json under the files directory and start RestartAlertDialogActivity. A non-config
 * answer or an unchanged one must start nothing and leave the stored file equal to the bundled
 * asset.
 */
package com.cyvotra.texasdps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cyvotra.texasdps.activity.RestartAlertDialogActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/** Job 18: ConfigCache checks the remote config 10 s after start; a changed one is stored and asks for a restart. */
@RunWith(RobolectricTestRunner.class)
public class ConfigUpdateTest {

    private static final String REMOTE = "http://127.0.0.1:1337/config/config.json";

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // MustRestart is a static flag, so it is cleared here or it would carry into the next
        // test.
        TexasDPSApplication.MustRestart = false;
        Screens.resetProcessState();
    }

    @Test
    public void aChangedRemoteConfigIsStoredAndTheAppAsksForARestart() throws Exception {
        // The replace needs the asset to contain exactly "version": "1" with that spacing;
        // otherwise changed equals the asset and no restart would be seen.
        String changed = asset().replace("\"version\": \"1\"", "\"version\": \"2\"");
        Intent restart;
        request("POST", changed);
        try {
            // idleFor moves the looper's clock forward 10 s, so work posted with a delay of up to
            // that runs without real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            Intent[] started = new Intent[1];
            // getNextStartedActivity removes the intent it returns, so the one-element array holds
            // the first one found instead of fetching it again.
            Screens.idleUntil(() -> started[0] != null || (started[0] = shadowOf(app).getNextStartedActivity()) != null, 10000);
            restart = started[0];
        } finally {
            // DELETE runs in finally, so the server serves its file again even when the wait
            // fails.
            request("DELETE", null);
        }
        assertEquals(RestartAlertDialogActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(changed, new String(Files.readAllBytes(new File(app.getFilesDir(), "config/config.json").toPath()), StandardCharsets.UTF_8));

        Activity alert = Screens.start(restart);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Restart Required", shadowOf(dialog).getTitle().toString());
        // The flag must already be set when the dialog is up.
        assertTrue(TexasDPSApplication.MustRestart);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Screens.idleUntil(alert::isFinishing, 1000));
    }

    @Test
    public void aRemoteAnswerThatIsNoConfigIsNotStored() throws Exception {
        request("POST", "<html><body>Service Unavailable</body></html>");
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            // peek leaves the intent queued for the assertNull below; when nothing starts, the
            // wait runs out its full limit.
            Screens.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 3000);
        } finally {
            request("DELETE", null);
        }
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(asset(), new String(Files.readAllBytes(new File(app.getFilesDir(), "config/config.json").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void theSameRemoteConfigOpensNothing() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Screens.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 3000);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(asset(), new String(Files.readAllBytes(new File(app.getFilesDir(), "config/config.json").toPath()), StandardCharsets.UTF_8));
    }

    /**
     * Reads the bundled config.json, the version the stored copy is compared against.
     */
    private String asset() throws Exception {
        try (InputStream in = app.getAssets().open("config.json")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The config stand-in's test hook: POST replaces what it serves, DELETE serves the file again. */
    private static void request(String method, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(REMOTE).openConnection();
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Any status but 200 fails the test at once, so a server that is down surfaces here and
        // not as a missing restart.
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }
}
