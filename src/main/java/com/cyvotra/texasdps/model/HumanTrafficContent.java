/*
 * Loads ordered pieces of human-trafficking content from one of three Parse cloud functions,
 * chosen by content type. Each returned row is wrapped in a HumanTrafficContent, and a local
 * pinned copy is kept under the function's name. Callers follow the load through
 * IParseLoadComplete, and compareTo lets the list be sorted by each item's order field.
 */
package com.cyvotra.texasdps.model;

import android.util.Log;

import com.parse.FunctionCallback;
import com.parse.ParseClassName;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@ParseClassName("HumanTrafficContent")
public class HumanTrafficContent extends ParseObject implements Serializable, Comparable<HumanTrafficContent> {
    private static final String TAG = "TexasDPS";
    private static final String HUMAN_TRAFFIC_OVERVIEW = "humanTrafficInformation";
    private static final String HUMAN_TRAFFIC_REPORTS = "humanTrafficReports";
    private static final String HUMAN_TRAFFIC_INDICATORS = "humanTrafficIndicators";

    public HumanTrafficContent() {

    }

    public String getTitle() {
        return getString("title");
    }
    public String getContent() {
        return getString("content");
    }
    public ParseFile getContentFile(){
        return getParseFile("contentFile");
    }

    public int getOrder(){
        return getInt("order");
    }

    /**
     * Does nothing, not even onPreLoad, when the callback is null. Otherwise onPreLoad runs before
     * the request starts, and onPostLoad runs last in done on both paths, after onLoadComplete or
     * onError. A null contentType throws from getMethodByContentType after onPreLoad has already
     * run and before any request is sent.
     */
    public static void getHumanTrafficContents(final IParseLoadComplete<List<HumanTrafficContent>> loadCompleteCallback, final ETrafficContentType contentType){
        HashMap<String, Object> params = new HashMap<String, Object>();
        if(loadCompleteCallback == null)
        {
            return;
        }

        loadCompleteCallback.onPreLoad();
        ParseCloud.callFunctionInBackground(getMethodByContentType(contentType), params, new FunctionCallback<ArrayList<HashMap<String, Object>>>
                () {
                     @Override
                     public void done(ArrayList<HashMap<String, Object>> contentEntries, ParseException e) {
                         List<HumanTrafficContent> humanTrafficContents = new ArrayList<>();
                         // A non-null row list counts as success regardless of e; the callback
                         // gets the list before the old pins under the same function name are
                         // removed and the new items pinned.
                         if(contentEntries != null) {
                             for (HashMap<String, Object> params : contentEntries) {
                                 HumanTrafficContent content = new HumanTrafficContent();
                                 content.putAll(params);
                                 humanTrafficContents.add(content);
                             }

                             loadCompleteCallback.onLoadComplete(humanTrafficContents);

                             try {
                                 HumanTrafficContent.unpinAll(getMethodByContentType(contentType));
                             } catch (ParseException parseException) {
                                 Log.w(TAG, "featured news error: " + parseException.toString());
                             }

                             ParseObject.pinAllInBackground(getMethodByContentType(contentType), humanTrafficContents);
                         } else {
                             loadCompleteCallback.onError(e);
                         }
                         loadCompleteCallback.onPostLoad();
                     }
                 }
        );
    }

    /**
     * Maps a content type to the cloud function name that also serves as the pin label; null
     * throws, and a type outside the three cases gives null.
     */
    private static String getMethodByContentType(ETrafficContentType contentType){
        String result;

        if(contentType == null){
            throw new RuntimeException("Content type must be NOT null");
        }

        switch (contentType){
            case INDICATORS:
                 result = HUMAN_TRAFFIC_INDICATORS;
                break;
            case OVERVIEW:
                 result = HUMAN_TRAFFIC_OVERVIEW;
                break;
            case REPORTS:
                result = HUMAN_TRAFFIC_REPORTS;
                break;
            default:
                result = null;
                break;
        }

        return result;
    }

    /**
     * Copies each row entry into this object's fields without saving.
     */
    protected void putAll(HashMap<String, Object> values) {
        for (String key : values.keySet()) {
            put(key, values.get(key));
        }
    }

    @Override
    public int compareTo(HumanTrafficContent another) {
        // Ascending by order; Integer.compare avoids the overflow a plain subtraction could hit.
        return Integer.compare(this.getOrder(),another.getOrder());
    }
}
