/*
 * Models one offender record and fills it from two JSON shapes. Searches by zip or by name format
 * a string-resource URL template and share one asynchronous GET. Its handler turns each entry of
 * the response's "value" array into a light record holding name, city, coordinates and an optional
 * photo link, and reports the list through OnLoadListComplete. loadFromJsonObject fills the
 * remaining descriptive fields and the name, birthdate, event, address, offense and photo lists on
 * an instance passed in. It sets detailsLoaded only when every section parsed. The other methods
 * format stored values for display and map display labels to reflective Field handles.
 */
package com.cyvotra.texasdps.model;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.android.m4b.maps.model.LatLng;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.cyvotra.texasdps.R;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.WordUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Coordinates are held as two primitive doubles rather than a LatLng object; getmLatLng and
 * setmLatLng convert at the boundary.
 */
public class SexOffender implements Serializable {
    private static String TAG = "SexOffender";

    /**
     * These descriptive fields are public because offenderDetailValues looks them up with
     * Class.getField, which finds only public fields; making one private turns its lookup into a
     * NoSuchFieldException.
     */
    public String mDpsId;
    public String mRiskCode;
    public String mReadableRisk;
    public String mEndingRegistrationDate;
    public String mEndingRegistrationTime;
    public String mVerificationRequirement;
    public String mSex;
    public String mRace;
    public String mEthnicity;
    public String mHeight;
    public String mWeight;
    public String mHairColor;
    public String mEyeColor;
    public String mShoeSize;
    public String mShoeWidth;

    private String mFirstName;
    private String mLastName;
    private String mAddress;
    private String mCity;
    private String mCounty;
    private String mState;
    private String mZip;
    private String mId;
    private String mPhotoUrl;
    /**
     * Both stay 0.0 until setmLatLng is called, so a record built without coordinates reports (0,
     * 0).
     */
    private double latitude;
    private double longitude;

    private ArrayList<String> mAliases = new ArrayList<>();
    private ArrayList<String> mBirthdates = new ArrayList<>();
    private ArrayList<RegistrationEvent> mEvents = new ArrayList<>();
    private ArrayList<Address> mAddresses = new ArrayList<>();
    private ArrayList<Offense> mOffenses = new ArrayList<>();
    private ArrayList<OffenderPhoto> mPhotos = new ArrayList<>();

    /**
     * Becomes true only at the end of a fully successful loadFromJsonObject; search results leave
     * it false.
     */
    private boolean detailsLoaded = false;

    /**
     * loadFromJsonObject reports parse failures through onError when a listener is given.
     */
    public interface OnLoadItemComplete {
        void onError(Exception ex);
        void onLoadComplete(SexOffender offender);
    }

    public interface OnLoadListComplete {
        void onError(Exception ex);
        void onLoadComplete(ArrayList<SexOffender> results);
    }

    /**
     * A null callback ends the call before any request is made. The url_search_offender template
     * is formatted with two arguments, a search kind and a query string; zip "12345" yields
     * "ByZip" and "zip=12345", with the zip inserted as given.
     */
    public static void loadSearchByZip(String zipCode, Context context, final OnLoadListComplete callback) {
        if (callback == null)
            return;
        String urlPath = context.getString(R.string.url_search_offender);
        String messageUrl = String.format(
                urlPath,
                "ByZip",
                "zip=" + zipCode
        );

        loadSearchResultsForUrl(messageUrl, context, callback);
    }

    /**
     * Each name goes through Uri.encode before it enters the query, so "Ann Marie" becomes
     * "Ann%20Marie" and characters such as & cannot split the parameters.
     */
    public static void loadSearchByName(String fName, String lName, Context context, final OnLoadListComplete callback) {
        if (callback == null)
            return;
        String urlPath = context.getString(R.string.url_search_offender);
        String messageUrl = String.format(
                urlPath,
                "ByName",
                String.format("fna=%s&lna=%s", Uri.encode(fName), Uri.encode(lName))
        );

        loadSearchResultsForUrl(messageUrl, context, callback);
    }

    /**
     * Shared by both searches. The GET runs asynchronously: this method returns at once, and the
     * result or the error arrives later through exactly one callback method.
     */
    private static void loadSearchResultsForUrl(String messageUrl, final Context context, final OnLoadListComplete callback) {
        AsyncHttpClient client = new AsyncHttpClient();

        Log.i(TAG, "SexOffender.loadSearchResultsForUrl url: %s" + messageUrl);

        client.get(messageUrl, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {

                JSONArray datums;
                try {
                    // The response must carry an array under "value"; otherwise onError is called
                    // and onLoadComplete never runs.
                    datums = response.getJSONArray("value");
                } catch (JSONException ex) {
                    Log.w(TAG, "Error parsing response", ex);
                    if (callback != null) callback.onError(ex);
                    return;
                }

                ArrayList<SexOffender> results = new ArrayList<>();
                try {

                    // The photo URL template is read once and formatted for each entry that has a
                    // photo id.
                    String photoUrl = context.getString(R.string.url_offender_photo);
                    // A JSONException on any entry stops the loop and the search ends in onError.
                    for (int i = 0; i < datums.length(); i++) {
                        JSONObject datum = datums.getJSONObject(i);
                        SexOffender offender = new SexOffender();
                        // "inD_IDN" must be numeric because it is read with getInt; it is stored
                        // as its decimal string.
                        offender.setId(Integer.toString(datum.getInt("inD_IDN")));
                        offender.setDpsId(datum.getString("dpS_NBR"));
                        offender.setFirstName(datum.getString("firstname"));
                        offender.setLastName(datum.getString("lastname"));

                        String dob = datum.getString("dob");
                        // Only the text before the first space is kept, so a value with a trailing
                        // time part is cut back to its date part, and a value with no space is
                        // kept whole.
                        if (dob != null) dob = dob.split(" ")[0];
                        offender.addBirthdate(dob);

                        offender.mSex = datum.getString("sex");
                        offender.mRace = datum.getString("rac");

                        // A "*" value leaves mHeight and mWeight null, so display code sees them
                        // as absent rather than as a star.
                        if (!datum.getString("hgt").equalsIgnoreCase("*"))
                            offender.mHeight = datum.getString("hgt");
                        if (!datum.getString("wgt").equalsIgnoreCase("*"))
                            offender.mWeight = datum.getString("wgt");

                        // This Address only holds the two lines while choosing one; it is never
                        // added to mAddresses, so primaryAddress returns null for a search result.
                        Address address = new Address();
                        address.mAddressLine1 = datum.getString("addressLine1");
                        address.mAddressLine2 = datum.getString("addressLine2");

                        offender.setAddress(address.mAddressLine1.length() > 0 ? address.mAddressLine1 :
                            address.mAddressLine2);

                        offender.setCity(datum.getString("ctY_TXT"));
                        offender.setCounty(datum.getString("coU_TXT"));
                        offender.setState(datum.getString("stA_COD"));

                        // optInt falls back to -1 when "photoId" is missing or not numeric, which
                        // leaves mPhotoUrl null; id 42 formats the template with "42".
                        int photoId = datum.optInt("photoId", -1);
                        if (photoId != -1)
                            offender.setPhotoUrl(String.format(photoUrl, Integer.toString(photoId)));

                        // getDouble throws when either coordinate is missing, which, like any
                        // other failure in this loop, discards the whole list.
                        double latitude = datum.getDouble("lat");
                        double longitude = datum.getDouble("lon");
                        LatLng latLng = new LatLng(latitude, longitude);

                        offender.setmLatLng(latLng);
                        results.add(offender);
                    }

                } catch (JSONException ex) {
                    Log.w(TAG, "Error parsing feature", ex);
                    callback.onError(ex);
                    return;
                }

                Log.i(TAG, "SexOffender.loadSearchResultsForUrl COMPLETE http GET");
                // An empty "value" array still reaches here and delivers an empty list.
                callback.onLoadComplete(results);
            }

            @Override
            public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) {
                Log.e(TAG, "Error getting map individuals", e);
                callback.onError(new Exception(e));
                super.onFailure(statusCode, e, errorResponse);
            }
        });
    }

    /**
     * Mutates and returns the given offender. It returns null only when "value" is not an object.
     * A failure in a later section calls onError, yet still returns the partly filled record with
     * detailsLoaded unchanged. List sections append without clearing, so a record built from
     * search already holds one birthdate before these are added, and a second call duplicates
     * every list.
     */
    public static SexOffender loadFromJsonObject(SexOffender offender, JSONObject response, OnLoadItemComplete callback) {
        JSONObject datum;
        try {
            datum = response.getJSONObject("value");
        } catch (JSONException ex) {
            Log.w(TAG, "Error parsing response", ex);
            if (callback != null)
                callback.onError(ex);
            return null;
        }

        try {
            offender.setId(Integer.toString(datum.getInt("inD_IDN")));
            offender.setDpsId(datum.getString("dpS_NBR"));
            offender.mRiskCode = datum.getString("rsK_COD");
            offender.mReadableRisk = datum.getString("rsK_COD_LIT");
            offender.mEndingRegistrationDate = datum.getString("erD_DTE_formatted");
            // The literal text "null" is turned into a real null so display code can treat the
            // date as absent.
            if (offender.mEndingRegistrationDate.equalsIgnoreCase("null"))
                offender.mEndingRegistrationDate = null;

            offender.mEndingRegistrationTime = datum.getString("erT_COD_LIT");
            offender.mVerificationRequirement = datum.getString("vrP_COD_LIT");
            offender.mSex = datum.getString("seX_COD_LIT");
            offender.mRace = datum.getString("raC_COD_LIT");
            offender.mEthnicity = datum.getString("etH_COD_LIT");
            offender.mHeight = datum.getString("hgT_QTY_formatted");
            offender.mWeight = datum.getString("wgT_QTY");
            offender.mHairColor = datum.getString("haI_COD_LIT");
            offender.mEyeColor = datum.getString("eyE_COD_LIT");
            offender.mShoeSize = datum.getString("ssZ_COD_formatted");
            offender.mShoeWidth = datum.getString("swD_COD_formatted");

            JSONArray arrayNames = datum.getJSONArray("names");

            // Records whether a type "B" name supplied both parts; if not, the fallback after the
            // loop sets the name from the first entry.
            boolean usedBirthnameForFirstName = false;
            for (int i = 0; i < arrayNames.length(); i++) {
                JSONObject name = arrayNames.getJSONObject(i);
                String naM_TXT = name.getString("naM_TXT");
                // A "B" name is split at commas, so "LAST,FIRST" gives last name "LAST" and first
                // name "FIRST". Text without a comma sets only the first name and leaves the flag
                // false.
                if (name.getString("tyP_COD").equalsIgnoreCase("B")) {
                    String[] brokenTxt = naM_TXT.split(",");
                    if (brokenTxt.length >= 2) {
                        offender.mFirstName = brokenTxt[1];
                        offender.mLastName = brokenTxt[0];
                        usedBirthnameForFirstName = true;
                    } else {
                        offender.mFirstName = brokenTxt[0];
                    }
                } else {
                    // Non-"B" names become aliases. "LAST,FIRST" is respaced to "LAST, FIRST", and
                    // any parts after a second comma are dropped. StringUtils.capitalize changes
                    // only the first character.
                    String[] brokenTxt = naM_TXT.split(",");
                    if (brokenTxt.length >= 2)
                        naM_TXT = brokenTxt[0] + ", " + brokenTxt[1];
                    offender.addAlias(StringUtils.capitalize(naM_TXT));
                }
            }

            // The fallback reads entry 0 whatever its type, so it may overwrite a first name set
            // above, and that entry may also remain in the aliases. An empty names array makes
            // getJSONObject(0) throw, which ends parsing in onError.
            if (!usedBirthnameForFirstName) {
                JSONObject name = arrayNames.getJSONObject(0);
                String naM_TXT = name.getString("naM_TXT");
                String[] brokenTxt = naM_TXT.split(",");
                if (brokenTxt.length >= 2) {
                    offender.mFirstName = brokenTxt[1];
                    offender.mLastName = brokenTxt[0];
                } else {
                    offender.mFirstName = brokenTxt[0];
                }
            }

            // These are appended after any birthdate already added from search, so
            // primaryBirthdate keeps returning the search value in that case.
            JSONArray arrayBirthdates = datum.getJSONArray("birthdates");
            for (int i = 0; i < arrayBirthdates.length(); i++) {
                JSONObject birthdateJSON = arrayBirthdates.getJSONObject(i);
                String birthday = birthdateJSON.getString("doB_DTE_formatted");
                offender.addBirthdate(birthday);
            }

            JSONArray arrayRegistrationEvents = datum.getJSONArray("registrationEvents");
            for (int i = 0; i < arrayRegistrationEvents.length(); i++) {
                JSONObject event = arrayRegistrationEvents.getJSONObject(i);
                RegistrationEvent registrationEvent = new RegistrationEvent();
                registrationEvent.mAgency = event.getString("atR_TXT");
                registrationEvent.mEventDate = event.getString("evT_DTE_formatted");
                // eventId must be numeric because it is read with getInt; it is stored as a string
                // like the other ids.
                registrationEvent.mEventId = Integer.toString(event.getInt("eventId"));
                registrationEvent.mEventType = event.getString("evM_COD_LIT");
                registrationEvent.mORI = event.getString("orI_TXT");

                offender.addRegistrationEvent(registrationEvent);
            }

            JSONArray arrayAddresses = datum.getJSONArray("addresses");
            for (int i = 0; i < arrayAddresses.length(); i++) {
                JSONObject addr = arrayAddresses.getJSONObject(i);
                Address address = new Address();
                address.mAddressLine1 = addr.getString("addressLine1");
                address.mAddressLine2 = addr.getString("addressLine2");
                // Addresses keep response order, and primaryAddress returns the first one.
                address.mDate = addr.getString("crT_TMS_formatted");

                offender.addAddress(address);
            }

            JSONArray arrayOffenses = datum.getJSONArray("offenses");
            for (int i = 0; i < arrayOffenses.length(); i++) {
                JSONObject off = arrayOffenses.getJSONObject(i);
                Offense offense = new Offense();
                offense.mOffenseTitle = off.getString("leN_TXT");
                offense.mVictimSex = off.getString("soV_COD_LIT");
                offense.mVictimAge = off.getString("aoV_NBR");

                // A victim age of "0" is shown as "Unknown"; every other value is kept verbatim.
                if (offense.mVictimAge.equalsIgnoreCase("0"))
                    offense.mVictimAge = "Unknown";

                offense.mGOC = off.getString("goC_COD");
                offense.mSentenceLength = off.getString("cpR_VAL");
                offense.mDispositionDate = off.getString("cdD_DTE");
                offense.mStatus = off.getString("diS_FLG");
                offense.mOST = off.getString("osT_COD_LIT");
                offense.mStatute = off.getString("ciT_TXT");

                offender.addOffense(offense);
            }

            JSONArray arrayPhotos = datum.getJSONArray("photos");
            for (int i = 0; i < arrayPhotos.length(); i++) {
                JSONObject photo = arrayPhotos.getJSONObject(i);
                OffenderPhoto offenderPhoto = new OffenderPhoto();
                offenderPhoto.mPhotoId = Integer.toString(photo.getInt("photoId"));
                // The raw flag text is stored; primaryPhoto decides currency through
                // isCurrentPhoto.
                offenderPhoto.mIsCurrent = photo.getString("cuR_FLG");
                offenderPhoto.mPhotoDate = photo.getString("poS_DTE_formatted");

                offender.addOffenderPhoto(offenderPhoto);
            }

            // Reached only when every section above parsed, so callers can use this flag to tell a
            // full record from a partial one.
            offender.detailsLoaded = true;

        } catch (JSONException ex) {
            Log.w(TAG, "Error parsing feature", ex);
            if (callback != null) callback.onError(ex);
        }

        return offender;
    }

    /**
     * Both parts must be non-empty: first "A" and last "B" give "B, A", while a missing first name
     * gives "" instead of a half name.
     */
    public String getFullNameString() {
        if (mFirstName == null || mFirstName.isEmpty() ||
            mLastName == null || mLastName.isEmpty())
            return "";
        return String.format("%s, %s", mLastName, mFirstName);
    }

    /**
     * Gives display order, since the map from offenderDetailValues has none. Labels must match its
     * keys exactly. "Ending Registration Time" and "Birth Date(s)" exist in the map but are not
     * listed here.
     */
    public static ArrayList<String> offenderKeys() {
        ArrayList<String> keys = new ArrayList<>();
        keys.add("SID #");
        keys.add("Risk Level");
        keys.add("Ending Registration Date");
        keys.add("Verification Requirement");
        keys.add("Sex");
        keys.add("Race");
        keys.add("Ethnicity");
        keys.add("Height");
        keys.add("Weight");
        keys.add("Eye Color");
        keys.add("Hair Color");
        keys.add("Shoe Size");
        keys.add("Shoe Width");

        return keys;
    }

    /**
     * Maps each label to a reflective Field so a view can read values by label. The first failed
     * lookup ends the filling, and only entries put before it remain in the returned map.
     */
    public static Map<String, Field> offenderDetailValues() {
        Map<String, Field> keys = new HashMap<>();
        try {
            keys.put("SID #", SexOffender.class.getField("mDpsId"));
            keys.put("Risk Level", SexOffender.class.getField("mReadableRisk"));
            keys.put("Ending Registration Date", SexOffender.class.getField("mEndingRegistrationDate"));
            keys.put("Ending Registration Time", SexOffender.class.getField("mEndingRegistrationTime"));
            keys.put("Verification Requirement", SexOffender.class.getField("mVerificationRequirement"));
            keys.put("Sex", SexOffender.class.getField("mSex"));
            keys.put("Race", SexOffender.class.getField("mRace"));
            keys.put("Ethnicity", SexOffender.class.getField("mEthnicity"));
            keys.put("Height", SexOffender.class.getField("mHeight"));
            keys.put("Weight", SexOffender.class.getField("mWeight"));
            keys.put("Eye Color", SexOffender.class.getField("mEyeColor"));
            keys.put("Hair Color", SexOffender.class.getField("mHairColor"));
            keys.put("Shoe Size", SexOffender.class.getField("mShoeSize"));
            keys.put("Shoe Width", SexOffender.class.getField("mShoeWidth"));
            keys.put("Birth Date(s)", SexOffender.class.getField("mBirthdates"));
        } catch (NoSuchFieldException e) {
            Log.d("SexOffender", "No field " + e.getLocalizedMessage());
        }

        return keys;
    }

    /**
     * Joins aliases with ", ", but puts " and " before the last one when there are more than two.
     * ["a","b","c"] gives "A, B and C", and ["a","b"] gives "A, B". capitalizeFully lowercases the
     * rest of each word.
     */
    public String formattedAliases() {
        StringBuilder aliasBuilder = new StringBuilder();
        for (Iterator<String> iterator = mAliases.iterator(); iterator.hasNext(); ) {
            String alias = iterator.next();
            if (!iterator.hasNext() && mAliases.size() > 2) {
                aliasBuilder.append(" and ");
            } else {
                if (aliasBuilder.length() != 0)
                    aliasBuilder.append(", ");
            }
            aliasBuilder.append(WordUtils.capitalizeFully(alias));
        }

        return aliasBuilder.toString();
    }

    public Address primaryAddress() {
        if (mAddresses != null &&
            mAddresses.size() > 0)
            return mAddresses.get(0);

        return null;
    }

    /**
     * City, state and zip are each skipped when empty. "City", "ST" and "12345" give "City,ST
     * 12345" with no space after the comma, and an empty city with state "ST" gives ",ST".
     */
    public String formattedCityState() {
        StringBuilder address = new StringBuilder();
        if (mCity != null &&
            mCity.length() > 0)
            address.append(mCity);

        if (mState != null &&
            mState.length() > 0) {
            address.append(",");
            address.append(mState);
        }

        if (mZip != null &&
            mZip.length() > 0) {
            address.append(" ");
            address.append(mZip);
        }

        return address.toString();
    }

    public String primaryBirthdate() {
        if (mBirthdates != null &&
            mBirthdates.size() > 0)
            return mBirthdates.get(0);

        return null;
    }

    /**
     * Joins every birthdate with " and ", so two values give "X and Y". An empty list gives "".
     */
    public String allBirthdates() {
        if (mBirthdates == null)
            return null;

        StringBuilder bdates = new StringBuilder();
        for (String dobString : mBirthdates) {
            if (bdates.length() > 0)
                bdates.append(" and ");

            bdates.append(dobString);
        }

        return bdates.toString();
    }

    /**
     * Each add method appends without checking for duplicates, so repeated parsing repeats
     * entries.
     */
    public void addAddress(Address address) {
        mAddresses.add(address);
    }

    public void addBirthdate(String birthday) {
        mBirthdates.add(birthday);
    }

    public void addRegistrationEvent(RegistrationEvent event) {
        mEvents.add(event);
    }

    public void addAlias(String alias) {
        mAliases.add(alias);
    }

    public void addOffense(Offense offense) {
        mOffenses.add(offense);
    }

    public void addOffenderPhoto(OffenderPhoto photo) {
        mPhotos.add(photo);
    }

    //Accessors

    public String getFirstName() {
        return mFirstName;
    }

    public void setFirstName(String mFirstName) {
        this.mFirstName = mFirstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public void setLastName(String mLastName) {
        this.mLastName = mLastName;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String mAddress) {
        this.mAddress = mAddress;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String mCity) {
        this.mCity = mCity;
    }

    public String getCounty() {
        return mCounty;
    }

    public void setCounty(String mCounty) {
        this.mCounty = mCounty;
    }

    public String getState() {
        return mState;
    }

    public void setState(String mState) {
        this.mState = mState;
    }

    public String getZip() {
        return mZip;
    }

    public void setZip(String mZip) {
        this.mZip = mZip;
    }

    public String getId() {
        return mId;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public void setAliases(ArrayList<String> aliases) {
        //does nothing; aliases are added one at a time with addAlias
    }

    public String getDpsId() {
        return mDpsId;
    }

    public void setDpsId(String mDpsId) {
        this.mDpsId = mDpsId;
    }

    /**
     * A null code is shown as "Unknown Risk"; any other code is returned unchanged.
     */
    public String getRiskCode() {
        if (mRiskCode == null)
            return "Unknown Risk";

        return mRiskCode;
    }

    public void setRiskCode(String mRiskCode) {
        this.mRiskCode = mRiskCode;
    }

    /**
     * Falls back to "Unknown" whenever Risk.getDescription returns null for the stored code.
     */
    public String getRiskDescription() {
        String description = Risk.getDescription(mRiskCode);
        if (description == null)
            return "Unknown";

        return description;
    }

    public int getRiskColor() {
        return Risk.getColor(mRiskCode);
    }

    /**
     * Builds a new LatLng on each call from the stored doubles.
     */
    public LatLng getmLatLng() {
        return new LatLng(latitude, longitude);
    }

    /**
     * Copies the two coordinates out, so later use of the argument does not affect the record; a
     * null argument throws NullPointerException.
     */
    public void setmLatLng(LatLng mLatLng) {
        this.latitude = mLatLng.latitude;
        this.longitude = mLatLng.longitude;
    }

    public String getPhotoUrl() {
        return mPhotoUrl;
    }

    public void setPhotoUrl(String mPhotoUrl) {
        this.mPhotoUrl = mPhotoUrl;
    }

    /**
     * Each list getter returns the live list, so a caller that changes it changes this record.
     */
    public ArrayList<Offense> getmOffenses() {
        return mOffenses;
    }

    public ArrayList<RegistrationEvent> getmEvents() {
        return mEvents;
    }

    public ArrayList<String> getmBirthdates() {
        return mBirthdates;
    }

    public ArrayList<Address> getmAddresses() {
        return mAddresses;
    }

    public ArrayList<String> getmAliases() {
        return mAliases;
    }

    /**
     * Returns the first photo in list order that reports being current, or null when none does, as
     * for a record that only holds search data.
     */
    public OffenderPhoto primaryPhoto() {
        for (OffenderPhoto photo : mPhotos) {
            if (photo.isCurrentPhoto())
                return photo;
        }

        return null;
    }

    public ArrayList<OffenderPhoto> getmPhotos() {
        return mPhotos;
    }

    @Override
    public String toString() {
        // With last "B" and first "A" this yields "SexOffender{B, A}", and with a name part
        // missing it yields "SexOffender{}".
        return "SexOffender{" +
                getFullNameString() +
                "}";
    }

    public boolean isDetailsLoaded() {
        return detailsLoaded;
    }

    /**
     * Lets callers mark a record as loaded or not without going through loadFromJsonObject.
     */
    public void setDetailsLoaded(boolean detailsLoaded) {
        this.detailsLoaded = detailsLoaded;
    }
}
