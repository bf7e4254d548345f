/*
 * Holds one permission name string as a constant in a nested permission class.
 */
package com.cyvotra.texasdps;

public final class Manifest {

    /**
     * Sending Push Notifications Permissions
     */
    public static final class permission {
        public static final String C2D_MESSAGE = "com.cyvotra.texasdps.permission.C2D_MESSAGE";
    }
}
