package com.cyvotra.texasdps.util.Config;

import com.google.gson.annotations.SerializedName;

// Defines unique key values for accessing the google maps information.
public class ConfigGoogleMapsEntry extends ConfigEntry {
    @SerializedName(ConfigJsonConstants.ConfigGoogleMapsAPIKey)
    public String apiKey;

    @SerializedName(ConfigJsonConstants.ConfigGoogleMapsAppIdKey)
    public String appIdKey;

    @SerializedName(ConfigJsonConstants.ConfigGoogleMapsClientIdKey)
    public String clientIdKey;
}
