/*
 * Forgot-password screen: the user enters an email, which is checked against the platform email
 * pattern; on a match a progress dialog appears and, three seconds later, a background task posts
 * the address as cstemail to a web service. A non-null reply dismisses the dialog and finishes the
 * activity with RESULT_OK, while a null reply dismisses it, re-enables the button and shows a
 * toast. The progressDialog field is created in forgot and dismissed from the task's result
 * handling, so those steps share it. The logon link only closes the screen.
 */
package com.dradezo.gpsphonetracker.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dradezo.gpsphonetracker.R;
import com.dradezo.gpsphonetracker.others.ServiceHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ForgotMe extends AppCompatActivity {
    private static final String TAG = "ForgotActivity";
    ProgressDialog progressDialog;

    private String URL_FORGOT = "http://service-host.example/webservice-andr/web-service-andr-forgotPassword.php";
    @InjectView(R.id.input_email_forgot)
    EditText _emailText;
    @InjectView(R.id.btn_forgot)
    Button _forgotButton;
    @InjectView(R.id.link_logon)
    TextView _logonLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_me);
        // Must follow setContentView, since the injector looks the ids up in the inflated layout;
        // until it runs the three view fields are null.
        ButterKnife.inject(this);

        _forgotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgot();
            }
        });
        _logonLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close this screen and return to the logon screen
                finish();
            }
        });
    }

    public void forgot() {
        Log.d(TAG, "Forgot");
        if (!validate()) {
            onForgotFailed();

        } else {
            // Stops a second tap from starting another request while one is pending;
            // onForgotSuccess or onForgotFailed turns it back on.
            _forgotButton.setEnabled(false);

            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Searching My Account...");
            progressDialog.show();

            // Read now on the UI thread, so edits made during the delay do not change what is
            // sent.
            final String email = _emailText.getText().toString();

            // The Handler is created on the UI thread and bound to its looper, so the task is
            // started from that thread after 3000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new passForgotAccount().execute(email);
                }
            }, 3000);
        }
    }
    public boolean validate() {
        boolean valid = true;
        String email = _emailText.getText().toString();
        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            _emailText.setError("enter a valid email address");
            valid = false;
        } else {
            // Clears an earlier error so the field stops showing it once the input is valid.
            _emailText.setError(null);
        }

        return valid;
    }
    /**
     * Only reached from the task, after forgot has created progressDialog, so the dismiss has a
     * dialog to act on.
     */
    public void onForgotSuccess() {
        progressDialog.dismiss();
        _forgotButton.setEnabled(true);
        setResult(RESULT_OK, null);
        finish();
    }
    /**
     * Leaves the dialog alone: on the validation path none was shown, and the task's failure
     * branch dismisses it before calling here.
     */
    public void onForgotFailed() {
        _forgotButton.setEnabled(true);
    }
    private class passForgotAccount extends AsyncTask <String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... arg) {

            // The single argument is the email captured in forgot.
            String email = arg[0];

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("cstemail",email));

            // Call to web services
            ServiceHandler serviceClient = new ServiceHandler();

            // null when the call failed or the server knows no such account
            return serviceClient.makeServiceCall(URL_FORGOT, ServiceHandler.POST, params);
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread, so it may touch the dialog, button and activity result.
            if (result != null) {
                onForgotSuccess();
            } else {
                progressDialog.dismiss();
                onForgotFailed();
                Toast.makeText(ForgotMe.this, "Password request failed", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
