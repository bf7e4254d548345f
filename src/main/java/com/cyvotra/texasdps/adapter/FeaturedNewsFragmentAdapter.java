/*
 * Feeds a ViewPager with one FeaturedNewsFragment per featured news item, built on demand in
 * getItem from the list held by reference.
 */
package com.cyvotra.texasdps.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.cyvotra.texasdps.fragment.news.FeaturedNewsFragment;
import com.cyvotra.texasdps.model.FeaturedNews;

import java.util.List;

public class FeaturedNewsFragmentAdapter extends FragmentStatePagerAdapter {

    private List<FeaturedNews> mFeaturedNewsList;

    public FeaturedNewsFragmentAdapter(FragmentManager fm, List<FeaturedNews> featuredNewsList) {
        super(fm);
        mFeaturedNewsList = featuredNewsList;
    }

    @Override
    public Fragment getItem(int i) {
        // FragmentStatePagerAdapter may destroy pages that scroll away and ask for them again, so
        // each call builds a fresh fragment.
        FeaturedNewsFragment fragment = new FeaturedNewsFragment();
        fragment.setFeaturedNews(mFeaturedNewsList.get(i));

        return fragment;
    }

    //Return the size of the featured news list
    @Override
    public int getCount() {
        // A null list counts as empty, so the pager has no pages to request and the list is never
        // read.
        if (mFeaturedNewsList != null) {
            return mFeaturedNewsList.size();
        } else return 0;
    }
}
