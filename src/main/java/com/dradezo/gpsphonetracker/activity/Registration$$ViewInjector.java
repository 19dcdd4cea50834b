/*
 * Binds the eight widgets of the registration layout to the matching fields of a Registration
 * activity, and clears them again. ButterKnife.inject in the activity's onCreate runs inject once
 * the layout is set. Each view is looked up by its ID, required to exist, and cast to the field's
 * declared type. The fields are package-private, so this class must stay in the activity's
 * package.
 */
package com.dradezo.gpsphonetracker.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dradezo.gpsphonetracker.R;

public class Registration$$ViewInjector<T extends Registration> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description names the field in the error raised when the ID is absent from the
    // layout, so it should follow any rename of the field.
    view = finder.findRequiredView(source, R.id.input_name, "field '_nameText'");
    target._nameText = finder.castView(view, R.id.input_name, "field '_nameText'");
    view = finder.findRequiredView(source, R.id.input_email1, "field '_emailText'");
    target._emailText = finder.castView(view, R.id.input_email1, "field '_emailText'");
    view = finder.findRequiredView(source, R.id.input_phone, "field '_phoneText'");
    target._phoneText = finder.castView(view, R.id.input_phone, "field '_phoneText'");
    view = finder.findRequiredView(source, R.id.input_city, "field '_cityText'");
    target._cityText = finder.castView(view, R.id.input_city, "field '_cityText'");
    view = finder.findRequiredView(source, R.id.input_password1, "field '_passwordText'");
    target._passwordText = finder.castView(view, R.id.input_password1, "field '_passwordText'");
    view = finder.findRequiredView(source, R.id.input_cpassword, "field '_confirmPasswordText'");
    target._confirmPasswordText = finder.castView(view, R.id.input_cpassword, "field '_confirmPasswordText'");
    view = finder.findRequiredView(source, R.id.btn_signup, "field '_signupButton'");
    target._signupButton = finder.castView(view, R.id.btn_signup, "field '_signupButton'");
    view = finder.findRequiredView(source, R.id.link_login1, "field '_loginLink'");
    target._loginLink = finder.castView(view, R.id.link_login1, "field '_loginLink'");
  }

  /**
   * Sets every bound field back to null so the views are no longer referenced; they must be
   * injected again before any use.
   */
  @Override public void reset(T target) {
    target._nameText = null;
    target._emailText = null;
    target._phoneText = null;
    target._cityText = null;
    target._passwordText = null;
    target._confirmPasswordText = null;
    target._signupButton = null;
    target._loginLink = null;
  }
}
