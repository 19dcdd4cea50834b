/*
 * Shows search results as rows with a round photo, name and city, and lets the user send a friend
 * request from any row. Tapping a row opens a confirmation dialog; Send starts
 * SendFriendRequestPost with the row's email, the session user's email and the row's name. The
 * task posts the two emails on a background thread and, back on the main thread, shows a toast
 * saying whether a reply came back.
 */
package com.dradezo.gpsphonetracker.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradezo.gpsphonetracker.R;
import com.dradezo.gpsphonetracker.database.SessionManager;
import com.dradezo.gpsphonetracker.others.CircleTransform;
import com.dradezo.gpsphonetracker.others.ServiceHandler;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SearchFrndReqAdapter extends BaseAdapter {

    Context context;
    ArrayList<HashMap<String, String>> data;
    /**
     * Overwritten with the current row's map on each getView call; the click handlers read data by
     * position instead, since this field soon holds another row.
     */
    HashMap<String, String> resultp = new HashMap<String, String>();
    LayoutInflater inflater;

    private String FRIEND_REQUEST_URL = "https://appserver.example/webservice-andr/web-service-andr-friendrequest.php";

    public SearchFrndReqAdapter(Context context,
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

        // The photo comes from the server image path plus "user_img", resized to 120 by 120 and
        // made round by CircleTransform; person_ash shows if loading fails.
        Picasso.with(context)
                .load("http://appserver.example/pro/images/"
                        + data.get(position).get("user_img"))
                .transform(new CircleTransform())
                .error(R.drawable.person_ash)
                .resize(120, 120).into(_person_image);

        _frnd_req_name.setText(data.get(position).get("user_name"));
        _frnd_req_city.setText(data.get(position).get("user_city"));
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // setCancelable(false) stops back presses and outside touches from closing this
                // dialog, so only Send or Later does.
                new AlertDialog.Builder(context)
                        .setTitle("Send Friend Request")
                        .setIcon(android.R.drawable.stat_sys_warning)
                        .setMessage(
                                "Are you sure you want to send friend request to "
                                        + data.get(position).get("user_name")
                                        + " ?")
                        .setPositiveButton("Send",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // A fresh SessionManager gives the signed-in user's
                                        // details; its "usr_email" entry is sent along with the
                                        // request.
                                        SessionManager session = new SessionManager(
                                                context);

                                        // get user data from session
                                        HashMap<String, String> user = session
                                                .getUserDetails();

                                        // Argument order must match doInBackground: arg[0] is the
                                        // row's email, arg[1] the session user's email and arg[2]
                                        // the row's name for the toast.
                                        new SendFriendRequestPost().execute(
                                                data.get(position).get(
                                                        "user_email"),

                                                user.get("usr_email"),
                                                data.get(position)
                                                        .get("user_name"));


                                        // Closes the dialog right away; the outcome arrives later
                                        // as a toast from the task.
                                        dialog.cancel();

                                    }
                                }).setNegativeButton("Later", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Later closes the dialog without sending anything.
                                        dialog.cancel();
                                    }
                                })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setCancelable(false).show();

            }
        });
        return itemView;
    }

    /**
     * friend_name is saved in doInBackground and read in onPostExecute; AsyncTask makes field
     * writes in doInBackground visible to onPostExecute.
     */
    private class SendFriendRequestPost extends AsyncTask<String, Void, String> {
        String friend_name;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg) {
            String user_email = arg[1];
            String friend_email = arg[0];
            friend_name = arg[2];

            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // usreml carries the session user's email and fndeml the tapped row's.
            params.add(new BasicNameValuePair("usreml", user_email));
            params.add(new BasicNameValuePair("fndeml", friend_email));

            // Posting the friend request to the server
            ServiceHandler serviceClient = new ServiceHandler();
            // The reply is handed to onPostExecute, which checks only whether it is null.
            return serviceClient.makeServiceCall(FRIEND_REQUEST_URL,
                    ServiceHandler.POST, params);
        }

        /**
         * Any non-null reply, whatever its text, counts as sent; only null is shown as a failure,
         * and both toasts name friend_name.
         */
        @Override
        protected void onPostExecute(String result) {
            // told only once the server has taken the request
            if (result != null)
                Toast.makeText(
                        context,
                        "Friends request send to "
                                + friend_name
                                + ", Please wait to get response.",
                        Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(context, "Friend request to " + friend_name + " failed",
                        Toast.LENGTH_SHORT).show();

        }
    }
}
