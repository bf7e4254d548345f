/*
 * Maps parsed JSON objects of a places response into Place, PlaceDetails and PlacePrediction
 * entities. Each converter copies the keys it finds onto a new entity, and all three share
 * convertTypeList for the "types" array; details also flatten "address_components" into a keyed
 * map. In the Place and PlaceDetails converters a JSONException, such as a missing "geometry",
 * "location", "lat" or "lng", is logged and rethrown as ErrorCodeException with code 200, while
 * convertJsonToPlacePrediction lets JSONException reach its caller.
 */
package com.googlecode.ixlaza.client.util;

import com.googlecode.ixlaza.client.entity.MatchedSubstring;
import com.googlecode.ixlaza.client.entity.Place;
import com.googlecode.ixlaza.client.entity.PlaceDetails;
import com.googlecode.ixlaza.client.entity.PlacePrediction;
import com.googlecode.ixlaza.client.exception.ErrorCodeException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Converter {

	private final static Logger logger = Logger.getLogger(Converter.class.getName());

	/**
	 * Coordinates are read from geometry.location, which must be present; every other key is
	 * copied only when has() reports it, so absent keys leave the entity's own defaults. Of the
	 * opening hours object, only open_now is read, and it is written through getOpeningHours().
	 */
	public static Place convertJsonToPlace(JSONObject jObject) throws ErrorCodeException {
		Place place = null;
		try {

			place = new Place();
			JSONObject jGeometry = (JSONObject) jObject.get("geometry");
			JSONObject jLocation = (JSONObject) jGeometry.get("location");
			if (jObject.has("opening_hours")){
				JSONObject jOpeningHours = (JSONObject) jObject.get("opening_hours");
				if(jOpeningHours.has("open_now")){
					place.getOpeningHours().setOpenNow(jOpeningHours.getBoolean("open_now"));
				}
			}
			place.setLatitude(jLocation.getDouble("lat"));
			place.setLongitude(jLocation.getDouble("lng"));
			if(jObject.has("icon")){
				place.setIcon(jObject.getString("icon"));
			}
			if(jObject.has("name")){
				place.setName(jObject.getString("name"));
			}
			if(jObject.has("vicinity")){
				place.setVicinity(jObject.getString("vicinity"));
			}
			if(jObject.has("id")){
				place.setId(jObject.getString("id"));
			}
			if(jObject.has("rating")){
				place.setRating(jObject.getDouble("rating"));
			}
			if(jObject.has("price_level")){
				place.setPriceLevel(jObject.getInt("price_level"));
			}
			place.getTypeList().addAll(convertTypeList(jObject));
		} catch (JSONException e) {
			logger.error("JSONException during converting response", e);
			// Any missing or mistyped JSON value ends up here, so callers see one error code, 200,
			// carrying the JSON library's message.
			throw new ErrorCodeException(200, e.getLocalizedMessage());
		}
		return place;
	}


	/**
	 * Follows the same path as convertJsonToPlace with two differences: address components are
	 * flattened first, and "vicinity" and "id" are read without a has() check, so a details object
	 * lacking either fails with code 200.
	 */
	public static PlaceDetails convertJsonToPlaceDetails(JSONObject jObject) throws ErrorCodeException {
		PlaceDetails placeDetails = null;
		try {

			placeDetails = new PlaceDetails();
			JSONObject jGeometry = (JSONObject) jObject.get("geometry");
			JSONObject jLocation = (JSONObject) jGeometry.get("location");
			if (jObject.has("opening_hours")){
				JSONObject jOpeningHours = (JSONObject) jObject.get("opening_hours");
				if(jOpeningHours.has("open_now")){
					placeDetails.getOpeningHours().setOpenNow(jOpeningHours.getBoolean("open_now"));
				}
			}
			convertAddressComponents(jObject, placeDetails);
			placeDetails.setLatitude(jLocation.getDouble("lat"));
			placeDetails.setLongitude(jLocation.getDouble("lng"));
			if(jObject.has("icon")){
				placeDetails.setIcon(jObject.getString("icon"));
			}
			if(jObject.has("name")){
				placeDetails.setName(jObject.getString("name"));
			}
			placeDetails.setVicinity(jObject.getString("vicinity"));
			placeDetails.setId(jObject.getString("id"));
			if(jObject.has("rating")){
				placeDetails.setRating(jObject.getDouble("rating"));
			}
			if(jObject.has("price_level")){
				placeDetails.setPriceLevel(jObject.getInt("price_level"));
			}
			placeDetails.getTypeList().addAll(convertTypeList(jObject));
		} catch (JSONException e) {
			logger.error("JSONException during converting response", e);
			throw new ErrorCodeException(200, e.getLocalizedMessage());
		}
		return placeDetails;
	}

	/**
	 * Returns a new list holding each array element as a string in array order, or an empty list
	 * when "types" is absent; callers add it to the entity's own type list.
	 */
	private static List<String> convertTypeList(JSONObject jObject) throws JSONException{
		List<String> result = new ArrayList<String>();
		if (jObject.has("types")){
			JSONArray jArrayTypeList = jObject.getJSONArray("types");
			for(int i=0;i<jArrayTypeList.length();i++){
				result.add(jArrayTypeList.getString(i));
			}

		}
		return result;
	}

	/**
	 * Each component adds two entries per type, keyed by the type name plus "_LONG" or "_SHORT".
	 * For example {long_name "Berlin", short_name "BE", types ["locality","political"]} adds
	 * locality_LONG=Berlin, locality_SHORT=BE, political_LONG=Berlin and political_SHORT=BE.
	 * Components without "types" are skipped, but one that has types and lacks long_name or
	 * short_name throws. Two components sharing a type write to the same keys.
	 */
	private static void convertAddressComponents(JSONObject jObject, PlaceDetails placeDetails) throws JSONException{
		if (jObject.has("address_components")){
			JSONArray jArrayAddressComponents = jObject.getJSONArray("address_components");
			for(int i=0;i<jArrayAddressComponents.length();i++){
				JSONObject jComponent = jArrayAddressComponents.getJSONObject(i);
				if (jComponent.has("types")){
					JSONArray jArrayComponentsTypes = jComponent.getJSONArray("types");
					String longPart = jComponent.getString("long_name");
					String shortPart = jComponent.getString("short_name");
					for(int k=0;k<jArrayComponentsTypes.length();k++){
						placeDetails.getAddressComponentMap().put(jArrayComponentsTypes.getString(k)+"_LONG", longPart);
						placeDetails.getAddressComponentMap().put(jArrayComponentsTypes.getString(k)+"_SHORT", shortPart);
					}
				}

			}

		}
	}

	/**
	 * "description", "id" and "reference" are required, and a missing one throws a JSONException
	 * that is not caught here; "terms", "matched_substrings" and "types" are optional.
	 */
	public static PlacePrediction convertJsonToPlacePrediction(JSONObject jObject) throws JSONException {
		PlacePrediction placePrediction = null;
		placePrediction = new PlacePrediction();
		placePrediction.setDescription(jObject.getString("description"));
		placePrediction.setId(jObject.getString("id"));
		placePrediction.setReference(jObject.getString("reference"));
		if(jObject.has("terms")){
			JSONArray jArrayTerms = jObject.getJSONArray("terms");
			for(int i=0;i<jArrayTerms.length();i++){
				Integer offset = jArrayTerms.getJSONObject(i).getInt("offset");
				String value = jArrayTerms.getJSONObject(i).getString("value");
				// Terms are keyed by their text and store the offset, so two terms with the same
				// text share one key.
				placePrediction.getTermsMap().put(value, offset);
			}
		}
		if(jObject.has("matched_substrings")){
			JSONArray jArrayMatchedSubstrings = jObject.getJSONArray("matched_substrings");
			for(int i=0;i<jArrayMatchedSubstrings.length();i++){
				Integer offset = jArrayMatchedSubstrings.getJSONObject(i).getInt("offset");
				Integer length = jArrayMatchedSubstrings.getJSONObject(i).getInt("length");
				// The constructor takes length first, then offset.
				MatchedSubstring matchedSubstring = new MatchedSubstring(length, offset);
				placePrediction.getMatchedSubstringList().add(matchedSubstring);
			}
		}
		placePrediction.getTypeList().addAll(convertTypeList(jObject));

		return placePrediction;
	}

}
