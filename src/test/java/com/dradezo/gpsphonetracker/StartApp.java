/*
 * A single run that writes to standard output and asserts nothing. It follows the real launch
 * path, then pumps the main looper with real pauses so work posted from other threads has time to
 * land before the view tree is walked.
 */
package com.dradezo.gpsphonetracker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import webservice.Backend;

/**
 * Starts the app in its host, Robolectric, as the launcher does: SplashScreen from the launcher
 * intent, the splash delays let pass, then prints the screen it reaches and that screen's texts.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // The backend is started before launch so that screens which load data on start get
        // answers.
        Backend.startOnce();
        // Taking the activity from the launcher intent makes the start point the one the manifest
        // declares.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dradezo.gpsphonetracker");
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Seven seconds covers both splash delays, 3 and then 4 seconds.
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Alternating looper idling with real 20 ms sleeps, 100 times or about 2 seconds, lets
        // results posted from background threads run on the main thread.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    /**
     * Walks the tree depth-first and prints each shown TextView, which includes Buttons and
     * EditTexts. An empty one prints its hint in brackets, which reads [null] when it has no hint.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            System.out.println("  " + (text.length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
