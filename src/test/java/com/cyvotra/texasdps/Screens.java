package com.cyvotra.texasdps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.cyvotra.texasdps.activity.ServicesPortalActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Drives the app the way Android would under Robolectric: runs the main looper while the app's
 * background work (Parse, HTTP) finishes, and starts the activities the app asks for.
 */
public final class Screens {

    /** The portals started by the test, paused at its end. */
    private static final List<ActivityController<? extends Activity>> portals = new ArrayList<>();

    private Screens() {
    }

    /**
     * Parse and the config cache keep process-wide state that would outlive Robolectric's
     * application of one test; drop it so the next test's application initializes them anew.
     */
    public static void resetProcessState() {
        // A portal left showing goes to the background, as when the user leaves the app, so its
        // news rotator thread stops instead of outliving the test.
        try {
            for (ActivityController<? extends Activity> portal : portals) {
                if (((ServicesPortalActivity) portal.get()).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    portal.pause();
                }
            }
        } finally {
            portals.clear();
            try {
                java.lang.reflect.Method destroy = com.parse.Parse.class.getDeclaredMethod("destroy");
                destroy.setAccessible(true);
                destroy.invoke(null);
                java.lang.reflect.Field cache = com.cyvotra.texasdps.util.Config.ConfigCache.class.getDeclaredField("ConfigCacheInstance");
                cache.setAccessible(true);
                cache.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the main looper (and its clock) until the condition holds or the time runs out; returns the condition. */
    public static boolean idleUntil(BooleanSupplier condition, long millis) {
        long deadline = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // The clock moves on with real time, so the app's postDelayed polls run too.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /**
     * Like idleUntil, but the main looper's clock also runs on (100 ms a pass), so work the app
     * posts with a delay (Handler.postDelayed) comes due.
     */
    public static boolean runUntil(BooleanSupplier condition, long millis) {
        return idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return condition.getAsBoolean();
        }, millis);
    }

    /** Waits for the next activity that the given one starts; null when none is started in time. */
    public static Intent nextStarted(Activity from, long millis) {
        Intent[] started = new Intent[1];
        idleUntil(() -> started[0] != null || (started[0] = shadowOf(from).getNextStartedActivity()) != null, millis);
        return started[0];
    }

    /** Creates, starts and resumes the activity the intent names. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return track(Robolectric.buildActivity(type, intent).setup()).get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Remembers a portal so resetProcessState pauses it; returns the controller. */
    public static <T extends Activity> ActivityController<T> track(ActivityController<T> controller) {
        if (controller.get() instanceof ServicesPortalActivity) {
            portals.add(controller);
        }
        return controller;
    }

    /** The launcher activity's intent, as the manifest declares it. */
    public static Intent launcherIntent() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /** The portal as a returning user sees it: the disclaimer already accepted. */
    public static Activity portal() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getString(R.string.disclaimer_preferences), 0).edit()
                .putBoolean(app.getString(R.string.disclaimer_status), true).commit();
        return start(new Intent(app, com.cyvotra.texasdps.activity.ServicesPortalActivity.class));
    }

    /** Opens a search form of the portal with its button, contacts allowed, and waits for the given field. */
    public static Activity portalSearch(int button, int field) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        Activity portal = portal();
        portal.findViewById(button).performClick();
        idleUntil(() -> portal.findViewById(field) != null, 2000);
        return portal;
    }

    /** Grants the location permission and puts the device's last known fix at the point. */
    public static void placeDeviceAt(double latitude, double longitude) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
                .simulateLocation(fix);
    }

    /** Clicks the row with the given id of the drawer fragment with the given view id, as a tap would. */
    public static void selectDrawerRow(Activity activity, int drawer, int id) {
        android.widget.ListView rows = activity.findViewById(drawer);
        for (int position = 0; position < rows.getCount(); position++) {
            if (((com.cyvotra.texasdps.adapter.NavDrawerAdapter.NavDrawerItem) rows.getItemAtPosition(position)).getId() == id) {
                rows.performItemClick(null, position, position);
                idleUntil(() -> true, 0);
                return;
            }
        }
        throw new AssertionError("no drawer row " + id);
    }

    /** Marks the login prompt as already shown, so save buttons save at once. */
    public static void askedToLogin() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getString(R.string.login_preferences), 0).edit()
                .putBoolean(app.getString(R.string.login_status), true).commit();
    }

    /** The text of every visible TextView (buttons included) under the view, one per line. */
    public static String visibleText(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
