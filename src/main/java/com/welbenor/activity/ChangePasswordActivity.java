/*
 * Lets the signed-in user change their account password. onCreate loads the stored profile from
 * DBHandler to get the user id, and init wires the back and submit controls. On submit,
 * validateUserInput checks the three fields in order and marks the first one that fails. Only when
 * all pass and the network is available does it start ChangePasswordAsyncTask. The task shows the
 * shared progress dialog and posts the old and new passwords and the user id, each passed through
 * FileEncryptionManager, together with the auth token. On a successful reply it restarts the app
 * at MasterActivity in a fresh task.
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
import com.welbenor.model.RootLoginModel;
import com.welbenor.rsa.FileEncryptionManager;
import com.welbenor.utils.Utilities;
import com.welbenor.utils.exception.OldPasswordException;
import com.welbenor.utils.exception.PasswordException;
import com.welbenor.utils.exception.PasswordNotEqualException;
import com.welbenor.utils.validation.OldPasswordValidationRule;
import com.welbenor.utils.validation.PasswordNotEqualValidationRule;
import com.welbenor.utils.validation.PasswordValidationRule;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class ChangePasswordActivity extends BaseActivity {
    LinearLayout bck_ly;
    EditText edt_old_passwod, edt_new_password, edt_confirm_pass;
    String getOldpassword, getNewpassword, getConfirmpass;
    Button btn_submit;
    TextView title;
    ProfileModel profileDB;
    private CoordinatorLayout coordinatorLayout;
    DBHandler db;
    /**
     * Read once in onCreate from the locally stored profile, and reused by every later submit.
     */
    int userid;
    FileEncryptionManager fm;
    /**
     * Drives the loop in validateUserInput; its finally block resets this to false, so the loop
     * body runs only once.
     */
    protected boolean isStart = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        db = new DBHandler(this);
        // The profile must be loaded before init so that userid is set before any submit can build
        // a request.
        profileDB = db.getAllData();
        userid = profileDB.getUserid();
        fm = FileEncryptionManager.getInstance();
        init();
    }

    public void init() {
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        title = (TextView) findViewById(R.id.title);
        title.setText("Change Password");
        bck_ly = (LinearLayout) findViewById(R.id.bck_ly);
        edt_old_passwod = (EditText) findViewById(R.id.edt_old_passwod);
        edt_new_password = (EditText) findViewById(R.id.edt_new_password);
        edt_confirm_pass = (EditText) findViewById(R.id.edt_confirm_pass);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        bck_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePasswordActivity.this.finish();
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation reads the raw field text, while the values sent below are trimmed, so
                // a password with surrounding spaces is checked with them and sent without them.
                if (validateUserInput()) {
                    getOldpassword = edt_old_passwod.getText().toString().trim();
                    getNewpassword = edt_new_password.getText().toString().trim();
                    getConfirmpass = edt_confirm_pass.getText().toString().trim();
                    if (Utilities.isNetworkAvailable(ChangePasswordActivity.this)) {
                        // doInBackground relies on this parameter order: index 0 is the endpoint,
                        // 1 the old password, 2 the new one and 3 the user id as text.
                        new ChangePasswordAsyncTask(ChangePasswordActivity.this).execute("https://api.example/latestws/dg_changepassword.php", getOldpassword, getNewpassword, String.valueOf(userid));
                    } else {
                        Utilities.showDialog(coordinatorLayout, "Network is not available");
                    }

                }
            }
        });
    }

    /**
     * Runs the password change request off the UI thread and reports the outcome on it, reading
     * fm, Auth_token and dialog from the enclosing activity instance.
     */
    class ChangePasswordAsyncTask extends AsyncTask<String, Void, RootLoginModel> {

        /**
         * The context argument is not stored; the task uses the enclosing activity directly.
         */
        public ChangePasswordAsyncTask(Context context) {

        }

        @Override
        protected void onPreExecute() {
            Utilities.showdialog(dialog);
        }

        @Override
        protected RootLoginModel doInBackground(String... params) {
            RootLoginModel responceModel = null;
            String postData = null;
            HashMap<String, String> postDataParams = new HashMap<>();
            String old = params[1];
            String newp = params[2];
            String userid = params[3];
            // The passwords go through encryptByPublicKey and the user id through
            // encryptByUniversPublicKey, each under its own form key.
            postDataParams.put("oldpassword", fm.encryptByPublicKey(old));
            postDataParams.put("newpassword", fm.encryptByPublicKey(newp));
            postDataParams.put("userid", fm.encryptByUniversPublicKey(userid));
            postDataParams.put("auth_token", Auth_token);

            try {
                // If encoding fails, the stack trace is printed and postData stays null, and the
                // request below is still sent with it.
                postData = Utilities.getPostDataString(postDataParams);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            responceModel = (RootLoginModel) NetworkManager.requestDataFromServer
                    (params[0], RootLoginModel.class, postData);
            // A null result from NetworkManager is passed on as null, which onPostExecute reports
            // as a slow connection.
            if (responceModel != null) {
                return responceModel;
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(RootLoginModel rootLoginModel) {
            super.onPostExecute(rootLoginModel);
            // The progress dialog is closed first, so it never stays up whichever branch follows.
            Utilities.exitdialog(dialog);
            if (rootLoginModel != null) {
                // A null top-level status means the result is read from json_data; a non-null one
                // makes the top-level message the one shown.
                if (rootLoginModel.getStatus() == null) {
                    ProfileModel md = rootLoginModel.getJson_data();
                    // Success is an inner status equal to TRUE in any letter case, such as true or
                    // True; any other value shows the inner message.
                    if (md.getStatus().equalsIgnoreCase("TRUE")) {
                        Toast.makeText(ChangePasswordActivity.this, "Password Change Successfully", Toast.LENGTH_SHORT).show();
                        Intent i = new Intent(ChangePasswordActivity.this, MasterActivity.class);
                        // CLEAR_TASK together with NEW_TASK empties the back stack, so pressing
                        // back from MasterActivity cannot return to this form.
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

    ///////////////// Validation Methods/////////////
    protected boolean validateUserInput() {
        boolean output = true;
        // Rules run in the order old password, new password, then match, so only the first failing
        // field gets an error and the method returns false from its catch block. If no rule
        // throws, output stays true.
        do {
            try {
                new OldPasswordValidationRule().validate(edt_old_passwod.getText().toString());
                new PasswordValidationRule().validate(edt_new_password.getText().toString());
                new PasswordNotEqualValidationRule().validate(edt_new_password.getText().toString(),
                        edt_confirm_pass.getText().toString());
            } catch (OldPasswordException ex) {
                output = false;
                setErrorFocusDisableSubmit(edt_old_passwod, ex.getMessage());
                return output;
            } catch (PasswordException ex) {
                output = false;
                setErrorFocusDisableSubmit(edt_new_password, ex.getMessage());
                return output;
            } catch (PasswordNotEqualException ex) {
                output = false;
                setErrorFocusDisableSubmit(edt_confirm_pass, ex.getMessage());
                return output;
            } finally {
                isStart = false;
            }
        } while (isStart);
        return output;
    }

    /**
     * Shows the message on the field and moves focus to it; the submit button is not changed.
     */
    protected void setErrorFocusDisableSubmit(EditText editText, String message) {
        editText.setError(message);
        editText.requestFocus();
    }
}
