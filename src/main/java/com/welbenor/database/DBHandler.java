/*
 * Keeps one profile row in a SQLite table. addProfileData empties the table and inserts the
 * signed-in user, getAllData maps the first row back to a ProfileModel, and updateProfileData
 * changes only that row's balance. Balance and reseller type are stored as text, and userid is the
 * integer primary key.
 */
package com.welbenor.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welbenor.model.MobileRechargeModel;
import com.welbenor.model.ProfileModel;

/**
 * Keeps the signed-in user's profile row: written at login, read by every screen, its balance
 * moved by the replies that carry a new one.
 */
public class DBHandler extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "welbenor.db";
    /**
     * Raising this runs onUpgrade, which drops the table and so discards the stored user.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_PROFILE = "profile";

    public DBHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this only when the database is first created.
        db.execSQL("CREATE TABLE " + TABLE_PROFILE + " (userid INTEGER PRIMARY KEY, auth_token TEXT, name TEXT,"
                + " phone TEXT, email_id TEXT, balance TEXT, resellertype TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PROFILE);
        onCreate(db);
    }

    /** Replaces the stored user with the one that has just signed in. */
    public void addProfileData(ProfileModel profile) {
        ContentValues values = new ContentValues();
        values.put("userid", profile.getUserid());
        values.put("auth_token", profile.getAuth_token());
        values.put("name", profile.getName());
        values.put("phone", profile.getPhone());
        values.put("email_id", profile.getEmail_id());
        values.put("balance", profile.getBalance());
        values.put("resellertype", profile.getResellertype());
        SQLiteDatabase db = getWritableDatabase();
        // Deleting every row first keeps at most one user in the table, so the first row that
        // getAllData reads is the one written last.
        db.delete(TABLE_PROFILE, null, null);
        db.insert(TABLE_PROFILE, null, values);
    }

    /** The stored user, or null when nobody has signed in. */
    public ProfileModel getAllData() {
        // Selects every column of every row; only the first row is read.
        Cursor cursor = getReadableDatabase().query(TABLE_PROFILE, null, null, null, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            ProfileModel profile = new ProfileModel();
            profile.setUserid(cursor.getInt(cursor.getColumnIndexOrThrow("userid")));
            profile.setAuth_token(cursor.getString(cursor.getColumnIndexOrThrow("auth_token")));
            profile.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
            profile.setPhone(cursor.getString(cursor.getColumnIndexOrThrow("phone")));
            profile.setEmail_id(cursor.getString(cursor.getColumnIndexOrThrow("email_id")));
            profile.setBalance(cursor.getString(cursor.getColumnIndexOrThrow("balance")));
            profile.setResellertype(cursor.getString(cursor.getColumnIndexOrThrow("resellertype")));
            return profile;
        } finally {
            // Closed on every path, including the null return.
            cursor.close();
        }
    }

    /** Stores the balance of a reply for the user it names. */
    public void updateProfileData(MobileRechargeModel model) {
        ContentValues values = new ContentValues();
        values.put("balance", model.getBalance());
        // Matches by userid; when the reply's user is not the stored one, no row changes.
        getWritableDatabase().update(TABLE_PROFILE, values, "userid = ?", new String[]{String.valueOf(model.getUserid())});
    }
}
