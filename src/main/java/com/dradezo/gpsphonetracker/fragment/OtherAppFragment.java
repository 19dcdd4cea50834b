/*
 * Lists apps fetched from a web service. Each time the view is created, a background task shows a
 * progress dialog, GETs the app list XML and turns each post element into a map of name, image and
 * URL under the AP_ keys. Back on the main thread the list goes to AppStoreAdaptor and the dialog
 * closes. A failed fetch or parse leaves the list empty, so an empty list is shown.
 */
package com.dradezo.gpsphonetracker.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dradezo.gpsphonetracker.R;
import com.dradezo.gpsphonetracker.adapter.AppStoreAdaptor;
import com.dradezo.gpsphonetracker.others.XMLParser;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class OtherAppFragment extends Fragment {

    /**
     * These names serve as both the XML tag names read and the map keys that the adapter receives.
     */
    public static final String AP_NAME = "ap_name";
    public static final String AP_IMAGE = "ap_image";
    public static final String AP_URL = "ap_url";

    private String URL_APP_LIST = "http://storefront.example/AndroidApp/web-service-andr-applist.php";
    ProgressDialog progressDialog;
    ListView _app_list;
    ArrayList<HashMap<String, String>> arraylist;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_other_app, container, false);
        _app_list = (ListView) rootView.findViewById(R.id.list_other_app_lview);
        // Started on each onCreateView, so a recreated view fetches the list again.
        new AppListFetchXML().execute();
        return rootView;
    }

    private class AppListFetchXML extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setIndeterminate(true);
            // A tap outside does not close the dialog; onPostExecute dismisses it once the list is
            // set.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A fresh list per run, so a repeated fetch does not append to the previous results.
            arraylist = new ArrayList<HashMap<String, String>>();
            XMLParser parser = new XMLParser();
            String xml = parser.getXmlFromUrl(URL_APP_LIST); // getting XML from URL
            // When the fetch fails this is null, and the NullPointerException on the next line is
            // caught below.
            Document doc = parser.getDomElement(xml); // getting DOM element
            try {
                NodeList nl = doc.getElementsByTagName("post");
                for (int i = 0; i < nl.getLength(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    Element e = (Element) nl.item(i);
                    map.put(AP_NAME, parser.getValue(e, AP_NAME));
                    map.put(AP_IMAGE, parser.getValue(e, AP_IMAGE));
                    map.put(AP_URL, parser.getValue(e, AP_URL));
                    arraylist.add(map);
                }
            } catch (Exception e) {
                Log.e("Error", "app list unreadable", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            // Runs on the main thread after doInBackground, so the adapter gets the finished list,
            // which may be empty.
            AppStoreAdaptor adapter = new AppStoreAdaptor(getContext(), arraylist);
            _app_list.setAdapter(adapter);
            // Close the progressdialog
            progressDialog.dismiss();
        }
    }
}
