/*
 * Wires the three SetEmergency form views to their fields and clears them again. inject finds each
 * view by resource id, casts it to the field's declared type and stores it on the target; reset
 * nulls the same three fields.
 */
package com.dradezo.gpsphonetracker.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.dradezo.gpsphonetracker.R;

public class SetEmergency$$ViewInjector<T extends com.dradezo.gpsphonetracker.activity.SetEmergency> implements ButterKnife.Injector<T>{
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field description when the id is not in the
        // source, so a missing view stops binding at once.
        view = finder.findRequiredView(source, R.id.input_emergency_contact, "field '_emergencyContactIN'");
        target._emergencyContactIN = finder.castView(view, R.id.input_emergency_contact, "field '_emergencyContactIN'");
        view = finder.findRequiredView(source, R.id.input_emergency_name, "field '_emergencyNameIN'");
        target._emergencyNameIN = finder.castView(view, R.id.input_emergency_name, "field '_emergencyNameIN'");
        view = finder.findRequiredView(source, R.id.btn_emergency_contact, "field '_addEmergencyButton'");
        target._addEmergencyButton = finder.castView(view, R.id.btn_emergency_contact, "field '_addEmergencyButton'");
    }

    @Override public void reset(T target) {
        target._emergencyContactIN = null;
        target._emergencyNameIN = null;
        target._addEmergencyButton = null;
    }
}
