/*
 * Maps a Parse "Fugitive" record to typed getters and loads lists of these records from Parse. The
 * named list loaders each read a cloud function name from string resources and pass it to
 * loadFromCloud. loadFromCloud turns every returned row map into a Fugitive, reports the list, and
 * then replaces the local pin set stored under that same name. loadAll instead queries every
 * Fugitive directly. Single records are fetched by SID either blocking or in the background, and
 * maFriendlySid turns a stored SID back into an eight-digit display form.
 */
package com.cyvotra.texasdps.model;

import android.content.Context;
import android.util.Log;

import com.cyvotra.texasdps.R;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.ParseClassName;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@ParseClassName("Fugitive")
public class Fugitive extends ParseObject implements Serializable {

  private static final String TAG = "TexasDPS";

  public static String STATUS_CAPTURED = "Captured";
  public static String STATUS_LOOSE = "Loose";

  /**
   * Prefix that getFugitiveBySid adds to bare SIDs; maFriendlySid strips the same two letters.
   */
  private static final String TX = "TX";
  /**
   * Shared by getDateCaptured, getDateEntered and getDateOfBirth, which all read their stored text
   * as month/day/year.
   */
  private static SimpleDateFormat mDateFormatter = new SimpleDateFormat("M/d/yyyy");

  /**
   * Result of a list load: one of the two methods is called per load, and neither is called if the
   * caller passed null.
   */
  public interface OnLoadComplete {
    void onLoadComplete(List<Fugitive> fugitives);

    void onError();
  }

  /**
   * Result of getFugitiveBySidInBackground; a lookup that finds nothing still goes to
   * successfullyLoadedFugitive, with null.
   */
  public interface ParseCloudCallbacks{
    void successfullyLoadedFugitive(Fugitive fugitive);
    void parseCloudCodeError(ParseException e);
  }

  /**
   * Runs an unfiltered query for every Fugitive instead of a cloud function, and judges success by
   * the exception being null. The caller is told first. Only then are the old objects pinned under
   * the parse_all_fugitives label removed and the new list pinned under it, so the local copy lags
   * behind the callback.
   */
  public static void loadAll(final Context context, final OnLoadComplete callback) {
    ParseQuery<Fugitive> query = ParseQuery.getQuery(Fugitive.class);
    query.findInBackground(new FindCallback<Fugitive>() {
      public void done(List<Fugitive> fugitives, ParseException parseException) {
        if (parseException == null) {
          if (callback != null) {
            callback.onLoadComplete(fugitives);
          }

          String objectLabel = context.getString(R.string.parse_all_fugitives);

          try {
            // unpinAll blocks here, on the query's callback, so the old set is gone before the new
            // pin starts; a failure is logged and pinning still goes ahead.
            Fugitive.unpinAll(objectLabel);
          } catch (ParseException e) {
            Log.w(TAG, "most wanted fugitives error: " + e.toString());
          }

          Fugitive.pinAllInBackground(objectLabel, fugitives);
        } else {
          Log.w(TAG, "parse query failed");
          if (callback != null) {
            callback.onError();
          }
        }
      }
    });
  }

  public static void loadMostWanteds(Context context, OnLoadComplete callback) {
    String objectLabel = context.getString(R.string.parse_function_most_wanteds);
    loadFromCloud(context, objectLabel, callback);
  }

  public static void loadMostWantedFugitives(Context context, OnLoadComplete callback) {
    String objectLabel = context.getString(R.string.parse_function_most_wanted_fugitives);
    loadFromCloud(context, objectLabel, callback);
  }

  public static void loadCaptured(Context context, OnLoadComplete callback) {
    String objectLabel = context.getString(R.string.parse_function_captured);
    loadFromCloud(context, objectLabel, callback);
  }

  /*
   * Featured fugitives show the larger of the featured reward and the regular reward
   */
  public String getRewardString() {
    StringBuilder sb = new StringBuilder();
    // Starts at "0", so a record with no usable reward still reads "Up to $0".
    String rewardAmount = "0";
    if (isFeatured()) {
      String featureReward = getFeatureReward();
      if (featureReward != null) {
        try {
          // Commas are removed only for the comparison; the chosen string keeps them. For featured
          // "5,000" and regular "7,500", 5000 > 7500 fails and the result is "Up to $7,500"; on a
          // tie the regular reward wins.
          int featureRewardValue = Integer.parseInt(featureReward.replaceAll(",", ""));
          String reward = getReward();
          // With no regular reward, the featured one is used unchanged.
          if (reward != null) {
            if (featureRewardValue > Integer.parseInt(reward.replaceAll(",", ""))) {
              featureReward = getFeatureReward();
            } else {
              featureReward = getReward();
            }
          }
        } catch (NumberFormatException e) {
          // If either amount fails to parse, featureReward still holds the featured text, so that
          // is what is shown.
          Log.i(TAG, e.getMessage());
        }
        rewardAmount = featureReward;
      } else {
        // A featured record with no featured reward falls back to the regular reward.
        String reward = getReward();
        if (reward != null) {
          rewardAmount = reward;
        }
      }
    } else {
      String reward = getReward();
      if (reward != null) {
        rewardAmount = reward;
      }
    }
    return sb.append("Up to $").append(rewardAmount).toString();
  }

  public static void loadFeatured(Context context, OnLoadComplete callback) {
    String objectLabel = context.getString(R.string.parse_function_featured);
    loadFromCloud(context, objectLabel, callback);
  }

  public static void loadStillWanteds(Context context, OnLoadComplete callback) {
    String objectLabel = context.getString(R.string.parse_function_still_wanteds);
    loadFromCloud(context, objectLabel, callback);
  }

  /*
   * An asynchronous method to find fugitive with a given SID number
   */
  public static void getFugitiveBySidInBackground(final Context context, String paramSidNumber,
      final ParseCloudCallbacks callbacks) {
    // The SID is sent exactly as passed, without the zero stripping and prefixing done by
    // getFugitiveBySid. callbacks must be non-null. An empty or null result is reported as a null
    // fugitive, not as an error. Only the first row is used.
    String objectLabel = context.getString(R.string.parse_function_fugitive_by_sid);
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("sidNumber", paramSidNumber);
    try {
      // The surrounding try only catches errors raised while starting the call; server failures
      // arrive in done as e.
      ParseCloud.callFunctionInBackground(objectLabel, params, new FunctionCallback<List<HashMap<String, Object>>>() {
        @Override
        public void done(List<HashMap<String, Object>> result, ParseException e) {
          if (e != null) {
            callbacks.parseCloudCodeError(e);
          } else {
            Log.d(TAG, String.valueOf(result));
            if (result == null || result.size() == 0) {
              callbacks.successfullyLoadedFugitive(null);
            } else {
              Fugitive fugitive = new Fugitive();
              fugitive.putAll(result.get(0));
              callbacks.successfullyLoadedFugitive(fugitive);
            }
          }
        }
      });
    } catch (Exception e) {
      Log.w(TAG, "Parse error: " + e.toString());
    }
  }

  /*
   * A synchronous method to find fugitive with a given SID number
   */
  public static Fugitive getFugitiveBySid(Context context, String sidNumber) {
    // Blocks until the cloud function answers. A ParseException and an empty or null result yield
    // null, and only the first row is used. sidNumber must be non-null.
    String objectLabel = context.getString(R.string.parse_function_fugitive_by_sid);
    // Strip leading zeros and make sure the SID carries the state prefix
    String trimmedSid = sidNumber.replaceFirst("^0+(?!$)", "");
    // For "00123" the regex leaves "123", which becomes "TX123". An all-zero SID keeps one "0"
    // because the lookahead stops before the end. A string already containing "TX" anywhere, such
    // as "TX00123", is sent unchanged, since its zeros are not leading.
    String paramSidNumber = !trimmedSid.contains(TX) ? TX + trimmedSid : trimmedSid;
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("sidNumber", paramSidNumber);
    try {
      List<HashMap<String, Object>> result = ParseCloud.callFunction(objectLabel, params);
      if (result == null || result.size() == 0) {
        return null;
      }
      Fugitive fugitive = new Fugitive();
      fugitive.putAll(result.get(0));
      return fugitive;
    } catch (ParseException e) {
      Log.w(TAG, "Parse error: " + e.toString());
      return null;
    }
  }

  /**
   * Parse needs a public no-argument constructor to create subclass instances; the loaders also
   * build empty objects with it and fill them through putAll.
   */
  public Fugitive() {

  }

  /**
   * Inverse of the SID normalising in getFugitiveBySid: removes every "TX" and left-pads with
   * zeros to eight characters. "TX123" becomes "00000123". A value eight or more characters long
   * is only stripped, and a missing SID returns null.
   */
  public String maFriendlySid() {
    String friendlySid = getString("sidNumber");

    if (friendlySid != null) {
      Log.d(TAG, friendlySid);
      friendlySid = friendlySid.replace("TX", "");

      int numberToPrepend = 8 - friendlySid.length();
      for (int i = 0; i < numberToPrepend; i++) {
        StringBuilder sb = new StringBuilder(friendlySid);
        sb.insert(0, "0");
        friendlySid = sb.toString();
      }
    }
    return friendlySid;
  }

  public String getAlias() {
    return getString("aka");
  }

  public String getCaptureAgency() {
    return getString("captureAgency");
  }

  public String getCaptureDetails() {
    return getString("captureDetails");
  }

  public String getCaptureLocation() {
    return getString("captureLocation");
  }

  public String getCategory() {
    return getString("Category");
  }

  public String getCaution() {
    return getString("caution");
  }

  public String getCCH() {
    return getString("cch");
  }

  public boolean isFeatured() {
    return getBoolean("featured");
  }

  /**
   * Empty or missing text and text the formatter rejects all yield null rather than an exception.
   */
  public Date getDateCaptured() {
    String date = getString("dateCaptured");
    if (date == null || date.length() == 0) {
      return null;
    }

    try {
      return mDateFormatter.parse(date);
    } catch (java.text.ParseException e) {
      Log.w(TAG, "Date parse error for " + date);
      return null;
    }
  }

  public Date getDateEntered() {
    String date = getString("dateEntered");
    if (date == null || date.length() == 0) {
      return null;
    }

    try {
      return mDateFormatter.parse(date);
    } catch (java.text.ParseException e) {
      Log.w(TAG, "Date parse error for " + date);
      return null;
    }
  }

  public int getDatebaseId() {
    return getInt("dbId");
  }

  @Override
  public String toString() {
    return "Fugitive{" +
        "mLastName='" + (getLastName() == null ? "null" : getLastName()) + '\'' +
        ", mFirstName='" + (getFirstName() == null ? "null" : getFirstName()) + '\'' +
        '}';
  }

  public String getDetails() {
    return getString("details");
  }

  public Date getDateOfBirth() {
    String dob = getString("dob");
    if (dob == null || dob.length() == 0) {
      return null;
    }

    try {
      return mDateFormatter.parse(dob);
    } catch (java.text.ParseException e) {
      Log.w(TAG, "Date parse error for " + dob);
      return null;
    }
  }

  public String getFbiNumber() {
    return getString("fbiNumber");
  }

  public String getFeatureReward() {
    return getString("featuredReward");
  }

  public boolean getFeatured() {
    return getBoolean("featured");
  }

  public String getFeaturedNotice() {
    return getString("featuredNotice");
  }

  public String getFirstName() {
    return getString("fName");
  }

  public String getFugitiveStatus() {
    return getString("fugitiveStatus");
  }

  public String getGangAffiliations() {
    return getString("gangAffiliations");
  }

  public String getHeight() {
    return getString("height");
  }

  public String getLastKnownAddress() {
    return getString("lka");
  }

  public String getLastKnownCity() {
    return getString("lkc");
  }

  public String getLastName() {
    return getString("lName");
  }

  /**
   * Returns the full-size picture URLs in list order. fetchIfNeeded may go to the server for each
   * picture not yet loaded, so this can block. A picture that fails to fetch or has no fpicImage
   * file is skipped rather than failing the whole list.
   */
  public List<String> getImageUrls(){
  List<String> fugitiveImages = new ArrayList<>();
  if (has("pictures")) {
    for (ParseObject object : this.<ParseObject>getList("pictures")) {
      try {
        ParseFile image = object.fetchIfNeeded().getParseFile("fpicImage");
        if(image != null) {
          fugitiveImages.add(object.fetchIfNeeded().getParseFile("fpicImage").getUrl());
        }
      } catch (ParseException e) {
        e.printStackTrace();
      }
    }
  }
  return fugitiveImages;
}

  /**
   * Unlike getImageUrls, orders thumbnails by each picture's fpicOrder. The TreeMap sorts its
   * integer keys ascending, so orders 3, 1, 2 come back as 1, 2, 3. Two pictures with the same
   * order keep only the later one's URL, and a record without pictures gives an empty list.
   */
  public List<String> getImageThumbnailUrls() {
    TreeMap<Integer, String> thumbnailImageUrls = new TreeMap<Integer, String>();
    List<String> orderedThumbnailImageUrls = new ArrayList<String>();
    if (has("pictures")) {
      for (ParseObject object : this.<ParseObject>getList("pictures")) {
        try {
          ParseFile image = object.fetchIfNeeded().getParseFile("fpicImageThumb");
          int order = object.fetchIfNeeded().getInt("fpicOrder");
          if(image != null) {
            thumbnailImageUrls.put(order, image.getUrl());
          }
        } catch (ParseException e) {
          e.printStackTrace();
        }
      }
      orderedThumbnailImageUrls = new ArrayList<String>(thumbnailImageUrls.size());
      for(Map.Entry<Integer, String> entry : thumbnailImageUrls.entrySet()){
        Log.w(TAG, "Image url: " + entry.getValue());
        orderedThumbnailImageUrls.add(entry.getValue());
      }
    }
    return orderedThumbnailImageUrls;
  }

  public int getPoints() {
    return getInt("points");
  }

  public String getPublishState() {
    return getString("publishState");
  }

  public String getRace() {
    return getString("race");
  }

  public String getReward() {
    return getString("reward");
  }

  public String getRewardPaid() {
    return getString("rewardPaid");
  }

  public String getSex() {
    return getString("sex");
  }

  public String getSidNumber() {
    return getString("sidNumber");
  }

  public String getSmt() {
    return getString("smt");
  }

  public String getTdcNumber() {
    return getString("tdcNumber");
  }

  public String getWantedFor() {
    return getString("wantedFor");
  }

  public String getWeight() {
    return getString("weight");
  }

  /**
   * Copies every entry of a cloud-function row into this object's fields; nothing is saved to the
   * server here.
   */
  protected void putAll(HashMap<String, Object> values) {
    for (String key : values.keySet()) {
      put(key, values.get(key));
    }
  }

  /**
   * Overload that sends no function parameters.
   */
  protected static void loadFromCloud(Context context, final String objectLabel, final OnLoadComplete callback) {
    loadFromCloud(context, objectLabel, null, callback);
  }

  /**
   * Shared by all the named list loaders. Success is decided by the row list being non-null, not
   * by e. The pin label is the cloud function name itself, so each function keeps its own local
   * copy. As in loadAll, the callback runs before the old pins are removed and the new ones
   * written.
   */
  protected static void loadFromCloud(Context context, final String objectLabel, final HashMap<String, Object>
      params, final OnLoadComplete callback) {
    HashMap<String, Object> functionParams = params;
    // Null params become an empty map, so callers can omit them.
    if (functionParams == null) {
      functionParams = new HashMap<String, Object>();
    }

    ParseCloud.callFunctionInBackground(objectLabel, functionParams, new
        FunctionCallback<ArrayList<HashMap<String, Object>>>
            () {
              @Override
              public void done(ArrayList<HashMap<String, Object>> fugitiveEntries, ParseException e) {
                List<Fugitive> fugitives = new ArrayList<Fugitive>();
                if (fugitiveEntries != null) {
                  for (HashMap<String, Object> params : fugitiveEntries) {
                    Fugitive fugitive = new Fugitive();
                    fugitive.putAll(params);
                    fugitives.add(fugitive);
                  }

                  if (callback != null) {
                    callback.onLoadComplete(fugitives);
                  }

                  try {
                    Fugitive.unpinAll(objectLabel);
                  } catch (ParseException parseException) {
                    Log.w(TAG, "most wanted fugitives error: " + parseException.toString());
                  }
                  ParseObject.pinAllInBackground(objectLabel, fugitives);
                } else {
                  // On this path e carries the cause, but only the log sees it; the callback's
                  // onError takes no argument.
                  Log.w(TAG, "most wanted fugitives error: " + e);
                  if (callback != null) {
                    callback.onError();
                  }
                }
              }
            }
    );
  }

  public static void loadMostWantedSexOffenders(Context context, OnLoadComplete onLoadComplete) {
    String objectLabel = context.getString(R.string.parse_function_most_wanted_sex_offenders);
    loadFromCloud(context, objectLabel, onLoadComplete);
  }
}
