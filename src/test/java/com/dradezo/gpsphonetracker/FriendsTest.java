/*
 * Robolectric tests that drive the friend features through the real screens and check results both
 * on screen and in the backend's answers. The static helpers chain together: listed waits for a
 * list adapter and checks its size, rowOf finds a row by its name text, and press clicks a button
 * on the latest dialog and drains the main looper. Tests that send, accept, decline or end
 * friendships use accounts made by newUser. The others use the seeded account, which the tests
 * expect to have two friends.
 */
package com.dradezo.gpsphonetracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.dradezo.gpsphonetracker.activity.FindFrndLocation;
import com.dradezo.gpsphonetracker.activity.FriendProfile;
import com.dradezo.gpsphonetracker.activity.Home;
import com.dradezo.gpsphonetracker.activity.SearchFriends;
import com.dradezo.gpsphonetracker.activity.SetEmergency;
import com.dradezo.gpsphonetracker.database.SessionManager;
import com.dradezo.gpsphonetracker.fragment.AddFrndFragment;
import com.dradezo.gpsphonetracker.fragment.ListFrndFragment;
import com.dradezo.gpsphonetracker.fragment.OtherAppFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class FriendsTest extends AppTestBase {

    /**
     * Waits first because the adapter is set only some time after the screen opens. Checking the
     * count here means a wrong list fails as a count mismatch, not later as a missing row.
     */
    static ListView listed(Home home, int listId, int rows) throws InterruptedException {
        ListView list = home.findViewById(listId);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(rows, list.getAdapter().getCount());
        return list;
    }

    /**
     * Scans the rows in order and returns the first whose name text matches exactly, so with
     * duplicate names only the first can be reached. A missing name fails with an AssertionError
     * that quotes it.
     */
    static View rowOf(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text(row(list, i), R.id.person_name).equals(name)) return row(list, i);
        }
        throw new AssertionError(name + " not listed");
    }

    /**
     * Expects an AlertDialog to be showing, and button is one of the AlertDialog.BUTTON_*
     * constants. Idling the main looper afterwards runs whatever the click posts, such as a
     * follow-up dialog, toast or started activity, before the caller checks it.
     */
    static void press(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the friends tab (position 0) again on each call and asserts two rows, so it only fits
     * an account with two friends.
     */
    FriendProfile friend(String name) throws Exception {
        rowOf(listed(home(0), R.id.list_friendreql_lview, 2), name).performClick();
        return next(FriendProfile.class);
    }

    @Test
    public void footerSwitchesTabsAndBackAsksBeforeLeaving() throws Exception {
        session("asha@example.com", "asha123");
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class, new Intent(app, Home.class).putExtra("position", 0)).setup();
        Home first = controller.get();
        waitFor(() -> first.getFragmentManager().findFragmentById(R.id.content_frame) instanceof ListFrndFragment);
        click(first, R.id.foot_AddFrnds_btn);
        // Recreating destroys and rebuilds the activity. The checks below confirm that the
        // add-friend tab chosen before it is still shown and still highlighted.
        controller.recreate();
        Home home = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getFragmentManager().findFragmentById(R.id.content_frame) instanceof AddFrndFragment);
        int on = app.getColor(R.color.footBtnOnColor);
        assertEquals(on, ((Button) home.findViewById(R.id.foot_AddFrnds_btn)).getCurrentTextColor());
        assertFalse(on == ((Button) home.findViewById(R.id.foot_listfrnd_btn)).getCurrentTextColor());

        // Back does not leave at once. It shows a confirm dialog, and its message is compared
        // verbatim, leading carriage return included.
        home.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("\rDo you want to exit from app ?", shadowOf(ask).getMessage().toString());
        assertFalse(shadowOf(home).isTaskMovedToBack());
        press(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(home.isFinishing());
        assertFalse(shadowOf(home).isTaskMovedToBack());
        home.onBackPressed();
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(home.isFinishing());

        // The footer also works from other screens: from SetEmergency it starts Home, which must
        // then show the other-apps fragment.
        click(start(SetEmergency.class), R.id.foot_other_app_btn);
        Home other = next(Home.class);
        waitFor(() -> other.getFragmentManager().findFragmentById(R.id.content_frame) instanceof OtherAppFragment);
    }

    @Test
    public void friendsListOpensProfilesAndSearch() throws Exception {
        session("asha@example.com", "asha123");
        Home home = home(0);
        ListView list = listed(home, R.id.list_friendreql_lview, 2);
        assertEquals("Mumbai", text(rowOf(list, "Ravi Kumar"), R.id.person_city));
        rowOf(list, "Ravi Kumar").performClick();
        FriendProfile profile = next(FriendProfile.class);
        assertEquals("Ravi Kumar", text(profile, R.id.pers_name_tv));
        assertEquals("ravi@example.com", text(profile, R.id.pers_mail_tv));
        assertEquals("9812345678", text(profile, R.id.pers_phone_tv));

        click(home, R.id.btn_add_frndlreq);
        next(SearchFriends.class);
    }

    @Test
    public void requestsAreAcceptedWithACategoryOrDeclined() throws Exception {
        // Two fresh users send requests to a third, with usreml as sender and fndeml as receiver,
        // so the requests tab (position 1) starts with exactly two rows.
        String me = newUser("Receiver"), bina = newUser("Bina"), chetan = newUser("Chetan");
        call("friendrequest.php", "usreml", bina, "fndeml", me);
        call("friendrequest.php", "usreml", chetan, "fndeml", me);
        session(me, "pass1");
        ListView list = listed(home(1), R.id.list_friendreq_lview, 2);
        View chetanRow = rowOf(list, "Chetan");

        // Positive on the first dialog opens a category list. An item is picked there, but that
        // dialog is left unconfirmed.
        rowOf(list, "Chetan").performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The second row's dialog starts with no category picked. Confirming it empty only toasts,
        // and the request stays pending in the backend.
        rowOf(list, "Bina").performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Choose your category", toast());
        assertTrue(call("friendrequestlist.php?usereml=" + me).contains(bina));

        rowOf(list, "Bina").performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        // Item 1 is the category the backend then stores as Family, as checked below.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        press(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("Friend request accepted", toast());
        assertEquals(1, shadowOf(app).getNextStartedActivity().getIntExtra("position", -1));
        String friends = call("friendlist.php?usereml=" + me);
        assertEquals(bina, field(friends, "user_email"));
        assertEquals("Family", field(friends, "fr_type"));

        chetanRow.performClick();
        // Negative on the first dialog declines with no category step. The wait lasts until the
        // request list has no post element left.
        press(AlertDialog.BUTTON_NEGATIVE);
        waitForAnswer("friendrequestlist.php?usereml=" + me, answer -> answer.indexOf("<post>") < 0);
        assertFalse(call("friendlist.php?usereml=" + me).contains(chetan));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(Home.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchNeedsThreeCharactersAndARowSendsARequest() throws Exception {
        String me = newUser("Seeker");
        session(me, "pass1");
        SearchFriends screen = start(SearchFriends.class);
        assertEquals(View.GONE, screen.findViewById(R.id.list_search_result_layout).getVisibility());
        type(screen, R.id.input_name_email, "Ne");
        click(screen, R.id.btn_list_search);
        assertEquals("at least 3 characters", error(screen, R.id.input_name_email));

        type(screen, R.id.input_name_email, "Neha");
        click(screen, R.id.btn_list_search);
        waitFor(() -> screen.findViewById(R.id.list_search_result_layout).getVisibility() == View.VISIBLE);
        ListView results = screen.findViewById(R.id.list_search_result_lview);
        assertEquals(1, results.getAdapter().getCount());
        rowOf(results, "Neha Joshi").performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        // The request reaches the backend later, so that user's request list is polled until it
        // names the seeker.
        waitForAnswer("friendrequestlist.php?usereml=neha@example.com", answer -> answer.contains(me));
    }

    @Test
    public void unfriendEndsTheFriendshipAndOpensTheFriendsTab() throws Exception {
        String me = newUser("Uma"), varun = newUser("Varun");
        befriend(varun, me);
        session(me, "pass1");
        rowOf(listed(home(0), R.id.list_friendreql_lview, 1), "Varun").performClick();
        FriendProfile profile = next(FriendProfile.class);
        click(profile, R.id.btn_unfriend);
        // Confirming finishes the profile and starts Home on the friends tab, position 0. The
        // backend list is polled because the removal lands later.
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(profile.isFinishing());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(0, opened.getIntExtra("position", -1));
        waitForAnswer("friendlist.php?usereml=" + me, answer -> !answer.contains(varun));
    }

    @Test
    public void locateShowsASharingFriendOnTheMapAndRefusesOneAtLatitudeZero() throws Exception {
        session("asha@example.com", "asha123");
        // A friend with shared coordinates opens the map after a delay. The title holds the name
        // and a time, and the marker text holds the name with latitude and longitude.
        click(friend("Ravi Kumar"), R.id.btn_locate);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        FindFrndLocation map = next(FindFrndLocation.class);
        assertEquals("Ravi Kumar\n2024-05-01 10:15:00", text(map, R.id.title_name_id));
        assertEquals("Ravi Kumar (19.076, 72.8777)", text(map, R.id.mapview_gps_frndid).trim());

        // The other seeded friend sits at latitude zero, and the locate screen answers that with
        // only a toast.
        click(friend("Meera Shah"), R.id.btn_locate);
        waitFor(() -> "Sorry, Meera Shah not ready to share location".equals(toast()));
    }

    @Test
    public void nearYouMarksEachFriendAndStoresTheLocation() throws Exception {
        session("asha@example.com", "asha123");
        // A last known GPS fix is set before the map tab (position 2) opens. Its latitude is then
        // expected in the session as the string 18.5204.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.5204);
        fix.setLongitude(73.8567);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Home home = home(2);
        waitFor(() -> text(home, R.id.mapview_gps_id).contains("Ravi Kumar (19.076, 72.8777)"));
        // Unlike the locate screen, this map still lists a friend at 0.0, 0.0.
        assertTrue(text(home, R.id.mapview_gps_id).contains("Meera Shah (0.0, 0.0)"));
        assertEquals("18.5204", new SessionManager(app).getUserLocation().get(SessionManager.PRF_LATITUDE));

        // A fresh account with no friends gets a toast instead of markers.
        session(newUser("Loner"), "pass1");
        home(2);
        waitFor(() -> "Sorry, you don't have friends to share location".equals(toast()));
    }
}
