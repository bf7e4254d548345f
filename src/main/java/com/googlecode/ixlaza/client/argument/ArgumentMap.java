/*
 * Holds one value per Places query parameter, each settable but not readable from outside, and
 * annotates every field for all three services with the parameter name, which here matches the
 * field name, and whether that service requires, allows or rejects it. One instance can therefore
 * feed any service: which fields a URL includes depends only on the service asked for and on which
 * fields are non-null.
 */
package com.googlecode.ixlaza.client.argument;

import com.googlecode.ixlaza.client.argument.annotation.ArgumentMapping;
import com.googlecode.ixlaza.client.argument.annotation.ArgumentMapping.Scope;
import com.googlecode.ixlaza.client.argument.annotation.ArgumentMappings;
import com.googlecode.ixlaza.client.service.ServiceName;

/**
 * The arguments of a Places request. Utils.makeUrl reads the annotated fields by reflection, in
 * declaration order, and appends every set value as "&amp;mapping=value" for the requested
 * service. Values are URL-encoded as UTF-8, and an unset field is null.
 */
public class ArgumentMap {

	/**
	 * Required by all three services, so a URL built without it fails with code 100 whichever
	 * service is asked for.
	 */
	@ArgumentMappings(mappings = {
			@ArgumentMapping(serviceName = ServiceName.PLACE_SEARCH, mapping = "key", scope = Scope.REQUIRED),
			@ArgumentMapping(serviceName = ServiceName.PLACE_DETAILS, mapping = "key", scope = Scope.REQUIRED),
			@ArgumentMapping(serviceName = ServiceName.PLACE_AUTOCOMPLETE, mapping = "key", scope = Scope.REQUIRED) })
	private String key;

	/**
	 * Whether the request comes from a device with a location sensor: "true" or "false".
	 */
	@ArgumentMappings(mappings = {
			@ArgumentMapping(serviceName = ServiceName.PLACE_SEARCH, mapping = "sensor", scope = Scope.REQUIRED),
			@ArgumentMapping(serviceName = ServiceName.PLACE_DETAILS, mapping = "sensor", scope = Scope.REQUIRED),
			@ArgumentMapping(serviceName = ServiceName.PLACE_AUTOCOMPLETE, mapping = "sensor", scope = Scope.REQUIRED) })
	private Boolean sensor;

	/**
	 * The text an autocomplete request completes.
	 */
	@ArgumentMappings(mappings = {
			@ArgumentMapping(serviceName = ServiceName.PLACE_SEARCH, mapping = "input", scope = Scope.NOT_SUPPORTED),
			@ArgumentMapping(serviceName = ServiceName.PLACE_DETAILS, mapping = "input", scope = Scope.NOT_SUPPORTED),
			@ArgumentMapping(serviceName = ServiceName.PLACE_AUTOCOMPLETE, mapping = "input", scope = Scope.REQUIRED) })
	private String input;

	/**
	 * The reference of a place returned by a search or an autocomplete request.
	 */
	@ArgumentMappings(mappings = {
			@ArgumentMapping(serviceName = ServiceName.PLACE_SEARCH, mapping = "reference", scope = Scope.NOT_SUPPORTED),
			@ArgumentMapping(serviceName = ServiceName.PLACE_DETAILS, mapping = "reference", scope = Scope.REQUIRED),
			@ArgumentMapping(serviceName = ServiceName.PLACE_AUTOCOMPLETE, mapping = "reference", scope = Scope.NOT_SUPPORTED) })
	private String reference;

	/**
	 * "lat,lng", for example "30.25,-97.75".
	 */
	@ArgumentMappings(mappings = {
			@ArgumentMapping(serviceName = ServiceName.PLACE_SEARCH, mapping = "location", scope = Scope.REQUIRED),
			@ArgumentMapping(serviceName = ServiceName.PLACE_DETAILS, mapping = "location", scope = Scope.NOT_SUPPORTED),
			@ArgumentMapping(serviceName = ServiceName.PLACE_AUTOCOMPLETE, mapping = "location", scope = Scope.OPTIONAL) })
	private String location;

	/**
	 * In meters.
	 */
	@ArgumentMappings(mappings = {
			@ArgumentMapping(serviceName = ServiceName.PLACE_SEARCH, mapping = "radius", scope = Scope.REQUIRED),
			@ArgumentMapping(serviceName = ServiceName.PLACE_DETAILS, mapping = "radius", scope = Scope.NOT_SUPPORTED),
			@ArgumentMapping(serviceName = ServiceName.PLACE_AUTOCOMPLETE, mapping = "radius", scope = Scope.OPTIONAL) })
	private Integer radius;

	/**
	 * Sent only with a search, where it is optional; set on a details or autocomplete request it
	 * is left out of the URL.
	 */
	@ArgumentMappings(mappings = {
			@ArgumentMapping(serviceName = ServiceName.PLACE_SEARCH, mapping = "keyword", scope = Scope.OPTIONAL),
			@ArgumentMapping(serviceName = ServiceName.PLACE_DETAILS, mapping = "keyword", scope = Scope.NOT_SUPPORTED),
			@ArgumentMapping(serviceName = ServiceName.PLACE_AUTOCOMPLETE, mapping = "keyword", scope = Scope.NOT_SUPPORTED) })
	private String keyword;

	/**
	 * Like keyword, an optional parameter that only a search sends.
	 */
	@ArgumentMappings(mappings = {
			@ArgumentMapping(serviceName = ServiceName.PLACE_SEARCH, mapping = "name", scope = Scope.OPTIONAL),
			@ArgumentMapping(serviceName = ServiceName.PLACE_DETAILS, mapping = "name", scope = Scope.NOT_SUPPORTED),
			@ArgumentMapping(serviceName = ServiceName.PLACE_AUTOCOMPLETE, mapping = "name", scope = Scope.NOT_SUPPORTED) })
	private String name;

	/**
	 * Place types joined by "|", for example "police|courthouse".
	 */
	@ArgumentMappings(mappings = {
			@ArgumentMapping(serviceName = ServiceName.PLACE_SEARCH, mapping = "types", scope = Scope.OPTIONAL),
			@ArgumentMapping(serviceName = ServiceName.PLACE_DETAILS, mapping = "types", scope = Scope.NOT_SUPPORTED),
			@ArgumentMapping(serviceName = ServiceName.PLACE_AUTOCOMPLETE, mapping = "types", scope = Scope.OPTIONAL) })
	private String types;

	/**
	 * The character position in input up to which the service completes.
	 */
	@ArgumentMappings(mappings = {
			@ArgumentMapping(serviceName = ServiceName.PLACE_SEARCH, mapping = "offset", scope = Scope.NOT_SUPPORTED),
			@ArgumentMapping(serviceName = ServiceName.PLACE_DETAILS, mapping = "offset", scope = Scope.NOT_SUPPORTED),
			@ArgumentMapping(serviceName = ServiceName.PLACE_AUTOCOMPLETE, mapping = "offset", scope = Scope.OPTIONAL) })
	private Integer offset;

	/**
	 * The one field that every service accepts as optional; when null it is simply omitted.
	 */
	@ArgumentMappings(mappings = {
			@ArgumentMapping(serviceName = ServiceName.PLACE_SEARCH, mapping = "language", scope = Scope.OPTIONAL),
			@ArgumentMapping(serviceName = ServiceName.PLACE_DETAILS, mapping = "language", scope = Scope.OPTIONAL),
			@ArgumentMapping(serviceName = ServiceName.PLACE_AUTOCOMPLETE, mapping = "language", scope = Scope.OPTIONAL) })
	private String language;

	/**
	 * Passing null makes the field unset again, which every service treats as missing.
	 */
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * Null leaves sensor unset, which makes the URL fail for every service, since all three
	 * require it.
	 */
	public void setSensor(Boolean sensor) {
		this.sensor = sensor;
	}

	/**
	 * Only autocomplete reads input, and requires it there.
	 */
	public void setInput(String input) {
		this.input = input;
	}

	/**
	 * Required for details only; a search or autocomplete URL leaves it out even when set.
	 */
	public void setReference(String reference) {
		this.reference = reference;
	}

	/**
	 * The caller formats the pair, and URL-encoding turns the comma into %2C, so "30.25,-97.75"
	 * goes out as location=30.25%2C-97.75.
	 */
	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * Required for a search alongside location, optional for autocomplete, dropped for details.
	 */
	public void setRadius(Integer radius) {
		this.radius = radius;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Encoding turns each "|" into %7C, so "police|courthouse" is sent as
	 * types=police%7Ccourthouse.
	 */
	public void setTypes(String types) {
		this.types = types;
	}

	/**
	 * With input "Austin" and offset 3 the service completes from "Aus"; only autocomplete sends
	 * it.
	 */
	public void setOffset(Integer offset) {
		this.offset = offset;
	}

	public void setLanguage(String language) {
		this.language = language;
	}
}
