/*
 * Lists pending friend requests and lets the signed-in user accept or decline each one. Tapping a
 * row opens a dialog with Accept, Think Later and Decline. Accept opens a second dialog to pick
 * Colleagues, Family or Friends; Confirm stores the category, the row's email and the session
 * user's email in fields and then calls AcceptFriendRequestPost, whose Volley request reads those
 * fields when it is sent. Decline hands both emails to DeclineFriendRequestPost, which posts them
 * on a background thread. Once the server has answered, both paths start Home with a "position"
 * extra of 1.
 */
package com.dradezo.gpsphonetracker.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dradezo.gpsphonetracker.R;
import com.dradezo.gpsphonetracker.activity.Home;
import com.dradezo.gpsphonetracker.database.SessionManager;
import com.dradezo.gpsphonetracker.others.CircleTransform;
import com.dradezo.gpsphonetracker.others.ServiceHandler;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FrndReqAdapter extends BaseAdapter {

    Context context;
    ArrayList<HashMap<String, String>> data;
    /**
     * Overwritten with the current row's map on each getView call; the dialog callbacks read data
     * by position instead, since this field soon holds another row.
     */
    HashMap<String, String> resultp = new HashMap<String, String>();
    LayoutInflater inflater;

    private String ACCEPT_URL = "https://appserver.example/webservice-andr/web-service-andr-requestaccept.php";
    private String ACCEPT_URL1 = "https://appserver.example/webservice-andr/web-service-andr-friendsrequestaccept.php";
    private String DECLINE_URL = "https://appserver.example/webservice-andr/web-service-andr-friendrequestdecline.php";
    /**
     * type_sel, useremail and frndemail carry values from the dialog callbacks to getParams in
     * AcceptFriendRequestPost; they belong to the adapter, not to a row, so each Confirm
     * overwrites what the previous one stored.
     */
    String type_sel = "";
    String useremail = "";
    String frndemail = "";

    public FrndReqAdapter(Context context,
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
                // dialog, so only one of its three buttons does.
                new AlertDialog.Builder(context)
                        .setTitle("Accept / Decline")
                        .setIcon(android.R.drawable.stat_sys_warning)
                        .setMessage(
                                "Do you like "
                                        + data.get(position).get("user_name")
                                        + "? Accept or Decline !")
                        .setPositiveButton("Accept",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        // action for yes: no category chosen yet for this row
                                        type_sel = "";
                                        // The chosen label itself, such as "Family", is what gets
                                        // sent as the "type" parameter.
                                        final CharSequence[] items = {
                                                "Colleagues", "Family",
                                                "Friends"};
                                        AlertDialog.Builder b = new AlertDialog.Builder(
                                                context);
                                        b.setTitle("Choose your category");
                                        // -1 starts with no item checked, so type_sel stays empty
                                        // until the user taps one; the reset just above clears a
                                        // choice left over from an earlier request.
                                        b.setSingleChoiceItems(items, -1,
                                                new DialogInterface.OnClickListener() {

                                                    public void onClick(
                                                            DialogInterface dialog, int item) {
                                                        Toast.makeText(
                                                                context,
                                                                items[item],
                                                                Toast.LENGTH_SHORT)
                                                                .show();
                                                        // Every tap overwrites the previous one: tapping
                                                        // Family and then Friends leaves "Friends".
                                                        type_sel = (items[item])
                                                                .toString();
                                                    }
                                                });
                                        b.setPositiveButton("Confirm",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int id) {
                                                        // Without a category the toast shows and nothing is
                                                        // posted; the dialog still closes, since AlertDialog
                                                        // buttons dismiss it after their listener returns,
                                                        // so the user starts again from the row.
                                                        if (type_sel.isEmpty()) {
                                                            Toast.makeText(context, "Choose your category", Toast.LENGTH_SHORT).show();
                                                            return;
                                                        }

                                                        // getUserDetails supplies the signed-in user's
                                                        // details; its "usr_email" entry is the one sent
                                                        // with the request.
                                                        SessionManager session = new SessionManager(
                                                                context);

                                                        // get user data from
                                                        // session
                                                        HashMap<String, String> user = session
                                                                .getUserDetails();

                                                        // Both emails must be set before
                                                        // AcceptFriendRequestPost runs, because getParams
                                                        // reads these fields only when Volley builds the
                                                        // request body; useremail gets the row's email and
                                                        // frndemail the session user's.
                                                        useremail = data.get(
                                                                position)
                                                                .get("user_email");
                                                        frndemail = user
                                                                .get("usr_email");

                                                        // the fragment is reloaded once the server has answered
                                                        AcceptFriendRequestPost();
                                                        dialog.cancel();
                                                    }
                                                });
                                        // Closes the category dialog with a toast; nothing is sent
                                        // and the list is left as it is.
                                        b.setNegativeButton("I need to think!",
                                                new DialogInterface.OnClickListener() {

                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int id) {
                                                        Toast.makeText(
                                                                context,
                                                                "Hmmm, Don't make me to get tiered",
                                                                Toast.LENGTH_SHORT)
                                                                .show();
                                                        dialog.cancel();
                                                    }
                                                });
                                        AlertDialog d = b.create();
                                        d.show();

                                    }

                                })
                        .setNeutralButton("Think Later", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Leaves the request untouched, so the row can be tapped again
                                // later.
                                dialog.cancel();

                            }
                        })
                        .setNegativeButton("Decline",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // action for no

                                        SessionManager session = new SessionManager(
                                                context);

                                        // get user data from session
                                        HashMap<String, String> user = session
                                                .getUserDetails();

                                        // Argument order matters: the row's email goes first and
                                        // the session user's second, matching arg[0] and arg[1] in
                                        // doInBackground.
                                        new DeclineFriendRequestPost().execute(
                                                data.get(position).get(
                                                        "user_email"),

                                                user.get("usr_email"));
                                        // Shown as soon as the task has been started, before the
                                        // server has answered.
                                        Toast.makeText(
                                                context,
                                                "Friends request send to "
                                                        + data.get(position)
                                                        .get("user_name")
                                                        + ", Please wait to get response.",
                                                Toast.LENGTH_SHORT).show();

                                        dialog.cancel();

                                    }
                                })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setCancelable(false).show();

            }
        });
        return itemView;
    }

    private void AcceptFriendRequestPost() {
        // Modal and not cancelable, so the user waits until one of the two listeners below
        // dismisses it.
        final ProgressDialog loading = ProgressDialog.show(context, "Accept",
                "Please wait...", false, false);
        // stopped once the answer is in
        final RequestQueue requestQueue = Volley.newRequestQueue(context);

        // Making a request to url and getting response
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                ACCEPT_URL1, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissing the loading
                loading.dismiss();
                // Each call makes its own queue, whose worker threads keep running until stopped,
                // so both listeners stop it after its one answer.
                requestQueue.stop();
                // The server's reply text is shown exactly as received.
                Toast.makeText(context, response,
                        Toast.LENGTH_LONG).show();
                // Reload current fragment
                context.startActivity(new Intent(
                        context,
                        Home.class)
                        .putExtra(
                                "position", 1));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Dismissing the loading
                loading.dismiss();
                requestQueue.stop();
                // String.valueOf makes a null error message show as the text "null".
                Toast.makeText(context, String.valueOf(volleyError.getMessage()),
                        Toast.LENGTH_LONG).show();
            }
        }) {
            // Passing the parameters to URL
            protected Map<String, String> getParams() throws AuthFailureError {
                // Hashtable refuses null values, so if the row or the session has no email, put
                // throws a NullPointerException here while Volley builds the request.
                Map<String, String> params = new Hashtable<String, String>();
                // fndeml carries the session user's email and usreml the email from the tapped
                // row.
                params.put("fndeml", frndemail);
                params.put("usreml", useremail);
                params.put("type", type_sel);
                return params;

            }
        };
        // Adding the request to the new queue starts it; Volley delivers the answer on the main
        // thread through the listeners above.
        requestQueue.add(stringRequest);
    }

    /**
     * Posts a decline off the main thread. Expects two strings, the row's email and then the
     * session user's email, and reloads Home once the post is done.
     */
    private class DeclineFriendRequestPost extends
            AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... arg) {
            // arg[1] is the session user's email and goes out as usreml; arg[0] is the row's email
            // and goes out as fndeml.
            String user_email = arg[1];
            String friend_email = arg[0];

            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("usreml", user_email));
            params.add(new BasicNameValuePair("fndeml", friend_email));

            // Posting the decline to the server
            ServiceHandler serviceClient = new ServiceHandler();
            // The server's answer is not read, so onPostExecute runs the same way whether the post
            // worked or not.
            serviceClient.makeServiceCall(DECLINE_URL,
                    ServiceHandler.POST, params);

            return null;
        }

        /**
         * Runs on the main thread after doInBackground and restarts Home with "position" 1,
         * whatever the outcome.
         */
        @Override
        protected void onPostExecute(Void result) {
            // Reload current fragment
            context.startActivity(new Intent(
                    context, Home.class).putExtra(
                    "position", 1));
        }
    }
}
