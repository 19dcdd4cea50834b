/*
 * Lets the user pick an image, previews it and uploads it to the server. The choose button starts
 * a system chooser. onActivityResult decodes the picked image into bitmap, shows it and swaps the
 * choose button for the upload button. uploadImage posts the bitmap as Base64 PNG text with the
 * session's email and id. On a reply it shows the server's text and opens MyProfile; on an error
 * it shows the message and stays.
 */
package com.dradezo.gpsphonetracker.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dradezo.gpsphonetracker.R;
import com.dradezo.gpsphonetracker.database.SessionManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class UploadImage extends AppCompatActivity {

    HashMap<String, String> user;
    /**
     * Request code that onActivityResult checks so that only the chooser's result is handled.
     */
    private int PICK_IMAGE_REQUEST = 1;

    private  String UPLOAD_URL = "http://media-host.example/webservice-andr/web-service-andr-uploadimage.php";

    /**
     * POST parameter names sent in getParams.
     */
    private  String KEY_IMAGE = "image";
    private  String KEY_MAIL = "cstemail";
    private  String KEY_ID = "cstid";
    private  ImageView _upl_image_iv;

    @InjectView(R.id.btn_chooseImage)
    Button _chooseImageButton;
    @InjectView(R.id.btn_uploadImage)
    Button _uploadImageButton;


    /**
     * Set only by a successful decode in onActivityResult and read when getParams builds the
     * request body.
     */
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_image);
        ButterKnife.inject(this);

        _upl_image_iv = (ImageView) findViewById(R.id.upl_person_iv);

        SessionManager session = new SessionManager(this);
        user = session.getUserDetails();

        _chooseImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFileChooser();
            }
        });

        _uploadImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadImage();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or a result without a URI falls through, leaving the preview and
        // buttons unchanged.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri filePath = data.getData();
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                // upload is offered only for an image that decoded
                _chooseImageButton.setVisibility(View.GONE);
                _uploadImageButton.setVisibility(View.VISIBLE);
                //Setting the Bitmap to ImageView
                _upl_image_iv.setImageBitmap(bitmap);
            } catch (IOException e) {
                // The error is only printed, and the buttons keep their current state.
                e.printStackTrace();
            }
        }
    }

    private void showFileChooser() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Your DP"), PICK_IMAGE_REQUEST);
    }

    /**
     * The dialog is shown with cancelable set to false, so only the two listeners below can
     * dismiss it.
     */
    private void uploadImage() {
        //Showing the progress dialog
        final ProgressDialog loading = ProgressDialog.show(this, "Uploading...", "Please wait...", false, false);
        //Creating a Request Queue, stopped once the answer is in
        final RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UPLOAD_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        //Disimissing the progress dialog
                        loading.dismiss();
                        requestQueue.stop();
                        //Showing toast message of the response
                        Toast.makeText(UploadImage.this, s, Toast.LENGTH_LONG).show();

                        // Any successful HTTP reply leads to MyProfile, whatever its text says;
                        // the text is only shown in the toast.
                        startActivity(new Intent(UploadImage.this, MyProfile.class));
                        UploadImage.this.finish();
                        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        //Dismissing the progress dialog
                        loading.dismiss();
                        // On error the activity stays with the upload button still shown, so the
                        // user can press it again.
                        requestQueue.stop();

                        //Showing toast
                        Toast.makeText(UploadImage.this, String.valueOf(volleyError.getMessage()), Toast.LENGTH_LONG).show();
                    }
                }) {
            // Volley calls this when it writes the request body, so the bitmap is encoded then
            // rather than at the click. Hashtable rejects null values, so usr_email and usr_id
            // must be present in the session details.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //Converting Bitmap to String
                String image = getStringImage(bitmap);

                //Creating parameters
                Map<String, String> params = new Hashtable<String, String>();

                //Adding parameters
                params.put(KEY_IMAGE, image);
                params.put(KEY_MAIL, user.get("usr_email"));
                params.put(KEY_ID, user.get("usr_id"));

                //returning parameters
                return params;
            }
        };

        //Adding request to the queue
        requestQueue.add(stringRequest);
    }

    /**
     * PNG is lossless, so the quality argument 100 has no effect. Base64 then grows the data by a
     * third: 300000 PNG bytes become 400000 characters, plus the line breaks that Base64.DEFAULT
     * inserts.
     */
    public String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] imagBytes = baos.toByteArray();
        String encodedImage = Base64.encodeToString(imagBytes, Base64.DEFAULT);
        return encodedImage;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back opens Home with the same position extra as openFootsettings instead of leaving
        // through the back stack.
        startActivity(new Intent(this, Home.class).putExtra("position", 3));
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    /**
     * Each footer handler has the View-taking signature of an android:onClick handler and opens
     * Home with its own position extra, 0 to 4.
     */
    public void openFootListFrnd(View v) {
        startActivity(new Intent(this, Home.class).putExtra("position", 0));
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    public void openFootAddFrnds(View v) {
        startActivity(new Intent(this, Home.class).putExtra("position", 1));
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    public void openFootnear_yous(View v) {
        startActivity(new Intent(this, Home.class).putExtra("position", 2));
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    public void openFootsettings(View v) {
        startActivity(new Intent(this, Home.class).putExtra("position", 3));
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    public void openFootother_app(View v) {
        startActivity(new Intent(this, Home.class).putExtra("position", 4));
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }
}
