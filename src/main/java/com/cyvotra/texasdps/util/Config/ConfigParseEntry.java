/*
 * One element of the parse section. ConfigCache.updateConfig decrypts every field here except
 * locationName, which stays as read and has no CacheValueKey. getValueForSection selects entries
 * by the inherited appName.
 */
package com.cyvotra.texasdps.util.Config;

import com.google.gson.annotations.SerializedName;

// Defines unique key values for accessing the parse information.
public class ConfigParseEntry extends ConfigEntry {
    @SerializedName(ConfigJsonConstants.ConfigParseAppIdKey)
    public String appId;

    @SerializedName(ConfigJsonConstants.ConfigParseClientIdKey)
    public String clientId;

    @SerializedName(ConfigJsonConstants.ConfigParseLocationUrlKey)
    public String locationUrl;

    @SerializedName(ConfigJsonConstants.ConfigParseLocationNameKey)
    public String locationName;

    @SerializedName(ConfigJsonConstants.ConfigParseRestAPIKey)
    public String restAPIKey;

    @SerializedName(ConfigJsonConstants.ConfigParseMasterKeyKey)
    public String masterKey;
}
