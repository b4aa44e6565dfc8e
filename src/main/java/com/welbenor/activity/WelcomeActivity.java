/*
 * Serves as a startup screen that, when a network is available, waits half a second and then
 * requests a shared RSA key pair from a server before deciding where the user goes. The shared
 * keys are installed into the FileEncryptionManager singleton. A returning user then gets their
 * stored own key pair loaded, and a second request fetches a per-user key pair before
 * MasterActivity opens. A first-time user, or one whose key setup throws, is sent to LoginActivity
 * instead. The second request is started only from the first one's success path, so the two always
 * run in that order.
 */
package com.welbenor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.welbenor.R;
import com.welbenor.managers.JSONParser;
import com.welbenor.rsa.FileEncryptionManager;
import com.welbenor.utils.SettingHelper;
import com.welbenor.utils.Utilities;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity {
    public static final String MY_PREFS_NAME = "MyPrefs";

    SettingHelper sh;
    CoordinatorLayout coordinatorLayout;
    Thread timerThread;
    RelativeLayout activity_main_layout1;
    Button retry_button1;
    FileEncryptionManager fem;
    LinearLayout mainLayout;

    /**
     * Read once in onCreate, so a later setIsFirstTime call during this activity's life does not
     * change which branch getUniversKey takes.
     */
    private boolean isloginfirsttime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        coordinatorLayout = findViewById(R.id.img);
        activity_main_layout1 = findViewById(R.id.activity_main_layout1);

        retry_button1 = findViewById(R.id.activity_main_button1);
        mainLayout = findViewById(R.id.first_phase);
        sh = new SettingHelper(this);
        isloginfirsttime = sh.isFirtTime();
        fem = FileEncryptionManager.getInstance();

        // Network availability is checked only at creation; when offline, the main layout is
        // hidden and the retry layout is shown instead of starting any request.
        if (Utilities.isNetworkAvailable(WelcomeActivity.this)) {
            timerThread = new Thread() {
                public void run() {
                    try {
                        // A 500 ms pause before the shared-key request begins.
                        sleep(500);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Toast.makeText(WelcomeActivity.this, "Please try again", Toast.LENGTH_SHORT).show();
                    } finally {
                        // Placed in finally so the key request still starts if the sleep is
                        // interrupted; the hop to the UI thread is needed because an AsyncTask
                        // must be executed from the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity_main_layout1.setVisibility(View.GONE);
                                new getUniversKey(WelcomeActivity.this).execute();
                            }
                        });
                    }
                }
            };
            timerThread.start();
        } else {
            mainLayout.setVisibility(View.GONE);
            activity_main_layout1.setVisibility(View.VISIBLE);

        }
    }

    public class getKey extends AsyncTask<String, Void, String> {
        int userid;

        Context context;
        String usertype;

        public getKey(Context appContext, int userid) {
            context = appContext;
            this.userid = userid;
            // The dialog opens when the task is constructed and closes at the start of
            // onPostExecute, so it covers the whole request.
            Utilities.showdialog(dialog);

        }

        @Override
        protected String doInBackground(String... arg0) {
            HashMap<String, String> params = new HashMap<>();
            // The numeric id is turned into text, for example 42 becomes "42", and passed through
            // encryptByUniversPublicKey; this relies on the shared keys that getUniversKey
            // installs before it starts this task.
            params.put("userid", fem.encryptByUniversPublicKey(String.valueOf(userid)));
            JSONParser jsonParser = new JSONParser();
            String json;
            json = jsonParser.makeHttpRequest(
                    "https://payments.example/api/dg_appconfig.php", "POST", params);
            return json;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Utilities.exitdialog(dialog);
            try {
                // The response must be an object with a json_data child; if parsing fails or the
                // child is missing, JSONException goes to the catch at the end and is only
                // printed.
                JSONObject mainObj = new JSONObject(result);
                JSONObject json = mainObj.getJSONObject("json_data");
                if (json != null) {
                    // Status is compared as text ignoring case, so "true" and "TRUE" both pass; an
                    // absent status yields an empty string and takes the message branch.
                    if (json.optString("status").equalsIgnoreCase("true")) {
                        String publicKey = json.optString("public_key");
                        String privateKey = json.optString("private_key");
                        try {
                            // If installing the keys throws, MasterActivity is not started and a
                            // toast is shown instead.
                            fem.setRSAKey(publicKey, privateKey);
                            Intent i = new Intent(WelcomeActivity.this, MasterActivity.class);

                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.addFlags(Intent.FLAG_FROM_BACKGROUND);
                            startActivity(i);
                            overridePendingTransition(R.anim.push_left_in,
                                    R.anim.push_left_out);
                            // Finishing removes the welcome screen, so Back from MasterActivity
                            // does not return here.
                            finish();
                        } catch (Exception e) {

                            Log.i("exception error", e.getMessage());
                            Toast.makeText(WelcomeActivity.this, "Connection Problem", Toast.LENGTH_SHORT).show();

                        }
                    } else {
                        Toast.makeText(WelcomeActivity.this, json.optString("message"), Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(WelcomeActivity.this, "Something wrong", Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Always the first request of the startup flow; its result decides between the per-user key
     * request and the login screen.
     */
    public class getUniversKey extends AsyncTask<String, Void, String> {

        Context context;

        public getUniversKey(Context appContext) {
            context = appContext;

        }

        @Override
        protected String doInBackground(String... arg0) {
            HashMap<String, String> params = new HashMap<>();
            params.put("userid", "");
            JSONParser jsonParser = new JSONParser();
            String json;
            json = jsonParser.makeHttpRequest(
                    "https://payments.example/api/dg_unverseconfigkey.php", "POST", params);
            return json;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                JSONObject mainObj = new JSONObject(result);
                JSONObject json = mainObj.getJSONObject("json_data");
                if (json.optString("status").equalsIgnoreCase("true")) {
                    String publicKey = json.optString("uni_pub_key");
                    String privateKey = json.optString("uni_pri_key");
                    try {
                        // The shared keys are set before branching because getKey encrypts the
                        // user id with them.
                        fem.setUniversRsaKey(publicKey, privateKey);
                        if (!isloginfirsttime) {
                            // Returning user: the own key pair saved in settings is loaded before
                            // the per-user key request is sent with the id from profileDB.
                            fem.setSelfRSAKey(sh.getPublickeySelf(), sh.getPrivatekeySelf());
                            new getKey(getApplicationContext(), profileDB.getUserid()).execute();
                        } else {
                            // This branch does not call finish; onPause closes the activity once
                            // LoginActivity covers it.
                            Intent inty = new Intent(WelcomeActivity.this, LoginActivity.class);
                            inty.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(inty);
                            overridePendingTransition(R.anim.push_left_in,
                                    R.anim.push_left_out);
                        }
                    } catch (Exception e) {

                        // Any failure while setting keys marks the app as first-time again, so the
                        // next launch also goes to login instead of retrying key setup.
                        Log.i("exception error", e.getMessage());
                        Intent inty = new Intent(WelcomeActivity.this, LoginActivity.class);
                        inty.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        sh.setIsFirstTime(true);
                        startActivity(inty);
                        overridePendingTransition(R.anim.push_left_in,
                                R.anim.push_left_out);
                    }
                } else {
                    // A status other than true shows the server's message, and the user stays on
                    // this screen.
                    Toast.makeText(WelcomeActivity.this, json.optString("message"), Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Finishing on every pause means the screen is destroyed as soon as another activity covers it
     * or the app goes to the background, so it never resumes.
     */
    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }
}
