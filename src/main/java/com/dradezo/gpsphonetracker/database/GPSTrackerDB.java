package com.dradezo.gpsphonetracker.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Helper for the local SQLite file that stores emergency contacts in one table.
 */
public class GPSTrackerDB  extends SQLiteOpenHelper{

    public  static  final String DATABASE_NAME="GPSTrackerOpenDB";
    /**
     * SQLiteOpenHelper runs onCreate only when the file does not exist yet. A higher version
     * number sends existing files to onUpgrade instead.
     */
    private static final int DATABASE_VERSION=1;
    public static final String TABLE_NAME="EmergencyContact";
    public static final String DB_ID="id";
    public static final String DB_NAME="person_name";
    public static final String DB_CONTACT="person_number";


    public GPSTrackerDB(Context context)
    {
        super(context,DATABASE_NAME,null,DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
	// AUTOINCREMENT keeps SQLite from reusing the id of a deleted row.
	String CREATE_QRY="CREATE TABLE "+TABLE_NAME+" ( "+
                           DB_ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"+
                            DB_NAME+" VARCHAR ,"+
                            DB_CONTACT+" VARCHAR )";
        db.execSQL(CREATE_QRY);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
