/*
 * Shows the signed-in user's profile and sends emergency text messages. onCreate opens the local
 * database, asks for the SMS permission on API 23 and up, and starts a background task. That task
 * downloads the profile as XML, keyed by the email kept in the session, then fills the text views
 * and a round picture from the first post element. A long press on the emergency button texts a
 * map link, built from the location stored in the session, to every number in the EmergencyContact
 * table. Numbers that come up while the permission is missing wait in mobile until the permission
 * result arrives, and the footer buttons and back open Home on a fixed tab.
 */
package com.dradezo.gpsphonetracker.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradezo.gpsphonetracker.R;
import com.dradezo.gpsphonetracker.database.GPSTrackerDB;
import com.dradezo.gpsphonetracker.database.SessionManager;
import com.dradezo.gpsphonetracker.others.CircleTransform;
import com.dradezo.gpsphonetracker.others.XMLParser;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MyProfile extends AppCompatActivity {
    /**
     * Numbers waiting for the SMS permission result. The list is emptied in
     * onRequestPermissionsResult whether the permission is granted or denied.
     */
    ArrayList<String> mobile = new ArrayList<>();
    /**
     * Rebuilt by the background task and read by onPostExecute; only the first map is ever shown.
     */
    ArrayList<HashMap<String, String>> arraylist;
    /**
     * Map keys for one profile; each equals the XML tag whose value is stored under it.
     */
    static final String PROF_ID = "user_id";
    static final String PROF_NAME = "user_name";
    static final String PROF_EMAIL = "user_email";
    static final String PROF_PHONE = "user_phone";
    static final String PROF_PASS = "user_pass";
    static final String PROF_CITY = "user_city";
    static final String PROF_IMG = "user_img";
    static final String PROF_STATUS = "user_status";
    private String URL_VIEW_PROFILE;
    ImageView _profile_img;
    TextView _person_name, _person_city, _person_phone, _person_email;
    Button _emergency_btn;
    /**
     * Request code used by both permission requests, so onRequestPermissionsResult can tell their
     * result apart from others.
     */
    public static final int SEND_SMS = 101;
    ProgressDialog progressDialog;
    /**
     * Opened readable in onCreate and closed in onDestroy; every long press queries it.
     */
    SQLiteDatabase sd;
    Cursor cursor_sel;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);

        _profile_img = (ImageView) findViewById(R.id.person_iv);
        _person_name = (TextView) findViewById(R.id.person_name_tv);
        _person_city = (TextView) findViewById(R.id.person_city_tv);
        _person_phone = (TextView) findViewById(R.id.person_phone_tv);
        _person_email = (TextView) findViewById(R.id.person_mail_tv);
        _emergency_btn = (Button) findViewById(R.id.btn_emergency);

        final GPSTrackerDB GDB = new GPSTrackerDB(this);
        sd = GDB.getReadableDatabase();

        // Asking at start means the first long press usually finds the permission already decided.
        checkAndVersion();

        _emergency_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A plain tap only shows a hint. Messages go out on a long press alone, so a stray
                // tap sends nothing.
                Snackbar.make(v, "Please do Long Press!", Snackbar.LENGTH_LONG).show();
            }
        });
        _emergency_btn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String query_sel = "SELECT * FROM EmergencyContact";
                cursor_sel = sd.rawQuery(query_sel, null);
                // Each row of the table yields one message, so three rows pass on three numbers in
                // table order. An empty table only shows a toast.
                if (cursor_sel.moveToFirst()) {
                    do {
                        // Column index 2, the third column of the table, is taken as the phone
                        // number.
                        String Pnumber = cursor_sel.getString(2);
                        checkAndroidVersion(Pnumber);
                    } while (cursor_sel.moveToNext());
                } else {
                    Toast.makeText(MyProfile.this, "Hmmm!, Add Emeregency Contact.", Toast.LENGTH_SHORT).show();
                }
                cursor_sel.close();
                // Returning true consumes the long press, so the plain click listener does not
                // also fire.
                return true;
            }
        });

        //Getting  user Details
        HashMap<String, String> user = new SessionManager(this).getUserDetails();

        // Uri.encode escapes the email so characters such as @ and + survive in the query; for
        // example, a+b@c becomes a%2Bb%40c.
        URL_VIEW_PROFILE = "https://profile-host.example/webservice-andr/web-service-andr-viewProfile.php?custid=" + Uri.encode(user.get("usr_email"));
        new ViewProfileFetchXML().execute();
    }

    /**
     * Below API 23 the permission is granted at install time, so the request is made only from API
     * 23 up. Its result reaches onRequestPermissionsResult with no numbers pending.
     */
    public void checkAndVersion() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            if ((ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS)) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.SEND_SMS}, SEND_SMS);
            }
    }

    /**
     * Sends to mob at once when SMS is allowed, and otherwise queues it. For example, with three
     * contacts and no permission, the first call finds the queue empty and asks once. All three
     * numbers are then queued, and a later grant sends all three.
     */
    public void checkAndroidVersion(String mob) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ((ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS)) != PackageManager.PERMISSION_GRANTED) {
                // every number waits for the one permission request
                if (mobile.isEmpty())
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.SEND_SMS}, SEND_SMS);
                mobile.add(mob);
            } else {
                sendSms(mob);
            }
        } else {
            sendSms(mob);
        }
    }

    public void sendSms(String edt_phoneNo) {
        HashMap<String, String> loctng = new SessionManager(this).getUserLocation();
        // The message carries the last latitude and longitude saved in the session, as a map link
        // at zoom level 18. It is not a fresh location fix.
        String PINString = "Pls Help me..I'am here : http://maps.google.com/maps?z=18&q=" + loctng.get("usr_latitude") + "," + loctng.get("usr_longitude");
        try {
            SmsManager sm = SmsManager.getDefault();
            // No sent or delivered intents are passed, so the success toast only means the call
            // returned without throwing, not that the message arrived.
            sm.sendTextMessage(edt_phoneNo, null, PINString, null, null);
            Toast.makeText(this, "Emergency SMS Send to " + edt_phoneNo + " successfully", Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            Toast.makeText(this, "Ooops! Your sms has failed...", Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        switch (requestCode) {
            case SEND_SMS:
                // An empty grantResults, as when the request is interrupted, counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // no number is pending when the permission was asked for at start-up
                    for (String pending : mobile)
                        sendSms(pending);
                } else
                    Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_SHORT).show();
                // Clearing on both outcomes means a denial drops the queued numbers; the next long
                // press queues them again and asks once more.
                mobile.clear();
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the database opened in onCreate.
        sd.close();
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back does not return to the previous screen. It opens Home on tab 3, which is
        // SettingsFragment in Home's switch.
        startActivity(new Intent(this, Home.class).putExtra("position", 3));
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    /**
     * Each footer handler opens Home on the matching tab index through the position extra, which
     * Home reads in onCreate.
     */
    public void openFootListFrnd(final View view) {
        startActivity(new Intent(this, Home.class).putExtra("position", 0));
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    public void openFootAddFrnds(final View view) {
        startActivity(new Intent(this, Home.class).putExtra("position", 1));
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    public void openFootnear_yous(final View view) {
        startActivity(new Intent(this, Home.class).putExtra("position", 2));
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    public void openFootsettings(final View view) {
        startActivity(new Intent(this, Home.class).putExtra("position", 3));
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    public void openFootother_app(final View view) {
        startActivity(new Intent(this, Home.class).putExtra("position", 4));
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    private class ViewProfileFetchXML extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the download, and the dialog stays up until
            // onPostExecute.
            progressDialog = new ProgressDialog(MyProfile.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            arraylist = new ArrayList<>();

            XMLParser parser = new XMLParser();
            // Runs on a worker thread, so the network fetch does not block the screen. Views are
            // only touched later, in onPostExecute.
            String xml = parser.getXmlFromUrl(URL_VIEW_PROFILE); // getting XML from URL
            Document doc = parser.getDomElement(xml); // getting DOM element
            try {
                NodeList nl = doc.getElementsByTagName("post");
                // looping through all post nodes <post>
                for (int i = 0; i < nl.getLength(); i++) {
                    // creating new HashMap
                    HashMap<String, String> map = new HashMap<>();
                    Element e = (Element) nl.item(i);
                    // adding each child node to HashMap key => value
                    map.put(PROF_ID, parser.getValue(e, "user_id"));
                    map.put(PROF_NAME, parser.getValue(e, "user_name"));
                    map.put(PROF_EMAIL, parser.getValue(e, "user_email"));
                    map.put(PROF_PHONE, parser.getValue(e, "user_phone"));
                    map.put(PROF_PASS, parser.getValue(e, "user_pass"));
                    map.put(PROF_CITY, parser.getValue(e, "user_city"));
                    map.put(PROF_IMG, parser.getValue(e, "user_img"));
                    map.put(PROF_STATUS, parser.getValue(e, "user_status"));

                    // adding HashList to ArrayList
                    arraylist.add(map);
                }
            } catch (Exception e) {
                // Any exception while reading the document is logged, and arraylist keeps the maps
                // built before it, possibly none.
                Log.e("Error", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }

            return null;
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(Void args) {
            // Only the first post is used. If there is no post, a toast is shown and the views are
            // left as laid out.
            if (!arraylist.isEmpty()) {
                _person_name.setText(arraylist.get(0).get(PROF_NAME));
                _person_city.setText(arraylist.get(0).get(PROF_CITY));
                _person_phone.setText(arraylist.get(0).get(PROF_PHONE));
                _person_email.setText(arraylist.get(0).get(PROF_EMAIL));
                // The profile's image file name is appended to the image base path. The picture is
                // cropped round and scaled to 140 by 140 pixels, and person_ash is shown if
                // loading fails.
                Picasso.with(MyProfile.this)
                        .load("http://profile-host.example/pro/images/" + arraylist.get(0).get(PROF_IMG))
                        .transform(new CircleTransform())
                        .error(R.drawable.person_ash)
                        .resize(140, 140)
                        .into(_profile_img);

                // Stores the image file name from the profile in the session.
                new SessionManager(MyProfile.this).updateImageSession(arraylist.get(0).get(PROF_IMG));
            } else {
                Toast.makeText(MyProfile.this, "Profile could not be loaded", Toast.LENGTH_SHORT).show();
            }

            // Dismissed on both branches, so the loading dialog never stays up.
            progressDialog.dismiss();
        }
    }
}
