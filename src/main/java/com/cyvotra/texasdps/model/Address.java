package com.cyvotra.texasdps.model;

import java.io.Serializable;

/**
 * One address of a sex offender as the registry gives it: line 1 is the street, line 2 the city,
 * state and zip, and the date is when the address was recorded.
 */
@SuppressWarnings("serial")
public class Address implements Serializable {

	public String mAddressLine1, mAddressLine2, mDate;

	/**
	 * Both lines joined by ", ", e.g. "100 Main St, Austin, TX 78701"; an empty or null line is
	 * left out. The result is shown and also geocoded for the map.
	 */
	public String formattedAddress() {
		if (mAddressLine1 == null || mAddressLine1.length() == 0) {
			return mAddressLine2;
		}
		if (mAddressLine2 == null || mAddressLine2.length() == 0) {
			return mAddressLine1;
		}
		return mAddressLine1 + ", " + mAddressLine2;
	}

	public String getmDate() {
		return mDate;
	}

	@Override
	public String toString() {
		return formattedAddress();
	}
}
