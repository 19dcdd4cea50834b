/*
 * Turns a list of string maps, one map per app, into list rows that show an icon and a name. Each
 * getView call inflates a new row, loads the image named by the row's "ap_image" value into a 65
 * by 65 icon through Picasso, shows "ap_name" and plays a scale-up animation. Tapping a row opens
 * its "ap_url" value with a view intent, with slide animations on Jelly Bean and later.
 */
package com.dradezo.gpsphonetracker.adapter;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradezo.gpsphonetracker.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class AppStoreAdaptor extends BaseAdapter {

    Context context;
    ArrayList<HashMap<String, String>> data;
    HashMap<String, String> resultp = new HashMap<String, String>();
    LayoutInflater inflater;
    Animation scaleUp;

    public AppStoreAdaptor(Context context,
                           ArrayList<HashMap<String, String>> arraylist) {
        this.context = context;
        this.data = arraylist;
        // Loaded once here and then started on every row that getView builds, so all rows share
        // this one animation object.
        scaleUp = AnimationUtils.loadAnimation(context, R.anim.scale_up);
    }

    @Override
    public int getCount() {
        // The adapter keeps the caller's list itself, so the row count is that list's size at the
        // moment of the call.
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

        View itemView = inflater.inflate(R.layout.app_lstvw_style, parent,
                false);

        // Get the position
        resultp = data.get(position);

        ImageView app_icon_iv = (ImageView) itemView
                .findViewById(R.id.tb_thumb);

        TextView app_name_tv = (TextView) itemView
                .findViewById(R.id.tb_categ);

        Picasso.with(context)
                .load("http://storefront.example/AndroidApp/AppIcon/"
                        + resultp.get("ap_image"))
                .placeholder(android.R.drawable.ic_menu_search)
                .error(android.R.drawable.ic_menu_search).resize(65, 65)
                .into(app_icon_iv);
        app_name_tv.setText(resultp.get("ap_name"));

        itemView.startAnimation(scaleUp);
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the URL through the final position captured for this row rather than
                // through resultp, which later getView calls overwrite with other rows.
                final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(data
                        .get(position).get("ap_url")));
                Bundle b = null;

                // makeCustomAnimation and the Bundle form of startActivity need API 16, so older
                // devices keep b null and take the plain startActivity call below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                    ActivityOptions options = ActivityOptions
                            .makeCustomAnimation(context, R.anim.trans_left_in,
                                    R.anim.trans_left_out);
                    b = options.toBundle();

                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                    context.startActivity(i, b);

                } else context.startActivity(i);

            }
        });
        return itemView;
    }
}
