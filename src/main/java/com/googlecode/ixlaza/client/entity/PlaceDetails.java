package com.googlecode.ixlaza.client.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * A place as the details service returns it: the search fields plus the address components. Each
 * component type gives two keys, "<type>_LONG" and "<type>_SHORT", for example "locality_LONG" ->
 * "Austin".
 */
public class PlaceDetails extends Place {

	private final Map<String, String> addressComponentMap = new HashMap<String, String>();

	public Map<String, String> getAddressComponentMap() {
		return addressComponentMap;
	}
}
