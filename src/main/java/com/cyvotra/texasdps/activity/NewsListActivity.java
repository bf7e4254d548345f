/*
 * Loads featured news through FeaturedNews.getFeaturedNews and shows a progress bar while it runs.
 * The items are then listed either grouped by category under sticky headers or ordered by date. A
 * segmented radio control switches the order by sorting the shared mFeaturedNews list in place and
 * notifying the adapter, and mIsGroupHeaderVisible tells the header callback whether headers
 * apply. Tapping a row wraps that item in a ParseProxyObject and opens NewsDetailActivity with it.
 * If loading yields no list while the device is online, a dialog reports the failure and closes
 * the screen.
 */
package com.cyvotra.texasdps.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvivan.corelibrary.adapter.BOAdapter;
import com.zalvivan.corelibrary.view.StickyGroupHeaderIndexableListView;
import com.cyvotra.texasdps.R;
import com.cyvotra.texasdps.TexasDPSApplication;
import com.cyvotra.texasdps.model.FeaturedNews;
import com.cyvotra.texasdps.model.FeaturedNewsCategory;
import com.cyvotra.texasdps.model.IParseLoadComplete;
import com.cyvotra.texasdps.model.comparator.NewsCategoryComparator;
import com.cyvotra.texasdps.model.comparator.NewsDateComparator;
import com.cyvotra.texasdps.model.proxy.ParseProxyObject;
import com.cyvotra.texasdps.util.NetworkUtil;
import com.cyvotra.texasdps.view.NewsCategoryIndicator;
import com.cyvotra.texasdps.widget.SegmentedRadioGroup;
import com.ocpsoft.pretty.time.PrettyTime;
import com.parse.ParseObject;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class NewsListActivity extends BaseDPSActivity {

    private LinearLayout mContainer;
    private ProgressBar mProgressbar;
    private StickyGroupHeaderIndexableListView mListView;
    private SegmentedRadioGroup mSegmentedRadioGroup;

    private BOAdapter<FeaturedNews> mAdapter;
    /**
     * Backing list shared by the adapter, the sorters, the header logic and the click handler. It
     * is null until onLoadComplete sets it, and it is sorted in place rather than copied.
     */
    private List<FeaturedNews> mFeaturedNews;

    /**
     * When false, isHeaderDisplayed hides every category header; the date sort clears it and the
     * category sort sets it.
     */
    private boolean mIsGroupHeaderVisible = true;
    //*****************************
    // Banner views
    // ***************************
    private RelativeLayout mIWatchBannerActionContainer;

    /**
     * Set in onDestroy so the load callback can skip showing a dialog for a screen that is already
     * gone.
     */
    private boolean isDestroyedCalled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isDestroyedCalled = false;

        setContentView(R.layout.activity_news_list);
        setupActionBarForChildren();

        initViews();
        loadNews();
        mIWatchBannerActionContainer =
                (RelativeLayout) findViewById(R.id.rl_banner_container);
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
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroyedCalled = true;
    }

    /**
     * Called only from fillList, after mAdapter exists, because both sort handlers notify the
     * adapter.
     */
    private void setUpActions() {

        mSegmentedRadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int id) {
                        // Both the date button's id and 1 select the date order, and both the
                        // category button's id and 0 select the category order; any other id does
                        // nothing.
                        switch (id) {
                        case R.id.rb_news_list_date:
                        case 1:
                            filterByDate();
                            break;
                        case R.id.rb_news_list_category:
                        case 0:
                            filterByCategory();
                            break;
                        default:
                            break;
                        }
                    }
                });
    }

    private void filterByDate() {
        mIsGroupHeaderVisible = false;
        // The adapter holds this same list, so sorting it changes the order the rows are read in.
        Collections.sort(mFeaturedNews, new NewsDateComparator());
        mAdapter.notifyDataSetChanged();
    }

    private void filterByCategory() {
        mIsGroupHeaderVisible = true;
        Collections.sort(mFeaturedNews, new NewsCategoryComparator());
        mAdapter.notifyDataSetChanged();
    }

    private void loadNews() {
        FeaturedNews.getFeaturedNews(this,
                new IParseLoadComplete<List<FeaturedNews>>() {

                    @Override
                    public void onPreLoad() {
                        showProgressBar();
                    }

                    @Override
                    public void onLoadComplete(List<FeaturedNews> featuredNews) {
                        // Only stores the list; the views are touched in onPostLoad.
                        mFeaturedNews = featuredNews;
                    }

                    @Override
                    public void onPostLoad() {
                        hideProgressBar();
                        // On success, the list is built and then sorted by category, which also
                        // turns headers on, so the first view shows grouped items.
                        if (mFeaturedNews != null) {
                            fillList();
                            // Set sort by category
                            filterByCategory();
                        } else {
                            // The failure dialog is shown only when online and only while the
                            // activity is alive. If offline, finishing or destroyed, the screen is
                            // left with no list and no message.
                            if (activityContext() != null && NetworkUtil.isOnline()) {
                                if(!NewsListActivity.this.isFinishing() && !NewsListActivity.this.isDestroyedCalled) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(activityContext());
                                    builder.setTitle("Featured News Unavailable");
                                    builder.setMessage("There was a problem getting featured news");
                                    builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Dismissing the dialog also finishes this activity,
                                            // returning the user to the previous screen.
                                            NewsListActivity.this.finish();
                                        }
                                    });
                                    builder.create().show();
                                }
                            }

                        }

                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });
    }

    /**
     * The content container and the progress bar are shown one at a time.
     */
    private void hideProgressBar() {
        mContainer.setVisibility(View.VISIBLE);
        mProgressbar.setVisibility(View.GONE);
    }

    private void showProgressBar() {
        mContainer.setVisibility(View.GONE);
        mProgressbar.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the adapter over mFeaturedNews with row and header binders, then attaches it along
     * with the click and sort listeners. It runs only after a load that returned a list.
     */
    private void fillList() {

        mAdapter = new BOAdapter<FeaturedNews>(this, mFeaturedNews, R.layout.listitem_news) {
            @Override
            protected void getItemDisplayed(View view, FeaturedNews object, int position) {
                // Reads the row item by position from mFeaturedNews, so after a sort each row
                // reflects the new order.
                final FeaturedNews news = mFeaturedNews.get(position);
                TextView dateTextView = (TextView) view.findViewById(R.id.tv_news_list_date);
                TextView titleTextView = (TextView) view.findViewById(R.id.tv_news_list_title);
                final ImageView imageView = (ImageView) view
                        .findViewById(R.id.iv_news_list_image);
                NewsCategoryIndicator indicator = (NewsCategoryIndicator) view.findViewById(R.id.nci_news_listitem);
                final ImageView bg = (ImageView) view.findViewById(R.id.iv_news_list_background_image);

                titleTextView.setText(news.getTitle());
                // A feed thumbnail is cropped to fill the view and the background is hidden.
                // Otherwise the logo is centered over a visible background.
                if (null != news.getImage() && null != news.getImage().getUrl()) {
                    // THUMBNAIL from FEED
                    Picasso.with(TexasDPSApplication.applicationContext)
                            .load(news.getImage().getUrl())
                            .error(R.drawable.txlogo_news)
                            .into(imageView);
                    imageView.setScaleType(ScaleType.CENTER_CROP);
                    bg.setVisibility(View.INVISIBLE);
                } else {
                    // DEFAULT IMAGE
                    Picasso.with(TexasDPSApplication.applicationContext)
                            .load(R.drawable.txlogo_news)
                            .into(imageView);
                    imageView.setScaleType(ScaleType.FIT_CENTER);
                    bg.setVisibility(View.VISIBLE);
                }


                // PrettyTime formats the date relative to now, in English, as text such as 3 days
                // ago.
                PrettyTime p = new PrettyTime();
                p.setLocale(Locale.ENGLISH);

                // Set date
                dateTextView.setTypeface(null, Typeface.BOLD);
                dateTextView.setText(p.format(news.getDate()));

                // Set category color
                indicator.setRgb((null != news.getCategories() &&
                        news.getCategories().size() > 0 &&
                        null != news.getCategories().get(0).getColor()) ? news.getCategories().get(0).getColor().getString("rgb") : null);

            }
        };
        mAdapter.setGroupHeaderDisplayer(new BOAdapter.GroupHeaderDisplayer<FeaturedNews>() {
            @Override
            public boolean isHeaderDisplayed(FeaturedNews cObject, int cPosition) {
                // Returns true when the row starts a new category group. With a single item it
                // returns true. At position 0 there is no previous item, so it also returns true.
                // At position 3, the header shows only if items 2 and 3 have different first
                // categories, or if either has none.
                if (!mIsGroupHeaderVisible) {
                    return false;
                }
                FeaturedNews pObject = null;
                if(mFeaturedNews.size() == 1) {
                	return true;
                }else if (cPosition > 0 && mFeaturedNews.size() > 1) {
                    pObject = mFeaturedNews.get(cPosition - 1);
                }
                
                return pObject == null || cObject == null || pObject.getCategories().size() <= 0 || cObject.getCategories().size() <= 0
                        || !(pObject.getCategories().get(0).equals(cObject.getCategories().get(0)));
            }

            @Override
            public void getHeaderDisplayed(View view, FeaturedNews object, int position) {
                Button categoryButton = (Button) view.findViewById(R.id.bt_news_listheader_button);
                if(null != object.getCategories() && object.getCategories().size() > 0) {
                    categoryButton.setText(object.getCategories().get(0).getTitle());
                    categoryButton.setContentDescription(object.getCategories().get(0).getTitle());
                }
                
                // Each header after position 0 gets a top margin of 100 pixels to separate the
                // groups; the header at position 0 gets none.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) categoryButton.getLayoutParams();
                if (position > 0) {
                    params.setMargins(0, 100, 0, 0);
                }else{
                    params.setMargins(0, 0, 0, 0);
                }
                categoryButton.setLayoutParams(params);
            }

            @Override
            public int getHeaderLayoutId() {
                return R.layout.listitem_news_category;
            }
        });
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The item is wrapped in a ParseProxyObject so it can travel as a serializable
                // intent extra. NewsDetailActivity reads it under FEATURED_NEWS_EXTRA and looks
                // the record up by its title.
                ParseProxyObject proxyObject = new ParseProxyObject(mFeaturedNews.get(position));
                Intent intent = new Intent(NewsListActivity.this, NewsDetailActivity.class);
                intent.putExtra(NewsDetailActivity.FEATURED_NEWS_EXTRA, proxyObject);
                startActivity(intent);
            }
        });

        setUpActions();
    }

    private void initViews() {
        mListView = (StickyGroupHeaderIndexableListView) findViewById(R.id.slv_news_list);
        mContainer = (LinearLayout) findViewById(R.id.ll_news_list_container);
        mProgressbar = (ProgressBar) findViewById(R.id.pb_news_list);
        mSegmentedRadioGroup = (SegmentedRadioGroup) findViewById(R.id.srg_news_list_sort_by_chooser);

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

    @Override
    public String getActionBarTitle() {
        // Uses the same string resource as the detail screen's default title.
        return getResources().getString(R.string.news_detail_title);
    }

    /**
     * Returns the activity itself, for use inside anonymous callbacks where this refers to the
     * callback.
     */
    private Context activityContext() {
        return this;
    }
}
