/*
 * Binds the search text field and the search button of the friend-search layout to a SearchFriends
 * activity by ID, failing if either is missing, and nulls both again in reset; ButterKnife.inject
 * in the activity's onCreate runs it.
 */
package com.dradezo.gpsphonetracker.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.dradezo.gpsphonetracker.R;

public class SearchFriends$$ViewInjector<T extends SearchFriends> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.input_name_email, "field '_search_input'");
    target._search_input = finder.castView(view, R.id.input_name_email, "field '_search_input'");
    view = finder.findRequiredView(source, R.id.btn_list_search, "field '_search_frnd_Button'");
    target._search_frnd_Button = finder.castView(view, R.id.btn_list_search, "field '_search_frnd_Button'");
  }

  @Override public void reset(T target) {
    target._search_input = null;
    target._search_frnd_Button = null;
  }
}
