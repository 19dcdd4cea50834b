// Stand-in for Google Maps' GoogleMap: keeps its markers and camera and shows the markers as
// text on its MapView; my-location is the device's last known location.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<MarkerOptions> markers = new ArrayList<>();
    private boolean myLocationEnabled;
    private CameraUpdate camera;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /**
     * Gives null when my-location is off, where the library throws, and otherwise the GPS
     * provider's last known fix.
     */
    public Location getMyLocation() {
        if (!myLocationEnabled) {
            return null;
        }
        LocationManager manager = (LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);
        return manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
        StringBuilder text = new StringBuilder();
        for (MarkerOptions marker : markers) {
            text.append(marker.getTitle()).append(" (").append(marker.getPosition().latitude)
                    .append(", ").append(marker.getPosition().longitude).append(")\n");
        }
        view.setText(text);
    }

    /**
     * Only stores the update; nothing on the view moves.
     */
    public void moveCamera(CameraUpdate update) {
        camera = update;
    }
}
