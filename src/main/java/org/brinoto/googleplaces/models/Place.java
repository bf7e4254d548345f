package org.brinoto.googleplaces.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One result of a Places search; its position is "geometry.location" of the result.
 */
public class Place {
	private final double mLatitude;
	private final double mLongitude;

	/**
	 * A result without "geometry.location.lat" or "lng" throws JSONException.
	 */
	Place(JSONObject result) throws JSONException {
		JSONObject location = result.getJSONObject("geometry").getJSONObject("location");
		mLatitude = location.getDouble("lat");
		mLongitude = location.getDouble("lng");
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}
}
