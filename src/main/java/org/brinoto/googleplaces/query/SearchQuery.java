/*
 * Assembles a search request URL: location, radius and key go straight into the inherited query
 * builder, while types collect in a pipe-separated buffer that is added only when toString renders
 * the URL.
 */
package org.brinoto.googleplaces.query;

import android.location.Location;

public abstract class SearchQuery extends Query {
	private StringBuilder mTypes;

	public SearchQuery() {
		super();
		mTypes = new StringBuilder();
	}

	public void setLocation(double latitude, double longitude) {
		// For example, 30.25 and -97.75 give "30.25,-97.75".
		String location = Double.toString(latitude) + "," + Double.toString(longitude);
		mQueryBuilder.addParameter("location", location);
	}

	public void setLocation(Location location) {
		setLocation(location.getLatitude(), location.getLongitude());
	}

	public void setRadius(int radius) {
		mQueryBuilder.addParameter("radius", Integer.toString(radius));
	}

	public void setKey(String key) {
		mQueryBuilder.addParameter("key", key);
	}

	public void addType(String type) {
		// types are separated by "|"
		if (mTypes.length() > 0) {
			mTypes.append("|");
		}
		mTypes.append(type);
	}

	@Override
	public String toString() {
		// Types reach the builder only here, so addType calls must come before toString.
		mQueryBuilder.addParameter("types", mTypes.toString());
		return getUrl() + mQueryBuilder.toString();

	}
}
