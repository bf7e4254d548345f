package com.cyvotra.texasdps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.cyvotra.texasdps.activity.IWatchAppStoreActivity;
import com.cyvotra.texasdps.activity.LoginActivity;
import com.cyvotra.texasdps.activity.OffenderDetailsActivity;
import com.cyvotra.texasdps.activity.OffenderGalleryActivity;
import com.cyvotra.texasdps.activity.ServicesPortalActivity;
import com.cyvotra.texasdps.fragment.offender_details.HeadshotFullscreenFragment;
import com.cyvotra.texasdps.fragment.offender_details.HeadshotGalleryFragment;
import com.cyvotra.texasdps.model.EFugitiveType;
import com.cyvotra.texasdps.model.Fugitive;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.MapView;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/** Jobs 3, 4 and 5: the portal's fugitive sections and gallery, fugitive details, submit a tip. */
@RunWith(RobolectricTestRunner.class)
public class FugitivesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        Screens.resetProcessState();
    }

    @Test
    public void portalSectionsListTheServersFugitivesAndOpenDetailsAndGallery() {
        Activity portal = portal();
        View section = portal.findViewById(R.id.fl_fugitive_action_container);
        int[] items = {301, 303, 304, 302};
        String[] shown = {"Ramon Castillo\nUp to $10,000", "Hale\nUp to $1,000\nAustin", "Oakes\nUp to $3,000\nDallas\nNorris", "Pruitt\nUp to $3,000\nAustin\nCarter"};
        for (int i = 0; i < items.length; i++) {
            Screens.selectDrawerRow(portal, R.id.navigation_drawer, items[i]);
            int at = i;
            assertTrue(Screens.visibleText(section), Screens.idleUntil(() -> Screens.visibleText(section).contains(shown[at]), 5000));
        }
        assertTrue(Screens.visibleText(section).contains("Castillo\nUp to $10,000\nHouston\nWhitaker"));

        tap(portal.findViewById(R.id.hlv_most_wanted_sex_offenders), "Carter");
        Intent details = Screens.nextStarted(portal, 1000);
        assertEquals(OffenderDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("TX7422953", details.getStringExtra("offenderID"));
        assertEquals("TX7422953", details.getStringExtra("fugitiveID"));

        portal.findViewById(R.id.rl_most_wanted_fugitive_title_container).performClick();
        Activity gallery = Screens.start(Screens.nextStarted(portal, 1000));
        assertEquals("MOST WANTED FUGITIVES", ((AppCompatActivity) gallery).getSupportActionBar().getTitle());
        tap(gallery.findViewById(R.id.fugitive_gallery_gridview), "Bell");
        details = Screens.nextStarted(gallery, 1000);
        assertEquals("TX5560012", details.getStringExtra("fugitiveID"));
        assertNull(details.getStringExtra("offenderID"));
    }

    @Test
    public void featuredFugitiveDetailsShowHeadshotsRewardAndCautionAndOpenTheTipScreen() {
        Activity portal = portal();
        portal.findViewById(R.id.featured_fugitive_button).performClick();
        Screens.idleUntil(() -> Screens.visibleText(portal.findViewById(R.id.fl_fugitive_action_container)).contains("Castillo"), 5000);
        portal.findViewById(R.id.featured_fugitive_layout).performClick();
        FragmentActivity details = (FragmentActivity) Screens.start(Screens.nextStarted(portal, 1000));
        ViewPager pager = details.findViewById(R.id.offender_details_fugitive_header_headshot_pager);
        assertTrue(Screens.idleUntil(() -> pager.getAdapter().getCount() == 2 && !ShadowDialog.getLatestDialog().isShowing(), 15000));

        String text = Screens.visibleText(details.getWindow().getDecorView());
        assertTrue(text, text.contains("Considered armed and dangerous.\n") && text.contains("Up to $10,000\nRamon Castillo\nRay Castle\nSID\nTX4418273"));
        assertTrue(text, text.contains("Capital Murder") && text.contains("Wanted for the shooting of a store clerk in Pasadena in 2021."));
        assertFalse(text, text.contains("Capturing Agency") || text.contains("Sex Offender Registration"));
        assertEquals("Fugitive", ((AppCompatActivity) details).getSupportActionBar().getTitle());
        assertEquals(View.GONE, details.findViewById(R.id.offender_details_iwatch_banner).getVisibility());

        tapAt(pager, 10, 40);
        AdapterView<?> grid = details.findViewById(R.id.headshot_gallery_gridview);
        assertEquals(2, grid.getCount());
        grid.performItemClick(null, 1, 1);
        Screens.idleUntil(() -> fragment(details, HeadshotFullscreenFragment.TAG) != null, 1000);
        assertTrue(fragment(details, HeadshotFullscreenFragment.TAG).isVisible());

        details.findViewById(R.id.offender_details_button_submit_tip).performClick();
        Activity tip = Screens.start(Screens.nextStarted(details, 1000));
        text = Screens.visibleText(tip.getWindow().getDecorView());
        assertTrue(text, text.startsWith("Up to $10,000\nCastillo\nHouston\n1-800-555-0147"));
    }

    @Test
    public void submitTipFromTheDrawerListsTheOpenSectionLetsOnePickAndDialsTheTipLine() {
        Activity portal = portal();
        portal.findViewById(R.id.still_wanted_fugitive_button).performClick();
        Screens.selectDrawerRow(portal, R.id.right_navigation_drawer, -700);
        Activity tip = Screens.start(Screens.nextStarted(portal, 1000));
        AdapterView<?> list = tip.findViewById(R.id.submit_tip_list);
        tap(list, "Ybarra");
        assertEquals(2, list.getAdapter().getCount());
        Screens.idleUntil(() -> false, 200);
        String text = Screens.visibleText(tip.getWindow().getDecorView());
        assertTrue(text, text.startsWith("Select a fugitive\nHale\nUp to $1,000\nAustin\nYbarra\n"));
        assertFalse(((Checkable) list.getChildAt(0).findViewById(R.id.rb_submit_tip_most_wanted_selector)).isChecked());
        assertTrue(((Checkable) list.getChildAt(1).findViewById(R.id.rb_submit_tip_most_wanted_selector)).isChecked());

        tip.findViewById(R.id.submit_tip_phone_section).performClick();
        Intent dial = shadowOf(tip).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:1-800-555-0147", dial.getDataString());
    }

    @Test
    public void offlineWithNothingPinnedTheFeaturedSectionShowsItsPlaceholderAndTheTipScreenOnlyTheCall() {
        acceptDisclaimer();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity portal = Screens.start(new Intent(app, ServicesPortalActivity.class));
        Screens.selectDrawerRow(portal, R.id.right_navigation_drawer, -700);
        Activity tip = Screens.start(Screens.nextStarted(portal, 1000));
        assertEquals("1-800-555-0147\nCancel\n", Screens.visibleText(tip.getWindow().getDecorView()));

        portal.findViewById(R.id.featured_fugitive_button).performClick();
        View section = portal.findViewById(R.id.fl_fugitive_action_container);
        assertTrue(Screens.idleUntil(() -> Screens.visibleText(section).equals("No featured fugitive at this time.\n"), 2000));
        portal.findViewById(R.id.featured_fugitive_layout).performClick();
        assertNull(Screens.nextStarted(portal, 200));
        portal.findViewById(R.id.featured_fugitive_button).performClick();
        assertEquals(View.GONE, section.getVisibility());
    }

    @Test
    public void sectionsLeftWhileTheirListsAreStillEmptyAreLetGo() {
        acceptDisclaimer();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        FragmentActivity portal = (FragmentActivity) Screens.start(new Intent(app, ServicesPortalActivity.class));
        List<WeakReference<Fragment>> left = new ArrayList<>();
        for (int button : new int[] {R.id.most_wanted_fugitive_button, R.id.still_wanted_fugitive_button}) {
            portal.findViewById(button).performClick();
            Screens.runUntil(() -> false, 300);
            Fragment section = portal.getSupportFragmentManager().findFragmentById(R.id.fl_fugitive_action_container);
            assertNotNull(section);
            left.add(new WeakReference<>(section));
        }
        portal.findViewById(R.id.captured_fugitive_button).performClick();
        assertTrue(Screens.runUntil(() -> {
            System.gc();
            return left.get(0).get() == null && left.get(1).get() == null;
        }, 5000));
    }

    @Test
    public void aFugitiveWhoIsARegisteredSexOffenderShowsBothRecordsAndTheRegistryAddressOnTheMap() {
        Screens.placeDeviceAt(31.76, -106.49);
        FragmentActivity details = details("TX7422953", true, EFugitiveType.SEX_OFFENDER);

        String text = Screens.visibleText(details.getWindow().getDecorView());
        assertTrue(text, text.contains("Terry Carter\nSID\nTX7422953") && text.contains("Sex Offender Registration\nCARTER, TERRY\nSID\n07422953"));
        assertTrue(text, text.contains("08/09/2018\n2204 N MESA ST, EL PASO, TX 79902") && text.contains("PC SEXUAL ASSAULT"));
        assertEquals("Sex Offender", ((AppCompatActivity) details).getSupportActionBar().getTitle());
        GoogleMap map = ((MapView) details.findViewById(R.id.offender_details_mapview)).getMap();
        assertTrue(Screens.idleUntil(() -> map.getMarkers().size() == 1, 2000));
        assertEquals(31.76, map.getMarkers().get(0).getPosition().latitude, 0.05);
        assertEquals(-106.49, map.getMarkers().get(0).getPosition().longitude, 0.05);
    }

    @Test
    public void anUnknownSidShowsNeitherRecordButTheIWatchBanner() {
        FragmentActivity details = details("TX0000001", false, EFugitiveType.FEATURED);
        assertEquals(View.GONE, details.findViewById(R.id.offender_details_fugitive_wrapper).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.offender_details_sex_offenders_wrapper).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.offender_details_submit_tip_banner).getVisibility());
        details.findViewById(R.id.offender_details_iwatch_banner).performClick();
        assertEquals(IWatchAppStoreActivity.class.getName(), Screens.nextStarted(details, 1000).getComponent().getClassName());
    }

    @Test
    public void detailsOpenedWithoutAnIdShowTheSelectedFugitive() {
        ((TexasDPSApplication) app).setSelectedFugitive(Fugitive.getFugitiveBySid(app, "TX4418273"));
        Activity details = Screens.start(new Intent(app, OffenderDetailsActivity.class));
        assertTrue(Screens.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000));
        String text = Screens.visibleText(details.getWindow().getDecorView());
        assertTrue(text, text.contains("Ramon Castillo\nRay Castle\nSID\nTX4418273"));
    }

    @Test
    public void shareAndSaveOfAFugitiveUseItsSid() throws Exception {
        FragmentActivity details = details("TX4418273", false, EFugitiveType.FEATURED);
        shadowOf(details).clickMenuItem(R.id.offender_details_share);
        Intent chooser = shadowOf(details).getNextStartedActivity();
        assertEquals("http://127.0.0.1:1337/TX4418273\nGet the Texas DPS app: http://127.0.0.1:1337/app",
                chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(details).clickMenuItem(R.id.action_save);
        Intent login = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        shadowOf(details).receiveResult(login, Activity.RESULT_CANCELED, null);
        AlertDialog saveAs = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Castillo, Ramon", ((EditText) saveAs.findViewById(R.id.save_as_field)).getText().toString());
        saveAs.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idleUntil(() -> false, 300);
        ParseObject saved = ParseQuery.getQuery("Save").fromPin("Save").getFirst();
        assertEquals("TX4418273", saved.getString("content"));
        assertEquals(2, saved.getInt("type"));
        assertEquals("Castillo,_Ramon", saved.getString("name"));
        assertTrue(saved.getBoolean("isFugitive"));
    }

    @Test
    public void aCapturedFugitiveShowsItsCaptureAndGetsNoTipScreen() {
        FragmentActivity details = details("TX1187342", false, EFugitiveType.CAPTURED);
        String text = Screens.visibleText(details.getWindow().getDecorView());
        assertTrue(text, text.contains("Capturing Agency\nU.S. Marshals Service") && text.contains("Abilene, Texas") && text.contains("2/14/2023"));
        assertTrue(text, text.contains("Arrested without incident after a tip to Crime Stoppers."));
        details.findViewById(R.id.offender_details_button_submit_tip).performClick();
        assertEquals(app.getString(R.string.submit_tip_captured_offender_message),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void aFugitiveWithoutPicturesOpensTheTipScreenWithoutAHeadshot() {
        FragmentActivity details = details("TX5120486", false, EFugitiveType.MOST_WANTED_FUGITIVES);
        assertEquals(0, ((ViewPager) details.findViewById(R.id.offender_details_fugitive_header_headshot_pager)).getAdapter().getCount());
        details.findViewById(R.id.offender_details_button_submit_tip).performClick();
        Activity tip = Screens.start(Screens.nextStarted(details, 1000));
        String text = Screens.visibleText(tip.getWindow().getDecorView());
        assertTrue(text, text.startsWith("Up to $1,500\nDunn\nLubbock\n1-800-555-0147"));
        tip.findViewById(R.id.submit_tip_phone_section).performClick();
        assertEquals("tel:1-800-555-0147", shadowOf(tip).getNextStartedActivity().getDataString());
    }

    @Test
    public void aSingleHeadshotOpensFullScreenOnATapButNotOnASwipe() {
        FragmentActivity details = details("TX3021847", false, EFugitiveType.MOST_WANTED_FUGITIVES);
        ViewPager pager = details.findViewById(R.id.offender_details_fugitive_header_headshot_pager);
        assertEquals(View.GONE, details.findViewById(R.id.offender_details_fugitive_header_headshot_indicators).getVisibility());
        tapAt(pager, 200, 10);
        assertNull(fragment(details, HeadshotFullscreenFragment.TAG));
        tapAt(pager, 40, 10);
        assertNull(fragment(details, HeadshotGalleryFragment.TAG));
        assertTrue(fragment(details, HeadshotFullscreenFragment.TAG).isVisible());
    }

    @Test
    public void galleriesSwitchBetweenFugitivesAndSexOffendersAndSendTheRightIds() {
        portal();
        Activity gallery = gallery(EFugitiveType.MOST_WANTED_SEX_OFFENDER);
        assertEquals(R.id.fugitive_gallery_button_sex_offenders, ((RadioGroup) gallery.findViewById(R.id.fugitive_gallery_segmentedradiogroup)).getCheckedRadioButtonId());
        tap(gallery.findViewById(R.id.fugitive_gallery_gridview), "Pruitt");
        assertEquals("TX6612904", Screens.nextStarted(gallery, 1000).getStringExtra("offenderID"));
        ((RadioButton) gallery.findViewById(R.id.fugitive_gallery_button_fugitives)).setChecked(true);
        tap(gallery.findViewById(R.id.fugitive_gallery_gridview), "Whitaker");
        Intent details = Screens.nextStarted(gallery, 1000);
        assertEquals("TX3021847", details.getStringExtra("fugitiveID"));
        assertNull(details.getStringExtra("offenderID"));

        gallery = gallery(EFugitiveType.CAPTURED);
        ((RadioButton) gallery.findViewById(R.id.fugitive_gallery_button_sex_offenders)).setChecked(true);
        AdapterView<?> grid = gallery.findViewById(R.id.fugitive_gallery_gridview);
        tap(grid, "Oakes");
        assertEquals(1, grid.getAdapter().getCount());
        details = Screens.nextStarted(gallery, 1000);
        assertEquals("TX3345678", details.getStringExtra("offenderID"));
        assertEquals(EFugitiveType.CAPTURED.ordinal(), details.getIntExtra(app.getString(R.string.KEY_FUGITIVE_TYPE), -1));
    }

    @Test
    public void aGalleryOpenedWithoutATypeShowsTheFeaturedFugitives() {
        Activity gallery = Screens.start(new Intent(app, OffenderGalleryActivity.class));
        assertEquals("FEATURED FUGITIVES", ((AppCompatActivity) gallery).getSupportActionBar().getTitle());
    }

    @Test
    public void theRewardShownIsTheLargerOfAFeaturedFugitivesTwoRewards() {
        Fugitive fugitive = new Fugitive();
        assertEquals("Up to $0", fugitive.getRewardString());
        fugitive.put("reward", "12,500");
        fugitive.put("featuredReward", "9,000");
        assertEquals("Up to $12,500", fugitive.getRewardString());
        fugitive.put("featured", true);
        assertEquals("Up to $12,500", fugitive.getRewardString());
        fugitive.put("featuredReward", "20,000");
        assertEquals("Up to $20,000", fugitive.getRewardString());
    }

    // Helpers

    /** Opens the details screen the way the portal does and waits until it has loaded. */
    private FragmentActivity details(String sid, boolean offender, EFugitiveType type) {
        Intent intent = new Intent(app, OffenderDetailsActivity.class).putExtra("fugitiveID", sid)
                .putExtra(app.getString(R.string.KEY_FUGITIVE_TYPE), type.ordinal());
        if (offender) {
            intent.putExtra("offenderID", sid);
        }
        FragmentActivity details = (FragmentActivity) Screens.start(intent);
        assertTrue(Screens.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 15000));
        Screens.idleUntil(() -> false, 500);
        return details;
    }

    /** Opens the gallery the way a section's "see all" does. */
    private Activity gallery(EFugitiveType type) {
        return Screens.start(new Intent(app, OffenderGalleryActivity.class).putExtra(app.getString(R.string.KEY_FUGITIVE_TYPE), type.ordinal()));
    }

    /** Launches the app with the disclaimer accepted and opens the portal once the lists are pinned. */
    private Activity portal() {
        acceptDisclaimer();
        Intent portal = Screens.nextStarted(Screens.start(Screens.launcherIntent()), 15000);
        assertEquals(ServicesPortalActivity.class.getName(), portal.getComponent().getClassName());
        int[] pins = {R.string.parse_function_featured, R.string.parse_function_most_wanted_fugitives, R.string.parse_function_most_wanted_sex_offenders,
                R.string.parse_function_still_wanteds, R.string.parse_function_captured, R.string.parse_function_captured_fugitives,
                R.string.parse_function_captured_sex_offenders};
        assertTrue(Screens.idleUntil(() -> {
            for (int pin : pins) {
                try {
                    if (ParseQuery.getQuery(Fugitive.class).fromPin(app.getString(pin)).count() == 0) {
                        return false;
                    }
                } catch (Exception e) {
                    return false;
                }
            }
            return true;
        }, 20000));
        return Screens.start(portal);
    }

    private void acceptDisclaimer() {
        app.getSharedPreferences(app.getString(R.string.disclaimer_preferences), 0).edit()
                .putBoolean(app.getString(R.string.disclaimer_status), true).commit();
    }

    /** Taps the fugitive with the given last name once the list shows it. */
    private static void tap(AdapterView<?> list, String lastName) {
        int[] at = {-1};
        assertTrue(lastName, Screens.idleUntil(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (lastName.equals(((Fugitive) list.getItemAtPosition(i)).getLastName())) {
                    at[0] = i;
                }
            }
            return at[0] >= 0;
        }, 5000));
        list.performItemClick(null, at[0], at[0]);
    }

    /** A touch going down at (10, 10) and up at (x, y). */
    private static void tapAt(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Screens.idleUntil(() -> false, 100);
    }

    private static Fragment fragment(FragmentActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
