/*
 * Lets the user whose profile is stored locally change the six-character MPIN. onCreate reads the
 * user id from the DBHandler record and gets the encryption manager before init wires up the
 * views. The submit handler validates the three fields, checks the network, and then starts
 * ChangeMpinAsyncTask. The task encrypts the old PIN, new PIN and user id, posts them with the
 * auth token, and on success restarts at MasterActivity in a new task.
 */
package com.welbenor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.welbenor.R;
import com.welbenor.database.DBHandler;
import com.welbenor.managers.NetworkManager;
import com.welbenor.model.ProfileModel;
import com.welbenor.model.SignupRootModel;
import com.welbenor.rsa.FileEncryptionManager;
import com.welbenor.utils.Utilities;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class ChangeMPINActivity extends BaseActivity {

    EditText edt_old_pin, edt_new_pin, edt_confirm_pin;
    Button btn_submit;
    String getOldpin, getNewpin, getConfirmpin;
    TextView title;
    LinearLayout bck_ly;
    int userid;
    private CoordinatorLayout coordinatorLayout;
    protected boolean isStart = false;
    DBHandler db;
    ProfileModel profileDB;
    FileEncryptionManager fm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pin);
        // A stored profile must exist before this screen opens; userid is read once here and
        // reused by the background request.
        db = new DBHandler(this);
        profileDB = db.getAllData();
        userid = profileDB.getUserid();
        fm = FileEncryptionManager.getInstance();
        init();
    }

    public void init() {
        coordinatorLayout = (CoordinatorLayout)findViewById(R.id.coordinatorLayout);
        title = (TextView)findViewById(R.id.title);
        title.setText("Change Master PIN");
        bck_ly = (LinearLayout)findViewById(R.id.bck_ly);
        edt_old_pin =(EditText)findViewById(R.id.edt_old_pin);
        edt_new_pin =(EditText)findViewById(R.id.edt_new_pin);
        edt_confirm_pin =(EditText)findViewById(R.id.edt_confirm_pin);
        btn_submit =(Button)findViewById(R.id.btn_submit);

        bck_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure: empty old, empty new, empty
                // confirm, new versus confirm, network, and finally length. For example, a new and
                // confirm PIN of "12345" pass the match and network checks but fail the length
                // check.
                if (edt_old_pin.getText().toString().isEmpty()) {
                    Utilities.errorDialog(ChangeMPINActivity.this, "Please Enter Old MPIN");
                } else if (edt_new_pin.getText().toString().isEmpty()) {
                    Utilities.errorDialog(ChangeMPINActivity.this, "Please Enter New MPIN");
                } else if (edt_confirm_pin.getText().toString().isEmpty()) {
                    Utilities.errorDialog(ChangeMPINActivity.this, "Please Enter Confirm MPIN");
                } else if (edt_new_pin.getText().toString().equalsIgnoreCase(edt_confirm_pin.getText().toString())) {
                    if (Utilities.isNetworkAvailable(ChangeMPINActivity.this)) {
                        getNewpin = edt_new_pin.getText().toString().trim();
                        // Length is tested on the trimmed text, so " 123456 " counts as 6
                        // characters.
                        if (getNewpin.length() == 6) {
                            // The arguments become params in doInBackground: index 0 is the
                            // endpoint, 1 the old PIN and 2 the new PIN.
                            new ChangeMpinAsyncTask(ChangeMPINActivity.this).execute("https://recharge.example/ws/dg_changempin.php",
                                    edt_old_pin.getText().toString(), edt_new_pin.getText().toString());
                        } else {
                            Utilities.showDialog(coordinatorLayout, "Please Enter 6 digit Pin");
                        }
                    } else {
                        Utilities.showDialog(coordinatorLayout, "Network is not available");
                    }
                } else {
                    Utilities.errorDialog(ChangeMPINActivity.this, "Password and confirm password doesn't match");
                }
            }
        });
    }

    /**
     * Runs the request off the main thread and reports back on it. It uses the activity's fm,
     * userid and coordinatorLayout, plus the inherited dialog and Auth_token.
     */
    class ChangeMpinAsyncTask extends AsyncTask<String, Void, SignupRootModel> {

        public ChangeMpinAsyncTask(Context context) {

        }

        @Override
        protected void onPreExecute() {
            // Shows the progress dialog before the request; onPostExecute closes it on every
            // outcome.
            Utilities.showdialog(dialog);
        }

        @Override
        protected SignupRootModel doInBackground(String... params) {

            HashMap<String, String> hashMap = new HashMap<>();
            String oldpin = params[1];
            String mpin = params[2];
            // The three values are each encrypted with the same public-key call, while auth_token
            // is sent exactly as held.
            hashMap.put("oldpin", fm.encryptByUniversPublicKey(oldpin));
            hashMap.put("mpin", fm.encryptByUniversPublicKey(mpin));
            hashMap.put("userid", fm.encryptByUniversPublicKey(String.valueOf(userid)));
            hashMap.put("auth_token", Auth_token);

            String postDataString = null;
            try {
                postDataString = Utilities.getPostDataString(hashMap);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

                // Parses the response into SignupRootModel. A null result reaches onPostExecute,
                // which reports it as a slow connection.
                SignupRootModel result = (SignupRootModel) NetworkManager.requestDataFromServer(params[0], SignupRootModel.class, postDataString);
                if (result != null) {
                    return result;
                }
            return null;
        }

        @Override
        protected void onPostExecute(SignupRootModel details) {
            super.onPostExecute(details);
            Utilities.exitdialog(dialog);
            if (details != null) {
                // A null top-level status means the result is in json_data, whose own status
                // decides success. A non-null status shows the top-level message instead.
                if (details.getStatus() == null) {
                    ProfileModel userModel = details.getJson_data();
                    // The status is compared case-insensitively, so "true" also counts as success.
                    if (userModel.getStatus().equalsIgnoreCase("TRUE")) {
                        Toast.makeText(ChangeMPINActivity.this, "MPIN Changed Successfully ", Toast.LENGTH_SHORT).show();
                        Intent it = new Intent(ChangeMPINActivity.this, MasterActivity.class);
                        // CLEAR_TASK together with NEW_TASK drops every activity in the current
                        // task, so Back cannot return to this screen.
                        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(it);
                        finish();
                    } else {
                        Utilities.showDialog(coordinatorLayout, userModel.getMessage());
                    }
                }else {
                    Utilities.showDialog(ChangeMPINActivity.this.coordinatorLayout,details.getMessage());
                }
            } else {
                Utilities.showDialog(ChangeMPINActivity.this.coordinatorLayout, "It seems your internet connection is slow.");
            }
        }
    }
}
