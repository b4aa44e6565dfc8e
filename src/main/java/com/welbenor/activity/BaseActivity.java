/*
 * Base activity that, on creation, loads the app's private preferences into a static field, opens
 * the local database, reads the stored profile's auth token, locks portrait orientation below
 * Android O and prepares a title-less dialog with a transparent background. The static getData
 * reads an access key from those shared preferences, so it depends on some subclass's onCreate
 * having run first.
 */
package com.welbenor.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.welbenor.database.DBHandler;
import com.welbenor.model.ProfileModel;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends AppCompatActivity {
    public static final String MyPREFERENCES = "MyPrefs";
    /**
     * Static and shared by every activity; each onCreate reassigns it to the same preferences
     * file.
     */
    public static SharedPreferences sharedpreferences;
    private static final int ALL_PERMISSIONS_REQUEST = 123;
    private static final int READ_CAMERA_PERMISSIONS_REQUEST = 0x0001;
    private static final int READ_EXTERNAL_STORAGE_PERMISSIONS_REQUEST = 0x0002;
    private static final int WRITE_EXTERNAL_STORAGE_PERMISSIONS_REQUEST = 0x0003;
    private static final int READ_CALENDAR_PERMISSIONS_REQUEST = 0x0004;
    public DBHandler db;
    Dialog dialog;
    private GoogleApiClient mGoogleApiClient;
    ProfileModel profileDB;
    SharedPreferences.Editor editor;
    String Auth_token;
    String otp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedpreferences = getApplicationContext().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        db = new DBHandler(BaseActivity.this);
        // Any failure while reading the profile is swallowed, leaving profileDB and Auth_token
        // null.
        try {
            profileDB = db.getAllData();
            Auth_token = profileDB.getAuth_token();
        }catch (Exception e){

        }
        // From API 26 on, orientation is left unchanged here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }


    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    protected static String getData() {
        // Returns null when the key is absent; throws NullPointerException if no activity's
        // onCreate has set sharedpreferences yet.
        return sharedpreferences.getString("api_access_key", null);
    }


    /**
     * Returns false only when code equals FAILURE ignoring case;
     * {"json_data":{"code":"failure","otp":"1"}} gives false, while any other code gives true. A
     * missing json_data or code throws JSONException.
     */
    public static boolean parseOTPVerification(JSONObject jsonRootObject) throws JSONException {
        JSONObject json_data = null;
        System.out.println("on Parse OTP Verification");
        json_data = jsonRootObject.getJSONObject("json_data");
        String code = json_data.getString("code");
        // fails if the otp field is missing
        json_data.getString("otp");
        if (code.equalsIgnoreCase("FAILURE")){
            return false;
        }
        return true;
    }
}
