/*
 * Binds the four ChangePassword views by id. inject looks up each required view in source and
 * casts it into the matching field, and reset sets all four fields back to null.
 */
package com.dradezo.gpsphonetracker.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.dradezo.gpsphonetracker.R;

public class ChangePassword$$ViewInjector<T extends com.dradezo.gpsphonetracker.activity.ChangePassword> implements ButterKnife.Injector<T> {

	@Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// The quoted text names the field in the error raised when the layout lacks this id.
		// castView then converts the found View to the field's declared type.
		view = finder.findRequiredView(source, R.id.input_password_old, "field '_passwordOld'");
		target._passwordOld = finder.castView(view, R.id.input_password_old, "field '_passwordOld'");
		view = finder.findRequiredView(source, R.id.input_password_new, "field '_passwordNew'");
		target._passwordNew = finder.castView(view, R.id.input_password_new, "field '_passwordNew'");
		view = finder.findRequiredView(source, R.id.input_password_confirm, "field '_passwordConfirm'");
		target._passwordConfirm = finder.castView(view, R.id.input_password_confirm, "field '_passwordConfirm'");
		view = finder.findRequiredView(source, R.id.btn_changepassword, "field '_changePassButton'");
		target._changePassButton = finder.castView(view, R.id.btn_changepassword, "field '_changePassButton'");
	}

	/**
	 * Drops the view references so the target no longer holds them once unbound.
	 */
	@Override public void reset(T target) {
		target._passwordOld = null;
		target._passwordNew = null;
		target._passwordConfirm = null;
		target._changePassButton = null;
	}
}
