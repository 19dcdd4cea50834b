/*
 * Tests the Settings tab (Home position 3) and the other-apps tab (position 4). Settings buttons
 * start the profile screens, toggle visibility and log out, and other-apps rows open a store page.
 */
package com.dradezo.gpsphonetracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.dradezo.gpsphonetracker.activity.ChangePassword;
import com.dradezo.gpsphonetracker.activity.EditProfile;
import com.dradezo.gpsphonetracker.activity.Home;
import com.dradezo.gpsphonetracker.activity.Login;
import com.dradezo.gpsphonetracker.activity.MyProfile;
import com.dradezo.gpsphonetracker.activity.SetEmergency;
import com.dradezo.gpsphonetracker.activity.UploadImage;
import com.dradezo.gpsphonetracker.database.SessionManager;

import org.junit.Test;

public class SettingsTest extends AppTestBase {

    @Test
    public void settingsOpenTheScreensTogglesVisibilityAndLogsOut() throws Exception {
        session("asha@example.com", "asha123");
        Home home = home(3);
        // The arrays are parallel, so button i must start screen i. getNextStartedActivity
        // consumes each intent, so every check sees the one just started.
        int[] buttons = {R.id.btn_my_profile, R.id.btn_edit_profile, R.id.btn_change_password, R.id.btn_upload_image, R.id.btn_set_emergency};
        Class<?>[] screens = {MyProfile.class, EditProfile.class, ChangePassword.class, UploadImage.class, SetEmergency.class};
        for (int i = 0; i < buttons.length; i++) {
            click(home, buttons[i]);
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }

        SessionManager session = new SessionManager(app);
        // Visibility starts off in this session, so the first click turns it on and the second
        // turns it off.
        click(home, R.id.switch_visibility);
        assertTrue(session.isVisible());
        click(home, R.id.switch_visibility);
        assertFalse(session.isVisible());

        click(home, R.id.btn_logout);
        assertFalse(session.isLoggedIn());
        // Logout must set all three flags so Login starts in a cleared task. Masking with clear
        // ignores any other flags the intent carries.
        int clear = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK;
        assertEquals(clear, shadowOf(app).peekNextStartedActivity().getFlags() & clear);
        next(Login.class);
    }

    @Test
    public void otherAppsListsTheStoreAndOpensAnApp() throws Exception {
        // This test sets up no session. The list is expected to show two apps in this order.
        Home home = home(4);
        ListView apps = home.findViewById(R.id.list_other_app_lview);
        waitFor(() -> apps.getAdapter() != null);
        assertEquals(2, apps.getAdapter().getCount());
        assertEquals("Route Planner", text(row(apps, 0), R.id.tb_categ));
        assertEquals("Trip Diary", text(row(apps, 1), R.id.tb_categ));

        // A row opens its app's store details page through ACTION_VIEW.
        row(apps, 1).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.example.tripdiary"), open.getData());
    }
}
