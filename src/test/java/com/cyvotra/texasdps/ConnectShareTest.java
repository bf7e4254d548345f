/*
 * Checks the Connect and Help screens and sharing from the details screen. Connect's views must
 * each start an intent with a given action and data, and Help must load its page with JavaScript
 * on. Sharing must open a chooser whose text has the item's link on its first line and the app
 * link on its second. details opens the screen either explicitly or, for an ACTION_VIEW link,
 * through the manifest's intent filters. Each share test therefore proves the returned link
 * resolves to a screen showing the same item.
 */
package com.cyvotra.texasdps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;

import com.cyvotra.texasdps.activity.ConnectActivity;
import com.cyvotra.texasdps.activity.HelpActivity;
import com.cyvotra.texasdps.activity.OffenderDetailsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Job 16: Connect, Help, sharing a fugitive or an offender and opening a shared link. */
@RunWith(RobolectricTestRunner.class)
public class ConnectShareTest {

    @After
    public void tearDown() {
        Screens.resetProcessState();
    }

    @Test
    public void connectOpensEachSocialLinkDialsThePhoneAndShowsTheSite() {
        Activity connect = Screens.start(new Intent(RuntimeEnvironment.getApplication(), ConnectActivity.class));
        // Each pair is a view id and the string resource holding the link that view must open, so
        // the expected links come from resources instead of being repeated.
        int[][] links = {{R.id.facebook_txdps, R.string.connect_txdps_facebook},
                {R.id.facebook_tx10, R.string.connect_txdps_facebook_most_wanted},
                {R.id.twitter_txdps, R.string.connect_txdps_twitter},
                {R.id.twitter_tdem, R.string.connect_txdps_twitter_tdem},
                {R.id.twitter_txalerts, R.string.connect_txdps_twitter_alerts}};
        for (int[] link : links) {
            assertOpens(connect, link[0], Intent.ACTION_VIEW, connect.getString(link[1]));
        }
        // Dialling and the map use fixed data strings, compared exactly against the started
        // intent's data.
        assertOpens(connect, R.id.txdps_call, Intent.ACTION_DIAL, "tel:512-555-0100");
        assertOpens(connect, R.id.txdps_location, Intent.ACTION_VIEW, "geo:0,0?q=5805+N+Lamar+Blvd,+Austin,+TX+78752");
    }

    @Test
    public void helpLoadsItsPageInTheWebView() {
        Activity help = Screens.start(new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class));
        WebView page = help.findViewById(R.id.help_content);
        assertEquals("https://www.agency.example", shadowOf(page).getLastLoadedUrl());
        // The page must also be loaded with JavaScript switched on.
        assertTrue(page.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void aSharedOffenderLinkOpensThatOffender() {
        String shown = "HARRIS, JOHN\nSID\n01973060\n";
        // The link comes from a screen opened by id; opening that link must show the same text
        // again.
        String link = sharedLink(details(new Intent().putExtra(OffenderDetailsActivity.EXTRA_OFFENDER_ID, "01973060"), shown));
        assertEquals("http://127.0.0.1:1337/?offenderId=01973060", link);
        details(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), shown);
    }

    @Test
    public void aSharedFugitiveLinkOpensThatFugitiveAndOtherLinksToTheHostDoNot() {
        String shown = "Dale Whitaker\nD-Bone\nSID\nTX3021847\n";
        String link = sharedLink(details(new Intent().putExtra(OffenderDetailsActivity.EXTRA_FUGITIVE_ID, "TX3021847"), shown));
        assertEquals("http://127.0.0.1:1337/TX3021847", link);
        details(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), shown);

        // The app link that share text carries must match no activity, so only item links open the
        // app.
        assertTrue(resolve(new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1:1337/app"))).isEmpty());
    }

    private static void assertOpens(Activity from, int view, String action, String data) {
        from.findViewById(view).performClick();
        Intent opened = shadowOf(from).getNextStartedActivity();
        assertEquals(action, opened.getAction());
        assertEquals(data, opened.getDataString());
    }

    /** Opens the details screen the way Android would for the intent, and waits until it shows the text. */
    private static Activity details(Intent intent, String shown) {
        // With an action, the intent is resolved as Android would: exactly one activity must
        // match, and the intent is pointed at it. Without an action it is made explicit.
        if (intent.getAction() != null) {
            List<ResolveInfo> targets = resolve(intent);
            assertEquals(1, targets.size());
            intent.setClassName(RuntimeEnvironment.getApplication(), targets.get(0).activityInfo.name);
        } else {
            intent.setClass(RuntimeEnvironment.getApplication(), OffenderDetailsActivity.class);
        }
        Activity details = Screens.start(intent);
        // The screen loads its item asynchronously, so the test waits until the shown text
        // contains the expected lines.
        assertTrue(Screens.runUntil(() -> Screens.visibleText(details.getWindow().getDecorView()).contains(shown), 20000));
        return details;
    }

    private static List<ResolveInfo> resolve(Intent intent) {
        return RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
    }

    private static String sharedLink(Activity details) {
        shadowOf(details).clickMenuItem(R.id.offender_details_share);
        Intent chooser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // \R splits on any line-break sequence; the second line must be the app link and the first
        // is returned as the item's link.
        String[] lines = send.getStringExtra(Intent.EXTRA_TEXT).split("\\R");
        assertEquals("Get the Texas DPS app: http://127.0.0.1:1337/app", lines[1]);
        return lines[0];
    }
}
