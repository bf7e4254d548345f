package com.cyvotra.texasdps.model;

import java.io.Serializable;

/**
 * A device contact with a postal address, as the contacts search lists it. It travels to
 * NearbySexOffenderMapActivity as a Serializable extra, which geocodes displayableAddress.
 */
@SuppressWarnings("serial")
public class Contact implements Serializable {

    /**
     * Zoom of the map for an address with a street (street level) and for one with only a city,
     * state or zip (town level).
     */
    private static final int STREET_ZOOM = 14;
    private static final int TOWN_ZOOM = 11;

    /**
     * The name shown in the list, e.g. "Ann Lee".
     */
    public String name;
    /**
     * The family name the list is sorted by; null when the contact has none.
     */
    public String familyName;
    public String street, city, state, postalCode;
    /**
     * City, state and zip on one line, e.g. "Austin, TX 78701".
     */
    public String location;
    /**
     * The whole address on one line, e.g. "100 Main St, Austin, TX 78701".
     */
    public String displayableAddress;

    /**
     * Builds location and displayableAddress from the parts; null or empty parts are left out.
     */
    public Contact(String name, String familyName, String street, String city, String state, String postalCode) {
        this.name = name;
        this.familyName = familyName;
        this.street = street;
        this.city = city;
        this.state = state;
        this.postalCode = postalCode;

        String stateZip = join(" ", state, postalCode);
        this.location = join(", ", city, stateZip);
        this.displayableAddress = join(", ", street, location);
    }

    /**
     * Street level when there is a street, town level otherwise.
     */
    public int getZoomLevel() {
        return isEmpty(street) ? TOWN_ZOOM : STREET_ZOOM;
    }

    private static String join(String separator, String first, String second) {
        if (isEmpty(first)) {
            return isEmpty(second) ? "" : second;
        }
        return isEmpty(second) ? first : first + separator + second;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    @Override
    public String toString() {
        return name + " (" + displayableAddress + ")";
    }
}
