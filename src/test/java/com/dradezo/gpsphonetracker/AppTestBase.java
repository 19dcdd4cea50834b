package com.dradezo.gpsphonetracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dradezo.gpsphonetracker.activity.Home;
import com.dradezo.gpsphonetracker.database.SessionManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import webservice.Backend;

/** Starts the backend replacement and gives the tests short ways to drive the app. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Every web service URL is this prefix plus a short part such as "login.php".
     */
    static final String WS = "http://service-host.example/webservice-andr/web-service-andr-";
    /**
     * Counter combined with nanoTime in newUser so emails stay unique within a run and across
     * runs.
     */
    static int users;
    Application app;

    @Before
    public void startBackend() {
        // A single backend serves all tests, so the data one test leaves behind remains visible to
        // the others.
        Backend.startOnce();
        app = RuntimeEnvironment.getApplication();
    }

    /** Idles the main looper until the condition holds (background tasks run on real threads). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after about 10 seconds (1000 rounds of 10 ms), then fails the test if the
        // condition still does not hold.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** Waits until the backend's answer to a call shows what the app posted. */
    static void waitForAnswer(String part, Predicate<String> expected) throws InterruptedException {
        // A failed call fails the test at once instead of being retried.
        waitFor(() -> {
            try {
                return expected.test(call(part));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Opens the screen the app started last, as the system would, after checking which it is. */
    <T extends Activity> T next(Class<T> expected) {
        // getNextStartedActivity consumes the intent, so each started screen can be checked only
        // once.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Opens Home on a tab as the footers do, once its fragment is in place. */
    Home home(int position) throws InterruptedException {
        Home home = Robolectric.buildActivity(Home.class, new Intent(app, Home.class).putExtra("position", position)).setup().get();
        // The fragment is added asynchronously, so the test waits before returning Home.
        waitFor(() -> home.getFragmentManager().findFragmentById(R.id.content_frame) != null);
        return home;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String error(Activity screen, int id) {
        CharSequence error = ((TextView) screen.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    static View row(ListView list, int position) {
        // Builds the row directly through the adapter, without needing the ListView to be laid
        // out.
        return list.getAdapter().getView(position, null, list);
    }

    /** Calls the backend replacement directly (part: e.g. "friendlist.php?usereml=x"): GET without fields, else a form POST. */
    static String call(String part, String... fields) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(WS + part).openConnection();
        if (fields.length > 0) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return bytes.toString("UTF-8");
        }
    }

    /** Registers a new user in the backend and returns the email. */
    static String newUser(String name) throws Exception {
        return newUser(name, "@example.com");
    }

    /** As newUser(name), the email ending in end (e.g. "+home@example.com"). */
    static String newUser(String name, String end) throws Exception {
        String email = name.toLowerCase() + (++users) + System.nanoTime() % 100000 + end;
        call("customerReg.php", "cstname", name, "cstemail", email, "cstphone", "9000000000", "cstcity", "Nagpur", "cstpwd", "pass1");
        return email;
    }

    /** Makes the two users friends through the backend's request and accept calls. */
    static void befriend(String sender, String receiver) throws Exception {
        call("friendrequest.php", "usreml", sender, "fndeml", receiver);
        call("friendsrequestaccept.php", "usreml", sender, "fndeml", receiver, "type", "Friends");
    }

    /** Logs the user in as the Login screen would: the session holds the backend's profile. */
    void session(String email, String password) throws Exception {
        // The password is put into the URL without encoding, so it should contain only URL-safe
        // characters.
        String xml = call("login.php?cstemail=" + URLEncoder.encode(email, "UTF-8") + "&cstpwd=" + password);
        new SessionManager(app).createLoginSession(field(xml, "user_id"), field(xml, "user_name"), email,
                field(xml, "user_phone"), password, field(xml, "user_city"), field(xml, "user_img"), field(xml, "user_status"));
    }

    /**
     * Returns the text of the first <tag>…</tag> that contains no '<', or "" when there is none.
     */
    static String field(String xml, String tag) {
        Matcher m = Pattern.compile("<" + tag + ">([^<]*)</" + tag + ">").matcher(xml);
        return m.find() ? m.group(1) : "";
    }
}
