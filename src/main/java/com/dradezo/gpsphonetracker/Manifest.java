/*
 * Holds one permission name string, MAPS_RECEIVE, as a constant.
 */
package com.dradezo.gpsphonetracker;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String MAPS_RECEIVE = "com.example.permission.MAPS_RECEIVE";
    }
}
