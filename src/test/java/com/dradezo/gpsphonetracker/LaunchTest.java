/*
 * Checks where SplashScreen leads. After 3 seconds of fake clock the logo text shows, and after 7
 * in all it starts Login without a session or MyProfile with one, then finishes. With no active
 * network it toasts, finishes at once and starts nothing.
 */
package com.dradezo.gpsphonetracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.dradezo.gpsphonetracker.activity.Login;
import com.dradezo.gpsphonetracker.activity.MyProfile;
import com.dradezo.gpsphonetracker.activity.SplashScreen;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class LaunchTest extends AppTestBase {

    @Test
    public void loggedOutOpensLoginAfterBothDelays() {
        SplashScreen splash = start(SplashScreen.class);
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.logo_text_id).getVisibility());
        // idleMainLooper advances the fake clock. The first delay reveals the logo but starts
        // nothing, and 4 seconds more, 7 in all, reach the next screen.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.logo_text_id).getVisibility());
        assertNull(shadowOf(app).peekNextStartedActivity());
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        next(Login.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void loggedInOpensMyProfile() throws Exception {
        session("asha@example.com", "asha123");
        SplashScreen splash = start(SplashScreen.class);
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        next(MyProfile.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutNetworkToastsAndFinishes() {
        // A null active network is how the app sees being offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashScreen splash = start(SplashScreen.class);
        assertEquals("Re-Connect to Internet!", toast());
        assertTrue(splash.isFinishing());
        // Running past both delays shows that no screen starts later either.
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
