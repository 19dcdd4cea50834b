/*
 * Gates app start on network connectivity and then routes by login state. With no active
 * connection it shows a toast and finishes at once. Otherwise it shows the splash layout and
 * bounces the logo, then animates the text in after 3 seconds. Four seconds later it opens
 * MyProfile for a logged-in session or Login otherwise, and finishes itself in both cases.
 */
package com.dradezo.gpsphonetracker.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradezo.gpsphonetracker.R;
import com.dradezo.gpsphonetracker.database.SessionManager;

public class SplashScreen extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Connectivity is checked only once, here; losing the network during the delays does not
        // stop the later navigation.
        if(isNetworkAvailable()){
            setContentView(R.layout.splash_screen);

            final ImageView imageView =(ImageView) findViewById(R.id.locator_logo_iv);
            final TextView textView = (TextView) findViewById(R.id.logo_text_id);
            // INVISIBLE rather than GONE keeps the text's space in the layout, so the logo does
            // not shift when the text appears.
            textView.setVisibility(View.INVISIBLE);

            final Animation an2 = AnimationUtils.loadAnimation(this, R.anim.bounce_logo);
            final Animation an3 = AnimationUtils.loadAnimation(this, R.anim.text_anim);
            imageView.startAnimation(an2);

            // the following code will execute after the 3 second duration.
            new Handler().postDelayed(new Runnable(){
                @Override
                public void run() {
                    // Runs 3 s after onCreate; the inner delay adds 4 s, so navigation happens
                    // about 7 s after start.
                    textView.startAnimation(an3);
                    textView.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // left with back during the splash: open nothing
                            if (isFinishing()) return;
                            // The session is read when the timer fires, not in onCreate, so the
                            // login state used is the one current at navigation time.
                            SessionManager session = new SessionManager(SplashScreen.this);
                            if(session.isLoggedIn()){
                                Intent mainIntent = new Intent(SplashScreen.this,MyProfile.class);
                                SplashScreen.this.startActivity(mainIntent);
                                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                                // Finishing removes the splash from the back stack, so pressing
                                // back on the next screen does not return here.
                                SplashScreen.this.finish();
                            }else{
                                Intent mainIntent = new Intent(SplashScreen.this,Login.class);
                                SplashScreen.this.startActivity(mainIntent);
                                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                                SplashScreen.this.finish();
                            }
                        }
                    }, 4000);
                }
            }, 3000);
        }else {
            Toast.makeText(this,"Re-Connect to Internet!",Toast.LENGTH_LONG).show();
            finish();
        }

    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which the null check
        // turns into false.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
