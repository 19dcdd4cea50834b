/*
 * Shows and edits the signed-in user's profile. onCreate reads the session, builds the
 * view-profile URL from the encoded email and starts ViewProfileFetchXML. That task parses post
 * elements from the returned XML into maps and fills the form and image from the first one. The
 * update button runs validate and, after a 3000 ms delay, UpdateAccount, which posts the id, name,
 * email, phone and city. On a non-null reply those same values go into the session and MyProfile
 * opens; otherwise the dialog closes and the button is re-enabled. progressDialog is shared by the
 * load and the update.
 */
package com.dradezo.gpsphonetracker.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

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

public class EditProfile extends AppCompatActivity {

    @InjectView(R.id.input_name_prf)
    EditText _nameUpdate;
    @InjectView(R.id.input_email1_prf)
    EditText _emailUpdate;
    @InjectView(R.id.input_phone_prf)
    EditText _phoneUpdate;
    @InjectView(R.id.input_city_prf)
    EditText _cityUpdate;
    @InjectView(R.id.btn_update)
    Button _updateButton;
    // Progress Dialog
    ProgressDialog progressDialog;
// Array List
    ArrayList<HashMap<String, String>> arraylist;

    //ImageView
    ImageView _profile_img;
    // View Profile XML node keys
    static final String PROF_ID = "user_id";
    /**
     * Tag names read from each post element; the same strings serve as keys in the maps stored in
     * arraylist. The password and status tags are read but never put into the form.
     */
    static final String PROF_NAME = "user_name";
    static final String PROF_EMAIL = "user_email";
    static final String PROF_PHONE = "user_phone";
    static final String PROF_CITY = "user_city";
    static final String PROF_PASS = "user_pass";
    static final String PROF_IMG = "user_img";
    static final String PROF_STATUS = "user_status";
    /**
     * Session map from onCreate. usr_email builds URL_VIEW_PROFILE and usr_id is sent as cstid.
     */
    HashMap<String, String> user;
    /**
     * Set in onCreate once the session is read, since it needs the user's email. Uri.encode
     * escapes characters such as @ for the query string.
     */
    private String URL_VIEW_PROFILE;
    /**
     * Endpoint taking cstid, cstname, cstemail, cstphone and cstcity as POST parameters.
     */
    private String URL_UPDATE = "http://service-host.example/webservice-andr/web-service-andr-updatecustomer.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        _profile_img = (ImageView) findViewById(R.id.person_iv);

        ButterKnife.inject(this);

        SessionManager session = new SessionManager(this);
        user = session.getUserDetails();
        URL_VIEW_PROFILE = "https://service-host.example/webservice-andr/web-service-andr-viewProfile.php?custid=" +Uri.encode(user.get("usr_email"));
        // Started after injection because its onPostExecute writes into the injected fields.
        new ViewProfileFetchXML().execute();

        _updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               updateProfile();
            }
        });
    }

    public void updateProfile() {

        if (!validate()) {
            onUpdateFailed();
        }
        else {

            // Stays disabled until onUpdateSuccess or onUpdateFailed re-enables it, so further
            // taps cannot queue another update.
            _updateButton.setEnabled(false);

            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Updating Account...");
            progressDialog.show();

            // Read on the UI thread as final locals. The delayed task passes them in this order,
            // and UpdateAccount reads them back by index 0 to 4.
            final String name = _nameUpdate.getText().toString();
            final String email = _emailUpdate.getText().toString();
            final String phone = _phoneUpdate.getText().toString();
            final String city = _cityUpdate.getText().toString();
            final String user_id = user.get("usr_id");

            // The Handler uses the UI thread's looper, so UpdateAccount is executed on the main
            // thread 3000 ms after the dialog shows.
            new android.os.Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            new UpdateAccount().execute(user_id,name,email,phone,city);
                        }
                    }, 3000);
        }

    }

    /**
     * Called only from UpdateAccount.onPostExecute, after the session already holds the new
     * values. finish removes the form from the back stack.
     */
    public void onUpdateSuccess() {
        progressDialog.dismiss();
        _updateButton.setEnabled(true);
        startActivity(new Intent(this, MyProfile.class));
        finish();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    public void onUpdateFailed() {
        _updateButton.setEnabled(true);
    }

    /**
     * Checks all four fields without stopping early, so each bad field shows its own error. It
     * returns true only if every field passes.
     */
    public boolean validate() {
        boolean valid = true;

        String name = _nameUpdate.getText().toString();
        String email = _emailUpdate.getText().toString();
        String phone = _phoneUpdate.getText().toString();
        String city = _cityUpdate.getText().toString();

        // Example: "Al" (2 characters) fails and "Ali" (3) passes.
        if (name.isEmpty() || name.length() < 3) {
            _nameUpdate.setError("at least 3 characters");
            valid = false;
        } else {
            _nameUpdate.setError(null);
        }

        // matches() must consume the whole string against Patterns.EMAIL_ADDRESS, so leading or
        // trailing spaces fail.
        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            _emailUpdate.setError("enter a valid email address");
            valid = false;
        } else {
            _emailUpdate.setError(null);
        }

        // Patterns.PHONE accepts digits with separators such as spaces, dashes or dots, an
        // optional leading plus group and an optional parenthesised group.
        if (phone.isEmpty() || !Patterns.PHONE.matcher(phone).matches()) {

            _phoneUpdate.setError("Enter valid mobile number");
            valid = false;
        } else {
            _phoneUpdate.setError(null);
        }

        // Inclusive bounds: 3 to 30 characters pass, so "Rome" passes and a 31-character name
        // fails.
        if (city.isEmpty() || city.length() < 3|| city.length() > 30) {
            _cityUpdate.setError("Proper city name");
            valid = false;
        } else {
            _cityUpdate.setError(null);
        }
        return valid;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }
    /**
     * super is not called, so back opens Home at position 3 instead of closing this screen.
     */
    public void onBackPressed() {

        startActivity(new Intent(this, Home.class).putExtra("position", 3));
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);

    }
    /**
     * Each footer handler opens Home with an int position extra from 0 to 4. None of them finishes
     * this activity.
     */
    public void openFootListFrnd(View view) {

        startActivity(new Intent(this, Home.class).putExtra("position", 0));
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }


    public void openFootAddFrnds(View view) {

        startActivity(new Intent(this, Home.class).putExtra("position", 1));
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }


    public void openFootnear_yous(View view) {

        startActivity(new Intent(this, Home.class).putExtra("position", 2));
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);

    }


    public void openFootsettings(View view) {


        startActivity(new Intent(this, Home.class).putExtra("position", 3));
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);

    }


    public void openFootother_app(View view) {

        startActivity(new Intent(this, Home.class).putExtra("position", 4));
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);

    }

    // Fetch values Async Task
    private class ViewProfileFetchXML extends AsyncTask<Void, Void, Void> {
        /**
         * Shows, on the UI thread before the fetch, a dialog that outside touches cannot close.
         * onPostExecute dismisses it whatever the result.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Create a progressdialog
            progressDialog = new ProgressDialog(EditProfile.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Loading...");
            progressDialog.show();

        }

        protected Void doInBackground(Void... params) {

            // Replaced on every run, so onPostExecute sees only this fetch's rows. It stays empty
            // if the parse throws before the first row.
            arraylist = new ArrayList<HashMap<String, String>>();

            XMLParser parser = new XMLParser();

            // Fetching and parsing run here, off the UI thread. An exception inside the try below,
            // including one from a null doc, is logged and leaves arraylist with the rows added
            // before it.
            String xml = parser.getXmlFromUrl(URL_VIEW_PROFILE); // getting XML from URL
            Document doc = parser.getDomElement(xml); // getting DOM element
            try {

                // Each post element becomes one map keyed by the tag names. With zero posts the
                // list stays empty.
                NodeList nl = doc.getElementsByTagName("post");
                for (int i = 0; i < nl.getLength(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    Element e = (Element) nl.item(i);

                    map.put(PROF_ID, parser.getValue(e, PROF_ID));
                    map.put(PROF_NAME, parser.getValue(e, PROF_NAME));
                    map.put(PROF_EMAIL, parser.getValue(e, PROF_EMAIL));
                    map.put(PROF_PHONE, parser.getValue(e, PROF_PHONE));
                    map.put(PROF_PASS, parser.getValue(e, PROF_PASS));
                    map.put(PROF_CITY, parser.getValue(e, PROF_CITY));
                    map.put(PROF_IMG, parser.getValue(e, PROF_IMG));
                    map.put(PROF_STATUS, parser.getValue(e, PROF_STATUS));
                    arraylist.add(map);
                }
                } catch (Exception e) {
                Log.e("Error", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void args) {

            // Only the first post is used. With none, the fields keep their current text and only
            // the dialog closes.
            if (!arraylist.isEmpty()) {
                _nameUpdate.setText(arraylist.get(0).get(PROF_NAME));
                _cityUpdate.setText(arraylist.get(0).get(PROF_CITY));
                _phoneUpdate.setText(arraylist.get(0).get(PROF_PHONE));
                _emailUpdate.setText(arraylist.get(0).get(PROF_EMAIL));

                //this code for load image from url using picasso library
                Picasso.with(EditProfile.this)
                        .load("http://service-host.example/pro/images/" + arraylist.get(0).get(PROF_IMG))
                        .transform(new CircleTransform())
                        .error(R.drawable.person_ash)
                        .resize(120, 120)
                        .into(_profile_img);
            }
            // Close the progressdialog
            progressDialog.dismiss();
        }
    }

    /**
     * Takes (id, name, email, phone, city) in that order. It returns that same array on a non-null
     * server reply, or null for failure.
     */
    private class UpdateAccount extends AsyncTask<String, Void, String[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override

        protected String[] doInBackground(String... arg) {

            String uid = arg[0];
            String name1 = arg[1];
            String email1 = arg[2];
            String phone1 = arg[3];
            String city1 = arg[4];

            // Parameter order mirrors the argument indices: cstid is arg[0] through cstcity, which
            // is arg[4].
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            params.add(new BasicNameValuePair("cstid", uid));
            params.add(new BasicNameValuePair("cstname", name1));
            params.add(new BasicNameValuePair("cstemail", email1));
            params.add(new BasicNameValuePair("cstphone", phone1));
            params.add(new BasicNameValuePair("cstcity", city1));


            ServiceHandler serviceClient = new ServiceHandler();

            // the posted values once the server has taken them, else null
            return serviceClient.makeServiceCall(URL_UPDATE,
                    ServiceHandler.POST, params) == null ? null : arg;
        }
        @Override

        protected void onPostExecute(String[] result) {
            // Dismisses the dialog here since onUpdateFailed only re-enables the button. The
            // session keeps its old values.
            if (result == null) {
                progressDialog.dismiss();
                onUpdateFailed();
                Toast.makeText(EditProfile.this, "Profile update failed", Toast.LENGTH_SHORT).show();
                return;
            }
            // result is the argument array, so indices 0 to 4 are the id, name, email, phone and
            // city as passed from updateProfile.
            new SessionManager(EditProfile.this).updateSession(result[0], result[1], result[2], result[3], result[4]);
            onUpdateSuccess();

        }
    }

}
