/*
 * Signs a user in against a web service. A click on the login button validates both fields,
 * disables the button, shows a progress dialog and builds a GET URL that carries the email and
 * password. A background task then fetches the XML answer and parses it into one map of profile
 * fields per post element. When at least one map comes back, the first becomes the saved session
 * and the profile screen replaces this one; otherwise the dialog closes, a toast reports failure
 * and the button is enabled again. The signup and forgot links open their screens with a slide
 * transition.
 */
package com.dradezo.gpsphonetracker.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dradezo.gpsphonetracker.R;
import com.dradezo.gpsphonetracker.database.SessionManager;
import com.dradezo.gpsphonetracker.others.XMLParser;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Login extends AppCompatActivity {
    private static final String TAG = "LoginActivity";
    ProgressDialog progressDialog;

    EditText _emailText, _passwordText;
    Button _loginButton;
    TextView _signupLink, _forgotLink;
    /**
     * Filled by doInBackground and read by onPostExecute, one map per post element; it is
     * re-created on each fetch, so an earlier attempt's results never linger.
     */
    ArrayList<HashMap<String, String>> arraylist;

    /**
     * Tag names read from each post element, which are also the map keys that onLoginSuccess reads
     * back.
     */
    static final String[] PROF_KEYS = {"user_id", "user_name", "user_email", "user_phone",
            "user_pass", "user_city", "user_img", "user_status"};

    /**
     * Set by login() just before the task starts; the task reads it on its background thread.
     */
    private String URL_LOGIN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        _emailText = (EditText) findViewById(R.id.input_email);
        _passwordText = (EditText) findViewById(R.id.input_password);
        _loginButton = (Button) findViewById(R.id.btn_login);
        _signupLink = (TextView) findViewById(R.id.link_signup);
        _forgotLink = (TextView) findViewById(R.id.link_forgot);

        _loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        _signupLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Login.this, Registration.class));
                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            }
        });
        _forgotLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Login.this, ForgotMe.class));
                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            }
        });
    }

    public void login() {
        Log.d(TAG, "Login");
        // Invalid input only re-enables the button; the field errors set by validate are what the
        // user sees.
        if (!validate()) {
            onLoginFailed();
            return;
        }
        // Stays disabled while a request runs, so a second click can't start another;
        // onLoginFailed enables it again.
        _loginButton.setEnabled(false);

        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Authenticating...");
        progressDialog.show();

        URL_LOGIN = "https://service-host.example/webservice-andr/web-service-andr-login.php?cstemail="
                + Uri.encode(_emailText.getText().toString())
                + "&cstpwd=" + Uri.encode(_passwordText.getText().toString());
        new LoginFetchXML().execute();
    }

    /**
     * p is the first post's map, and a tag missing from it arrives as "" from getValue rather than
     * null; finish() takes Login off the back stack, so Back doesn't return here.
     */
    public void onLoginSuccess(HashMap<String, String> p) {
        progressDialog.dismiss();
        new SessionManager(this).createLoginSession(p.get("user_id"), p.get("user_name"),
                p.get("user_email"), p.get("user_phone"), p.get("user_pass"), p.get("user_city"),
                p.get("user_img"), p.get("user_status"));
        startActivity(new Intent(this, MyProfile.class));
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        finish();
    }

    public void onLoginFailed() {
        _loginButton.setEnabled(true);
    }

    /**
     * Same rules as Registration: a valid email, a password of 4 to 10 characters.
     */
    public boolean validate() {
        // Both checks run before returning, so one click can flag both fields. Only length is
        // tested for the password: "abc" (3) fails, "ravi123" (7) passes.
        boolean valid = true;
        String email = _emailText.getText().toString();
        String password = _passwordText.getText().toString();
        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            _emailText.setError("enter a valid email address");
            valid = false;
        } else {
            // Clearing with null removes a message left by an earlier attempt.
            _emailText.setError(null);
        }
        if (password.isEmpty() || password.length() < 4 || password.length() > 10) {
            _passwordText.setError("between 4 and 10 alphanumeric characters");
            valid = false;
        } else {
            _passwordText.setError(null);
        }
        return valid;
    }

    /**
     * Fetches and parses off the main thread; onPostExecute then runs on the main thread, where
     * the views and dialog can be touched.
     */
    private class LoginFetchXML extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            arraylist = new ArrayList<>();
            XMLParser parser = new XMLParser();
            String xml = parser.getXmlFromUrl(URL_LOGIN);
            // A failed fetch gives null xml and thus a null doc; the next call then throws
            // NullPointerException, which the catch below absorbs, leaving the list empty.
            Document doc = parser.getDomElement(xml);
            try {
                NodeList nl = doc.getElementsByTagName("post");
                for (int i = 0; i < nl.getLength(); i++) {
                    HashMap<String, String> map = new HashMap<>();
                    Element e = (Element) nl.item(i);
                    for (String key : PROF_KEYS) {
                        map.put(key, parser.getValue(e, key));
                    }
                    arraylist.add(map);
                }
            } catch (Exception e) {
                Log.e("Error", "login answer unreadable", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            // An empty list covers a rejected pair and any fetch or parse failure alike, so the
            // same toast appears for each.
            if (!arraylist.isEmpty()) {
                onLoginSuccess(arraylist.get(0));
            } else {
                progressDialog.dismiss();
                Toast.makeText(Login.this, "Login failed: wrong email or password", Toast.LENGTH_LONG).show();
                onLoginFailed();
            }
        }
    }
}
