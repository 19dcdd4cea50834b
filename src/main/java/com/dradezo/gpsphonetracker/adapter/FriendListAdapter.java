/*
 * Shows one row per friend from a list of string maps, with a round photo, the name and the city.
 * getView inflates a fresh row for each position and fills it straight from the map at that
 * position. Tapping a row starts FriendProfile with the row's name, email, city, phone and image
 * values as extras, using slide animations on Jelly Bean and later.
 */
package com.dradezo.gpsphonetracker.adapter;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradezo.gpsphonetracker.R;
import com.dradezo.gpsphonetracker.activity.FriendProfile;
import com.dradezo.gpsphonetracker.others.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class FriendListAdapter extends BaseAdapter {

    Context context;
    ArrayList<HashMap<String, String>> data;
    /**
     * Set to the map of the row most recently built; every getView call overwrites it, so the
     * click handler reads from data by position instead.
     */
    HashMap<String, String> resultp = new HashMap<String, String>();
    LayoutInflater inflater;

    private String ACCEPT_URL = "http://appserver.example/webservice-andr/web-service-andr-requestaccept.php";
    private String ACCEPT_URL1 = "http://appserver.example/webservice-andr/web-service-andr-friendsrequestaccept.php";
    private String DECLINE_URL = "http://appserver.example/webservice-andr/web-service-andr-friendrequestdecline.php";
    String type_sel = "";
    String useremail = "";
    String frndemail = "";


    public FriendListAdapter(Context context,
                             ArrayList<HashMap<String, String>> arraylist) {
        this.context = context;
        this.data = arraylist;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated against the parent without attaching it, so the parent's layout params apply
        // and the list adds the row itself.
        View itemView = inflater.inflate(R.layout.frnd_req_list_style, parent,
                false);

        // Get the position
        resultp = data.get(position);

        ImageView _person_image = (ImageView) itemView
                .findViewById(R.id.person_iv);

        TextView _frnd_req_name = (TextView) itemView
                .findViewById(R.id.person_name);

        TextView _frnd_req_city = (TextView) itemView
                .findViewById(R.id.person_city);

        // The "user_img" value is appended to the image path on the server; the photo is resized
        // to 120 by 120 and drawn round by CircleTransform, and person_ash shows if loading fails.
        Picasso.with(context)
                .load("http://appserver.example/pro/images/"
                        + data.get(position).get("user_img"))
                .transform(new CircleTransform())
                .error(R.drawable.person_ash)
                .resize(120, 120).into(_person_image);

        // Name and city come straight from the row's map; a missing key gives null, which setText
        // shows as empty text.
        _frnd_req_name.setText(data.get(position).get("user_name"));
        _frnd_req_city.setText(data.get(position).get("user_city"));

        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each extra is copied from the row's map at click time, so a key missing from the
                // map is passed on as a null extra.
                Intent in = new Intent(context, FriendProfile.class);
                in.putExtra("user_name", data.get(position).get("user_name"));
                in.putExtra("user_email", data.get(position).get("user_email"));
                in.putExtra("user_city", data.get(position).get("user_city"));
                in.putExtra("user_phone", data.get(position).get("user_phone"));
                in.putExtra("user_img", data.get(position).get("user_img"));

                Bundle b = null;
                // ActivityOptions and startActivity with a Bundle need API 16; below that b stays
                // null and the plain startActivity call runs.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                    ActivityOptions options = ActivityOptions
                            .makeCustomAnimation(context, R.anim.trans_left_in,
                                    R.anim.trans_left_out);
                    b = options.toBundle();

                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                    context.startActivity(in, b);

                } else context.startActivity(in);
            }
        });
        return itemView;
    }
}
