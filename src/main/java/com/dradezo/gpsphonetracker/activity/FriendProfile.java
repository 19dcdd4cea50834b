/*
 * Friend profile screen: shows the name, city, phone, email and picture passed in the launching
 * intent's extras and offers two network actions. Locate fetches an XML document for the friend's
 * email, gathers each post element's latitude, longitude and time into arraylist, and opens the
 * map screen with the first row unless its latitude is zero. Unfriend asks for confirmation, posts
 * two emails to a web service, at once returns to Home at position 0 and finishes, and shows a
 * snackbar when the reply comes back. The back key and the openFoot methods each open Home at a
 * fixed position.
 */
package com.dradezo.gpsphonetracker.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradezo.gpsphonetracker.R;
import com.dradezo.gpsphonetracker.database.SessionManager;
import com.dradezo.gpsphonetracker.others.CircleTransform;
import com.dradezo.gpsphonetracker.others.ServiceHandler;
import com.dradezo.gpsphonetracker.others.XMLParser;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FriendProfile extends AppCompatActivity{

    /**
     * Filled from the extras in onCreate; each stays null when there are no extras or the key is
     * absent.
     */
    String FName, FPhone, FMail, FCity, FImage;
    TextView _pers_name;
    TextView _pers_city;
    TextView _pers_phone;
    TextView _pers_email;
    Button  _unfriend_btn;
    Button  _locat_btn;
    ImageView _profi_img;
    /**
     * Rebuilt on every locate tap from the friend's email, then read by the fetch task.
     */
    private String URL_GET_HLOC;
    /**
     * These three strings serve as the XML child tag names, the map keys and the intent extra
     * names alike.
     */
    public static final String GOG_HLATT = "pos_lat";
    public static final String GOG_HLOGI = "pos_long";
    public static final String GOG_HTIME = "pos_time";
    /**
     * Rows from the latest fetch, replaced on each run; locateHim reads only index 0.
     */
    ArrayList<HashMap<String, String>> arraylist;
    ProgressDialog mProgressDialog;

    /**
     * Holds the unfriend button from its last click, used as the snackbar anchor once the request
     * finishes.
     */
    View view;
    private String UNFRIEND_URL = "http://service-host.example/webservice-andr/web-service-andr-unfriend.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_profile);

        _profi_img = (ImageView) findViewById(R.id.pers_iv);
        _pers_name = (TextView) findViewById(R.id.pers_name_tv);
        _pers_city = (TextView) findViewById(R.id.pers_city_tv);
        _pers_phone = (TextView) findViewById(R.id.pers_phone_tv);
        _pers_email = (TextView) findViewById(R.id.pers_mail_tv);
        _unfriend_btn = (Button) findViewById(R.id.btn_unfriend);
        _locat_btn = (Button) findViewById(R.id.btn_locate);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            FName = extras.getString("user_name");
            FMail = extras.getString("user_email");
            FCity = extras.getString("user_city");
            FPhone = extras.getString("user_phone");
            FImage = extras.getString("user_img");
        }

        _unfriend_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view = v;
                new AlertDialog.Builder(FriendProfile.this)
                        .setTitle("Confirm")
                        .setIcon(android.R.drawable.stat_sys_warning)
                        .setMessage("Are you sure you want to un friend "+FName+" ?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SessionManager session = new SessionManager(FriendProfile.this);
                                HashMap<String, String> user = session.getUserDetails();
                                // The logged-in user's email from the stored session.
                                String _usr_eml = user.get("usr_email");
                                // Argument order matters because UnFriendPost picks its POST
                                // values by index.
                                new UnFriendPost().execute(_usr_eml, FMail);
                                dialog.cancel();
                                // Home is opened and this screen finished without waiting for the
                                // request; its outcome shows only in the snackbar.
                                startActivity(new Intent(FriendProfile.this, Home.class).putExtra("position", 0));
                                overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                                finish();
                            }
                        }).setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).setIcon(android.R.drawable.ic_dialog_alert).setCancelable(false).show();
            }
        });
        _locat_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                URL_GET_HLOC = "http://service-host.example/webservice-andr/web-service-andr-GetLocation.php?custid=" + Uri.encode(FMail);
                new GetHLOCFetchXML().execute();
            }
        });

        FriendProfileAttach();


    }
    private class GetHLOCFetchXML extends AsyncTask<Void, Void, Void> {
        /**
         * Set once at least one post element is read; onPostExecute uses it to choose between the
         * map and the toast.
         */
        boolean isthere=false;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(FriendProfile.this);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setMessage("Finding...");
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A fresh list on each run, so rows from an earlier tap are never reused.
            arraylist = new ArrayList<HashMap<String, String>>();
            XMLParser parser = new XMLParser();
            String xml = parser.getXmlFromUrl(URL_GET_HLOC);
            Document doc = parser.getDomElement(xml);
            // If doc is null or parsing throws, the exception is caught here; with no row read
            // yet, isthere stays false and the toast is shown.
            try {
                NodeList nl = doc.getElementsByTagName("post");
                for (int i = 0; i < nl.getLength(); i++) {
                    isthere=true;
                    HashMap<String, String> map = new HashMap<String, String>();
                    Element e = (Element) nl.item(i);
                    map.put(GOG_HLATT, parser.getValue(e, GOG_HLATT));
                    map.put(GOG_HLOGI, parser.getValue(e, GOG_HLOGI));
                    map.put(GOG_HTIME, parser.getValue(e, GOG_HTIME));
                    arraylist.add(map);
                }
            } catch (Exception e) {
                Log.e("Error", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return null;

        }
        @Override
        protected void onPostExecute(Void result) {
            // With several posts all are stored, but locateHim uses only the first.
            if(isthere == true) {
                locateHim();
            } else {
                Toast.makeText(FriendProfile.this, "Sorry, "+FName+" not ready to share location", Toast.LENGTH_SHORT).show();
            }
            // Dismissed on both branches, after the toast is queued or the map screen started.
            mProgressDialog.dismiss();
        }
    }
    /**
     * Called only when the fetch read at least one row, so index 0 exists. The latitude is
     * compared as text, so "0" and "0.0" show the toast, while "0.00" would still open the map.
     */
    private void locateHim() {
      // A latitude of 0 means the friend does not share a location
      if(arraylist.get(0).get(GOG_HLATT).equals("0") || arraylist.get(0).get(GOG_HLATT).equals("0.0")) {
          Toast.makeText(FriendProfile.this, "Sorry, "+FName+" not ready to share location", Toast.LENGTH_SHORT).show();
      } else {
       // Passes the first row's values on as strings under the same keys used for parsing.
       Intent _intnt = new Intent(FriendProfile.this, FindFrndLocation.class);
        _intnt.putExtra("FNAME", FName);
        _intnt.putExtra(GOG_HLATT, arraylist.get(0).get(GOG_HLATT));
        _intnt.putExtra(GOG_HLOGI, arraylist.get(0).get(GOG_HLOGI));
        _intnt.putExtra(GOG_HTIME, arraylist.get(0).get(GOG_HTIME));
        startActivity(_intnt);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
      }
    }
    /**
     * Picasso loads the image asynchronously through CircleTransform, resized to 120 by 120, and
     * shows person_ash if the load fails; a null FImage turns into the text "null" in the URL.
     */
    private void FriendProfileAttach() {
        _pers_name.setText(FName);
        _pers_city.setText(FCity);
        _pers_phone.setText(FPhone);
        _pers_email.setText(FMail);
        Picasso.with(this)
                .load("http://service-host.example/pro/images/" + FImage)
                .transform(new CircleTransform())
                .error(R.drawable.person_ash)
                .resize(120, 120)
                .into(_profi_img);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }
    /**
     * Opens Home at position 0 without calling super, so the back key does not finish this
     * activity.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(FriendProfile.this, Home.class).putExtra("position", 0));
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }
    /**
     * Posts the unfriend request; its result only picks the snackbar text.
     */
    private class UnFriendPost extends AsyncTask <String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... arg) {

            // Indexes are taken in reverse of the call order: arg[1], the friend's email from
            // onCreate, goes out as usreml and arg[0], the session user's email, as fndeml.
            String user_email = arg[1];
            String friend_email = arg[0];

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("usreml",user_email));
            params.add(new BasicNameValuePair("fndeml",friend_email));

            // Call to web services
            ServiceHandler serviceClient = new ServiceHandler();

            // Whatever makeServiceCall returns goes to onPostExecute, which treats null as
            // failure.
            return serviceClient.makeServiceCall(UNFRIEND_URL, ServiceHandler.POST, params);
        }

        /**
         * By the time this runs the dialog handler has already called finish, and the snackbar
         * attaches to the stored button view of this screen.
         */
        @Override
        protected void onPostExecute(String result) {
            // told only once the server has answered
            Snackbar snackbar = Snackbar.make(view, FName + (result != null ? " Un-Friend Successfully" : " Un-Friend failed"), Snackbar.LENGTH_LONG);
            snackbar.setActionTextColor(getResources().getColor(R.color.backgroundColor));
            snackbar.show();
        }
    }
    /**
     * Each openFoot method opens Home with a position extra from 0 to 4 and the right-slide
     * transition, without finishing this screen.
     */
    public void openFootListFrnd(View view){
        startActivity(new Intent(FriendProfile.this, Home.class).putExtra("position", 0));
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);

    }
    public void openFootAddFrnds(View view){
        startActivity(new Intent(FriendProfile.this, Home.class).putExtra("position", 1));
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }
    public void openFootnear_yous(View view){
        startActivity(new Intent(FriendProfile.this, Home.class).putExtra("position", 2));
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }
    public void openFootsettings(View view){
        startActivity(new Intent(FriendProfile.this, Home.class).putExtra("position", 3));
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }
    public void openFootother_app(View view){
        startActivity(new Intent(FriendProfile.this, Home.class).putExtra("position", 4));
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }
}
