/*
 * Binds the five EditProfile views by id. inject finds each required view in source and casts it
 * into the field named in its description, and reset sets all five fields back to null.
 */
package com.dradezo.gpsphonetracker.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.dradezo.gpsphonetracker.R;

public class EditProfile$$ViewInjector<T extends com.dradezo.gpsphonetracker.activity.EditProfile> implements ButterKnife.Injector<T> {

	@Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// The description string is used in the error raised if the id is missing from the layout.
		// castView converts the found View to the declared type of _nameUpdate.
		view = finder.findRequiredView(source, R.id.input_name_prf, "field '_nameUpdate'");
		target._nameUpdate = finder.castView(view, R.id.input_name_prf, "field '_nameUpdate'");
		view = finder.findRequiredView(source, R.id.input_email1_prf, "field '_emailUpdate'");
		target._emailUpdate = finder.castView(view, R.id.input_email1_prf, "field '_emailUpdate'");
		view = finder.findRequiredView(source, R.id.input_phone_prf, "field '_phoneUpdate'");
		target._phoneUpdate = finder.castView(view, R.id.input_phone_prf, "field '_phoneUpdate'");
		view = finder.findRequiredView(source, R.id.input_city_prf, "field '_cityUpdate'");
		target._cityUpdate = finder.castView(view, R.id.input_city_prf, "field '_cityUpdate'");
		view = finder.findRequiredView(source, R.id.btn_update, "field '_updateButton'");
		target._updateButton = finder.castView(view, R.id.btn_update, "field '_updateButton'");
	}

	/**
	 * Clears every bound reference so the target holds no views after reset.
	 */
	@Override public void reset(T target) {
		target._nameUpdate = null;
		target._emailUpdate = null;
		target._phoneUpdate = null;
		target._cityUpdate = null;
		target._updateButton = null;
	}
}
