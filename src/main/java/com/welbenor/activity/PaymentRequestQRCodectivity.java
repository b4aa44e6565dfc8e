/*
 * Collects an amount and a transaction reference, lets the user pick a receipt image from the
 * gallery, and posts a payment request to the server in a background task. inits loads the stored
 * profile and user id, wires the clicks, and asks for camera and storage permissions that are not
 * yet granted. btn_payment opens the picker, and onActivityResult stores the picked file's path in
 * getreceiptfiles. btn_signup checks the three inputs and starts PaymentRequestAsyncTask with the
 * URL, amount and reference. The task encrypts most fields with FileEncryptionManager and sends
 * either a plain form post or a multipart upload with the receipt; onPostExecute then shows the
 * outcome and, on success, opens MasterActivity and finishes.
 */
package com.welbenor.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.welbenor.R;
import com.welbenor.adapter.SpinnerBankListAdapter;
import com.welbenor.customWidgets.CustomTextView;
import com.welbenor.database.DBHandler;
import com.welbenor.managers.NetworkManager;
import com.welbenor.model.ProfileListModel;
import com.welbenor.model.ProfileModel;
import com.welbenor.model.SignupRootModel;
import com.welbenor.rsa.FileEncryptionManager;
import com.welbenor.utils.Utilities;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public class PaymentRequestQRCodectivity extends BaseActivity implements View.OnClickListener {


    String getEmail, getMobile, name, phone, getamount, getDetails;
    EditText edt_name, edt_mobile, edt_amount, edt_details, edt_ref_number;
    LinearLayout bck_ly;
    private CoordinatorLayout coordinatorLayout;
    protected boolean isStart = false;
    TextView title;
    Button btn_signup,btn_payment;
    CustomTextView payment_receipt;
    ImageView iv_arrowdown, imv_uploadImage;
    Spinner depositeType, spinner_bank;
    String DepositeType = "";
    ArrayList<ProfileListModel> arraylistDatamodel;
    SpinnerBankListAdapter bankadapter;
    DBHandler db;
    ProfileModel profileDB;
    int userid;
    String getBankid = "", base64bitp;
    Bitmap thumbnail = null;
    File paymentReceiptFile;
    FileEncryptionManager fm;
    /**
     * Path of the picked receipt. An empty string means nothing has been picked yet, which
     * btn_signup rejects; the multipart upload reads the file from this path.
     */
    String getreceiptfiles="";

    // Permissions
    private ArrayList<String> permissionsToRequest;
    /**
     * Gets each permission that is still denied after a permission result; it is only added to,
     * and the first entry decides whether the rationale dialog is shown.
     */
    private ArrayList<String> permissionsRejected = new ArrayList<>();
    private ArrayList<String> permissions = new ArrayList<>();

    /**
     * Request code that routes the system's permission answer into the ALL_PERMISSIONS_RESULT case
     * of onRequestPermissionsResult.
     */
    private final static int ALL_PERMISSIONS_RESULT = 107;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_request_q_r_codectivity);
        inits();
    }

    /**
     * The profile must be loaded before userid is read; profileDB also supplies the name and phone
     * that the background task encrypts later.
     */
    public void inits() {
        fm = FileEncryptionManager.getInstance();
        db = new DBHandler(this);
        profileDB = db.getAllData();
        userid = profileDB.getUserid();
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        title = (TextView) findViewById(R.id.title);
        title.setText("QR Code Payment Request");
        bck_ly = (LinearLayout) findViewById(R.id.bck_ly);
        edt_amount = (EditText) findViewById(R.id.edt_amount);
        edt_ref_number = (EditText) findViewById(R.id.edt_ref_number);
        payment_receipt = (CustomTextView) findViewById(R.id.payment_receipt);
        btn_signup = (Button) findViewById(R.id.btn_signup);
        btn_payment = (Button) findViewById(R.id.btn_payment);
        btn_payment.setOnClickListener(this);
        btn_signup.setOnClickListener(this);
        bck_ly.setOnClickListener(this);

        permissions.add(Manifest.permission.CAMERA);
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);

        // Only permissions that hasPermission reports as missing are kept, so on API 22 and below
        // the list is empty and no request is made.
        permissionsToRequest = findUnAskedPermissions(permissions);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionsToRequest.size() > 0) {
            requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), ALL_PERMISSIONS_RESULT);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bck_ly:
                finish();
                break;
            case R.id.btn_payment:
                // pick the payment receipt image from the gallery
                startActivityForResult(new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);

                break;
            case R.id.btn_signup:
                // Checks stop at the first empty input, in this order: amount, then reference
                // number, then receipt path, each with its own message.
                if (edt_amount.getText().toString().isEmpty()) {
                    Utilities.showDialog(coordinatorLayout, "Amount should not empty");
                } else if (edt_ref_number.getText().toString().isEmpty()) {
                    Utilities.showDialog(coordinatorLayout, "Transaction ref. no should not empty");
                } else if (getreceiptfiles.equalsIgnoreCase("")) {
                    Utilities.showDialog(coordinatorLayout, "Please Upload Payment Receipt");
                } else {
                    if (Utilities.isNetworkAvailable(this)) {
                        // doInBackground reads these by index: arg0[0] is the URL, arg0[1] the
                        // amount and arg0[2] the reference number.
                        new PaymentRequestAsyncTask(this).execute("https://payments.example/ws/dg_paymentrequest.php"
                                , edt_amount.getText().toString(),
                                edt_ref_number.getText().toString());
                    } else {
                        Utilities.showDialog(coordinatorLayout, "Network is not available");
                    }
                }

                break;

        }

    }

    /**
     * Keeps each wanted permission that is not granted, in input order; the raw list is assigned
     * to permissionsToRequest.
     */
    private ArrayList findUnAskedPermissions(ArrayList<String> wanted) {
        ArrayList result = new ArrayList();

        for (String perm : wanted) {
            if (!hasPermission(perm)) {
                result.add(perm);
            }
        }

        return result;
    }

    /**
     * Returns true whenever runtime permissions do not apply; for example, on API 22 the outer
     * check fails and the permission counts as granted.
     */
    private boolean hasPermission(String permission) {
        if (hasRuntimePermissions()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
            }
        }
        return true;
    }

    /**
     * LOLLIPOP_MR1 is API 22, so this is true from API 23 (M) upward.
     */
    private boolean hasRuntimePermissions() {
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    /**
     * Rechecks each requested permission with hasPermission rather than reading grantResults. If
     * any is denied and the system would show a rationale for the first one, a dialog offers OK,
     * which requests all rejected permissions again with the same code, so this method can run
     * again; Cancel leaves them denied.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case ALL_PERMISSIONS_RESULT:
                for (String perms : permissionsToRequest) {
                    if (!hasPermission(perms)) {
                        permissionsRejected.add(perms);
                    }
                }

                if (permissionsRejected.size() > 0) {


                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (shouldShowRequestPermissionRationale(permissionsRejected.get(0))) {
                            showMessageOKCancel("These permissions are mandatory for the application. Please allow access.",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                requestPermissions(permissionsRejected.toArray(new String[permissionsRejected.size()]), ALL_PERMISSIONS_RESULT);
                                            }
                                        }
                                    });
                            return;
                        }
                    }

                }

                break;
        }

    }

    /**
     * Cancel has no listener, so it only closes the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }


    /**
     * For request code 1, this resolves the picked content URI to a file path through the
     * MediaStore DATA column. Any exception is printed and leaves the earlier selection in place.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case 1:
                try {
                    Uri selectedImageUri = data.getData();
                    String[] projection = {MediaStore.MediaColumns.DATA};
                    Cursor cursor = getContentResolver().query(selectedImageUri, projection, null, null,
                            null);
                    cursor.moveToFirst();
                    String selectedImagePath = cursor.getString(cursor
                            .getColumnIndex(projection[0]));
                    paymentReceiptFile = new File(selectedImagePath);
                    // String.valueOf on a File gives its path, which the multipart branch turns
                    // back into a File.
                    getreceiptfiles = String.valueOf(paymentReceiptFile);
                    payment_receipt.setText(" Receipt Selected");
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();

                }
                break;

        }
    }


    /**
     * An inner class, so it reads the activity's fm, profileDB, userid and getreceiptfiles when it
     * runs rather than when it is created.
     */
    class PaymentRequestAsyncTask extends AsyncTask<String, Void, SignupRootModel> {
        private ProgressDialog dialog;

        /**
         * The dialog is built from the passed context, shown in onPreExecute and released in
         * onPostExecute.
         */
        public PaymentRequestAsyncTask(Context ctx) {
            dialog = new ProgressDialog(ctx);
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage(getResources().getString(R.string.please_wait_msg));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected SignupRootModel doInBackground(String... arg0) {
            SignupRootModel signuprootModel = null;
            String postData = null;
            // The comparison uses the release string: "10" or "10.0" takes the form post, while
            // "11" or "9" takes the multipart upload.
            String androidVersion = android.os.Build.VERSION.RELEASE;
            // Android 10 sends the request without the receipt file as a plain form post
            if (androidVersion.equalsIgnoreCase("10") || androidVersion.equalsIgnoreCase("10.0")) {
                HashMap<String, String> postDataParams = new HashMap<>();
                String getamount = arg0[1];
                String getUtr = arg0[2];
                // name, phone, amount, detail and bank_id use encryptByPublicKey and userid uses
                // encryptByUniversPublicKey, while deposite_type, the reference number and
                // Auth_token are sent unencrypted.
                postDataParams.put("name", fm.encryptByPublicKey(profileDB.getName()));
                postDataParams.put("phone", fm.encryptByPublicKey(profileDB.getPhone()));
                postDataParams.put("amount", fm.encryptByPublicKey(getamount));
                postDataParams.put("detail", fm.encryptByPublicKey("Check In YES Bank"));
                postDataParams.put("bank_id", fm.encryptByPublicKey("YES-023163700000630"));
                postDataParams.put("deposite_type", "IMPS");
                postDataParams.put("deposite_ref_no", getUtr);
                postDataParams.put("auth_token", Auth_token);
                postDataParams.put("userid", fm.encryptByUniversPublicKey(String.valueOf(userid)));
                // In this branch the file field is an empty string, so no receipt bytes are sent.
                postDataParams.put("file", "");
                try {
                    // If encoding fails, postData stays null and is still passed to
                    // requestDataFromServer.
                    postData = Utilities.getPostDataString(postDataParams);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The result, null included, goes to onPostExecute, which treats null as a slow
                // connection.
                signuprootModel = NetworkManager.requestDataFromServer(arg0[0], SignupRootModel.class, postData);
                if (signuprootModel != null) {
                    return signuprootModel;
                } else {
                    return signuprootModel;
                }
            } else {
                MultipartEntity entity = null;
                String getamount = arg0[1];
                String getUtr = arg0[2];
                // BROWSER_COMPATIBLE is the MultipartEntity mode, so the fields and the receipt
                // file go out as separate parts.
                entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                try {

                    entity.addPart("name", new StringBody(fm.encryptByPublicKey(profileDB.getName())));
                    entity.addPart("phone", new StringBody(fm.encryptByPublicKey(profileDB.getPhone())));
                    entity.addPart("amount", new StringBody(fm.encryptByPublicKey(getamount)));
                    entity.addPart("detail", new StringBody(fm.encryptByPublicKey("Check In YES Bank")));
                    entity.addPart("bank_id", new StringBody(fm.encryptByPublicKey("YES-023163700000630")));
                    entity.addPart("userid", new StringBody(fm.encryptByUniversPublicKey(String.valueOf(userid))));
                    entity.addPart("deposite_type", new StringBody("IMPS"));
                    entity.addPart("deposite_ref_no", new StringBody(getUtr));
                    entity.addPart("auth_token", new StringBody(Auth_token));
                    // The file is opened from the stored path at send time; btn_signup has already
                    // made sure that path is not empty.
                    entity.addPart("file", new FileBody(new File(getreceiptfiles))); // file upload param
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                signuprootModel = NetworkManager.uploadFile(arg0[0], SignupRootModel.class, entity);
                if (signuprootModel != null) {
                    return signuprootModel;
                } else {
                    return signuprootModel;
                }
            }
        }

        @Override
        protected void onPostExecute(SignupRootModel result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.getStatus() == null) {
                    ProfileModel model = result.getJson_data();
                    if (model.getStatus().equalsIgnoreCase("TRUE")) {

                        Toast.makeText(getApplicationContext(), "Add Payment Request Successfully ", Toast.LENGTH_SHORT).show();
                        Intent i = new Intent(PaymentRequestQRCodectivity.this, MasterActivity.class);
                        startActivity(i);
                        finish();

                    } else {
                        Utilities.showDialog(coordinatorLayout, model.getMessage());
                    }
                } else {
                    Utilities.showDialog(coordinatorLayout, result.getMessage());
                }

            } else {
                Utilities.showDialog(coordinatorLayout, "It seems your internet connection is slow.");
            }
            // The progress dialog is closed after every outcome, and the reference is cleared so
            // the task holds no dialog afterwards.
            dialog.dismiss();
            dialog.cancel();
            dialog = null;
        }


    }
}
