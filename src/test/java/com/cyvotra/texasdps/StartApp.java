package com.cyvotra.texasdps;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as the launcher does (the manifest's MAIN/LAUNCHER entry) and prints each screen
 * it reaches: the activity and its visible text. Run: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Intent intent = Screens.launcherIntent();
        while (intent != null) {
            Activity screen = Screens.start(intent);
            System.out.println("== " + screen.getClass().getSimpleName() + " (" + screen.getTitle() + ")");
            System.out.print(Screens.visibleText(screen.getWindow().getDecorView()));
            intent = Screens.nextStarted(screen, 15000);
        }
    }
}
