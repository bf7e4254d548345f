/*
 * Shows one featured news item as a title, an image or a fallback logo and a category colour bar,
 * and reports taps to the host. setFeaturedNews packs the item into the argument bundle: a
 * ParseProxyObject wrapper, the image URL and the first category's rgb string. onCreateView
 * inflates and binds the views, reads those three values back, and showFeaturedNews fills the
 * views from them. setFeaturedNews must therefore run before the view is created, because nothing
 * updates a view that already exists. The host must implement FeaturedNewsCallbacks, which
 * onAttach checks.
 */
package com.cyvotra.texasdps.fragment.news;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyvotra.texasdps.R;
import com.cyvotra.texasdps.TexasDPSApplication;
import com.cyvotra.texasdps.model.FeaturedNews;
import com.cyvotra.texasdps.model.proxy.ParseProxyObject;
import com.cyvotra.texasdps.view.NewsCategoryIndicator;
import com.squareup.picasso.Picasso;

public class FeaturedNewsFragment extends Fragment {

    private View                mView;

    private TextView            mTitleTextView;
    private TextView            mReadMoreTextView;
    private ImageView           mImage;
    private ViewGroup           mFragmentContainer;
    private NewsCategoryIndicator mCategoryIndicator;
    private ImageView           mBackground;

    /**
     * Wrapper built from the FeaturedNews in setFeaturedNews; its "title" string fills the title
     * view, and the object itself is handed to the host on a tap.
     */
    private ParseProxyObject    mFeaturedNewsProxy;

    private FeaturedNewsCallbacks mCallbacks;

    /**
     * These three keys are shared by setFeaturedNews, which writes the bundle, and onCreateView,
     * which reads it, so the two must stay in step.
     */
    private final String        FEATURED_NEWS_TAG = "featuredNews";
    private final String        FEATURED_NEWS_IMAGE = "featuredNewsImage";
    private final String        FEATURED_NEWS_CATEGORY_COLOR = "featuredNewsCategoryColor";

    private String              mImageUrl;
    /**
     * Raw rgb string of the first category's colour, or null when there is no category or no
     * colour; it is passed to the indicator unchanged.
     */
    private String              categoryRgb;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated before initViews, because initViews looks up every child inside
        // mView.
        mView = inflater.inflate(R.layout.fragment_featured_news, container, false);
        initViews();
        // Without arguments all three fields stay null and showFeaturedNews draws nothing, so the
        // layout's defaults remain.
        if (getArguments() != null) {
            mFeaturedNewsProxy  = (ParseProxyObject) getArguments().getSerializable(FEATURED_NEWS_TAG);
            mImageUrl           = getArguments().getString(FEATURED_NEWS_IMAGE);
            categoryRgb         = getArguments().getString(FEATURED_NEWS_CATEGORY_COLOR);
        }
        showFeaturedNews();
        return mView;
    }

    /**
     * Only stores arguments and does not touch an existing view, so call it before the fragment's
     * view is created.
     */
    public void setFeaturedNews(FeaturedNews featuredNews) {
        Bundle args = new Bundle();
        args.putSerializable(FEATURED_NEWS_TAG, new ParseProxyObject(featuredNews));

        // The URL is stored only when both the image and its URL exist; otherwise mImageUrl stays
        // null and the logo branch is taken.
        if (featuredNews.getImage() != null && featuredNews.getImage().getUrl() != null) {
            args.putString(FEATURED_NEWS_IMAGE, featuredNews.getImage().getUrl());
        }

        // Only index 0 is read, so an item with two categories takes the colour of the first one.
        if (featuredNews.getCategories() != null && featuredNews.getCategories().size() > 0 &&
                featuredNews.getCategories().get(0).getColor() != null) {
            args.putString(FEATURED_NEWS_CATEGORY_COLOR, featuredNews.getCategories().get(0).getColor().getString("rgb"));
        }

        setArguments(args);
    }

    private void initViews() {
        mTitleTextView      = (TextView) mView.findViewById(R.id.tv_featured_news_title);
        mReadMoreTextView   = (TextView) mView.findViewById(R.id.tv_featured_news_read_more);
        mImage              = (ImageView) mView.findViewById(R.id.iv_featured_news_image);
        mFragmentContainer  = (RelativeLayout) mView.findViewById(R.id.rl_featured_news_container);
        mCategoryIndicator  = (NewsCategoryIndicator) mView.findViewById(R.id.nci_featured_news_category_indicator);
        mBackground         = (ImageView) mView.findViewById(R.id.iv_featured_news_background_image);
    }

    private void showFeaturedNews() {
        if (mFeaturedNewsProxy != null) {

            mTitleTextView.setText(mFeaturedNewsProxy.getString("title"));

            //checks if there is an image for the snippet
            if (mImageUrl != null && !mImageUrl.isEmpty()) {
                //uses a loader to load image asynchronously
                Picasso.with(TexasDPSApplication.applicationContext).load(mImageUrl)
                        .skipMemoryCache()
                        .error(R.drawable.txlogo_news)
                        .into(mImage);
                // CENTER_CROP fills the frame with the photo and the background image is hidden.
                // The logo branch instead uses FIT_CENTER with the background visible behind it.
                mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mBackground.setVisibility(View.INVISIBLE);

            } else {
                //set the txlogo if one isnt available
                Picasso.with(TexasDPSApplication.applicationContext).load(R.drawable.txlogo_news)
                        .skipMemoryCache()
                        .into(mImage);
                mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                mBackground.setVisibility(View.VISIBLE);

            }
            // The read-more text and the whole container both fire the same callback, so a tap
            // anywhere on the item opens it.
            mReadMoreTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fireCallBack();
                }
            });

            mFragmentContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fireCallBack();
                }
            });
            // The indicator is drawn only inside the non-null branch, so an item without arguments
            // gets no colour.
            drawIndicator();
        }
    }

    private void drawIndicator() {
        if (mCategoryIndicator != null) {
            mCategoryIndicator.setRgb(categoryRgb);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Casting when the fragment attaches makes a host that lacks the interface fail at
            // once, not on its first tap.
            mCallbacks = (FeaturedNewsCallbacks) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement MostWantedFugitivesCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment stops referring to the host it has left.
        mCallbacks = null;
    }

    public interface FeaturedNewsCallbacks {
        public void onFeaturedNewsReadMoreClicked(ParseProxyObject featuredNews);
    }

    private void fireCallBack() {
        // Passes the same proxy that was read from the arguments in onCreateView.
        mCallbacks.onFeaturedNewsReadMoreClicked(mFeaturedNewsProxy);
    }
}
