/*
 * Runs the friend-search screen: a query of at least three characters is sent with the logged-in
 * user's email to a web service, and the XML reply is shown as a list. searchFriends checks the
 * input, builds the request URL into a field and starts SearFrndReqFetchXML. That task fills the
 * shared arraylist on its background thread. Its onPostExecute then either reports a failure or
 * hands the list to an adapter and swaps the form panel for the result panel. The search image
 * button swaps back to an empty form, and the footer handlers and the Back key open Home at a
 * given position.
 */
package com.dradezo.gpsphonetracker.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dradezo.gpsphonetracker.R;
import com.dradezo.gpsphonetracker.adapter.SearchFrndReqAdapter;
import com.dradezo.gpsphonetracker.database.SessionManager;
import com.dradezo.gpsphonetracker.others.XMLParser;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SearchFriends extends AppCompatActivity {
    @InjectView(R.id.input_name_email)
    EditText _search_input;

    @InjectView(R.id.btn_list_search)
    Button _search_frnd_Button;

    /**
     * Two panels, one visible at a time: onSearchSuccess shows the results and hides the form, and
     * the search image button does the reverse.
     */
    LinearLayout _list_search_form_layout, _list_search_result_layout;
    ListView _list_search_result_lview;
    ImageButton _search_btn;
    /**
     * Written on the task's background thread and read by onPostExecute on the UI thread after
     * doInBackground returns.
     */
    ArrayList<HashMap<String, String>> arraylist;
    HashMap<String, String> user;
    /**
     * Each value is used both as the child tag read from a post element and as the key for that
     * value in the result map.
     */
    public static final String
            SER_NAME = "user_name",
            SER_EMAIL = "user_email",
            SER_CITY = "user_city",
            SER_IMG = "user_img";

    ProgressDialog progressDialog;
    private String URL_SER_FRNDRES;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_friends);
        _search_btn                 = (ImageButton) findViewById(R.id.btn_search_frndreq);
        _list_search_form_layout    = (LinearLayout) findViewById(R.id.list_search_form_layout);
        _list_search_result_layout  = (LinearLayout) findViewById(R.id.list_search_result_layout);
        _list_search_result_lview   = (ListView) findViewById(R.id.list_search_result_lview);
        // Binds _search_input and _search_frnd_Button; the listeners set below use them, so this
        // must come first.
        ButterKnife.inject(this);
        closeKeyB();
        SessionManager sessionManager = new SessionManager(SearchFriends.this);
        // The logged-in user's details; the value under "usr_email" goes into every search URL.
        user                      = sessionManager.getUserDetails();
        _search_frnd_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchFriends();
            }
        });
        _search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _list_search_form_layout.setVisibility(View.VISIBLE);
                _list_search_result_layout.setVisibility(View.GONE);
                _search_input.setText("");
                openKeyB();
            }
        });
    }

    public void searchFriends() {
        // The keyboard is requested before validation, so it stays available whether or not the
        // input passes; only onSearchSuccess hides it again.
        openKeyB();
        if (!validate()) {
            onSearchFailed();
            return;
        }
        String input_any = _search_input.getText().toString();
        // Both values are URI-encoded. The URL is stored in a field because the task reads it on
        // its background thread.
        URL_SER_FRNDRES = "https://service.example/webservice-andr/web-service-andr-friendsearch.php?usereml="+Uri.encode(user.get("usr_email"))+"&userinput="+Uri.encode(input_any);
        new SearFrndReqFetchXML().execute();
    }

    public boolean validate() {
        boolean valid = true;
        String input_any = _search_input.getText().toString();
        // Input of "ab" fails and "abc" passes; an empty field fails too, since its length is 0.
        if (input_any.isEmpty() || input_any.length() < 3) {
            _search_input.setError("at least 3 characters");
            valid = false;
        } else {
            _search_input.setError(null);
        }
        return valid;
    }
    public void onSearchSuccess() {
        _search_frnd_Button.setEnabled(true);
        _list_search_form_layout.setVisibility(View.GONE);
        _list_search_result_layout.setVisibility(View.VISIBLE);
        closeKeyB();
    }
    public void onSearchFailed() {
        _search_frnd_Button.setEnabled(true);
    }
    public void closeKeyB() {
        this.getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
    public void openKeyB() {
        this.getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so Back does not close this screen; it opens Home at position 1, as
        // openFootAddFrnds does.
        startActivity(new Intent(this, Home.class).putExtra("position", 1));
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    /**
     * Each footer handler takes a View, the signature a layout's android:onClick needs, and none
     * is attached in this class's code. They differ only in the position extra, 0 to 4, passed to
     * Home.
     */
    public void openFootListFrnd(View view){
        startActivity(new Intent(this, Home.class).putExtra("position", 0));
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }
    public void openFootAddFrnds(View view){
        startActivity(new Intent(this, Home.class).putExtra("position", 1));
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }
    public void openFootnear_yous(View view){
        startActivity(new Intent(this, Home.class).putExtra("position", 2));
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }
    public void openFootsettings(View view){
        startActivity(new Intent(this, Home.class).putExtra("position", 3));
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }
    public void openFootother_app(View view){
        startActivity(new Intent(this, Home.class).putExtra("position", 4));
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    private class SearFrndReqFetchXML extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new dialog for each search, created on the UI thread; taps outside it do not
            // dismiss it.
            progressDialog = new ProgressDialog(SearchFriends.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A new list is made for every search, so results from an earlier search are never
            // mixed in. It is dropped (null) if the fetch or parsing fails.
            arraylist = new ArrayList<>();
            XMLParser parser = new XMLParser();
            String xml = parser.getXmlFromUrl(URL_SER_FRNDRES); // getting XML from URL
            Document doc = parser.getDomElement(xml); // getting DOM element
            // Any failure here, including a null doc, is logged and onPostExecute reports it.
            try {
                // Each post element becomes one map, so two post elements give a two-entry list;
                // with no post elements the list stays empty, not null, and is shown as a success.
                NodeList nl = doc.getElementsByTagName("post");
                for (int i = 0; i < nl.getLength(); i++) {
                    // creating new HashMap
                    HashMap<String, String> map = new HashMap<>();
                    Element e = (Element) nl.item(i);
                    // adding each child node to HashMap key => value
                    map.put(SER_NAME,         parser.getValue(e, SER_NAME));
                    map.put(SER_EMAIL,        parser.getValue(e, SER_EMAIL));
                    map.put(SER_CITY,         parser.getValue(e, SER_CITY));
                    map.put(SER_IMG,          parser.getValue(e, SER_IMG));
                    arraylist.add(map);
                }
            } catch (Exception e) {
                Log.e("Error", String.valueOf(e.getMessage()));
                e.printStackTrace();
                // Null marks the failure for onPostExecute and discards any maps added before the
                // error.
                arraylist = null;
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void args) {
            // On failure the dialog is dismissed, the button enabled and a toast shown, with the
            // form panel left as it was.
            if (arraylist == null) {
                progressDialog.dismiss();
                onSearchFailed();
                Toast.makeText(SearchFriends.this, "Search failed, try again", Toast.LENGTH_SHORT).show();
                return;
            }
            // A fresh adapter over this search's list replaces any earlier one; the panels are
            // then swapped and the dialog closed.
            SearchFrndReqAdapter adapter = new SearchFrndReqAdapter(SearchFriends.this, arraylist);
            _list_search_result_lview.setAdapter(adapter);
            onSearchSuccess();
            progressDialog.dismiss();
        }
    }
}
