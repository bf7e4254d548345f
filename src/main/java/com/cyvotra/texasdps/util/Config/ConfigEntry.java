package com.cyvotra.texasdps.util.Config;

import com.google.gson.annotations.SerializedName;

// Base class holding the app name of a configuration entry.
public class ConfigEntry {
    @SerializedName(ConfigJsonConstants.ConfigAppNameKey)
    public String appName;
}
