/*
 * Exercises two bundled libraries: the Places client's URL builder, fetcher and JSON converters,
 * and the parcel creators of the Maps Engine layer models. The URL tests compare the exact string
 * makeUrl returns, which fixes the order of the arguments, which arguments a service takes and how
 * values are encoded. The failure tests pin the error code each ErrorCodeException carries. The
 * parcel tests write an object, rewind to position 0 and read it back through CREATOR. tearDown
 * resets process state after every test.
 */
package com.cyvotra.texasdps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Parcel;

import com.google.android.m4b.maps.f.b;
import com.google.android.m4b.maps.model.MapsEngineLayerInfo;
import com.google.android.m4b.maps.model.MapsEngineLayerOptions;
import com.googlecode.ixlaza.client.argument.ArgumentMap;
import com.googlecode.ixlaza.client.entity.Place;
import com.googlecode.ixlaza.client.entity.PlaceDetails;
import com.googlecode.ixlaza.client.entity.PlacePrediction;
import com.googlecode.ixlaza.client.exception.ErrorCodeException;
import com.googlecode.ixlaza.client.service.ServiceName;
import com.googlecode.ixlaza.client.util.Converter;
import com.googlecode.ixlaza.client.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 19: the ixlaza Places client (URL, fetch, conversion) and the Maps Engine parcel creators. */
@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {

    @After
    public void tearDown() {
        Screens.resetProcessState();
    }

    @Test
    public void thePlacesClientBuildsTheUrlFetchesTheAnswerAndConvertsAPlace() throws Exception {
        ArgumentMap args = new ArgumentMap();
        args.setKey("texasdps-places-key");
        args.setSensor(false);
        args.setInput("Aus");
        String autocomplete = RuntimeEnvironment.getApplication().getString(R.string.places_autocomplete_url);
        // Only key, sensor and input are set, and they come out in that order straight after the
        // base URL's trailing question mark, with no separator added before the first.
        String url = Utils.makeUrl(autocomplete + "?", args, ServiceName.PLACE_AUTOCOMPLETE);
        assertEquals(autocomplete + "?key=texasdps-places-key&sensor=false&input=Aus", url);
        JSONObject answer = Utils.getJsonObject(url, null);
        assertEquals("OK", answer.getString("status"));
        assertTrue(answer.getJSONArray("predictions").getJSONObject(0).getString("description").startsWith("Austin"));

        String search = RuntimeEnvironment.getApplication().getString(R.string.places_search_url);
        // The search URL is written out by hand here, so only getJsonObject and the converter are
        // under test in this half.
        JSONObject found = Utils.getJsonObject(search + "?query=Texas+State+Capitol&key=texasdps-places-key", null);
        Place place = Converter.convertJsonToPlace(found.getJSONArray("results").getJSONObject(0));
        assertEquals("Texas State Capitol", place.getName());
        assertEquals(30.27, place.getLatitude(), 0.01);
        assertEquals(-97.74, place.getLongitude(), 0.01);
        assertFalse(place.getTypeList().isEmpty());
    }

    @Test
    public void mapsEngineLayerOptionsComeBackFromAParcelAsTheyWent() {
        // Every constructor argument differs from its default, so any field dropped or swapped in
        // the round trip would show up.
        MapsEngineLayerInfo info = new MapsEngineLayerInfo(1, "map-7", "key-3", "layer-12", true, "v2");
        MapsEngineLayerOptions read = roundTrip(new MapsEngineLayerOptions(1, info, true, 2.5f, true));
        assertTrue(read.isVisible() && read.isDefaultUiEnabled());
        assertEquals(2.5f, read.getZIndex(), 0f);
        MapsEngineLayerInfo back = read.getLayerInfo();
        // Joining the read-back fields into one string checks all five of them in one assertion,
        // in a fixed order.
        assertEquals("map-7 key-3 layer-12 v2 true", back.getMapId() + " " + back.getLayerKey() + " " + back.getLayerId()
                + " " + back.getVersion() + " " + back.isLite());
    }

    @Test
    public void fieldsLeftOutReadBackAsDefaultsAndUnknownFieldsAreSkipped() {
        // A null layer info has to survive the round trip as null.
        MapsEngineLayerOptions read = roundTrip(new MapsEngineLayerOptions(1, null, false, 0f, false));
        assertNull(read.getLayerInfo());

        Parcel parcel = Parcel.obtain();
        int start = b.a(parcel);
        b.a(parcel, 9, "from a newer SDK", false);
        b.a(parcel, 3, "layer-key", false);
        b.a(parcel, start);
        b.a(parcel, 5, true);
        // Reading must begin at position 0, because writing left the parcel's position at the end
        // of the data.
        parcel.setDataPosition(0);
        // The assertions below expect the value written with 3 to come back as the layer key, the
        // value written with 9 to be passed over without an error, and the map id to stay null
        // because nothing was written for it.
        MapsEngineLayerInfo info = MapsEngineLayerInfo.CREATOR.createFromParcel(parcel);
        assertEquals("layer-key", info.getLayerKey());
        assertNull(info.getMapId());
        assertFalse("a field after the object's end is not read", info.isLite());
    }

    @Test
    public void theUrlTakesOnlyTheServicesSetArgumentsAfterAnExistingQuery() throws Exception {
        ArgumentMap args = new ArgumentMap();
        args.setKey("k");
        args.setSensor(true);
        args.setInput("Waco");
        args.setRadius(5000);
        args.setReference("not-for-autocomplete");
        args.setKeyword("search-only");
        // Radius is kept for autocomplete while reference and keyword are dropped, and the kept
        // arguments are appended with & after the query already in the base URL.
        assertEquals("http://h/json?language=en&key=k&sensor=true&input=Waco&radius=5000",
                Utils.makeUrl("http://h/json?language=en", args, ServiceName.PLACE_AUTOCOMPLETE));
    }

    @Test
    public void aValueWithSpacesAndAnAmpersandStaysOneArgument() throws Exception {
        ArgumentMap args = new ArgumentMap();
        args.setKey("k");
        args.setSensor(false);
        args.setInput("Bryan & College Station");
        // The value is form-encoded, a space as + and & as %26, so the ampersand cannot split the
        // input into a second argument.
        assertEquals("http://h/json?key=k&sensor=false&input=Bryan+%26+College+Station",
                Utils.makeUrl("http://h/json?", args, ServiceName.PLACE_AUTOCOMPLETE));
    }

    @Test
    public void aMissingRequiredArgumentFailsWithOneHundred() {
        // The key is left unset, so makeUrl is expected to throw with error code 100 instead of
        // returning a URL.
        ArgumentMap args = new ArgumentMap();
        args.setSensor(false);
        args.setInput("Waco");
        try {
            Utils.makeUrl("http://h/json?", args, ServiceName.PLACE_AUTOCOMPLETE);
            fail("no key");
        } catch (ErrorCodeException e) {
            assertEquals(100, e.getErrorCode());
        }
    }

    @Test
    public void detailsAndPredictionsConvertTheirPartsAndRefuseWhatLacksARequiredField() throws Exception {
        // Each address component is stored once per type, under the type name plus _SHORT or
        // _LONG, so one component with two types produces keys under both types.
        PlaceDetails details = Converter.convertJsonToPlaceDetails(new JSONObject("{geometry:{location:{lat:31.55,lng:-97.15}},"
                + "id:'d1',vicinity:'Waco',opening_hours:{open_now:true},address_components:["
                + "{long_name:'McLennan County',short_name:'McLennan',types:['administrative_area_level_2','political']}]}"));
        assertEquals("McLennan", details.getAddressComponentMap().get("administrative_area_level_2_SHORT"));
        assertEquals("McLennan County", details.getAddressComponentMap().get("political_LONG"));
        assertTrue(details.getOpeningHours().getOpenNow());
        try {
            // Without an id the details converter throws ErrorCodeException with code 200, not a
            // JSON error.
            Converter.convertJsonToPlaceDetails(new JSONObject("{geometry:{location:{lat:1,lng:2}},vicinity:'Waco'}"));
            fail("details without an id");
        } catch (ErrorCodeException e) {
            assertEquals(200, e.getErrorCode());
        }

        PlacePrediction prediction = Converter.convertJsonToPlacePrediction(new JSONObject("{description:'Waco, TX, USA',"
                + "id:'p1',reference:'r1',terms:[{offset:0,value:'Waco'},{offset:6,value:'TX'}],"
                + "matched_substrings:[{offset:0,length:3}],types:['locality']}"));
        // Terms are mapped from their value to their offset, so the second term gives 6.
        assertEquals(Integer.valueOf(6), prediction.getTermsMap().get("TX"));
        assertEquals(Integer.valueOf(3), prediction.getMatchedSubstringList().get(0).getLength());
        assertEquals("[locality]", prediction.getTypeList().toString());
        try {
            // Unlike the details converter, the prediction converter lets the JSONException
            // through when reference is missing.
            Converter.convertJsonToPlacePrediction(new JSONObject("{description:'Waco',id:'p1'}"));
            fail("prediction without a reference");
        } catch (JSONException expected) {
            // reference is required
        }
    }

    @Test
    public void anAnswerThatIsNotJsonFailsWithMinusThirteen() {
        try {
            // The test expects this address to answer with a body that is not JSON, and
            // getJsonObject must turn that into ErrorCodeException with code -13.
            Utils.getJsonObject("http://127.0.0.1:1337/sor/api/Photo/700001", null);
            fail("not JSON");
        } catch (ErrorCodeException e) {
            assertEquals(-13, e.getErrorCode());
        }
    }

    /**
     * Writes the options with flags 0, rewinds to the start and reads them back through CREATOR,
     * so the result comes only from what writeToParcel put into the parcel.
     */
    private static MapsEngineLayerOptions roundTrip(MapsEngineLayerOptions options) {
        Parcel parcel = Parcel.obtain();
        options.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return MapsEngineLayerOptions.CREATOR.createFromParcel(parcel);
    }
}
