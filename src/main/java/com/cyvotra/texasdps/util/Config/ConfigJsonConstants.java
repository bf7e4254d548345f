/*
 * Holds the JSON section and key names used by the @SerializedName annotations on the config
 * classes, so the Java field names can differ from the names in config.json. The class is
 * package-private, so only code in this package reads it.
 */
package com.cyvotra.texasdps.util.Config;

class ConfigJsonConstants {
    public static final String ConfigVersionSectionName = "version";

    public static final String ConfigParseSectionName = "parse";
    /**
     * getValueForSection returns Parse values only from entries whose app_name equals this string.
     */
    public static final String ConfigParseAppName = "td_top10";
    public static final String ConfigParseIgnoreMeAppName = "ignore_me";
    public static final String ConfigParseAppIdKey = "X-Parse-Application-Id";
    public static final String ConfigParseClientIdKey = "X-Parse-Client-Key";
    public static final String ConfigParseRestAPIKey = "X-Parse-REST-API-Key";
    public static final String ConfigParseMasterKeyKey = "X-Parse-Master-Key";
    public static final String ConfigParseLocationUrlKey = "location_url";
    public static final String ConfigParseLocationNameKey = "location_name";

    public static final String ConfigIWatchSectionName = "iwatch";
    public static final String ConfigIWatchAppName = "iwatch";
    public static final String ConfigIWatchUserNameKey = "iwatch_username";
    public static final String ConfigIWatchPasswordKey = "iwatch_password";

    public static final String ConfigGoogleMapsSectionName = "googlemaps";
    public static final String ConfigGoogleMapsAppName = "googlemaps";
    public static final String ConfigGoogleMapsAPIKey = "api-key";
    public static final String ConfigGoogleMapsAppIdKey = "app-key";
    public static final String ConfigGoogleMapsClientIdKey = "client-id";

    public static final String ConfigAppNameKey = "app_name";
}
