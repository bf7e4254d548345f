/*
 * Shows one featured news item. It reads a serialized proxy from the launching intent, looks up
 * the full record by title in the local Parse datastore, and then fills the title, the header
 * image and an HTML body view. The lookup runs in the background, so the action bar title, header
 * and web view are filled only in its callback, after initViews has bound the views in onCreate.
 * Long-pressing a link in the web view opens a context menu whose single item copies that link's
 * URL to the clipboard; the URL is carried between the menu callbacks in a field.
 */
package com.cyvotra.texasdps.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvotra.texasdps.R;
import com.cyvotra.texasdps.TexasDPSApplication;
import com.cyvotra.texasdps.model.FeaturedNews;
import com.cyvotra.texasdps.model.proxy.ParseProxyObject;
import com.cyvotra.texasdps.util.ImageUtil;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseImageView;
import com.parse.ParseQuery;
import com.squareup.picasso.Picasso;

public class NewsDetailActivity extends BaseDPSActivity {
    private static final String FEATURED_NEWS_PIN = "news";
    /**
     * Intent extra key under which the caller passes a serialized ParseProxyObject;
     * NewsListActivity fills it with the tapped item.
     */
    public static final String FEATURED_NEWS_EXTRA = "featuredNewsExtra";
    private static final String FEATURED_NEWS_TITLE_KEY = "title";
    private static final String FEATURED_NEWS_LINK_KEY = "link";
    private static final String FEATURED_NEWS_IMAGE_KEY = "image";

    private TextView mTextView;
    private ParseImageView mParseImageView;
    private WebView mWebView;
    private ImageView mImageView;

    /**
     * URL of the link last long-pressed. It is set before the context menu opens, read by the menu
     * header and the Copy item, and cleared when the menu closes.
     */
    private String clickedURL = null;

    //Banner views
    private RelativeLayout mIWatchBannerActionContainer;

    /**
     * Full record found in the local datastore; null until the query callback runs, which
     * getActionBarTitle checks for.
     */
    FeaturedNews mFeaturedNews;
    ParseProxyObject mFeatureNewsProxyObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_news_detail);
        setupActionBarForChildren();
        initViews();
        // The proxy must be read before loadNewsDetail, which reads its title without a null
        // check, so the launching intent must carry FEATURED_NEWS_EXTRA.
        getFeaturedNewsFromIntent();
        loadNewsDetail();
        mIWatchBannerActionContainer =(RelativeLayout)findViewById(R.id.rl_banner_container);
        mIWatchBannerActionContainer
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(
                                TexasDPSApplication.applicationContext,
                                IWatchAppStoreActivity.class);
                        startActivity(intent);
                    }
                });
        // The web view takes no focus, and its key events are handed back to the activity by the
        // client below, while long clicks stay enabled so the listener can open the link menu.
        mWebView.setFocusableInTouchMode(false);
        mWebView.setFocusable(false);
        mWebView.setLongClickable(true);
        registerForContextMenu(mWebView);
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Log.d(TAG, "Long click on view " + view.toString());
                WebView.HitTestResult result = mWebView.getHitTestResult();
                String url = null;
                // Only a hit on a link with an href opens the menu. Other long presses are still
                // consumed by returning true, so the web view starts no default long-press action.
                if(result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                    url = result.getExtra();
                    showOptionsForLongClick(url);
                }
                return true;
            }
        });
        mWebView.setWebViewClient(new WebViewClient(){
            // Returning true stops every link tap from loading a page in the web view; tapped URLs
            // are only logged.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(TAG, "Override url loading " + url);
                return true;
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return true;
            }

        });
    }

    private void showOptionsForLongClick(String url) {
        // A null URL leaves the menu closed and clickedURL unchanged.
        if (null == url) return;
        clickedURL = url;
        openContextMenu(mWebView);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(clickedURL);
        // Item id 1 is the only entry, and onContextItemSelected matches it.
        menu.add(Menu.NONE, 1, Menu.NONE, "Copy");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                ClipboardManager clipboard = (ClipboardManager) getSystemService (Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", clickedURL);
                clipboard.setPrimaryClip(clip);
                break;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onContextMenuClosed(Menu menu) {
        super.onContextMenuClosed(menu);
        clickedURL = null;
    }

    private void getFeaturedNewsFromIntent() {
        if(getIntent().getExtras() != null) {
            mFeatureNewsProxyObject = (ParseProxyObject)getIntent().getExtras().getSerializable(FEATURED_NEWS_EXTRA);
        }
    }
    private void loadNewsDetail() {
        // Searches only records pinned under "news" in the local datastore, so an item that was
        // never pinned is not found and the screen stays unfilled. The first record whose title
        // equals the proxy's title is used.
        ParseQuery<FeaturedNews> query =  ParseQuery.getQuery(FeaturedNews.class).fromPin(FEATURED_NEWS_PIN).fromLocalDatastore();

        query.whereEqualTo(FEATURED_NEWS_TITLE_KEY, mFeatureNewsProxyObject.getString(FEATURED_NEWS_TITLE_KEY));
        query.getFirstInBackground(new GetCallback<FeaturedNews>() {
            @Override
            public void done(FeaturedNews featuredNews, ParseException e) {
                // A null result or an error leaves the views unfilled; the exception is not
                // inspected.
                if (featuredNews != null) {
                    mFeaturedNews = featuredNews;
                    // The action bar is set up again here because its title depends on the loaded
                    // record.
                    setupActionBar();
                    fillHeader();
                    fillWebView();
                }
            }
        });

    }

    @Override
    public void setupActionBar() {
        super.setupActionBar();
        mActionBar.setTitle(getActionBarTitle());
    }

    private void initViews() {
        mTextView = (TextView) findViewById(R.id.tv_news_title);
        mImageView = (ImageView)findViewById(R.id.iv_news_header_image_default);
        mParseImageView = (ParseImageView) findViewById(R.id.iv_news_header_image);
        mWebView = (WebView) findViewById(R.id.wv_news_detail);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    private void fillHeader() {
        String title = mFeaturedNews.getTitle();
        mTextView.setText(title);
        displayImage();
    }

    private void fillWebView() {
        Uri linkuri = Uri.parse(mFeaturedNews.getLink());
        String baseURL = linkuri.getScheme() + "://" + linkuri.getHost();
        // The HTML body comes from the intent's proxy, not from the queried record.
        mWebView.loadDataWithBaseURL(baseURL, mFeatureNewsProxyObject.getString("body"), "text/html", "utf-8", null);
    }

    private void displayImage(){
        ParseFile image = mFeaturedNews.getParseFile(FEATURED_NEWS_IMAGE_KEY);
        // With a stored image, the Parse view is shown and Picasso fetches the image's URL,
        // falling back to the news logo on error. Without one, the plain image view is shown
        // instead.
        if (null != image) {
            mImageView.setVisibility(View.GONE);
            mParseImageView.setVisibility(View.VISIBLE);
            Picasso.with(TexasDPSApplication.applicationContext)
                    .load(image.getUrl())
                    .error(R.drawable.txlogo_news)
                    .into(mParseImageView);
            mParseImageView.setScaleType(ScaleType.CENTER_CROP);
        } else {
            mParseImageView.setVisibility(View.GONE);
            mImageView.setVisibility(View.VISIBLE);
            Picasso.with(TexasDPSApplication.applicationContext)
                    .load(R.drawable.txlogo_news)
                    .into(mParseImageView);
            mParseImageView.setImageBitmap(ImageUtil.decodeSampledBitmapFromResource(getResources(), R.drawable.background_dark, mParseImageView.getMaxWidth(), mParseImageView.getMaxHeight()));
            mParseImageView.setScaleType(ScaleType.FIT_CENTER);
        }
    }

    @Override
    public String getActionBarTitle() {
        // Before the query completes, mFeaturedNews is null, so the default string resource is
        // returned.
        if (mFeaturedNews!=null && mFeaturedNews.isHumanTrafficking()) {
            return "Human Trafficking";
        } else {
            return getResources().getString(R.string.news_detail_title);
        }
    }

}
