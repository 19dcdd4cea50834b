/*
 * Robolectric tests for sign-in, registration and password reset, run against the backend that
 * AppTestBase starts. Each test drives a screen by typing into fields and clicking, waits for
 * background work by idling the main looper, and then checks the session, toasts, field errors and
 * which screen started next. Registration uses a fresh email each run, so a second sign-up with
 * the same address can be checked as refused.
 */
package com.dradezo.gpsphonetracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dradezo.gpsphonetracker.activity.ForgotMe;
import com.dradezo.gpsphonetracker.activity.Login;
import com.dradezo.gpsphonetracker.activity.MyProfile;
import com.dradezo.gpsphonetracker.activity.Registration;
import com.dradezo.gpsphonetracker.database.SessionManager;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class AccountTest extends AppTestBase {

    @Test
    public void rightPairMakesTheSessionAndOpensMyProfile() throws Exception {
        Login login = start(Login.class);
        type(login, R.id.input_email, "ravi@example.com");
        type(login, R.id.input_password, "ravi123");
        click(login, R.id.btn_login);
        // Login finishes only on the success path, so this waits until the answer has been
        // handled.
        waitFor(login::isFinishing);

        HashMap<String, String> user = new SessionManager(app).getUserDetails();
        assertTrue(new SessionManager(app).isLoggedIn());
        assertEquals("2", user.get(SessionManager.PRF_ID));
        assertEquals("Ravi Kumar", user.get(SessionManager.PRF_NAME));
        assertEquals("9812345678", user.get(SessionManager.PRF_PHONE));
        // The session must hold the password transformed, not as typed; checkPassword has to
        // accept "ravi123" and refuse "ravi12".
        assertNotEquals("ravi123", user.get(SessionManager.PRF_PASS));
        assertTrue(new SessionManager(app).checkPassword("ravi123"));
        assertFalse(new SessionManager(app).checkPassword("ravi12"));
        assertEquals("Mumbai", user.get(SessionManager.PRF_CITY));
        next(MyProfile.class);
    }

    @Test
    public void wrongPairShowsFailureAndStays() throws Exception {
        Login login = start(Login.class);
        type(login, R.id.input_email, "ravi@example.com");
        type(login, R.id.input_password, "wrong1");
        click(login, R.id.btn_login);
        // The failure path ends with a toast, so its appearance marks the task as done.
        waitFor(() -> toast() != null);

        assertEquals("Login failed: wrong email or password", toast());
        assertFalse(login.isFinishing());
        // Enabled again by onLoginFailed after the failed answer.
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
        assertFalse(new SessionManager(app).isLoggedIn());
    }

    @Test
    public void badFieldsAreRefusedAndLinksOpenTheirScreens() {
        Login login = start(Login.class);
        // "ravi@" has no domain and "abc" is one character below the minimum of 4, so one click
        // must flag both.
        type(login, R.id.input_email, "ravi@");
        type(login, R.id.input_password, "abc");
        click(login, R.id.btn_login);
        assertEquals("enter a valid email address", error(login, R.id.input_email));
        assertEquals("between 4 and 10 alphanumeric characters", error(login, R.id.input_password));
        // Refused input must start no screen.
        assertNull(shadowOf(app).peekNextStartedActivity());

        // Each link click queues an activity, and next() checks and consumes it in order.
        click(login, R.id.link_signup);
        next(Registration.class);
        click(login, R.id.link_forgot);
        next(ForgotMe.class);
    }

    /** Fills Registration with a good account for email, signs up and lets the delay pass. */
    private static Registration signUp(String email) {
        Registration screen = start(Registration.class);
        type(screen, R.id.input_name, "Vikram Singh");
        type(screen, R.id.input_email1, email);
        type(screen, R.id.input_phone, "9123456780");
        type(screen, R.id.input_city, "Indore");
        type(screen, R.id.input_password1, "vik123");
        type(screen, R.id.input_cpassword, "vik123");
        click(screen, R.id.btn_signup);
        // Advances the main looper's clock by three seconds, running the messages posted with a
        // delay up to then.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return screen;
    }

    @Test
    public void registrationPostsTheAccountWhichCanLogIn() throws Exception {
        String email = "vikram" + System.nanoTime() % 100000 + "@example.com";
        Registration screen = signUp(email);
        waitFor(screen::isFinishing);

        // Asks the backend directly rather than through Login, so this proves the posted fields
        // were stored.
        String profile = call("login.php?cstemail=" + email + "&cstpwd=vik123");
        assertEquals("Vikram Singh", field(profile, "user_name"));
        assertEquals("Indore", field(profile, "user_city"));

        // A second sign-up with the same email must fail, keep the screen open and re-enable the
        // button.
        Registration again = signUp(email);
        waitFor(() -> "Sign up failed".equals(toast()));
        assertFalse(again.isFinishing());
        assertTrue(again.findViewById(R.id.btn_signup).isEnabled());
    }

    @Test
    public void registrationShowsEveryFieldErrorAtOnce() {
        Registration screen = start(Registration.class);
        // Each value breaks one rule: a two-letter name, an email without @, letters for a phone,
        // a two-letter city, an 11-character password and a confirmation that differs.
        type(screen, R.id.input_name, "Al");
        type(screen, R.id.input_email1, "al.example.com");
        type(screen, R.id.input_phone, "phone");
        type(screen, R.id.input_city, "Xy");
        type(screen, R.id.input_password1, "abcdefghijk");
        type(screen, R.id.input_cpassword, "abcdefghij");
        click(screen, R.id.btn_signup);

        assertEquals("at least 3 characters", error(screen, R.id.input_name));
        assertEquals("enter a valid email address", error(screen, R.id.input_email1));
        assertEquals("Enter valid mobile number", error(screen, R.id.input_phone));
        assertEquals("Proper city name", error(screen, R.id.input_city));
        assertEquals("between 4 and 10 alphanumeric characters", error(screen, R.id.input_password1));
        assertEquals("Your passwords do not match!", error(screen, R.id.input_cpassword));
        assertTrue(screen.findViewById(R.id.btn_signup).isEnabled());
        // Even after the delay, refused input must not finish the screen.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void forgotPasswordChecksTheEmailThenPostsIt() throws Exception {
        ForgotMe screen = start(ForgotMe.class);
        // "meera@" must be refused before any request; the valid address is then posted and must
        // appear in the backend's mail log.
        type(screen, R.id.input_email_forgot, "meera@");
        click(screen, R.id.btn_forgot);
        assertEquals("enter a valid email address", error(screen, R.id.input_email_forgot));
        assertFalse(screen.isFinishing());

        type(screen, R.id.input_email_forgot, "meera@example.com");
        click(screen, R.id.btn_forgot);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        waitFor(screen::isFinishing);
        String log = new String(Files.readAllBytes(Paths.get("target/backend/mail.log")));
        assertTrue(log, log.contains("to=meera@example.com"));
    }
}
