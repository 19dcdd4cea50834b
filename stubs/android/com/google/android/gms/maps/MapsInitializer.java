// Stand-in for Google Maps' MapsInitializer: the stand-in map needs no set-up.
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

public class MapsInitializer {
    /**
     * Never throws, unlike Google Maps.
     */
    public static void initialize(Context context) throws GooglePlayServicesNotAvailableException {
    }
}
