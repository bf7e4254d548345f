package com.cyvotra.texasdps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cyvotra.texasdps.activity.NewsDetailActivity;
import com.cyvotra.texasdps.activity.NewsListActivity;
import com.cyvotra.texasdps.activity.ServicesPortalActivity;
import com.cyvotra.texasdps.model.FeaturedNews;
import com.cyvotra.texasdps.model.FeaturedNewsCategory;
import com.cyvotra.texasdps.model.comparator.NewsCategoryComparator;
import com.cyvotra.texasdps.model.proxy.ParseProxyObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.IntStream;

/** Job 12: the portal's featured news pages, the news list and the news detail. */
@RunWith(RobolectricTestRunner.class)
public class FeaturedNewsTest {

    @After
    public void tearDown() {
        Screens.resetProcessState();
    }

    @Test
    public void portalPageShowsTheNewestNewsInItsCategoryColourAndOpensDetailAndList() {
        ServicesPortalActivity portal = TraffickingTest.portal();
        ViewPager pager = portal.findViewById(R.id.vp_featured_news);
        assertTrue(Screens.idleUntil(() -> pager.getAdapter() != null && pager.getChildCount() > 0, 15000));
        View page = pager.getChildAt(0);
        assertEquals("Summer travel safety tips", ((TextView) page.findViewById(R.id.tv_featured_news_title)).getText().toString());
        View indicator = page.findViewById(R.id.nci_featured_news_category_indicator);
        Canvas canvas = new Canvas();
        indicator.draw(canvas);
        assertEquals(Color.rgb(34, 139, 34), ((ShadowLegacyCanvas) Shadow.extract(canvas)).getDrawnPathPaint(0).getColor());

        page.findViewById(R.id.tv_featured_news_read_more).performClick();
        Intent detail = Screens.nextStarted(portal, 5000);
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Summer travel safety tips", ((ParseProxyObject) detail.getSerializableExtra(NewsDetailActivity.FEATURED_NEWS_EXTRA)).getString("title"));
        portal.findViewById(R.id.featured_news_title_container).performClick();
        assertEquals(NewsListActivity.class.getName(), Screens.nextStarted(portal, 5000).getComponent().getClassName());
    }

    @Test
    public void pagesTurnWhileThePortalShowsAndStopWithIt() {
        ActivityController<ServicesPortalActivity> controller = TraffickingTest.portalController();
        ViewPager pager = controller.get().findViewById(R.id.vp_featured_news);
        assertTrue(Screens.idleUntil(() -> pager.getAdapter() != null && pager.getCurrentItem() == 1, 15000));
        controller.pause();
        Screens.idleUntil(() -> false, 3500);
        int stopped = pager.getCurrentItem();
        Screens.idleUntil(() -> false, 3500);
        assertEquals(stopped, pager.getCurrentItem());
    }

    @Test
    public void readMoreOpensNewsWithoutALocationAfterNearMeLoadedTheLocatedOnes() {
        ServicesPortalActivity portal = TraffickingTest.portal();
        ViewPager pager = portal.findViewById(R.id.vp_featured_news);
        assertTrue(Screens.idleUntil(() -> pager.getChildCount() > 0, 15000));
        TraffickingTest.nearMe(portal);
        pager.setCurrentItem(0, false);
        Screens.idleUntil(() -> false, 200);
        IntStream.range(0, pager.getChildCount()).mapToObj(pager::getChildAt)
                .filter(page -> "Summer travel safety tips".contentEquals(((TextView) page.findViewById(R.id.tv_featured_news_title)).getText()))
                .findFirst().get().findViewById(R.id.tv_featured_news_read_more).performClick();
        Activity detail = Screens.start(Screens.nextStarted(portal, 5000));
        TextView title = detail.findViewById(R.id.tv_news_title);
        assertTrue(Screens.idleUntil(() -> title.getText().length() > 0, 10000));
        assertEquals("Summer travel safety tips", title.getText().toString());
    }

    @Test
    public void listIsGroupedByCategoryAndATapRendersTheBodyInTheDetail() {
        ListView list = newsList();
        assertEquals("Safety Tips|Summer travel safety tips|Press Release|DPS launches iWatch Texas reporting|"
                + "Most Wanted|New fugitive added to Texas 10 Most Wanted list|Human Trafficking|Trafficking ring dismantled in Houston|"
                + "Dallas operation rescues two minors|El Paso task force reports trafficking arrests|", rows(list));

        Activity detail = detail(list, 3);
        ShadowWebView.LoadDataWithBaseURL body = shadowOf((WebView) detail.findViewById(R.id.wv_news_detail)).getLastLoadDataWithBaseURL();
        assertEquals("https://www.dps.texas.gov", body.baseUrl);
        assertTrue(body.data, body.data.contains("arrested six people in Houston"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_news_header_image).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.iv_news_header_image_default).getVisibility());
    }

    @Test
    public void newsWithoutACategoryComeAfterTheGroupedNews() {
        FeaturedNews safety = news("Safety Tips"), none = news(null), alert = news("Amber Alert");
        List<FeaturedNews> sorted = new ArrayList<>(Arrays.asList(alert, none, safety));
        Collections.sort(sorted, new NewsCategoryComparator());
        assertEquals(Arrays.asList(safety, alert, none), sorted);
    }

    private static FeaturedNews news(String category) {
        FeaturedNews news = new FeaturedNews();
        if (category != null) {
            FeaturedNewsCategory main = new FeaturedNewsCategory();
            main.put("title", category);
            news.put("categories", Collections.singletonList(main));
        }
        return news;
    }

    @Test
    public void dateTabListsNewestFirstWithoutHeaders() {
        ListView list = newsList();
        list.getRootView().findViewById(R.id.rb_news_list_date).performClick();
        assertEquals("Summer travel safety tips|New fugitive added to Texas 10 Most Wanted list|Trafficking ring dismantled in Houston|"
                + "Dallas operation rescues two minors|El Paso task force reports trafficking arrests|DPS launches iWatch Texas reporting|",
                rows(list));
    }

    @Test
    public void longPressOnALinkOffersToCopyItAndElsewhereOffersNothing() {
        Activity detail = detail(newsList(), 3);
        WebView body = detail.findViewById(R.id.wv_news_detail);
        shadowOf(body).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null));
        // Robolectric's WebView has no engine to hand a long press on to its listener; the test does.
        shadowOf(body).getOnLongClickListener().onLongClick(body);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        shadowOf(body).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE,
                "https://www.dps.texas.gov/section/human-trafficking"));
        shadowOf(body).getOnLongClickListener().onLongClick(body);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://www.dps.texas.gov/section/human-trafficking", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void detailOfNewsWithoutAnImageShowsTheDefaultLogo() {
        Activity detail = detail(newsList(), 5);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_news_header_image_default).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.iv_news_header_image).getVisibility());
    }

    private static ListView newsList() {
        Activity screen = Screens.start(new Intent(RuntimeEnvironment.getApplication(), NewsListActivity.class));
        ListView list = screen.findViewById(R.id.slv_news_list);
        assertTrue(Screens.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6, 15000));
        return list;
    }

    /** Each row's shown group header (if any) and title, as the adapter draws them (not the age). */
    private static String rows(ListView list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.append(Screens.visibleText(list.getAdapter().getView(i, null, list)).replaceAll("\n[^\n]* ago\n", "\n").replace('\n', '|'));
        }
        return rows.toString();
    }

    private static Activity detail(ListView list, int position) {
        list.performItemClick(null, position, position);
        Activity detail = Screens.start(Screens.nextStarted((Activity) list.getContext(), 5000));
        TextView title = detail.findViewById(R.id.tv_news_title);
        assertTrue(Screens.idleUntil(() -> title.getText().length() > 0, 10000));
        return detail;
    }
}
