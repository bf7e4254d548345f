/*
 * Calls the Google Geocoding web service directly and turns its JSON into android.location.Address
 * objects. The constructor loads the client id and the signing key from ConfigCache. Each lookup
 * builds a parameter map, adds fixed parameters, URL-encodes the values, signs the path and query
 * with HMAC-SHA1 and puts the host string resource in front. runGeocode then makes a blocking
 * OkHttp call on the calling thread and passes the body to createAddress. Encoding, signing and
 * HTTP status failures are logged and give an empty value or list, while connection errors from
 * execute() propagate as IOException.
 */
package com.cyvotra.texasdps.util;

import android.location.Address;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.cyvotra.texasdps.R;
import com.cyvotra.texasdps.TexasDPSApplication;
import com.cyvotra.texasdps.util.Config.ConfigCache;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Util class to handle geocoding using Google APIs
 */

public class TDGeocodeUtil {

    public static final String TAG = "TDGeocodeUtil";

    /**
     * Static, so all instances share the key most recently decoded; each constructor call
     * overwrites it.
     */
    private static byte[] Key;
    /**
     * Only this path and the query are signed; the host is added after the signature has been
     * computed.
     */
    private static final String GeocodeBasePath = "/maps/api/geocode/json?";

    private String mClientId;

    public TDGeocodeUtil() {
        // Both values come from the GoogleMaps section of ConfigCache: the key is kept only in
        // decoded form for signing, and the client id is sent as the client parameter.
        ConfigCache configCache = ConfigCache.sharedInstance(TexasDPSApplication.applicationContext);
        String apiKey = configCache.getValueForSection(ConfigCache.CacheSection.GoogleMaps,
                ConfigCache.CacheAppName.GoogleMaps,
                ConfigCache.CacheValueKey.GoogleMapsAPIKey);
        // The stored key uses the URL-safe base64 alphabet; mapping '-' to '+' and '_' to '/' lets
        // the standard decoder read it.
        apiKey = apiKey.replace('-', '+');
        apiKey = apiKey.replace('_', '/');
        mClientId = configCache.getValueForSection(ConfigCache.CacheSection.GoogleMaps,
                ConfigCache.CacheAppName.GoogleMaps,
                ConfigCache.CacheValueKey.GoogleMapsClientId);

        // Convert the key from 'web safe' base 64 to binary
        Key = Base64.decode(apiKey, Base64.DEFAULT);

        // Ensure network access is allowed on the calling thread
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            // A thread policy applies only to the thread it is set on, here the one running the
            // constructor.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
    }

    public List<Address> getFromLocationName(String address) throws IOException {
        HashMap<String, String> kvp = new HashMap<>();
        // The address is stored raw; it is URL-encoded later in addParametersToRequest.
        kvp.put("address", address);
        String url = initWithParameters(kvp);
        return runGeocode(url);
    }

    public List<Address> getFromLocation(double latitude, double longitude) throws IOException {
        HashMap<String, String> kvp = new HashMap<>();
        // %f gives six decimals with a dot, whatever the device's locale. For example 30.2672 and
        // -97.7431 become "30.267200,-97.743100".
        kvp.put("latlng", String.format(Locale.US, "%f,%f", latitude, longitude));
        String url = initWithParameters(kvp);
        return runGeocode(url);
    }

    /**
     * Adds sensor, language and client to the caller's own map, so that map is changed in place
     * before it is turned into a query.
     */
    private String initWithParameters(HashMap<String, String> kvp) {
        kvp.put("sensor", "true");
        kvp.put("language", "en");
        kvp.put("client", mClientId);
        return addParametersToRequest(kvp);
    }

    /**
     * Entries come out in HashMap iteration order, not insertion order; the signature is computed
     * over whatever order results, so it still matches the URL that is sent. For example
     * {address=1 Main St} could give
     * "/maps/api/geocode/json?address=1+Main+St&client=...&language=en&sensor=true" in some order.
     */
    private String addParametersToRequest(HashMap<String, String> kvp) {
        List<String> params = new ArrayList<>();
        Set<HashMap.Entry<String, String>> entrySet = kvp.entrySet();
        for (HashMap.Entry<String, String> entry : entrySet) {
            String paramKey = entry.getKey();
            String paramValue = entry.getValue();
            // If encoding fails, the parameter is sent with an empty value rather than dropped.
            String urlEncodedValue = "";
            try {
                urlEncodedValue = URLEncoder.encode(paramValue, "utf-8");
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, "Error url encoding param value: '" + paramValue + "' with Error: " + e.toString());
            }
            params.add(String.format("%s=%s", paramKey, urlEncodedValue));
        }
        String url = GeocodeBasePath;
        url += TextUtils.join("&", params);

        String signature = "";
        try {
            // On a signing error the URL is still built, with an empty signature value.
            signature = signatureFromUrl(url);
        } catch (NoSuchAlgorithmException | InvalidKeyException | UnsupportedEncodingException | URISyntaxException e) {
            Log.e(TAG, "Error signing url: '" + url + "' with Error: " + e.toString());
        }

        // The final form is host, then path and query, then "&signature=", so the signature is
        // always last and is not part of the signed text.
        url = String.format("%s%s&signature=%s", TexasDPSApplication.applicationContext.getString(R.string.geocode_host), url, signature);

        return url;
    }

    /**
     * Returns the URL-safe base64 HMAC-SHA1 of the given string, keyed with the static Key decoded
     * in the constructor.
     */
    private String signatureFromUrl(String urlToSign) throws NoSuchAlgorithmException, InvalidKeyException, UnsupportedEncodingException, URISyntaxException {
        // Get an HMAC-SHA1 signing key from the raw key bytes
        SecretKeySpec sha1Key = new SecretKeySpec(Key, "HmacSHA1");

        // Get an HMAC-SHA1 Mac instance and initialize it with the HMAC-SHA1 key
        Mac mac = null;

        mac = Mac.getInstance("HmacSHA1");
        mac.init(sha1Key);

        // compute the binary signature for the request
        byte[] sigBytes = mac.doFinal(urlToSign.getBytes());

        // base 64 encode the binary signature
        String signature = Base64.encodeToString(sigBytes, Base64.DEFAULT);

        // convert the signature to 'web safe' base 64
        signature = signature.replace('+', '-');
        signature = signature.replace('/', '_');

        return signature;
    }

    private List<Address> runGeocode(String callPostUrl) throws IOException {
        // A new client is created for every lookup, so nothing is shared between calls.
        OkHttpClient client = new OkHttpClient();

        ArrayList<Address> addresses = new ArrayList<>();

        Log.w(TAG, "Geocode url: '" + callPostUrl);

        Request request = new Request.Builder().url(callPostUrl).build();
        // execute() blocks until the response arrives and throws IOException on connection
        // failure, which leaves this method through its throws clause.
        Response response = client.newCall(request).execute();

        if (response != null && response.isSuccessful()) {
            // Get the resultant String JSON
            String respStr = null;
            try {
                respStr = response.body().string();
                // keepAllResults is passed as true, so every result in the response is converted
                // and none is screened out by type.
                addresses = createAddress(respStr, true);

            } catch (IOException e) {
                Log.e(TAG, "Error trying to access request body: '" + callPostUrl + "' with exception: " + e.toString());
            }
        } else {
            // A logged -1 means no Response object came back; otherwise it is the HTTP status, and
            // the body is closed to release the connection.
            int result = -1;
            if (response != null) {
                result = response.code();
                response.body().close();
            }
            Log.w(TAG, "Error trying to call update url: '" + callPostUrl + "' with result: " + result);
        }

        // Empty when the call failed, the body could not be read, or the JSON held no results.
        return addresses;
    }

    /**
     * Converts Geocoding "results" into Address objects. When keepAllResults is false, only results
     * typed street_address, premise, route or postal_code are kept. On a JSONException, the
     * addresses completed so far are returned.
     */
    private ArrayList<Address> createAddress(String response, boolean keepAllResults) {
        ArrayList<Address> addresses = new ArrayList<>();
        try {
            JSONObject root = new JSONObject(response);
            JSONArray results = root.getJSONArray("results");
            for (int iResult = 0; iResult < results.length(); iResult++) {
                JSONObject result = results.getJSONObject(iResult);

                // Screen out non-usable locations
                if (!keepAllResults) {
                    JSONArray types = result.getJSONArray("types");
                    boolean valid = false;
                    for (int iType = 0; iType < types.length(); iType++) {
                        String type = types.getString(iType);
                        int enumType = -1;
                        // Types are matched as exact strings; enumType stays -1 for any other
                        // value.
                        switch (type) {
                            case "street_address":
                                enumType = 0;
                                break;
                            case "premise":
                                enumType = 1;
                                break;
                            case "route":
                                enumType = 2;
                                break;
                            case "postal_code":
                                enumType = 3;
                                break;
                            default:
                                break;
                        }

                        // One matching type anywhere in the array is enough to keep the result.
                        if (enumType == 0 || enumType == 1 || enumType == 2 || enumType == 3) {
                            valid = true;
                        }
                    }

                    if (!valid) {
                        continue;
                    }
                }

                // Locale.US and the fixed country fields below are set on every result, whatever
                // the response says.
                Address address = new Address(Locale.US);

                JSONArray addressComponents = result.getJSONArray("address_components");

                // Address
                String streetNumber = "";
                String streetName = "";
                String zip = "";
                String state = "";
                String city = "";
                String county = "";
                // A component can list several types, and each recognised one copies short_name
                // into its field; a later component with the same type overwrites an earlier one.
                for (int iComponent = 0; iComponent < addressComponents.length(); iComponent++) {
                    JSONObject component = addressComponents.getJSONObject(iComponent);
                    JSONArray types = component.getJSONArray("types");
                    for (int iType = 0; iType < types.length(); iType++) {
                        String type = types.getString(iType);
                        int enumType = -1;
                        switch (type) {
                            case "street_number":
                                enumType = 0;
                                break;
                            case "route":
                                enumType = 1;
                                break;
                            case "locality":
                                enumType = 2;
                                break;
                            case "administrative_area_level_2":
                                enumType = 3;
                                break;
                            case "administrative_area_level_1":
                                enumType = 4;
                                break;
                            case "postal_code":
                                enumType = 5;
                                break;
                            default:
                                break;
                        }

                        // locality goes to city, administrative_area_level_2 to county, and
                        // administrative_area_level_1 to state; all of them take short_name.
                        switch (enumType) {
                            case 0:
                                streetNumber = component.getString("short_name");
                                break;
                            case 1:
                                streetName = component.getString("short_name");
                                break;
                            case 2:
                                city = component.getString("short_name");
                                break;
                            case 3:
                                county = component.getString("short_name");
                                break;
                            case 4:
                                state = component.getString("short_name");
                                break;
                            case 5:
                                zip = component.getString("short_name");
                                break;
                            default:
                                break;
                        }

                    }
                }

                // Street number "100" and route "Congress Ave" give "100 Congress Ave"; with
                // neither part present the line is a single space.
                address.setAddressLine(0, String.format(streetNumber + " " + streetName));
                address.setAdminArea(state);
                address.setCountryCode("US");
                address.setCountryName("United States");
                address.setLocality(city);
                address.setPostalCode(zip);
                address.setSubAdminArea(county);

                JSONObject geometry = result.getJSONObject("geometry");
                JSONObject location = geometry.getJSONObject("location");
                // A missing geometry, location or coordinate throws JSONException, which drops
                // this result and every result after it.
                address.setLatitude(location.getDouble("lat"));
                address.setLongitude(location.getDouble("lng"));

                addresses.add(address);
            }
        } catch (JSONException e) {
            Log.e(TAG, "Error parse Json response body: with exception: " + e.toString());
        }
        return addresses;
    }
}
