/*
 * Top-level shape that Gson fills from config.json: a version string and three entry lists keyed
 * by the section names in ConfigJsonConstants. A section missing from the JSON leaves its list
 * null.
 */
package com.cyvotra.texasdps.util.Config;

import com.google.gson.annotations.SerializedName;

import java.util.List;

// Defines top level json entries
public class ConfigContainer {

    @SerializedName(ConfigJsonConstants.ConfigVersionSectionName)
    public String version;

    @SerializedName(ConfigJsonConstants.ConfigParseSectionName)
    public List<ConfigParseEntry> parse;

    @SerializedName(ConfigJsonConstants.ConfigIWatchSectionName)
    public List<ConfigIWatchEntry> iWatch;

    @SerializedName(ConfigJsonConstants.ConfigGoogleMapsSectionName)
    public List<ConfigGoogleMapsEntry> googlemaps;
}
