package com.cyvotra.texasdps.model;

import android.content.Context;
import android.util.Log;

import com.google.android.m4b.maps.model.LatLng;
import com.parse.FunctionCallback;
import com.parse.ParseClassName;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Featured news items loaded through cloud functions and copied into objects with putAll. Each
 * result item carries its categories as whole FeaturedNewsCategory objects, which the SDK gives
 * back as shared instances, so items of one category hold the same category object. Every
 * successful load of all items replaces the local pin "news", which NewsDetailActivity reads; a
 * load of the located items only adds to it.
 */
@ParseClassName("FeaturedNews")
public class FeaturedNews extends ParseObject implements Serializable {
    private static final String TAG = "TexasDPS";
    private static final String FEATURED_NEWS = "featuredNews";
    private static final String FEATURED_NEWS_WITH_LOCATIONS = "featuredNewsWithLocations";
    private static final String FEATURED_NEWS_PIN = "news";
    private static final String HUMAN_TRAFFICKING = "Human Trafficking";

    /**
     * The human trafficking items with a location from the last getFeaturedNewsItemsWithLocations
     * load; null before the first one.
     */
    private static ArrayList<FeaturedNews> mCachedHTIncidents;

    public FeaturedNews() {

    }

    public String getTitle() {
        return getString("title");
    }

    /**
     * The article's web page; its site is the base URL of the body's HTML.
     */
    public String getLink() {
        return getString("link");
    }

    public ParseFile getImage() {
        return getParseFile("image");
    }

    /**
     * The publication date; null when the item has none.
     */
    public Date getDate() {
        return getDate("date");
    }

    /**
     * The item's categories, the first being its main one. Empty when it has none.
     */
    public List<FeaturedNewsCategory> getCategories() {
        List<FeaturedNewsCategory> categories = getList("categories");
        if (categories == null) {
            return new ArrayList<FeaturedNewsCategory>();
        }
        return categories;
    }

    /**
     * Null unless both "latitude" and "longitude" are set.
     */
    public LatLng getLocation() {
        if (!has("latitude") || !has("longitude")) {
            return null;
        }
        return new LatLng(getDouble("latitude"), getDouble("longitude"));
    }

    /**
     * True when any category is titled exactly "Human Trafficking".
     */
    public boolean isHumanTrafficking() {
        for (FeaturedNewsCategory category : getCategories()) {
            if (HUMAN_TRAFFICKING.equals(category.getTitle())) {
                return true;
            }
        }
        return false;
    }

    public static ArrayList<FeaturedNews> getCachedHTIncidents() {
        return mCachedHTIncidents;
    }

    /**
     * The items newest first. A null callback makes this a no-op with no request.
     */
    public static void getFeaturedNews(Context context, IParseLoadComplete<List<FeaturedNews>> loadCompleteCallback) {
        loadFromCloud(FEATURED_NEWS, loadCompleteCallback);
    }

    /**
     * Only the items with a location, newest first. The human trafficking ones among them are
     * kept for getCachedHTIncidents.
     */
    public static void getFeaturedNewsItemsWithLocations(Context context, final IParseLoadComplete<List<FeaturedNews>> loadCompleteCallback) {
        loadFromCloud(FEATURED_NEWS_WITH_LOCATIONS, new IParseLoadComplete<List<FeaturedNews>>() {
            @Override
            public void onPreLoad() {
                loadCompleteCallback.onPreLoad();
            }

            @Override
            public void onLoadComplete(List<FeaturedNews> featuredNews) {
                ArrayList<FeaturedNews> htIncidents = new ArrayList<FeaturedNews>();
                for (FeaturedNews item : featuredNews) {
                    if (item.getLocation() != null && item.isHumanTrafficking()) {
                        htIncidents.add(item);
                    }
                }
                mCachedHTIncidents = htIncidents;
                loadCompleteCallback.onLoadComplete(featuredNews);
            }

            @Override
            public void onPostLoad() {
                loadCompleteCallback.onPostLoad();
            }

            @Override
            public void onError(Exception parseException) {
                loadCompleteCallback.onError(parseException);
            }
        });
    }

    /**
     * onPreLoad runs first; then onLoadComplete with the items in the order the function returns
     * them, or onError when the result is null; onPostLoad runs last in both cases. On failure
     * the previously pinned items are kept.
     */
    private static void loadFromCloud(String functionName, final IParseLoadComplete<List<FeaturedNews>> loadCompleteCallback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        if (loadCompleteCallback == null) {
            return;
        }

        loadCompleteCallback.onPreLoad();
        ParseCloud.callFunctionInBackground(functionName, params, new FunctionCallback<ArrayList<HashMap<String, Object>>>
                () {
                    @Override
                    public void done(ArrayList<HashMap<String, Object>> newsEntries, ParseException e) {
                        // A null result counts as failure, and e is handed to onError.
                        if (newsEntries != null) {
                            List<FeaturedNews> featuredNews = new ArrayList<FeaturedNews>();
                            for (HashMap<String, Object> params : newsEntries) {
                                FeaturedNews item = new FeaturedNews();
                                item.putAll(params);
                                featuredNews.add(item);
                            }

                            loadCompleteCallback.onLoadComplete(featuredNews);

                            try {
                                // Only a load of all items drops the old pin first; a located
                                // load doing so would unpin the items without a location, which
                                // NewsDetailActivity still looks up. An unpin failure is only logged.
                                if (FEATURED_NEWS.equals(functionName)) {
                                    FeaturedNews.unpinAll(FEATURED_NEWS_PIN);
                                }
                            } catch (ParseException parseException) {
                                Log.w(TAG, "featured news error: " + parseException.toString());
                            }

                            ParseObject.pinAllInBackground(FEATURED_NEWS_PIN, featuredNews);
                        } else {
                            loadCompleteCallback.onError(e);
                        }
                        // Runs after either onLoadComplete or onError.
                        loadCompleteCallback.onPostLoad();
                    }
                }
        );
    }

    /**
     * Each key becomes a field name through put, overwriting any existing field with the same key.
     */
    protected void putAll(HashMap<String, Object> values) {
        for (String key : values.keySet()) {
            put(key, values.get(key));
        }
    }
}
