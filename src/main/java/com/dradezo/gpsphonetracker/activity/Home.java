/*
 * Hosts the app's five-tab footer screen. One content frame shows a fragment picked by an index
 * from 0 to 4, and the footer buttons are restyled so only the picked tab looks active. The
 * starting index comes from the saved state after a restart, and otherwise from the "position"
 * extra of the launching intent, which MyProfile sets to open a given tab. selectFragment is the
 * single path for every switch and records the index in pos, which onSaveInstanceState writes out
 * so the same tab comes back after recreation. Back shows an exit dialog instead of leaving the
 * screen directly.
 */
package com.dradezo.gpsphonetracker.activity;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.dradezo.gpsphonetracker.R;
import com.dradezo.gpsphonetracker.fragment.AddFrndFragment;
import com.dradezo.gpsphonetracker.fragment.ListFrndFragment;
import com.dradezo.gpsphonetracker.fragment.NearYouFragment;
import com.dradezo.gpsphonetracker.fragment.OtherAppFragment;
import com.dradezo.gpsphonetracker.fragment.SettingsFragment;

public class Home extends AppCompatActivity {

    /**
     * Footer tab buttons, found in onCreate. selectFragment restyles all five on each call, so
     * they must be bound before its first call.
     */
    Button _list_ft_btn,_add_ft_btn,_near_ft_btn,_settings_ft_btn,_other_ft_btn;
    /**
     * Index of the tab now shown, 0 to 4. It starts at 0, so an intent without the extra opens tab
     * 0. It stays unchanged when selectFragment gets an index outside that range.
     */
    int pos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);

        // The buttons are looked up before the selectFragment call below, because that call
        // dereferences all five.
        _list_ft_btn = (Button) findViewById(R.id.foot_listfrnd_btn);
        _add_ft_btn = (Button) findViewById(R.id.foot_AddFrnds_btn);
        _near_ft_btn = (Button) findViewById(R.id.foot_near_yous_btn);
        _settings_ft_btn = (Button) findViewById(R.id.foot_settings_btn);
        _other_ft_btn = (Button) findViewById(R.id.foot_other_app_btn);
        // the tab chosen before a restart wins over the one the intent asked for
        selectFragment(savedInstanceState != null ? savedInstanceState.getInt("position") : getIntent().getIntExtra("position",pos));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onCreate reads, so a rotation or a process restore reopens
        // this tab rather than the one the intent asked for.
        outState.putInt("position", pos);
    }

    @Override
    public void onBackPressed() {
        // The default back handling is never called here, so back always asks first.
        // setCancelable(false) means neither an outside tap nor back closes the dialog, so the
        // user must pick Yes or No.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage("\rDo you want to exit from app ?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,  int id) {
                // Yes first sends the whole task to the background. On API 16 and up it then
                // finishes this activity and those below it in the task, and on API 21 and up it
                // also removes the task from recents. Below API 16 the app is only moved back, not
                // finished.
                moveTaskToBack(false);
                overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    finishAffinity();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    finishAndRemoveTask();

                dialog.dismiss();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // No just closes the dialog and stays on the current tab.
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Shows the tab for position and marks its footer button as active. The chosen button gets the
     * on colour and its _sel icon, while the other four get the off colour and their plain icon.
     * For example, position 2 builds a NearYouFragment, sets pos to 2 and highlights only the
     * near-you button. Any other value matches no case, leaves fragment null, changes nothing on
     * screen and only logs an error.
     */
    public void selectFragment(int position) {
        Fragment fragment = null;
        // All ten icons are loaded on every call, though each case uses five of them: one selected
        // and four plain.
        Drawable top_list = getResources().getDrawable(R.drawable.list_friends1);
        Drawable top_list_sel = getResources().getDrawable(R.drawable.list_friends2_sel);
        Drawable top_add = getResources().getDrawable(R.drawable.add_friend1);
        Drawable top_add_sel = getResources().getDrawable(R.drawable.add_friend1_sel);
        Drawable top_near = getResources().getDrawable(R.drawable.nearyou1);
        Drawable top_near_sel = getResources().getDrawable(R.drawable.nearyou1_sel);
        Drawable top_sett = getResources().getDrawable(R.drawable.setting1);
        Drawable top_sett_sel = getResources().getDrawable(R.drawable.setting1_sel);
        Drawable top_other = getResources().getDrawable(R.drawable.other1);
        Drawable top_other_sel = getResources().getDrawable(R.drawable.other1_sel);

        // Every case repeats the same pattern. Adding a tab means a new case here, plus setting
        // the new button's off colour and plain icon in every other case.
        switch (position) {
            case 0:
                fragment = new ListFrndFragment();
                pos = 0;
                _list_ft_btn.setTextColor(getResources().getColor(R.color.footBtnOnColor));
                _add_ft_btn.setTextColor(getResources().getColor(R.color.footBtnOffColor));
                _near_ft_btn.setTextColor(getResources().getColor(R.color.footBtnOffColor));
                _settings_ft_btn.setTextColor(getResources().getColor(R.color.footBtnOffColor));
                _other_ft_btn.setTextColor(getResources().getColor(R.color.footBtnOffColor));
                _list_ft_btn.setCompoundDrawablesWithIntrinsicBounds(null, top_list_sel, null, null);
                _add_ft_btn.setCompoundDrawablesWithIntrinsicBounds(null, top_add, null, null);
                _near_ft_btn.setCompoundDrawablesWithIntrinsicBounds(null, top_near, null, null);
                _settings_ft_btn.setCompoundDrawablesWithIntrinsicBounds(null, top_sett, null, null);
                _other_ft_btn.setCompoundDrawablesWithIntrinsicBounds(null, top_other, null, null);
                break;
            case 1:
                fragment = new AddFrndFragment();
                pos = 1;
                _list_ft_btn.setTextColor(getResources().getColor(R.color.footBtnOffColor));
                _add_ft_btn.setTextColor(getResources().getColor(R.color.footBtnOnColor));
                _near_ft_btn.setTextColor(getResources().getColor(R.color.footBtnOffColor));
                _settings_ft_btn.setTextColor(getResources().getColor(R.color.footBtnOffColor));
                _other_ft_btn.setTextColor(getResources().getColor(R.color.footBtnOffColor));
                _list_ft_btn.setCompoundDrawablesWithIntrinsicBounds(null, top_list, null, null);
                _add_ft_btn.setCompoundDrawablesWithIntrinsicBounds(null, top_add_sel, null, null);
                _near_ft_btn.setCompoundDrawablesWithIntrinsicBounds(null, top_near, null, null);
                _settings_ft_btn.setCompoundDrawablesWithIntrinsicBounds(null, top_sett, null, null);
                _other_ft_btn.setCompoundDrawablesWithIntrinsicBounds(null, top_other, null, null);
                break;
            case 2:
                fragment = new NearYouFragment();
                pos = 2;
                _list_ft_btn.setTextColor(getResources().getColor(R.color.footBtnOffColor));
                _add_ft_btn.setTextColor(getResources().getColor(R.color.footBtnOffColor));
                _near_ft_btn.setTextColor(getResources().getColor(R.color.footBtnOnColor));
                _settings_ft_btn.setTextColor(getResources().getColor(R.color.footBtnOffColor));
                _other_ft_btn.setTextColor(getResources().getColor(R.color.footBtnOffColor));
                _list_ft_btn.setCompoundDrawablesWithIntrinsicBounds(null, top_list, null, null);
                _add_ft_btn.setCompoundDrawablesWithIntrinsicBounds(null, top_add, null, null);
                _near_ft_btn.setCompoundDrawablesWithIntrinsicBounds(null, top_near_sel, null, null);
                _settings_ft_btn.setCompoundDrawablesWithIntrinsicBounds(null, top_sett, null, null);
                _other_ft_btn.setCompoundDrawablesWithIntrinsicBounds(null, top_other, null, null);
                break;
            case 3:
                fragment = new SettingsFragment();
                pos = 3;
                _list_ft_btn.setTextColor(getResources().getColor(R.color.footBtnOffColor));
                _add_ft_btn.setTextColor(getResources().getColor(R.color.footBtnOffColor));
                _near_ft_btn.setTextColor(getResources().getColor(R.color.footBtnOffColor));
                _settings_ft_btn.setTextColor(getResources().getColor(R.color.footBtnOnColor));
                _other_ft_btn.setTextColor(getResources().getColor(R.color.footBtnOffColor));
                _list_ft_btn.setCompoundDrawablesWithIntrinsicBounds(null, top_list, null, null);
                _add_ft_btn.setCompoundDrawablesWithIntrinsicBounds(null, top_add, null, null);
                _near_ft_btn.setCompoundDrawablesWithIntrinsicBounds(null, top_near, null, null);
                _settings_ft_btn.setCompoundDrawablesWithIntrinsicBounds(null, top_sett_sel, null, null);
                _other_ft_btn.setCompoundDrawablesWithIntrinsicBounds(null, top_other, null, null);
                break;
            case 4:
                fragment = new OtherAppFragment();
                pos = 4;
                _list_ft_btn.setTextColor(getResources().getColor(R.color.footBtnOffColor));
                _add_ft_btn.setTextColor(getResources().getColor(R.color.footBtnOffColor));
                _near_ft_btn.setTextColor(getResources().getColor(R.color.footBtnOffColor));
                _settings_ft_btn.setTextColor(getResources().getColor(R.color.footBtnOffColor));
                _other_ft_btn.setTextColor(getResources().getColor(R.color.footBtnOnColor));
                _list_ft_btn.setCompoundDrawablesWithIntrinsicBounds(null, top_list, null, null);
                _add_ft_btn.setCompoundDrawablesWithIntrinsicBounds(null, top_add, null, null);
                _near_ft_btn.setCompoundDrawablesWithIntrinsicBounds(null, top_near, null, null);
                _settings_ft_btn.setCompoundDrawablesWithIntrinsicBounds(null, top_sett, null, null);
                _other_ft_btn.setCompoundDrawablesWithIntrinsicBounds(null, top_other_sel, null, null);
                break;
        }
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // replace swaps out whatever fragment is in content_frame, and nothing is added to the
            // back stack, so back reaches the exit dialog rather than the previous tab. Picking
            // the current tab again builds a fresh instance of it.
            fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
        } else {
            Log.e("MainActivity", "Error in creating fragment");
        }
    }

    /**
     * Each footer handler takes a View, the signature a layout onClick attribute needs, and maps
     * its button to a fixed tab index.
     */
    public void openFootListFrnd(final View view) {
        selectFragment(0);
    }

    public void openFootAddFrnds(final View view) {
        selectFragment(1);
    }

    public void openFootnear_yous(final View view) {
        selectFragment(2);
    }

    public void openFootsettings(final View view) {
        selectFragment(3);
    }

    public void openFootother_app(final View view) {
        selectFragment(4);
    }
}
