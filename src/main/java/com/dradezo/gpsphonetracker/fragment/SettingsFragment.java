/*
 * Builds the settings tab. Five buttons open account screens with a slide transition, a switch
 * turns visibility on or off through SessionManager, and a logout button ends the session and
 * closes the host activity. One SessionManager is made per created view and shared by the switch
 * and logout listeners.
 */
package com.dradezo.gpsphonetracker.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.dradezo.gpsphonetracker.R;
import com.dradezo.gpsphonetracker.activity.ChangePassword;
import com.dradezo.gpsphonetracker.activity.EditProfile;
import com.dradezo.gpsphonetracker.activity.MyProfile;
import com.dradezo.gpsphonetracker.activity.SetEmergency;
import com.dradezo.gpsphonetracker.activity.UploadImage;
import com.dradezo.gpsphonetracker.database.SessionManager;

public class SettingsFragment extends Fragment {

    SessionManager session;
    Switch _visibility_switch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        session = new SessionManager(getContext());

        openOnClick(rootView, R.id.btn_my_profile, MyProfile.class);
        openOnClick(rootView, R.id.btn_edit_profile, EditProfile.class);
        openOnClick(rootView, R.id.btn_change_password, ChangePassword.class);
        openOnClick(rootView, R.id.btn_upload_image, UploadImage.class);
        openOnClick(rootView, R.id.btn_set_emergency, SetEmergency.class);

        _visibility_switch = (Switch) rootView.findViewById(R.id.switch_visibility);
        // Set from the session before the listener is attached, so this initial value triggers no
        // open or close call.
        _visibility_switch.setChecked(session.isVisible());
        _visibility_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each flip calls the session straight away: checked opens visibility, unchecked
                // closes it.
                if (isChecked) {
                    session.OpenVisibilitySession();
                } else {
                    session.closeVisibilitySession();
                }
            }
        });

        rootView.findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                session.logoutUser();
                // Closes the activity that hosts this fragment once the session has ended.
                getActivity().finish();
            }
        });
        return rootView;
    }

    /**
     * screen is final so the anonymous listener can capture it; each click starts a new instance
     * of that activity and then applies the slide transition.
     */
    private void openOnClick(View rootView, int buttonId, final Class<?> screen) {
        rootView.findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), screen));
                getActivity().overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            }
        });
    }
}
