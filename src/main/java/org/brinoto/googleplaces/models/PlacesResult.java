package org.brinoto.googleplaces.models;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A Places response: its "status", the HTTP status code it came with, and the places of its
 * "results" in the order the service ranked them.
 */
public class PlacesResult {

	/**
	 * The values of the response's "status".
	 */
	public enum StatusCode {
		OK,
		ZERO_RESULTS,
		OVER_QUERY_LIMIT,
		REQUEST_DENIED,
		INVALID_REQUEST,
		UNKNOWN_ERROR
	}

	private final StatusCode mStatusCode;
	private final int mStatusCodeValue;
	private final List<Place> mPlaces;

	/**
	 * A status that is not one of StatusCode's names throws IllegalArgumentException. A response
	 * without "results" (as with ZERO_RESULTS or an error status) gives no places.
	 */
	public PlacesResult(int httpStatusCode, JSONObject response) throws JSONException {
		mStatusCodeValue = httpStatusCode;
		mStatusCode = StatusCode.valueOf(response.getString("status"));
		mPlaces = new ArrayList<Place>();
		JSONArray results = response.optJSONArray("results");
		if (results != null) {
			for (int i = 0; i < results.length(); i++) {
				mPlaces.add(new Place(results.getJSONObject(i)));
			}
		}
	}

	public StatusCode getStatusCode() {
		return mStatusCode;
	}

	/**
	 * The HTTP status code of the response, e.g. 200.
	 */
	public int getStatusCodeValue() {
		return mStatusCodeValue;
	}

	public List<Place> getPlaces() {
		return mPlaces;
	}
}
