package com.cyvotra.texasdps.model;

/**
 * The list a fugitive is shown from. Screens pass it to each other as its ordinal and read it
 * back through values, so the order must not change; a missing extra reads as 0, FEATURED.
 */
public enum EFugitiveType {
    FEATURED,
    MOST_WANTED,
    MOST_WANTED_FUGITIVES,
    MOST_WANTED_SEX_OFFENDER,
    STILL_WANTEDS,
    CAPTURED,
    SEX_OFFENDER;

    /**
     * values() in declaration order, built once.
     */
    public static final EFugitiveType[] values = values();
}
