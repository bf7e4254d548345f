/*
 * Supplies place-name suggestions to an autocomplete text field. The Filter calls autocomplete on
 * the filter's worker thread, which sends the typed text to the places autocomplete URL with the
 * configured GoogleMaps key and turns each prediction's description into a suggestion string.
 * publishResults then swaps the list in on the UI thread, and getCount and getItem read only from
 * that list.
 */
package com.cyvotra.texasdps.widget;

import android.content.Context;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.cyvotra.texasdps.R;
import com.cyvotra.texasdps.util.Config.ConfigCache;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A custom AutoCompleteAdapter class that handles the auto complete logic
 */
public class PlacesAutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {
    private static final String TAG = "TexasDPS";

    /**
     * Current suggestions; null before the first filter run or after a failed lookup, which
     * getCount reports as zero.
     */
    private ArrayList<String> resultList;
    private Context mContext;

    public PlacesAutoCompleteAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        this.mContext = context;
    }

    @Override
    public int getCount() {
        if (resultList == null)
            return 0;
        else
            return resultList.size();
    }

    @Override
    public String getItem(int index) {
        return resultList.get(index);
    }

    @Override
    public Filter getFilter() {
        // A new Filter is returned on every call; whatever it produces replaces this adapter's
        // resultList.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null constraint gives empty results with count 0, which clears the
                // suggestions.
                if (constraint != null) {
                    // Retrieve the autocomplete results. They reach resultList on the UI thread,
                    // in publishResults, so getCount and getItem never see a list being replaced.
                    ArrayList<String> resultList = autocomplete(constraint.toString());

                    filterResults.values = resultList;
                    filterResults.count = resultList == null ? 0 : resultList.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // A positive count signals changed data; zero, including a failed lookup, signals
                // invalidated data.
                resultList = results != null ? (ArrayList<String>) results.values : null;
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                }
                else {
                    notifyDataSetInvalidated();
                }
            }};
    }

    private static final String IN_INPUT = "&input=";

    /**
     * Returns null when the request or the top-level parse fails, or the entries read so far when
     * a later prediction lacks a description.
     */
    private ArrayList<String> autocomplete(String input) {
        ArrayList<String> resultList = null;

        HttpURLConnection conn = null;
        StringBuilder jsonResults = new StringBuilder();
        try {
            // Setup the query URL
            String baseUrl = mContext.getString(R.string.places_autocomplete_url);
            String appKey = ConfigCache.sharedInstance(mContext).getValueForSection(ConfigCache.CacheSection.GoogleMaps, ConfigCache.CacheAppName.GoogleMaps, ConfigCache.CacheValueKey.GoogleMapsAppKey);
            StringBuilder sb = new StringBuilder(baseUrl);
            sb.append("?sensor=false&key=" + appKey);
            // The input is URL-encoded as UTF-8 so spaces and symbols survive in the query string.
            sb.append(IN_INPUT + URLEncoder.encode(input, "utf8"));

            URL url = new URL(sb.toString());
            conn = (HttpURLConnection) url.openConnection();
            InputStreamReader in = new InputStreamReader(conn.getInputStream());

            // Load the results into a StringBuilder
            int read;
            char[] buff = new char[1024];
            // Reads the whole response in 1024-character chunks; the reader decodes with the
            // platform default charset.
            while ((read = in.read(buff)) != -1) {
                jsonResults.append(buff, 0, read);
            }
        } catch (MalformedURLException e) {
            Log.e(TAG, "Error processing Places API URL", e);
            return resultList;
        } catch (IOException e) {
            Log.e(TAG, "Error connecting to Places API", e);
            return resultList;
        } finally {
            // Disconnects on success and failure alike.
            if (conn != null) {
                conn.disconnect();
            }
        }

        try {
            // Create a JSON object hierarchy from the results
            JSONObject jsonObj = new JSONObject(jsonResults.toString());
            // A missing predictions array throws JSONException, which leaves the result null.
            JSONArray predsJsonArray = jsonObj.getJSONArray("predictions");

            // Extract the Place descriptions from the results
            resultList = new ArrayList<String>(predsJsonArray.length());
            for (int i = 0; i < predsJsonArray.length(); i++) {
                resultList.add(predsJsonArray.getJSONObject(i).getString("description"));
            }
        } catch (JSONException e) {
            Log.e(TAG, "Cannot process JSON results", e);
        }

        return resultList;
    }
}
