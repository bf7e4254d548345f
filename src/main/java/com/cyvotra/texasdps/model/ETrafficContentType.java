package com.cyvotra.texasdps.model;

/**
 * The human trafficking content sections; each has its own cloud function and pin label (see
 * HumanTrafficContent).
 */
public enum ETrafficContentType {
    OVERVIEW,
    INDICATORS,
    REPORTS
}
