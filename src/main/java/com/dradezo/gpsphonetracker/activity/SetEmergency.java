/*
 * Shows the user's emergency contacts from the local EmergencyContact table and adds new ones.
 * onCreate opens one database handle in sd, loads the profile picture from the session's image
 * name, wires the two buttons and fills the list. Pressing add swaps the list layout for the form.
 * The form's button runs setEmerg, which validates, inserts a row and, on success, reloads the
 * list and swaps back. The sd handle is shared by setEmerg and listEmergency until onDestroy
 * closes it.
 */
package com.dradezo.gpsphonetracker.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dradezo.gpsphonetracker.R;
import com.dradezo.gpsphonetracker.adapter.EmergencyAdapter;
import com.dradezo.gpsphonetracker.database.GPSTrackerDB;
import com.dradezo.gpsphonetracker.database.SessionManager;
import com.dradezo.gpsphonetracker.others.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class SetEmergency extends AppCompatActivity {

    /**
     * The code below switches these two layouts in turn: the add button shows the form and hides
     * the list, and onEmergencySuccess does the reverse.
     */
    LinearLayout list_emerg_cont_layout, add_emerg_cont_layout;
    ListView listView_emergency;

    ImageView _profile_img;
    Button add_emerg_cont_btn;

    @InjectView(R.id.input_emergency_contact)
    EditText _emergencyContactIN;
    @InjectView(R.id.input_emergency_name)
    EditText _emergencyNameIN;
    @InjectView(R.id.btn_emergency_contact)
    Button _addEmergencyButton;

    public static String KEY_ID = "id";

    /**
     * These keys serve both as column names in setEmerg's insert and as map keys for the rows
     * handed to EmergencyAdapter.
     */
    public static final String KEY_NAME = "person_name";
    public static final String KEY_PHONE = "person_number";

    SQLiteDatabase sd;

    ArrayList<HashMap<String, String>> arraylist;
    HashMap<String, String> user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_emergency);

        _profile_img = (ImageView) findViewById(R.id.person_iv);
        add_emerg_cont_btn = (Button) findViewById(R.id.add_emerg_cont_btn);
        list_emerg_cont_layout = (LinearLayout) findViewById(R.id.list_emerg_cont_layout);
        add_emerg_cont_layout = (LinearLayout) findViewById(R.id.add_emerg_cont_layout);
        listView_emergency = (ListView) findViewById(R.id.list_emerg_cont_lview);

        // inject must follow setContentView, since it finds the views in the content. It must also
        // come before the form button's listener is set below, or that field would still be null.
        ButterKnife.inject(this);

        // manage keyboard visiblity
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        GPSTrackerDB GDB = new GPSTrackerDB(this);
        sd = GDB.getReadableDatabase();

        SessionManager session = new SessionManager(this);
        user = session.getUserDetails();
        String usr_img = user.get("usr_img");

        // Loads the picture by the session's image name, crops it to a circle at 120 by 120
        // pixels, and falls back to the person_ash drawable if loading fails.
        Picasso.with(this).load("http://media-host.example/pro/images/" + usr_img).transform(new CircleTransform()).error(R.drawable.person_ash).resize(120, 120).into(_profile_img);

        add_emerg_cont_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                list_emerg_cont_layout.setVisibility(View.GONE);
                add_emerg_cont_layout.setVisibility(View.VISIBLE);
                // Clearing both fields stops a previous entry from showing in the reopened form.
                _emergencyContactIN.setText("");
                _emergencyNameIN.setText("");

                // manage keyboard visiblity
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
        });

        _addEmergencyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                setEmerg();

            }
        });

        listEmergency();

    }

    public void setEmerg() {

        // On invalid input nothing is written; validate has already set the field errors.
        if (!validate()) {
            onEmergencyFailed();
            return;
        }

        String name = _emergencyNameIN.getText().toString();
        String phone = _emergencyContactIN.getText().toString();


        ContentValues cv = new ContentValues();
        cv.put(KEY_NAME, name);
        cv.put(KEY_PHONE, phone);

        // insert returns the new row id, or -1 when the row could not be written.
        long inserted = sd.insert("EmergencyContact", null, cv);


        if (inserted != -1) {
            onEmergencySuccess();
        } else {
            onEmergencyFailed();
            Toast.makeText(this, "updation got failed", Toast.LENGTH_SHORT).show();
        }
    }

    public void onEmergencySuccess() {
        _addEmergencyButton.setEnabled(true);

        // Reloads from the table so the new row appears before the list is shown again.
        listEmergency();
        list_emerg_cont_layout.setVisibility(View.VISIBLE);
        add_emerg_cont_layout.setVisibility(View.GONE);

        // manage keyboard visiblity
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public void onEmergencyFailed() {
        _addEmergencyButton.setEnabled(true);
    }

    public boolean validate() {
        boolean valid = true;

        String name = _emergencyNameIN.getText().toString();
        String phone = _emergencyContactIN.getText().toString();

        // A name under 3 characters fails: "Al" is rejected, "Ann" passes.
        if (name.isEmpty() || name.length() < 3) {
            _emergencyNameIN.setError("at least 3 characters");
            valid = false;
        } else {
            _emergencyNameIN.setError(null);
        }
        // Patterns.PHONE must match the whole string. Both checks always run, so both fields can
        // show an error at once.
        if (phone.isEmpty() || !android.util.Patterns.PHONE.matcher(phone).matches()) {
            _emergencyContactIN.setError("Enter valid mobile number");
            valid = false;
        } else {
            _emergencyContactIN.setError(null);
        }


        return valid;
    }

    /**
     * Rebuilds arraylist and a new adapter on every call, so calling it again replaces the list
     * rather than appending to it.
     */
    public void listEmergency() {

        arraylist = new ArrayList<>();

        String query_sel = "SELECT * FROM EmergencyContact ORDER BY id ASC";

        Cursor cursor_sel = sd.rawQuery(query_sel, null);

        // moveToFirst is false on an empty table, leaving an empty list that still gets an
        // adapter.
        if (cursor_sel.moveToFirst()) {

            do {
                HashMap <String, String> map = new HashMap<String, String>();

                // Columns are read by position, so this relies on id, name and number being the
                // first three columns of the table.
                map.put(SetEmergency.KEY_ID, cursor_sel.getString(0));
                map.put(SetEmergency.KEY_NAME, cursor_sel.getString(1));
                map.put(SetEmergency.KEY_PHONE, cursor_sel.getString(2));

                arraylist.add(map);

            } while (cursor_sel.moveToNext());
        }
        cursor_sel.close();

        EmergencyAdapter adapter = new EmergencyAdapter(this, arraylist);
        listView_emergency.setAdapter(adapter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this sd cannot be used, so no query may follow onDestroy.
        sd.close();
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back opens Home with the same position extra as openFootsettings instead of leaving this
        // activity through the back stack.
        startActivity(new Intent(this, Home.class).putExtra("position", 3));
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    /**
     * Each footer handler has the View-taking signature of an android:onClick handler and opens
     * Home with its own position extra, 0 to 4.
     */
    public void openFootListFrnd(View v) {
        startActivity(new Intent(this, Home.class).putExtra("position", 0));
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    public void openFootAddFrnds(View v) {
        startActivity(new Intent(this, Home.class).putExtra("position", 1));
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    public void openFootnear_yous(View v) {
        startActivity(new Intent(this, Home.class).putExtra("position", 2));
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    public void openFootsettings(View v) {
        startActivity(new Intent(this, Home.class).putExtra("position", 3));
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    public void openFootother_app(View v) {
        startActivity(new Intent(this, Home.class).putExtra("position", 4));
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

}
