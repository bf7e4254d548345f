package com.googlecode.ixlaza.client.service;

/**
 * The Places web services an ArgumentMap can be turned into a URL for. Each ArgumentMapping names
 * the service it belongs to, so one field can map to different parameters per service.
 */
public enum ServiceName {
	PLACE_SEARCH,
	PLACE_DETAILS,
	PLACE_AUTOCOMPLETE
}
