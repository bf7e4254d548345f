package com.googlecode.ixlaza.client.argument.annotation;

import com.googlecode.ixlaza.client.service.ServiceName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Maps a field of an ArgumentMap to the query parameter "mapping" of one service. Used only inside
 * ArgumentMappings.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface ArgumentMapping {

	/**
	 * REQUIRED fields must be set (Utils.makeUrl fails with code 100 otherwise), OPTIONAL fields
	 * are added when set, NOT_SUPPORTED fields are never added and only logged when set.
	 */
	enum Scope {
		REQUIRED,
		OPTIONAL,
		NOT_SUPPORTED
	}

	ServiceName serviceName();

	/**
	 * The query parameter name, e.g. "location".
	 */
	String mapping();

	Scope scope() default Scope.OPTIONAL;
}
