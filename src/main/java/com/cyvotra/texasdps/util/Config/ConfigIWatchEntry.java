package com.cyvotra.texasdps.util.Config;

import com.google.gson.annotations.SerializedName;

// Defines unique key values for accessing the iwatch information.
public class ConfigIWatchEntry extends ConfigEntry {
    @SerializedName(ConfigJsonConstants.ConfigIWatchUserNameKey)
    public String username;

    @SerializedName(ConfigJsonConstants.ConfigIWatchPasswordKey)
    public String password;
}
