/*
 * Runs the sign-up screen: it checks six form fields and sends five of them to a registration web
 * service in a background task. A click goes to signup, which calls validate, disables the button,
 * shows a progress dialog and starts CreateNewAccount three seconds later. That task's
 * onPostExecute routes to onSignupSuccess, or dismisses the dialog and calls onSignupFailed with a
 * toast. Every path re-enables the button. The confirm-password field is only compared, never
 * sent.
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

public class Registration  extends AppCompatActivity {
    private static final String TAG = "SignupActivity";
    /**
     * Created in signup and dismissed on both result paths; it stays null until the first sign-up
     * that passes validation.
     */
    ProgressDialog progressDialog;

    @InjectView(R.id.input_name) EditText _nameText;
    @InjectView(R.id.input_email1) EditText _emailText;
    @InjectView(R.id.input_phone) EditText _phoneText;
    @InjectView(R.id.input_city) EditText _cityText;
    @InjectView(R.id.input_password1) EditText _passwordText;
    @InjectView(R.id.input_cpassword) EditText _confirmPasswordText;
    @InjectView(R.id.btn_signup) Button _signupButton;
    @InjectView(R.id.link_login1) TextView _loginLink;

    private String URL_REG = "https://service.example/webservice-andr/web-service-andr-customerReg.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration);
        // Injection must follow setContentView, since the views are looked up in the inflated
        // layout, and the listeners below need the fields set.
        ButterKnife.inject(this);

        _signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signup();
            }
        });

        _loginLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen without calling setResult, so the caller gets RESULT_CANCELED.
                finish();
            }
        });
    }

    public void signup() {
        Log.d(TAG, "Signup");

        if (!validate()) {
            onSignupFailed();
            return;
        }

        // Disabled so a second tap cannot start another request while one is pending;
        // onSignupSuccess and onSignupFailed turn it back on.
        _signupButton.setEnabled(false);

        progressDialog = new ProgressDialog(Registration.this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Creating Account...");
        progressDialog.show();

        // Values are read now, so edits made during the delay below do not change what is sent.
        final String
                name     = _nameText.getText().toString(),
                email    = _emailText.getText().toString(),
                phone    = _phoneText.getText().toString(),
                city     = _cityText.getText().toString(),
                password = _passwordText.getText().toString();
        // signup runs from a click on the UI thread, so this Handler uses that thread's looper and
        // the task is started there after a fixed 3000 ms wait, with the dialog showing.
        new Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        new CreateNewAccount().execute(name, email, phone, city, password);
                    }
                }, 3000);
    }
    public void onSignupSuccess() {
        progressDialog.dismiss();
        _signupButton.setEnabled(true);
        setResult(RESULT_OK, null);
        finish();
    }
    public void onSignupFailed() {
        _signupButton.setEnabled(true);
    }

    public boolean validate() {
        // valid only ever goes from true to false, and each field is checked even after another
        // fails, so all errors show at once; setError(null) clears errors on fields that are now
        // correct.
        boolean valid = true;
        String
                name 			 			= _nameText.getText().toString(),
                email 			 			= _emailText.getText().toString(),
                phone 			 			= _phoneText.getText().toString(),
                city 			 			= _cityText.getText().toString(),
                password 		 			= _passwordText.getText().toString(),
                cnf_password 				= _confirmPasswordText.getText().toString();
        if (name.isEmpty() || name.length() < 3) {
            _nameText.setError("at least 3 characters");
            valid = false;
        } else {
            _nameText.setError(null);
        }
        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            _emailText.setError("enter a valid email address");
            valid = false;
        } else {
            _emailText.setError(null);
        }
        if (phone.isEmpty() || !Patterns.PHONE.matcher(phone).matches()) {
            _phoneText.setError("Enter valid mobile number");
            valid = false;
        } else {
            _phoneText.setError(null);
        }

        // City length must be 3 to 30 inclusive: "Rome" (4) passes, and a 31-character name fails.
        if (city.isEmpty() || city.length() < 3 || city.length() > 30) {
            _cityText.setError("Proper city name");
            valid = false;
        } else {
            _cityText.setError(null);
        }

        // Only the length is checked, 4 to 10 inclusive: "abc" fails, "abcd" and a 10-character
        // password pass, and 11 characters fail.
        if (password.isEmpty() || password.length() < 4 || password.length() > 10) {
            _passwordText.setError("between 4 and 10 alphanumeric characters");
            valid = false;
        } else {
            _passwordText.setError(null);
        }
        // An exact, case-sensitive match with the password field; an empty confirmation always
        // fails.
        if (cnf_password.isEmpty() || !cnf_password.equals(password)) {
            _confirmPasswordText.setError("Your passwords do not match!");
            valid = false;
        } else {
            _confirmPasswordText.setError(null);
        }
        return valid;

    }

// CREATE NEW ACCOUNT ........
    private class CreateNewAccount extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String ... values) {
            // Arguments arrive in the order passed to execute in signup: name, email, phone, city,
            // password.
            String
                    name 		 = values[0],
                    email 		 = values[1],
                    phone 		 = values[2],
                    city     	 = values[3],
                    password 	 = values[4];

            // Form fields for the registration request
            List<NameValuePair> params = new ArrayList<>();
            // These keys become the POST form field names, so they must match what the service
            // reads.
            params.add(new BasicNameValuePair("cstname", name));
            params.add(new BasicNameValuePair("cstemail", email));
            params.add(new BasicNameValuePair("cstphone", phone));
            params.add(new BasicNameValuePair("cstcity", city));
            params.add(new BasicNameValuePair("cstpwd", password));
            ServiceHandler serviceClient = new ServiceHandler();
            // null when the call failed or the server refused the account
            return serviceClient.makeServiceCall(URL_REG, ServiceHandler.POST, params);
        }
        @Override
        protected void onPostExecute(String answer) {
            // Only an account the server took finishes the screen with RESULT_OK.
            if (answer != null) {
                onSignupSuccess();
            } else {
                progressDialog.dismiss();
                onSignupFailed();
                Toast.makeText(Registration.this, "Sign up failed", Toast.LENGTH_SHORT).show();
            }
        }
    }


}
