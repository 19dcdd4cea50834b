/*
 * Shows one friend's reported position on a map. onCreate reads the name, latitude, longitude and
 * time strings from the launching intent's extras and titles the screen with the name and time. It
 * then adds a marker at the parsed coordinates and moves the camera there at zoom 6. The MapView
 * is forwarded the activity's onCreate, onResume, onDestroy and onLowMemory calls. Footer buttons
 * open Home tabs, except the near-you button, which only shows a toast.
 */
package com.dradezo.gpsphonetracker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dradezo.gpsphonetracker.R;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class FindFrndLocation extends AppCompatActivity {

    MapView FmapView;
    GoogleMap Fmap;
    /**
     * Filled from extras in onCreate; they stay null when the intent carries no extras.
     */
    String Fnam;
    String FLat;
    String FLogi;
    String Ftime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_frnd_location);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Fnam = extras.getString("FNAME");
            // Coordinates arrive as strings and are parsed with Double.parseDouble below, so
            // "6.9271" becomes 6.9271. A null or non-numeric value throws there.
            FLat = extras.getString("pos_lat");
            FLogi = extras.getString("pos_long");
            Ftime = extras.getString("pos_time");
        }

        FmapView = (MapView) findViewById(R.id.mapview_gps_frndid);
        TextView tv_title = (TextView) findViewById(R.id.title_name_id);
        tv_title.setText(Fnam+ "\n" +Ftime);

        // The MapView receives the activity's saved state in onCreate before getMap is called on
        // it.
        FmapView.onCreate(savedInstanceState);

        Fmap = FmapView.getMap();
        Fmap.getUiSettings().setMyLocationButtonEnabled(false);
        Fmap.setMyLocationEnabled(true);

        try {
            MapsInitializer.initialize(this);
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
        Fmap.addMarker(new MarkerOptions()
                .position(new LatLng(Double.parseDouble(FLat), Double.parseDouble(FLogi)))
                .title(Fnam));

        // Centres the camera on the marker's point at zoom level 6, parsing the same two strings
        // again.
        Fmap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(FLat), Double.parseDouble(FLogi)), 6));
    }
    /**
     * Lifecycle calls are forwarded to FmapView so the map view follows the activity, matching the
     * onCreate call above.
     */
    @Override
    public void onResume() {
        FmapView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FmapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        FmapView.onLowMemory();
    }
    /**
     * Plays the transition and then finishes, returning to whichever activity started this one.
     */
    public void onBackPressed() {

        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        finish();

    }

    public void openFootListFrnd(View view) {
        startActivity(new Intent(this, Home.class).putExtra("position", 0));
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    public void openFootAddFrnds(View view) {
        startActivity(new Intent(this, Home.class).putExtra("position", 1));
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    /**
     * Unlike the other footer handlers, this one opens nothing and only shows a toast.
     */
    public void openFootnear_yous(View view) {
        Toast.makeText(this, "Don't touch me",
                Toast.LENGTH_SHORT).show();
    }

    public void openFootsettings(View view) {
        startActivity(new Intent(this, Home.class).putExtra("position", 3));
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    public void openFootother_app(View view) {
        startActivity(new Intent(this, Home.class).putExtra("position", 4));
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);

    }


}
