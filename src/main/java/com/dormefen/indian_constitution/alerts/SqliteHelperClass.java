/*
 * Opens the app's local SQLite database through Android's SQLiteOpenHelper and, when the file is
 * first created, builds a single alerts table whose column names are exposed as constants so other
 * code can build queries from them. The schema is at version 1 and onUpgrade changes nothing, so a
 * later version number leaves existing tables as they are.
 */
package com.dormefen.indian_constitution.alerts;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Helper class for saving notifications locally.
 */
public class SqliteHelperClass extends SQLiteOpenHelper {


    public static final String TAG = "MIK " + "Sqlitehelper:";

    public static final String DATABASE_NAME = "indiancons15012022.sqlite";

    public static final String TABLE_NAME = "alerts";
    public static final String ID = "_id";
    public static final String TITLE = "title";
    public static final String MSG = "message";
    public static final String LINK = "link";
    public static final String TYPE = "type";
    public static final String DATED = "dated";
    public static final String STATUS = "status";


    public SqliteHelperClass(Context context) {
        // Version 1 is passed here; SQLiteOpenHelper calls onCreate only when the database file
        // does not exist yet.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // Title and message are NOT NULL, so inserts without them fail; IF NOT EXISTS keeps a
            // repeated create from failing, and any other exception is caught and dropped.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                    ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    TITLE + " TEXT NOT NULL, " +
                    MSG + " TEXT NOT NULL, " +
                    LINK + " TEXT, " +
                    TYPE + " TEXT, " +
                    DATED + " TEXT, " +
                    STATUS + " TEXT);");
        } catch (Exception ex) {
        }

    }

    /**
     * Runs only when the version passed to the constructor rises above the stored one, and then
     * leaves the schema unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
