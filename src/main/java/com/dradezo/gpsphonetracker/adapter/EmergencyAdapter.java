/*
 * Shows emergency contacts in a list, one row per map, with the name and phone read under
 * SetEmergency's KEY_NAME and KEY_PHONE keys. Rows are reached through getView alone; getItem and
 * getItemId return fixed values.
 */
package com.dradezo.gpsphonetracker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradezo.gpsphonetracker.R;
import com.dradezo.gpsphonetracker.activity.SetEmergency;

import java.util.ArrayList;
import java.util.HashMap;

public class EmergencyAdapter extends BaseAdapter {

    Context context;
    /**
     * The caller's list itself is kept, not a copy, and getCount follows its current size.
     */
    ArrayList<HashMap<String, String>> data;
    LayoutInflater inflater;

    public EmergencyAdapter(Context context,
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

    /**
     * A new row is inflated on every call and convertView is never reused; position must be below
     * getCount, or data.get throws.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View itemView = inflater.inflate(R.layout.emergency_list_style, parent,
                false);

        TextView _name = (TextView) itemView.findViewById(R.id.emerg_name_tv);
        TextView _phone = (TextView) itemView.findViewById(R.id.emerg_phone_tv);

        _name.setText(data.get(position).get(SetEmergency.KEY_NAME));
        _phone.setText(data.get(position).get(SetEmergency.KEY_PHONE));
        return itemView;
    }
}
