/*
 * Makes one HTTP call with 15-second connect and read timeouts and returns the body as UTF-8 text.
 * With method POST the name/value pairs are URL-encoded into a form body that is written before
 * the answer is read. With any other method value the pairs are encoded but not sent, and the
 * request keeps the connection's default method. readAll is also used by XMLParser to read its
 * answers.
 */
package com.dradezo.gpsphonetracker.others;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

public class ServiceHandler {

    /**
     * The only method value the code tests for.
     */
    public final static int POST = 2;

    /**
     * Calls the web service and returns its answer text, or null when the call fails. With POST
     * the params go as form fields.
     */
    public String makeServiceCall(String url, int method, List<NameValuePair> params) {
        StringBuilder form = new StringBuilder();
        try {
            if (params != null) {
                for (NameValuePair param : params) {
                    // '&' goes only between pairs, so two fields give "a=1&b=2".
                    if (form.length() > 0) form.append('&');
                    // Form encoding turns spaces into '+', e.g. "New Delhi" becomes "New+Delhi".
                    form.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(param.getValue(), "UTF-8"));
                }
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (method == POST) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
            }
            // getInputStream throws IOException on an HTTP error status, so such answers also end
            // up as null.
            return readAll(connection.getInputStream());
        } catch (IOException e) {
            Log.e("ServiceHandler", "call failed: " + url, e);
            return null;
        }
    }

    /**
     * Reads to the end in 4096-byte chunks, closes the stream, then decodes all the bytes as UTF-8
     * at once, so a multibyte character split across two chunks still decodes correctly.
     */
    static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
