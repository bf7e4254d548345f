package com.cyvotra.texasdps;

/**
 * Shared constant keys used across the application.
 */
public class Constants {

    //Disclaimer Keys
    public static String DISCLAIMER_ACCEPTED = "disclaimerAccepted";
}
