/*
 * Binds the three views of the forgot-password screen onto a ForgotMe instance and clears them
 * again: inject looks up each view by layout id in the given source and casts it into the matching
 * field, and reset nulls those same fields.
 */
package com.dradezo.gpsphonetracker.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dradezo.gpsphonetracker.R;

public class ForgotMe$$ViewInjector<T extends ForgotMe> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field in the error ButterKnife raises when the id is not
    // found, so every one of these ids must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.input_email_forgot, "field '_emailText'");
    target._emailText = finder.castView(view, R.id.input_email_forgot, "field '_emailText'");
    view = finder.findRequiredView(source, R.id.btn_forgot, "field '_forgotButton'");
    target._forgotButton = finder.castView(view, R.id.btn_forgot, "field '_forgotButton'");
    view = finder.findRequiredView(source, R.id.link_logon, "field '_logonLink'");
    target._logonLink = finder.castView(view, R.id.link_logon, "field '_logonLink'");
  }

  /**
   * After this the three fields are null until inject runs again.
   */
  @Override public void reset(T target) {
    target._emailText = null;
    target._forgotButton = null;
    target._logonLink = null;
  }
}
