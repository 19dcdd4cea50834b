// Stand-in for Google Maps' MapView (the map renderer can't be had here): a text view that
// lists the markers its map was given, with their positions.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.TextView;

public class MapView extends TextView {
    private GoogleMap map;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
        map = new GoogleMap(this);
    }

    public GoogleMap getMap() {
        return map;
    }

    /**
     * Empty; Google Maps resumes rendering here.
     */
    public void onResume() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }
}
