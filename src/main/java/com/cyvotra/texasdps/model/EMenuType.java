package com.cyvotra.texasdps.model;

/**
 * The section buttons of the services portal. ServicesPortalActivity saves the selected one as
 * its ordinal and reads it back with values()[ordinal], so NONE comes first: a saved state
 * without a selection gives NONE, which opens nothing.
 */
public enum EMenuType {
    NONE,
    FUGITIVE_FEATURED,
    FUGITIVE_MOST_WANTED,
    FUGITIVE_STILL_WANTED,
    FUGITIVE_CAPTURED,
    SOR_LOCATION,
    SOR_NAME,
    SOR_NEAR_ME,
    SOR_SAVED,
    HT_OVERVIEW,
    HT_INDICATORS,
    HT_NEAR_ME,
    HT_REPORTS
}
