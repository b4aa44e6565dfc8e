/*
 * Checks the fields, then posts the mobile and the password, each encrypted with
 * FileEncryptionManager's universal public key. On a true status it stores the reply and opens
 * MasterActivity. The reply is read twice: Gson maps it to the ProfileModel written to the
 * database, and its key fields go to both FileEncryptionManager and SettingHelper. Any failing
 * step shows one network message and leaves the user on this screen.
 */
package com.welbenor.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.gson.Gson;
import com.welbenor.R;
import com.welbenor.managers.JSONParser;
import com.welbenor.model.InfoModel;
import com.welbenor.model.ProfileModel;
import com.welbenor.rsa.FileEncryptionManager;
import com.welbenor.utils.SettingHelper;
import com.welbenor.utils.URLConstants;
import com.welbenor.utils.Utilities;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Signs a user in with mobile and password (dg_login), then keeps what the other screens read:
 * the profile row, the self key pair, the user's keys in FileEncryptionManager, the company info
 * and the login flag; then opens the home. Its link opens SignupActivity.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    CoordinatorLayout coordinatorLayout;
    EditText edt_mobile, edt_password;
    FileEncryptionManager fm;
    SettingHelper sh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        edt_mobile = (EditText) findViewById(R.id.edt_mobile);
        edt_password = (EditText) findViewById(R.id.edt_password);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.txv_signup).setOnClickListener(this);
        // The same instance encrypts the request and later receives the keys from the reply.
        fm = FileEncryptionManager.getInstance();
        sh = new SettingHelper(this);
    }

    @Override
    public void onClick(View v) {
        // Checks run in order and the first failure shows its message: mobile (trimmed), then
        // password (not trimmed), then network.
        if (v.getId() == R.id.txv_signup) {
            startActivity(new Intent(this, SignupActivity.class));
            overridePendingTransition(R.anim.slide_in_right, R.anim.stay);
        } else if (edt_mobile.getText().toString().trim().isEmpty()) {
            Utilities.showDialog(coordinatorLayout, "Please Enter Mobile Number");
        } else if (edt_password.getText().toString().isEmpty()) {
            Utilities.showDialog(coordinatorLayout, "Please Enter Password");
        } else if (!Utilities.isNetworkAvailable(this)) {
            Utilities.showDialog(coordinatorLayout, "Network is not available");
        } else {
            // The mobile is sent trimmed, so " 12345 " goes as "12345"; the password goes exactly
            // as typed.
            new LoginAsyncTask().execute(edt_mobile.getText().toString().trim(), edt_password.getText().toString());
        }
    }

    private class LoginAsyncTask extends AsyncTask<String, Void, String> {

        LoginAsyncTask() {
            // Shows the progress dialog when the task is created, before execute is called.
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> hashMap = new HashMap<>();
            // Both values are encrypted on the background thread, before the request is sent.
            hashMap.put("phone", fm.encryptByUniversPublicKey(params[0]));
            hashMap.put("password", fm.encryptByUniversPublicKey(params[1]));
            return new JSONParser().makeHttpRequest(URLConstants.login, "POST", hashMap);
        }

        @Override
        protected void onPostExecute(String result) {
            Utilities.exitdialog(dialog);
            try {
                JSONObject json_data = new JSONObject(result).getJSONObject("json_data");
                // Status is compared ignoring case, so true and TRUE both pass; any other value
                // shows the server message and stops here.
                if (!json_data.optString("status").equalsIgnoreCase("TRUE")) {
                    Utilities.showDialog(coordinatorLayout, json_data.optString("message"));
                    return;
                }
                ProfileModel profile = new Gson().fromJson(json_data.toString(), ProfileModel.class);
                // getString throws if a key is absent, and the catch below turns that into the
                // network message.
                fm.setRSAKey(json_data.getString("public_key"), json_data.getString("private_key"));
                fm.setSelfRSAKey(json_data.getString("self_public_key"), json_data.getString("self_private_key"));
                // addProfileData deletes any earlier row, so only this user is stored.
                db.addProfileData(profile);
                sh.setPublickeySelf(json_data.getString("self_public_key"));
                sh.setPrivatekeySelf(json_data.getString("self_private_key"));
                // cominfo is optional; without it the saved company info is left as it was.
                if (json_data.has("cominfo")) {
                    sh.setAllComInfo(new Gson().fromJson(json_data.getJSONObject("cominfo").toString(), InfoModel.class));
                }
                // Clears the first-time flag that SettingHelper keeps.
                sh.setIsFirstTime(false);
                Intent intent = new Intent(LoginActivity.this, MasterActivity.class);
                // Clearing the task removes this screen and anything under it, so Back from the
                // home does not return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                Utilities.showDialog(coordinatorLayout, "It seems your internet connection is slow.");
            }
        }
    }
}
