package com.dradezo.gpsphonetracker.fragment;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradezo.gpsphonetracker.R;
import com.dradezo.gpsphonetracker.database.SessionManager;
import com.dradezo.gpsphonetracker.others.XMLParser;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Map of friends' reported positions, shown as markers, plus the user's own location.
 */
public class NearYouFragment extends Fragment{
    View rootView;
    MapView mapView;
    GoogleMap map;
    String Lat,Logi;
    private String URL_GET_MLOC;
    ArrayList<HashMap<String, String>> arraylist;
    ProgressDialog progressDialog;


    /**
     * XML tag names and map keys. pos_lat and pos_long must parse as doubles in
     * addLocationMultiple.
     */
    static final String GOG_NAME="user_name";
    static final String GOG_LATT="pos_lat";
    static final String GOG_LOGI="pos_long";
    static final String GOG_TIME="pos_time";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SessionManager session = new SessionManager(getContext());
        HashMap<String, String> user = session.getUserDetails();
        String eml = user.get(SessionManager.PRF_EMAIL);

        URL_GET_MLOC ="http://service-host.example/webservice-andr/web-service-andr-locator.php?custid="+Uri.encode(eml);
        GetFLOCFetchXML getFLOCFetchXML = new GetFLOCFetchXML();
        // The task starts before map is assigned below. onPostExecute runs on the UI thread, which
        // is busy with this method until it returns, so map is already set when markers are added.
        getFLOCFetchXML.execute();

        Lat= session.getUserLocation().get(SessionManager.PRF_LATITUDE);
        Logi= session.getUserLocation().get(SessionManager.PRF_LONGITUDE);

        // Defaults apply only when both values are missing.
        if(Lat==null && Logi == null){
            Lat ="0.0";
            Logi ="0.0";
        }


        rootView = inflater.inflate(R.layout.fragment_near_you, container, false);
        mapView=(MapView)rootView.findViewById(R.id.mapview_gps_id);
        // MapView needs its lifecycle forwarded: onCreate here, and onResume, onDestroy and
        // onLowMemory below.
        mapView.onCreate(savedInstanceState);
        map=mapView.getMap();
        map.getUiSettings().setMyLocationButtonEnabled(false);
        // setMyLocationEnabled throws SecurityException when location permission has not been
        // granted.
        map.setMyLocationEnabled(true);

        try {
            MapsInitializer.initialize(getActivity());
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
        double CLat,CLogi;
        // getMyLocation is null until a fix arrives. A latitude of exactly 0.0 is also treated as
        // no fix.
        if(map.getMyLocation()!=null && map.getMyLocation().getLatitude()!=0.0)
        {
            CLat = map.getMyLocation().getLatitude();
            CLogi = map.getMyLocation().getLongitude();

            // only a real fix replaces the saved location
            session.updateLocation(CLat + "" ,CLogi+ "" );
        }
        else{
            // Fallback camera target when there is no fix. The saved location is left unchanged.
            CLat =20.5937;
            CLogi =78.9629;
        }


        LatLng latLng = new LatLng(CLat,CLogi);
        // Zoom 4 gives a wide view, so friends' markers spread over a large area stay on screen.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,4));
        return rootView;
    }

    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    public void addLocationMultiple(){
        // An empty result, including one from a failed fetch, shows this message, and the loop
        // then adds nothing.
        if(arraylist.size()==0){
            Snackbar.make(rootView,"Sorry, you don't have friends to share location",Snackbar.LENGTH_LONG).show();
        }
        for(int pos=0;pos<arraylist.size();pos++){

            // Each row needs numeric pos_lat and pos_long. Double.parseDouble accepts "23.5" but
            // throws on null or "".
            map.addMarker(new MarkerOptions().position(new LatLng(
                    Double.parseDouble(arraylist.get(pos).get(NearYouFragment.GOG_LATT)),
                    Double.parseDouble(arraylist.get(pos).get(NearYouFragment.GOG_LOGI)))
            ).title((arraylist.get(pos).get(NearYouFragment.GOG_NAME))
            ));
        }
    }

    private class GetFLOCFetchXML extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog= new ProgressDialog(getContext());
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            }
        @Override
        protected Void doInBackground(Void... params) {
            // Replaced per run, so markers come only from this fetch's rows.
            arraylist = new ArrayList<HashMap<String, String>>();
            XMLParser parser = new XMLParser();
            String xml = parser.getXmlFromUrl(URL_GET_MLOC); // getting XML from URL
            // A null document throws inside the try and leaves the list empty.
            Document doc = parser.getDomElement(xml); // getting DOM element
            try {
                NodeList nl = doc.getElementsByTagName("post");
                for (int i = 0; i < nl.getLength(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    Element e = (Element) nl.item(i);
                    map.put(GOG_NAME, parser.getValue(e, GOG_NAME));
                    map.put(GOG_LATT, parser.getValue(e, GOG_LATT));
                    map.put(GOG_LOGI, parser.getValue(e, GOG_LOGI));
                    map.put(GOG_TIME, parser.getValue(e, GOG_TIME));
                   arraylist.add(map);
                }
            }
            catch (Exception e) {
                Log.e("Error", String.valueOf(e.getMessage()));
                e.printStackTrace();

            }
            return null;
        }
        @Override
        protected void onPostExecute(Void args) {
                // Markers are added before the dialog is dismissed.
                addLocationMultiple();
            progressDialog.dismiss();
        }
    }
}
