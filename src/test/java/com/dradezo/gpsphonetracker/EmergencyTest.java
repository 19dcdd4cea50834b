/*
 * Robolectric tests for emergency contacts: adding and listing them on SetEmergency, refusing bad
 * input, and the long press on MyProfile's emergency button that texts each stored contact a maps
 * link to the session's location. Contacts for the SMS tests are inserted straight into
 * GPSTrackerDB, and the session comes from AppTestBase.session, so only the long-press path is
 * under test. Sending is observed through Robolectric's shadow SmsManager and toasts.
 */
package com.dradezo.gpsphonetracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ListView;

import com.dradezo.gpsphonetracker.activity.MyProfile;
import com.dradezo.gpsphonetracker.activity.SetEmergency;
import com.dradezo.gpsphonetracker.database.GPSTrackerDB;
import com.dradezo.gpsphonetracker.database.SessionManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

public class EmergencyTest extends AppTestBase {

    @Test
    public void contactIsStoredAndListed() {
        SetEmergency screen = start(SetEmergency.class);
        // The add form starts hidden and the add button reveals it.
        assertEquals(View.GONE, screen.findViewById(R.id.add_emerg_cont_layout).getVisibility());
        click(screen, R.id.add_emerg_cont_btn);
        type(screen, R.id.input_emergency_name, "Mother");
        type(screen, R.id.input_emergency_contact, "9876501234");
        click(screen, R.id.btn_emergency_contact);

        assertEquals(View.VISIBLE, screen.findViewById(R.id.list_emerg_cont_layout).getVisibility());
        ListView list = screen.findViewById(R.id.list_emerg_cont_lview);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Mother", text(row(list, 0), R.id.emerg_name_tv));
        assertEquals("9876501234", text(row(list, 0), R.id.emerg_phone_tv));
        // Checks that the row reached the database table and not only the adapter; column 1 is
        // person_number, second in the SELECT.
        Cursor stored = new GPSTrackerDB(app).getReadableDatabase().rawQuery("SELECT person_name, person_number FROM EmergencyContact", null);
        assertTrue(stored.moveToFirst());
        assertEquals("9876501234", stored.getString(1));
    }

    @Test
    public void shortNameOrBadNumberIsRefused() {
        SetEmergency screen = start(SetEmergency.class);
        click(screen, R.id.add_emerg_cont_btn);
        // "Al" is two characters and "call me" is no number; both errors must show and the list
        // must stay empty.
        type(screen, R.id.input_emergency_name, "Al");
        type(screen, R.id.input_emergency_contact, "call me");
        click(screen, R.id.btn_emergency_contact);

        assertEquals("at least 3 characters", error(screen, R.id.input_emergency_name));
        assertEquals("Enter valid mobile number", error(screen, R.id.input_emergency_contact));
        assertEquals(0, ((ListView) screen.findViewById(R.id.list_emerg_cont_lview)).getAdapter().getCount());
    }

    /**
     * Logs asha in, stores the location 18.52, 73.85 and inserts each number as a row named
     * "Contact " plus the number, then opens MyProfile; with no arguments no contacts are added.
     */
    private MyProfile profileWithContacts(String... numbers) throws Exception {
        session("asha@example.com", "asha123");
        new SessionManager(app).updateLocation("18.52", "73.85");
        for (String number : numbers) {
            ContentValues cv = new ContentValues();
            cv.put(GPSTrackerDB.DB_NAME, "Contact " + number);
            cv.put(GPSTrackerDB.DB_CONTACT, number);
            new GPSTrackerDB(app).getWritableDatabase().insert(GPSTrackerDB.TABLE_NAME, null, cv);
        }
        return start(MyProfile.class);
    }

    @Test
    public void longPressTextsEveryContactTheMapsLink() throws Exception {
        // Granted before the screen opens, so the long press sends at once instead of asking.
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        MyProfile screen = profileWithContacts("9811111111", "9822222222");
        screen.findViewById(R.id.btn_emergency).performLongClick();

        assertTrue(ShadowToast.showedToast("Emergency SMS Send to 9811111111 successfully"));
        assertTrue(ShadowToast.showedToast("Emergency SMS Send to 9822222222 successfully"));
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        // The last message goes to the last inserted number, so contacts are texted in insertion
        // order.
        assertEquals("9822222222", sms.getDestinationAddress());
        // The link carries the stored latitude and longitude as q=18.52,73.85 at zoom 18.
        assertEquals("Pls Help me..I'am here : http://maps.google.com/maps?z=18&q=18.52,73.85", sms.getText());
    }

    @Test
    public void longPressWithoutContactsOrPermission() throws Exception {
        MyProfile screen = profileWithContacts();
        screen.findViewById(R.id.btn_emergency).performLongClick();
        // With no contacts only this toast appears.
        assertEquals("Hmmm!, Add Emeregency Contact.", toast());

        // Cleared so the assertNull below sees only what this long press sent.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        screen = profileWithContacts("9833333333", "9844444444");
        screen.findViewById(R.id.btn_emergency).performLongClick();
        // Without permission the long press requests SEND_SMS and sends nothing.
        assertEquals(Manifest.permission.SEND_SMS, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());

        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        // Delivers the grant as the system would, with MyProfile.SEND_SMS as the request code;
        // both contacts are then texted.
        screen.onRequestPermissionsResult(MyProfile.SEND_SMS, new String[]{Manifest.permission.SEND_SMS}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(ShadowToast.showedToast("Emergency SMS Send to 9833333333 successfully"));
        assertTrue(ShadowToast.showedToast("Emergency SMS Send to 9844444444 successfully"));
    }
}
