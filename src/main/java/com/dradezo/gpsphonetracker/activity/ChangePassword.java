/*
 * Lets a signed-in user change their password. onCreate reads the session details from
 * SessionManager, shows the profile image and wires the button to changePassword. changePassword
 * validates the three fields, shows a progress dialog and, 3000 ms later, starts
 * ChangePasswordAccount. That task posts the email and new password to the update endpoint on a
 * background thread. On a non-null reply, onPostExecute stores the new password in the session and
 * onUpdateSuccess opens MyProfile; otherwise the dialog closes and the button is re-enabled.
 * Footer handlers open Home at a tab position.
 */
package com.dradezo.gpsphonetracker.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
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
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ChangePassword  extends AppCompatActivity{

    @InjectView(R.id.input_password_old)
    EditText _passwordOld;
    @InjectView(R.id.input_password_new)
    EditText _passwordNew;
    @InjectView(R.id.input_password_confirm)
    EditText _passwordConfirm;
    @InjectView(R.id.btn_changepassword)
    Button _changePassButton;
    /**
     * Created in changePassword and dismissed by onUpdateSuccess or by the failure branch of
     * onPostExecute; both paths run only after it has been set.
     */
    ProgressDialog progressDialog;
    /**
     * Session map filled in onCreate; this screen reads its usr_img and usr_email entries.
     */
    HashMap<String, String> user;
    ImageView _profile_img;

    /**
     * Endpoint that receives csteml and newpass as POST parameters.
     */
    private String URL_PASSWORD_UPDATE = "https://service-host.example/webservice-andr/web-service-andr-updatepassword.php";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        _profile_img = (ImageView) findViewById(R.id.person_iv);
        // Must follow setContentView so the ids resolve in the inflated layout; the listener set
        // below needs _changePassButton to be bound already.
        ButterKnife.inject(this);

        SessionManager session = new SessionManager(this);
        user = session.getUserDetails();
        //this code for load image from url using picasso library
        Picasso.with(this)
                .load("http://service-host.example/pro/images/" + user.get("usr_img"))
                .transform(new CircleTransform())
                .error(R.drawable.person_ash)
                .resize(90, 90)
                .into(_profile_img);
        _changePassButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePassword();
            }
        });
    }

    public void changePassword() {


        if (!validate()) {
            onUpdateFailed();
        }
        else {

            // Stays disabled until onUpdateSuccess or onUpdateFailed re-enables it, so further
            // taps cannot start a second request while one is pending.
            _changePassButton.setEnabled(false);

            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Updating Password...");
            progressDialog.show();

            // Captured now as final locals, so the delayed Runnable sends the values present when
            // the button was pressed.
            final String p_new = _passwordNew.getText().toString();
            final String user_eml = user.get("usr_email");

            new android.os.Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            // new Handler() binds to the current thread's looper, here the UI
                            // thread, so execute is called from the main thread as AsyncTask
                            // requires.
                            new ChangePasswordAccount().execute(user_eml,p_new);
                        }
                    }, 3000);
        }

    }

    /**
     * Opens MyProfile and finishes this activity, so going back does not return to the filled-in
     * form.
     */
    public void onUpdateSuccess() {
        progressDialog.dismiss();
        _changePassButton.setEnabled(true);
        Toast.makeText(this,"Password updated successfully" , Toast.LENGTH_SHORT).show();
        startActivity(new Intent(this, MyProfile.class));
        finish();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    public void onUpdateFailed() {
        _changePassButton.setEnabled(true);
    }

    /**
     * Checks every field rather than stopping at the first failure, so each bad field shows its
     * own error. It returns true only if all three pass. Example: correct old password, new "abc"
     * and confirm "abc" fail only the length check and return false.
     */
    public boolean validate() {
        boolean valid = true;

        String p_old = _passwordOld.getText().toString();
        String p_new = _passwordNew.getText().toString();
        String p_confirm = _passwordConfirm.getText().toString();

        // The old password must match the one SessionManager holds, so a wrong but non-empty entry
        // fails here without any network call.
        if (p_old.isEmpty() || !new SessionManager(this).checkPassword(p_old)) {
            _passwordOld.setError("enter your current password here!");
            valid = false;
        } else {
            _passwordOld.setError(null);
        }


        // Length bounds are inclusive: 4 and 10 characters pass, while 3 and 11 fail.
        if (p_new.isEmpty() || p_new.length() < 4 || p_new.length() > 10) {
            _passwordNew.setError("between 4 and 10 alphanumeric characters");
            valid = false;
        } else {
            _passwordNew.setError(null);
        }

        // Compared with String.equals, so case and spacing must match exactly.
        if (p_confirm.isEmpty() || !(p_confirm.equals(p_new))) {
            _passwordConfirm.setError("Your new and confirm passwords not matching!");
            valid = false;
        } else {
            _passwordConfirm.setError(null);
        }


        return valid;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }
    /**
     * super is not called, so back opens Home at position 3, the same target as openFootsettings,
     * instead of closing this screen.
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


    /**
     * Takes (email, new password). It returns the password on a non-null server reply, or null,
     * which onPostExecute treats as failure.
     */
    private class ChangePasswordAccount extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override

        protected String doInBackground(String... arg) {

            String email1 = arg[0];
            String pass1 = arg[1];

            List<NameValuePair> params = new ArrayList<NameValuePair>();

            params.add(new BasicNameValuePair("csteml", email1));
            params.add(new BasicNameValuePair("newpass", pass1));

            ServiceHandler serviceClient = new ServiceHandler();

            // the new password once the server has taken it, else null
            return serviceClient.makeServiceCall(URL_PASSWORD_UPDATE, ServiceHandler.POST, params) == null ? null : pass1;
        }
        @Override

        protected void onPostExecute(String result) {
            // Dismisses the dialog here because onUpdateFailed only re-enables the button.
            if (result == null) {
                progressDialog.dismiss();
                onUpdateFailed();
                Toast.makeText(ChangePassword.this, "Password update failed", Toast.LENGTH_SHORT).show();
                return;
            }
            // The session is updated before onUpdateSuccess, so a later checkPassword call
            // compares against the new password.
            new SessionManager(ChangePassword.this).updatePasswordSession(result);
            onUpdateSuccess();

        }
    }

}
