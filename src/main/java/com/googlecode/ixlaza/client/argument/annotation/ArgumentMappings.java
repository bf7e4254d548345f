package com.googlecode.ixlaza.client.argument.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The mappings of one ArgumentMap field, one per service that knows the parameter. Read by
 * reflection in Utils.makeUrl, so it is kept at run time.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ArgumentMappings {

	ArgumentMapping[] mappings();
}
