package com.dradezo.gpsphonetracker.database;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;

import com.dradezo.gpsphonetracker.activity.Login;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Wraps the "GPSPref" preferences file, which holds the login flag, profile fields, a salted
 * password hash, the last location and the visibility flag.
 */
public class SessionManager {

    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context _context;

    /**
     * 0 is the value of Context.MODE_PRIVATE.
     */
    int PRIVATE_MODE = 0;

    private static final String PREF_NAME = "GPSPref";
    private static final String IS_LOGIN = "IsLoggedIn";
    private static final String IS_VISIBLE = "IsVisible";

    public static final String PRF_ID = "usr_id";
    public static final String PRF_NAME = "usr_name";
    public static final String PRF_EMAIL = "usr_email";
    public static final String PRF_PHONE = "usr_phone";
    public static final String PRF_PASS = "usr_pass";
    public static final String PRF_CITY = "usr_city";
    public static final String PRF_IMG = "usr_img";
    public static final String PRF_STAT = "usr_stat";
    public static final String PRF_LATITUDE = "usr_latitude";
    public static final String PRF_LONGITUDE = "usr_longitude";

    public SessionManager(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // All methods share this one editor, and each setter ends with a synchronous commit().
        editor = pref.edit();
    }


    /**
     * The password goes through hashPassword, so the plain text is never written to the file.
     */
    public void createLoginSession( String id,String name, String email,String phone,String pass,String city,String image,String status){
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(PRF_ID,id);
        editor.putString(PRF_NAME, name);
        editor.putString(PRF_EMAIL, email);
        editor.putString(PRF_PHONE, phone);
        editor.putString(PRF_PASS, hashPassword(pass));
        editor.putString(PRF_CITY, city);
        editor.putString(PRF_IMG, image);
        editor.putString(PRF_STAT, status);

        editor.commit();
    }

    /**
     * Leaves the password, image and status already stored.
     */
    public void updateSession( String id,String name, String email,String phone,String city){
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(PRF_ID,id);
        editor.putString(PRF_NAME, name);
        editor.putString(PRF_EMAIL, email);
        editor.putString(PRF_PHONE, phone);
        editor.putString(PRF_CITY, city);
        editor.commit();
    }

    /**
     * Values are stored as strings. getUserLocation returns null for both until this is first
     * called.
     */
    public void updateLocation(String lat,String log){
        editor.putString(PRF_LATITUDE, lat);
        editor.putString(PRF_LONGITUDE, log);
        editor.commit();
    }

    public void updatePasswordSession(String pass){
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(PRF_PASS,hashPassword(pass));
        editor.commit();
    }

    public void updateImageSession(String img){
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(PRF_IMG, img);
        editor.commit();
    }

    public void OpenVisibilitySession(){
        editor.putBoolean(IS_VISIBLE, true);
        editor.commit();
    }

    public void closeVisibilitySession(){
        editor.putBoolean(IS_VISIBLE, false);
        editor.commit();
    }

    /**
     * Does nothing when logged in. Otherwise it opens Login in a cleared task, so Back cannot
     * return to a screen that needs a session. NEW_TASK also lets a non-Activity context start it.
     */
    public void checkLogin(){
        if(!this.isLoggedIn()){
            Intent i = new Intent(_context, Login.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            _context.startActivity(i);
        }

    }

    public HashMap<String, String> getUserDetails(){
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(PRF_ID, pref.getString(PRF_ID, null));
        user.put(PRF_NAME, pref.getString(PRF_NAME, null));
        user.put(PRF_EMAIL, pref.getString(PRF_EMAIL, null));
        user.put(PRF_PHONE, pref.getString(PRF_PHONE, null));
        user.put(PRF_PASS, pref.getString(PRF_PASS, null));
        user.put(PRF_CITY, pref.getString(PRF_CITY, null));
        user.put(PRF_IMG, pref.getString(PRF_IMG, null));
        user.put(PRF_STAT, pref.getString(PRF_STAT, null));
        return user;
    }

    public HashMap<String, String> getUserLocation(){
        HashMap<String, String> locat = new HashMap<String, String>();
        locat.put(PRF_LATITUDE, pref.getString(PRF_LATITUDE, null));
        locat.put(PRF_LONGITUDE, pref.getString(PRF_LONGITUDE, null));

        return locat;
    }

    /**
     * clear() removes every key, including the location and the visibility flag, not only the
     * login data.
     */
    public void logoutUser(){
        editor.clear();
        editor.commit();

        Intent i = new Intent(_context, Login.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        _context.startActivity(i);
    }


    /** True when pass is the password kept (as a salted hash) in the session. */
    public boolean checkPassword(String pass){
        // A missing value, or one without the ':' separator, never matches.
        String kept = pref.getString(PRF_PASS, null);
        int colon = kept == null ? -1 : kept.indexOf(':');
        if (colon < 0) return false;
        byte[] salt = Base64.decode(kept.substring(0, colon), Base64.NO_WRAP);
        return Arrays.equals(pbkdf2(pass, salt), Base64.decode(kept.substring(colon + 1), Base64.NO_WRAP));
    }

    /** "salt:hash" (Base64, PBKDF2) of pass, so the session never holds the password itself. */
    static String hashPassword(String pass){
        // A null password stores null, and checkPassword then returns false.
        if (pass == null) return null;
        // A fresh salt per call means the same password gives a different string each time. The
        // stored value is 24 Base64 chars of salt, ':', and 44 chars of hash, 69 in all.
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(pbkdf2(pass, salt), Base64.NO_WRAP);
    }

    private static byte[] pbkdf2(String pass, byte[] salt){
        try {
            // 10000 iterations and a 256-bit (32-byte) key. Changing either stops every stored
            // hash from matching.
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(pass.toCharArray(), salt, 10000, 256)).getEncoded();
        } catch (GeneralSecurityException e) {
            // Rethrown unchecked so callers need no checked exception.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Defaults to false when the flag was never set or was removed by logoutUser.
     */
    public boolean isLoggedIn(){
        return pref.getBoolean(IS_LOGIN, false);
    }

    public boolean isVisible(){
        return pref.getBoolean(IS_VISIBLE, false);
    }


}
