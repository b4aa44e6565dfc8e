/*
 * Lets the signed-in user change their recharge PIN. onCreate loads the stored profile to get the
 * user id, and init wires the back and submit controls. The submit handler checks the fields
 * inline before starting ChangepinAsyncTask: all three must be non-empty, new and confirm must
 * match, the network must be available and the trimmed new PIN must be at least four characters.
 * The task posts the old PIN, the new PIN and the user id, each passed through
 * encryptByUniversPublicKey, together with the auth token. On a successful reply it restarts the
 * app at MasterActivity in a fresh task.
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

public class ChangePinActivity extends BaseActivity {
    LinearLayout bck_ly;
    EditText edt_old_pin, edt_new_pin, edt_confirm_pin;
    String getOldpin, getNewpin, getConfirmpin;
    Button btn_submit;
    TextView title;
    ProfileModel profileDB;
    private CoordinatorLayout coordinatorLayout;
    DBHandler db;
    int userid;
    FileEncryptionManager fm;
    protected boolean isStart = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pin);
        db = new DBHandler(this);
        profileDB = db.getAllData();
        // Loaded before init so that userid is ready when the task reads it at submit time.
        userid = profileDB.getUserid();
        fm = FileEncryptionManager.getInstance();
        init();
    }

    public void init() {
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        title = (TextView) findViewById(R.id.title);
        title.setText("Change Recharge PIN");
        bck_ly = (LinearLayout) findViewById(R.id.bck_ly);
        edt_old_pin = (EditText) findViewById(R.id.edt_old_pin);
        edt_new_pin = (EditText) findViewById(R.id.edt_new_pin);
        edt_confirm_pin = (EditText) findViewById(R.id.edt_confirm_pin);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        bck_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePinActivity.this.finish();
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run top to bottom and only the first failure is reported. Emptiness is
                // tested on untrimmed text, so a field holding only spaces passes this step.
                if (edt_old_pin.getText().toString().isEmpty()) {
                    Utilities.errorDialog(ChangePinActivity.this, "Please Enter Old Recharge PIN");
                } else if (edt_new_pin.getText().toString().isEmpty()) {
                    Utilities.errorDialog(ChangePinActivity.this, "Please Enter New Recharge PIN");
                } else if (edt_confirm_pin.getText().toString().isEmpty()) {
                    Utilities.errorDialog(ChangePinActivity.this, "Please Enter Confirm LPIN");
                } else if (edt_new_pin.getText().toString().equalsIgnoreCase(edt_confirm_pin.getText().toString())) {
                    if (Utilities.isNetworkAvailable(ChangePinActivity.this)) {
                        getNewpin = edt_new_pin.getText().toString().trim();
                        // Length is measured after trimming: " 123 " trims to "123", which has
                        // length 3 and is rejected, while "1234" passes.
                        if (getNewpin.length() >= 4) {
                            // The untrimmed field values are sent rather than getNewpin. Index 0
                            // is the endpoint, 1 the old PIN and 2 the new PIN.
                            new ChangepinAsyncTask(ChangePinActivity.this).execute("https://api.example/latestws/dg_changepin.php", edt_old_pin.getText().toString(),edt_new_pin.getText().toString());
                        } else {
                            Utilities.showDialog(coordinatorLayout, "Please Enter minimum 4 digit Pin");
                        }
                    } else {
                        Utilities.showDialog(coordinatorLayout, "Network is not available");
                    }
                } else {
                    Utilities.errorDialog(ChangePinActivity.this, "Password and confirm password doesn't match");
                }

            }
        });
    }
    /**
     * Runs the PIN change request off the UI thread, taking the user id from the activity field
     * rather than from its parameters and ignoring its context argument.
     */
    class ChangepinAsyncTask extends AsyncTask<String, Void, SignupRootModel> {
        public ChangepinAsyncTask(Context context) {
        }
        @Override
        protected void onPreExecute() {
            Utilities.showdialog(dialog);
        }
        @Override
        protected SignupRootModel doInBackground(String... params) {
            SignupRootModel responceModel = null;
            String postData = null;
            HashMap<String, String> postDataParams = new HashMap<>();
            String oldpin = params[1];
            String pin = params[2];
            postDataParams.put("oldpin", fm.encryptByUniversPublicKey(oldpin));
            postDataParams.put("pin", fm.encryptByUniversPublicKey(pin));
            // All three values use encryptByUniversPublicKey, whereas the password screen passes
            // its passwords through encryptByPublicKey.
            postDataParams.put("userid", fm.encryptByUniversPublicKey(String.valueOf(userid)));
            postDataParams.put("auth_token", Auth_token);
            try {
                // If encoding fails, postData stays null and the request is still sent with it.
                postData = Utilities.getPostDataString(postDataParams);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            responceModel = (SignupRootModel) NetworkManager.requestDataFromServer
                    (params[0], SignupRootModel.class, postData);
            if (responceModel != null) {
                return responceModel;
            } else {
                return null;
            }
        }
        @Override
        protected void onPostExecute(SignupRootModel rootLoginModel) {
            super.onPostExecute(rootLoginModel);
            Utilities.exitdialog(dialog);
            if (rootLoginModel != null) {
                if (rootLoginModel.getStatus() == null) {
                    ProfileModel md = rootLoginModel.getJson_data();
                    if (md.getStatus().equalsIgnoreCase("TRUE")) {
                        Toast.makeText(ChangePinActivity.this, "Pin Changed Successfully ", Toast.LENGTH_SHORT).show();
                        Intent i = new Intent(ChangePinActivity.this, MasterActivity.class);
                        // Clearing the task means pressing back from MasterActivity does not
                        // return to this form.
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        finish();
                    } else {
                        Utilities.showDialog(coordinatorLayout, md.getMessage());
                    }
                } else {
                    Utilities.showDialog(coordinatorLayout, rootLoginModel.getMessage());
                }
            } else {
                Utilities.showDialog(coordinatorLayout, "It seems your internet connection is slow.");
            }

        }
    }

}
