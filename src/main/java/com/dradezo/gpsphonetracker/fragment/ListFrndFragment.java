package com.dradezo.gpsphonetracker.fragment;

import android.app.ActivityOptions;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import com.dradezo.gpsphonetracker.R;
import com.dradezo.gpsphonetracker.activity.SearchFriends;
import com.dradezo.gpsphonetracker.adapter.FriendListAdapter;
import com.dradezo.gpsphonetracker.database.SessionManager;
import com.dradezo.gpsphonetracker.others.XMLParser;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Shows the user's friends, using the same XML fetch pattern as AddFrndFragment but against the
 * friend-list endpoint.
 */
public class ListFrndFragment extends Fragment {

    /**
     * These are both the XML tag names read from each <post> and the map keys FriendListAdapter
     * looks up. They must match on both sides.
     */
    public static final String USR_FRNAME = "user_name";
    public static final String USR_FRIMG = "user_img";
    public static final String USR_FREMAIL ="user_email";
    public static final String USR_FRPHONE ="user_phone";
    public static final String USR_FRCITY ="user_city";
    public static final String USR_USR_FREML ="fr_usr_eml";
    public static final String USR_FRTYPE ="fr_type";
    public static final String USR_FRID ="fr_id";


    /**
     * Despite its name, this holds the friend-list URL built in onCreateView.
     */
    private String URL_VIEW_FRNDREQ;
    ProgressDialog progressDialog;


    ImageButton _addfrndreq_btn;
    ListView _frendreq_list;
    ArrayList<HashMap<String, String>> arraylist;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_list_frnd, container, false);

        _addfrndreq_btn =(ImageButton)rootView.findViewById(R.id.btn_add_frndlreq);
        _frendreq_list =(ListView) rootView.findViewById(R.id.list_friendreql_lview);

        // On API 16 and up the activity opens with the custom slide animation. Below that it opens
        // plainly.
        _addfrndreq_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent openSrtFrnd = new Intent(getContext(),SearchFriends.class);
                Bundle animation=null;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    animation = ActivityOptions.makeCustomAnimation(getContext(),R.anim.trans_left_in,R.anim.trans_left_out).toBundle();
                }
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    getContext().startActivity(openSrtFrnd,animation);
                }
                else{
                    getContext().startActivity(openSrtFrnd);
                }
            }
        });

        SessionManager session = new SessionManager(getContext());
        HashMap<String, String> user = session.getUserDetails();
        String eml = user.get(SessionManager.PRF_EMAIL);
        // The email is percent-encoded, so '@' goes out as %40.
        URL_VIEW_FRNDREQ = "http://service-host.example/webservice-andr/web-service-andr-friendlist.php?usereml="+Uri.encode(eml);

        ViewFrndRegFetchXML viewFrndRegFetchXML = new ViewFrndRegFetchXML();
        // Runs on every view creation. The list fills only after onPostExecute.
        viewFrndRegFetchXML.execute();

        return rootView;
    }

    private class ViewFrndRegFetchXML extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Blocks taps outside until onPostExecute dismisses it.
            progressDialog= new ProgressDialog(getContext());
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Loading...");
            progressDialog.show();

        }
        @Override
        protected Void doInBackground(Void... params) {
            // A fresh list per run, so earlier results are not kept.
            arraylist = new ArrayList<HashMap<String, String>>();
            XMLParser parser = new XMLParser();
            String xml = parser.getXmlFromUrl(URL_VIEW_FRNDREQ); // getting XML from URL
            // A null or unexpected document throws inside the try below, leaving the list empty or
            // partial.
            Document doc = parser.getDomElement(xml); // getting DOM element

            try {
                NodeList nl = doc.getElementsByTagName("post");

                for (int i = 0; i < nl.getLength(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    Element e = (Element) nl.item(i);
                    map.put(USR_FRID, parser.getValue(e, USR_FRID));
                    map.put(USR_FRNAME, parser.getValue(e, USR_FRNAME));
                    map.put(USR_FREMAIL, parser.getValue(e, USR_FREMAIL));
                    map.put(USR_FRCITY, parser.getValue(e, USR_FRCITY));
                    map.put(USR_FRPHONE, parser.getValue(e, USR_FRPHONE));
                    map.put(USR_FRIMG, parser.getValue(e, USR_FRIMG));
                    map.put(USR_USR_FREML, parser.getValue(e, USR_USR_FREML));
                    map.put(USR_FRTYPE, parser.getValue(e, USR_FRTYPE));
                    arraylist.add(map);

                }
            }
            catch (Exception e) {
                // String.valueOf guards against a null exception message.
                Log.e("Error", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void args) {

            // Set on the UI thread even when the list is empty.
            FriendListAdapter adapter = new FriendListAdapter(getContext(), arraylist);
            _frendreq_list.setAdapter(adapter);
            // Close the progressdialog
            progressDialog.dismiss();
        }
    }

}
