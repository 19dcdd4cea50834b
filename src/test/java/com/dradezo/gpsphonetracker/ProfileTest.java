/*
 * Tests the profile screens against the backend, reading each change back from both the
 * viewProfile answer and SessionManager, the local copy of the user's details. MyProfile refreshes
 * the local copy. EditProfile and ChangePassword show inline errors for bad fields and leave the
 * local copy unchanged when the backend refuses. UploadImage posts a picked image, whose name
 * MyProfile then stores.
 */
package com.dradezo.gpsphonetracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dradezo.gpsphonetracker.activity.ChangePassword;
import com.dradezo.gpsphonetracker.activity.EditProfile;
import com.dradezo.gpsphonetracker.activity.MyProfile;
import com.dradezo.gpsphonetracker.activity.UploadImage;
import com.dradezo.gpsphonetracker.database.SessionManager;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class ProfileTest extends AppTestBase {

    /**
     * The email is URL-encoded because a raw plus sign in a query string is read as a space.
     */
    private String profile(String email) throws Exception {
        return call("viewProfile.php?custid=" + URLEncoder.encode(email, "UTF-8"));
    }

    @Test
    public void myProfileShowsTheBackendsProfile() throws Exception {
        session("meera@example.com", "meera12");
        // Storing a stale image name first shows that opening MyProfile replaces it with the
        // backend's user_img.
        new SessionManager(app).updateImageSession("stale.png");
        MyProfile screen = start(MyProfile.class);
        waitFor(() -> text(screen, R.id.person_name_tv).equals("Meera Shah"));
        assertEquals("Delhi", text(screen, R.id.person_city_tv));
        assertEquals("9822334455", text(screen, R.id.person_phone_tv));
        assertEquals("meera@example.com", text(screen, R.id.person_mail_tv));
        assertEquals(field(profile("meera@example.com"), "user_img"), new SessionManager(app).getUserDetails().get(SessionManager.PRF_IMG));

        // An address that starts with a plus sign checks that the screen still finds that account.
        String plus = newUser("Plus", "+home@example.com");
        session(plus, "pass1");
        MyProfile own = start(MyProfile.class);
        waitFor(() -> text(own, R.id.person_mail_tv).equals(plus));
    }

    @Test
    public void editProfileLoadsChecksAndPostsTheChange() throws Exception {
        String email = newUser("Editor");
        session(email, "pass1");
        EditProfile screen = start(EditProfile.class);
        waitFor(() -> text(screen, R.id.input_name_prf).equals("Editor"));
        assertEquals(email, text(screen, R.id.input_email1_prf));

        // A two-letter city is refused inline, and the screen stays open.
        type(screen, R.id.input_city_prf, "Xy");
        click(screen, R.id.btn_update);
        assertEquals("Proper city name", error(screen, R.id.input_city_prf));
        assertFalse(screen.isFinishing());

        type(screen, R.id.input_city_prf, "Bhopal");
        // Another account's email makes the backend refuse the update. The session keeps the old
        // email and the city Nagpur set by newUser, not Bhopal.
        type(screen, R.id.input_email1_prf, "ravi@example.com");
        click(screen, R.id.btn_update);
        // The fake clock moves on 3 seconds so any delayed step after the click runs before the
        // wait.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        waitFor(() -> "Profile update failed".equals(toast()));
        assertFalse(screen.isFinishing());
        assertEquals(email, new SessionManager(app).getUserDetails().get(SessionManager.PRF_EMAIL));
        assertEquals("Nagpur", new SessionManager(app).getUserDetails().get(SessionManager.PRF_CITY));

        // With its own email back, the update succeeds: the session and the backend both hold the
        // new city, and the screen finishes into MyProfile.
        type(screen, R.id.input_email1_prf, email);
        type(screen, R.id.input_phone_prf, "9111122222");
        click(screen, R.id.btn_update);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        waitFor(screen::isFinishing);
        assertEquals("Bhopal", new SessionManager(app).getUserDetails().get(SessionManager.PRF_CITY));
        assertEquals("Bhopal", field(profile(email), "user_city"));
        assertEquals("9111122222", field(profile(email), "user_phone"));
        next(MyProfile.class);

        // An address with a random number from 0 to 99999 has no account. The loading dialog must
        // still close, and the name field must stay empty.
        session("gone" + System.nanoTime() % 100000 + "@example.com", "pass1");
        EditProfile unknown = start(EditProfile.class);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", text(unknown, R.id.input_name_prf));
    }

    @Test
    public void changePasswordNeedsTheOldOneAndAConfirmedNewOne() throws Exception {
        String email = newUser("Changer");
        session(email, "pass1");
        ChangePassword screen = start(ChangePassword.class);
        // Three wrong fields in one click give three inline errors at once. The old password
        // differs from pass1, abc is one character short of the minimum of 4, and the confirm
        // field differs from the new one.
        type(screen, R.id.input_password_old, "pass2");
        type(screen, R.id.input_password_new, "abc");
        type(screen, R.id.input_password_confirm, "abcd");
        click(screen, R.id.btn_changepassword);
        assertEquals("enter your current password here!", error(screen, R.id.input_password_old));
        assertEquals("between 4 and 10 alphanumeric characters", error(screen, R.id.input_password_new));
        assertEquals("Your new and confirm passwords not matching!", error(screen, R.id.input_password_confirm));

        String id = new SessionManager(app).getUserDetails().get(SessionManager.PRF_ID);
        // With the account's email moved on the backend, the change is refused and the local
        // password stays pass1.
        call("updatecustomer.php", "cstid", id, "cstemail", "moved" + email); // changed on another device
        type(screen, R.id.input_password_old, "pass1");
        type(screen, R.id.input_password_new, "newpw1");
        type(screen, R.id.input_password_confirm, "newpw1");
        click(screen, R.id.btn_changepassword);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        waitFor(() -> "Password update failed".equals(toast()));
        assertFalse(screen.isFinishing());
        assertTrue(new SessionManager(app).checkPassword("pass1"));

        call("updatecustomer.php", "cstid", id, "cstemail", email);
        // The fields keep their values, so this click retries the same change. It now succeeds
        // both locally and at login.
        click(screen, R.id.btn_changepassword);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        waitFor(screen::isFinishing);
        assertEquals("Password updated successfully", toast());
        assertTrue(new SessionManager(app).checkPassword("newpw1"));
        assertEquals(email, field(call("login.php?cstemail=" + email + "&cstpwd=newpw1"), "user_email"));
        next(MyProfile.class);
    }

    @Test
    public void uploadedImageBecomesTheProfileImage() throws Exception {
        String email = newUser("Uploader");
        session(email, "pass1");
        UploadImage screen = start(UploadImage.class);
        // The upload button stays hidden until an image has been picked.
        assertEquals(View.GONE, screen.findViewById(R.id.btn_uploadImage).getVisibility());
        click(screen, R.id.btn_chooseImage);
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The picked content Uri is served from the app's PNG resource, and receiveResult delivers
        // it as the chooser's OK result.
        shadowOf(app.getContentResolver()).registerInputStream(picked,
                new ByteArrayInputStream(Files.readAllBytes(Paths.get("src/main/res/drawable/person_ash.png"))));
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_uploadImage).getVisibility());
        click(screen, R.id.btn_uploadImage);
        waitFor(screen::isFinishing);

        assertEquals("Image uploaded successfully", toast());
        // MyProfile copies this backend name into the session only after it loads, which is why
        // the last check waits.
        String image = field(profile(email), "user_img");
        assertTrue(image, image.endsWith(".png"));
        next(MyProfile.class);
        waitFor(() -> image.equals(new SessionManager(app).getUserDetails().get(SessionManager.PRF_IMG)));
    }
}
