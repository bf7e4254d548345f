/*
 * Holds one mapped offender point for map clustering and loads lists of them from an HTTP JSON
 * service. Both loaders build a URL from string resources and pass it to loadMapIndividualsForUrl,
 * which parses each entry of the response's "value" array into an individual and reports the list.
 * Only the map-bounds load stores that list in the static cache. Position is kept as two doubles,
 * and custom readObject and writeObject move ten fields in a fixed order, leaving selection and
 * details-loaded state out.
 */
package com.cyvotra.texasdps.model;

import android.content.Context;
import android.util.Log;

import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.google.maps.android.clustering.ClusterItem;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.cyvotra.texasdps.R;
import com.cyvotra.texasdps.util.CyvoTraAPIHelper;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapIndividual implements Serializable, ClusterItem {

    private static final String TAG = "TexasDPS";

    public interface OnLoadComplete {
        void onLoadComplete(List<MapIndividual> individuals);
        void onError();
    }

    private int mMapId;
    private String mDpsId;
    private String mName;
    private String mSymbol;
    private double mLatitude;
    private double mLongitude;
    private String mImageUrl;
    private String mAddress;
    private String mCity;
    private String mZipCode;
    private boolean mDetailsLoaded = false;
    private boolean mIsSelected = false;
    /**
     * Shared by every instance and caller. loadNearby empties it when a request starts and a
     * successful parse replaces it, so readers may see an empty list while a load is in flight,
     * and it stays empty if that load fails.
     */
    private static List<MapIndividual> mCachedResults;

    public MapIndividual() {

    }

    public MapIndividual(int mapId, LatLng position, String name, String symbol) {
        mMapId = mapId;
        setPosition(position);
        mName = name;
        mSymbol = symbol;
    }

    public LatLng getPosition() {
        return new LatLng(mLatitude, mLongitude);
    }

    public void setPosition(LatLng mPosition) {
        this.mLatitude = mPosition.latitude;
        this.mLongitude = mPosition.longitude;
    }

    /**
     * A null callback returns before the cache is touched or any request is sent. The URL format
     * receives the north-east latitude and longitude, then the south-west latitude and longitude,
     * in that order.
     */
    public static void loadNearby(Context context, LatLngBounds bounds, boolean centerMap, OnLoadComplete
            onLoadComplete) {
        if (onLoadComplete == null) {
            return;
        }

        mCachedResults = new ArrayList<>();
        String url = String.format(context.getString(R.string.url_offender_get_points), bounds.northeast.latitude,
                bounds.northeast.longitude, bounds.southwest.latitude, bounds.southwest.longitude);
        loadMapIndividualsForUrl(url, context, onLoadComplete, true);
    }

    /**
     * Results for a city are never cached, so the last map-bounds load remains in
     * getCachedResults.
     */
    public static void loadUnmappedIndividuals(String cityName, final Context context, final OnLoadComplete
            onLoadComplete) {
        if (onLoadComplete == null) {
            return;
        }

        String url = String.format(context.getString(R.string.url_offender_unmappable), cityName);
        Log.w(TAG, url);
        loadMapIndividualsForUrl(url, context, onLoadComplete, false);
    }

    /**
     * The response must be an object whose "value" array holds the entries. A missing array, a bad
     * entry or an HTTP failure each ends in onError. A single bad entry drops the whole list
     * rather than returning the ones already parsed.
     */
    private static void loadMapIndividualsForUrl(String url, final Context context, final OnLoadComplete onLoadComplete,
                                                 boolean cacheResults) {
        AsyncHttpClient client = new AsyncHttpClient();
        final boolean shouldCacheResults = cacheResults;
        Log.i(TAG, "MapIndividual.loadNearby http GET");
        client.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONArray items = null;
                try {
                    items = response.getJSONArray("value");
                } catch (JSONException e) {
                    Log.w(TAG, "Error parsing response", e);
                    if (onLoadComplete != null) {
                        onLoadComplete.onError();
                    }
                    return;
                }

                List<MapIndividual> individuals = new ArrayList<MapIndividual>();

                try {
                    String imageUrlFormat = context.getString(R.string.url_offender_photo);
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject feature = items.getJSONObject(i);
                        int inmateId = feature.getInt("inD_IDN");
                        String featureLabel = feature.getString("featureLabel");
                        // Trimmed before it becomes the key for the Risk lookups.
                        String featureSymbol = feature.getString("featureSymbol").trim();

                        // optDouble yields NaN, not an exception, when a coordinate is missing, so
                        // such an entry still loads with a NaN position.
                        double lat = feature.optDouble("laT_NBR");
                        double lng = feature.optDouble("loN_NBR");
                        LatLng position = new LatLng(lat, lng);
                        // A label such as "LAST,FIRST" becomes "LAST, FIRST".
                        String name = featureLabel.replace(",", ", ");

                        MapIndividual individual = new MapIndividual(inmateId, position, name, featureSymbol);
                        // Only addressLine1 is checked for the literal text "null"; when it
                        // matches, the address is a newline followed by addressLine2.
                        String address = String.format("%s\n%s", feature.getString("addressLine1").equals("null") ? ""
                                : feature.getString("addressLine1"), feature.getString("addressLine2"));
                        individual.setAddress(address);

                        // Entries without a photoId leave the image URL null.
                        int photoId = feature.optInt("photoId", -1);
                        if (photoId != -1) {
                            individual.setImageurl(String.format(imageUrlFormat, Integer.toString(photoId)));
                        }
                        individual.setmDpsId(feature.getString("dpS_NBR"));
                        // The response carries all the details, so they count as loaded
                        individual.setDetailsLoaded(true);
                        individuals.add(individual);
                    }
                } catch (JSONException e) {
                    Log.w(TAG, "Error parsing feature", e);
                    onLoadComplete.onError();
                    return;
                }
                // The cache is replaced only after the whole array has parsed.
                if (shouldCacheResults) {
                    setCachedResults(individuals);
                }
                onLoadComplete.onLoadComplete(individuals);
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, JSONObject errorResponse) {
                Log.e(TAG, "Error getting map individuals", throwable);
                onLoadComplete.onError();
                super.onFailure(statusCode, throwable, errorResponse);
            }
        });
    }

    public static List<MapIndividual> getCachedResults() {
        return mCachedResults;
    }

    public static void setCachedResults(List<MapIndividual> results) {
        mCachedResults = results;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void select(boolean value) {
        mIsSelected = value;
    }

    public int getMapId() {
        return mMapId;
    }

    public String getDpsId() {
        return mDpsId;
    }

    public String getName() {
        return mName;
    }

    /**
     * The four risk getters pass the stored symbol to Risk; the marker also depends on whether
     * this point is selected.
     */
    public String getRiskDescription() {
        return Risk.getDescription(mSymbol);
    }

    public int getRiskMarker(boolean stack) {
        return Risk.getMarker(mSymbol, stack, mIsSelected);
    }

    public int getRiskSeverity() {
        return Risk.getSeverity(mSymbol);
    }

    public int getRiskColor() {
        return Risk.getColor(mSymbol);
    }

    public void setImageurl(String mUrl) {
        this.mImageUrl = mUrl;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setAddress(String mAddress) {
        this.mAddress = mAddress;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String mCity) {
        this.mCity = mCity;
    }

    public void setmDpsId(String mDpsId) {
        this.mDpsId = mDpsId;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getZipCode() {
        return mZipCode;
    }

    public void setZipCode(String mZipCode) {
        this.mZipCode = mZipCode;
    }

    public void setDetailsLoaded(boolean value) {
        mDetailsLoaded = value;
    }

    public boolean hasDetailsLoaded() {
        return mDetailsLoaded;
    }

    /**
     * position is only written to the log; the cancel request is keyed on this individual.
     */
    public void cancelLoadingDetails(Integer position) {
        Log.i(TAG, "CANCELing to loadDetails for map id : " + this.getMapId() + ", position : " + position);
        CyvoTraAPIHelper.cancelLoadingMapIndividualDetailsOKHTTP(this);
    }

    /**
     * Reads fields in exactly the order writeObject writes them, so the two must change together.
     * Any exception is printed and swallowed, leaving the fields not yet read at their defaults.
     * mDetailsLoaded and mIsSelected are never read and come back false.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        try {
            mMapId = in.readInt();
            mDpsId = (String) in.readObject();
            mName = (String) in.readObject();
            mSymbol = (String) in.readObject();
            mLatitude = in.readDouble();
            mLongitude = in.readDouble();
            mImageUrl = (String) in.readObject();
            mAddress = (String) in.readObject();
            mCity = (String) in.readObject();
            mZipCode = (String) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(mMapId);
        out.writeObject(mDpsId);
        out.writeObject(mName);
        out.writeObject(mSymbol);
        out.writeDouble(mLatitude);
        out.writeDouble(mLongitude);
        out.writeObject(mImageUrl);
        out.writeObject(mAddress);
        out.writeObject(mCity);
        out.writeObject(mZipCode);
    }
}
