/*
 * Registers a new sub-account for the logged-in user in two stages and sends each stage to the
 * server through background tasks. Opening the screen reads the stored profile, fills the spinner
 * with the account types allowed for the user's reseller type, and asks for camera and storage
 * access. Every resume reloads the state list into a shared list that the state picker reads.
 * Submitting the checked form runs getRetailerAsyncTask, whose success stores the new account's
 * user id and swaps the form row for the document row. The document stage needs three gallery
 * images chosen through onActivityResult; getRetailerKycAsyncTask then uploads them with that
 * stored id and closes the screen on success.
 */
package com.welbenor.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.welbenor.R;
import com.welbenor.adapter.ResellerAdapter;
import com.welbenor.customWidgets.CustomTextView;
import com.welbenor.database.DBHandler;
import com.welbenor.managers.JSONParser;
import com.welbenor.managers.NetworkManager;
import com.welbenor.model.MobileRechargeModel;
import com.welbenor.model.ProfileModel;
import com.welbenor.model.RechargeModel;
import com.welbenor.model.RechargeRootModel;
import com.welbenor.model.RootLoginModel;
import com.welbenor.rsa.FileEncryptionManager;
import com.welbenor.utils.Utilities;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the one click listener for every button and for the state field wired in init, and
 * onClick dispatches on the view id.
 */
public class AddRetailerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * first_row holds the account form and second_row the document upload; a successful account
     * creation hides the first and shows the second.
     */
    LinearLayout bck_ly, second_row, first_row;
    DBHandler db;
    ProfileModel profileDB;
    EditText edt_name, edt_mobile, edt_email, edt_shop, edt_city, edt_address, edt_pincode, edt_adhar, edt_pan_no, edt_gst;
    FileEncryptionManager fm;
    Button btn_uploadadhar, btn_pan, btn_uploadshop, submit_button_kyc;
    TextView title;
    /**
     * User id of the account created in the first stage. getRetailerAsyncTask fills it on success
     * and the document upload sends it as created_userid; it is empty until then.
     */
    String getUseridkyc = "";
    CoordinatorLayout coordinatorLayout;
    Button submit_button;
    String usertype;
    int userid;
    ResellerAdapter resellerAdapter;
    ArrayList<RechargeModel> arraylistDatamodel;
    Spinner seller;
    /**
     * Text of the chosen spinner entry, such as "Distributor". It stays null when init sets no
     * adapter, and the submit check then refuses the form. getSellerAsyncTask overwrites it with a
     * numeric id string.
     */
    String getSellerid;
    TextView circle;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int ALL_PERMISSIONS_RESULT = 107;
    private ArrayList<String> permissionsToRequest;
    /**
     * Image files picked for the document stage. The get...files strings beside them hold their
     * paths, and the upload button checks those strings for emptiness.
     */
    File AdharFile, PanFile, ShopFile;
    CustomTextView shop_receipt, pan_receipt, adhar_receipt;
    String getAdharfiles = "", getPanfiles = "", getShopfiefiles = "";
    /**
     * Permissions still denied after a request. It is kept as a field so that the rationale
     * dialog's OK button can request them again.
     */
    private ArrayList<String> permissionsRejected = new ArrayList<>();
    private ArrayList<String> permissions = new ArrayList<>();
     /**
      * Static, so every instance shares it; init replaces it with a new list and CircleListAsync
      * refills it. Each map holds operator_code, the server id, and operator_name, the state name
      * exactly as received.
      */
     static ArrayList<HashMap<String, String>> circleArrayList;
     /**
      * State chosen in the picker. The empty default makes the form check ask for a state.
      */
     String getStatename = "";
     /**
      * Reseller type code worked out from getSellerid just before the account request is sent.
      */
     String resellerid;
     /**
      * Spinner choices: superds for reseller type "1", ds for type "2", and df for type "2" when
      * the screen is opened with FOS_USER set to "FOS".
      */
     String[] superds = {"Retailer","Distributor"};
     String[] ds = {"Retailer"};
     String[] df = {"FOS"};
     /**
      * Value of the FOS_USER extra. It is appended to the title and used by init to choose df.
      */
     String fosUser = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_reseller);
        title = (TextView) findViewById(R.id.title);
        submit_button = (Button) findViewById(R.id.submit_button);
        // Any extras bundle switches the button label to "Add FOS", even one without FOS_USER, and
        // in that case fosUser stays empty.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            fosUser = b.getString("FOS_USER", "");
            submit_button.setText("Add FOS");
        }
        // No space is added, so FOS_USER "FOS" gives the title "Create AccountFOS".
        title.setText("Create Account" + fosUser);
        init();
    }

    /**
     * Loads the stored profile, binds the views, picks the spinner choices and starts the
     * permission request. It is called from onCreate after setContentView, because every
     * findViewById here needs that layout.
     */
    public void init() {
        db = new DBHandler(this);
        // userid and usertype are read once here and later sent by the background tasks.
        profileDB = db.getAllData();
        userid = profileDB.getUserid();
        usertype = profileDB.getResellertype();
        fm = FileEncryptionManager.getInstance();
        circleArrayList = new ArrayList<>();
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        bck_ly = (LinearLayout) findViewById(R.id.bck_ly);
        edt_name = (EditText) findViewById(R.id.edt_name);
        edt_mobile = (EditText) findViewById(R.id.edt_mobile);
        edt_email = (EditText) findViewById(R.id.edt_email);
        edt_shop = (EditText) findViewById(R.id.edt_shop);
        edt_city = (EditText) findViewById(R.id.edt_city);
        edt_address = (EditText) findViewById(R.id.edt_address);
        edt_pincode = (EditText) findViewById(R.id.edt_pincode);
        edt_adhar = (EditText) findViewById(R.id.edt_adhar);
        edt_pan_no = (EditText) findViewById(R.id.edt_pan_no);
        edt_gst = (EditText) findViewById(R.id.edt_gst);
        seller = (Spinner) findViewById(R.id.spinner_operator);
        circle = (TextView) findViewById(R.id.circle);
        shop_receipt = (CustomTextView) findViewById(R.id.shop_receipt);
        pan_receipt = (CustomTextView) findViewById(R.id.pan_receipt);
        adhar_receipt = (CustomTextView) findViewById(R.id.adhar_receipt);
        first_row = (LinearLayout) findViewById(R.id.first_row);
        second_row = (LinearLayout) findViewById(R.id.second_row);
        submit_button_kyc = (Button) findViewById(R.id.submit_button_kyc);
        btn_pan = (Button) findViewById(R.id.btn_pan);
        btn_uploadadhar = (Button) findViewById(R.id.btn_uploadadhar);
        btn_uploadshop = (Button) findViewById(R.id.btn_shop);


        submit_button.setOnClickListener(this);
        btn_pan.setOnClickListener(this);
        btn_uploadadhar.setOnClickListener(this);
        btn_uploadshop.setOnClickListener(this);
        submit_button_kyc.setOnClickListener(this);

        bck_ly.setOnClickListener(this);
        circle.setOnClickListener(this);
        permissions.add(Manifest.permission.CAMERA);
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Keeps only the permissions not yet granted. Below API 23 hasPermission reports
        // everything as granted, so the list is empty and no request is made.
        permissionsToRequest = findUnAskedPermissions(permissions);



        // Reseller type "1" may create retailers or distributors. Type "2" may create retailers,
        // or FOS accounts in FOS mode. Any other type gets a toast and no spinner adapter, so
        // getSellerid stays null and submit is refused.
        if (profileDB.getResellertype().equalsIgnoreCase("1")) {
            ArrayAdapter adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, superds);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            seller.setAdapter(adapter);
        } else if (profileDB.getResellertype().equalsIgnoreCase("2")) {
            if (fosUser.equalsIgnoreCase("FOS")){
                ArrayAdapter adapter = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item, df);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                seller.setAdapter(adapter);
            }else{
                ArrayAdapter adapter = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item, ds);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                seller.setAdapter(adapter);
            }
        } else {
            Toast.makeText(getApplicationContext(), "Sorry you are not authorize user!", Toast.LENGTH_SHORT).show();
        }
        // Records the chosen label; getRetailerAsyncTask later turns it into the server's type
        // code.
        seller.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                getSellerid = seller.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Requests all missing permissions together; the answer arrives in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23) {
            if (permissionsToRequest.size() > 0)
                requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), ALL_PERMISSIONS_RESULT);
        }
    }

    /**
     * Reloads the state list on every resume, so returning from the image picker also fetches it
     * again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        CircleListAsync circleAsync = new CircleListAsync(this);
        circleAsync.execute();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bck_ly:
                finish();
                break;
            // Builds the display names from circleArrayList at click time. If CircleListAsync has
            // not finished, the list is empty and the picker shows "No Circle found".
            case R.id.circle:
                ArrayList<String> circle_list = getCircleLists();
                showCircleList(this, circle_list);
                break;
            case R.id.submit_button:

                // Fields are checked in screen order and only the first empty one is reported. GST
                // is not checked, so an empty GST is sent as an empty string.
                if (edt_name.getText().toString().isEmpty()) {
                    Utilities.showDialog(coordinatorLayout, "Name should not empty");
                } else if (edt_mobile.getText().toString().isEmpty()) {
                    Utilities.showDialog(coordinatorLayout, "Mobile should not empty");
                }else if (edt_email.getText().toString().isEmpty()) {
                    Utilities.showDialog(coordinatorLayout, "Email Id should not empty");
                }else if (edt_shop.getText().toString().isEmpty()) {
                    Utilities.showDialog(coordinatorLayout, "Shop Name should not empty");
                }else if (getStatename.equalsIgnoreCase("")) {
                    Utilities.showDialog(coordinatorLayout, "Please Select State");
                }else if (edt_city.getText().toString().isEmpty()) {
                    Utilities.showDialog(coordinatorLayout, "City should not empty");
                }else if (edt_address.getText().toString().isEmpty()) {
                    Utilities.showDialog(coordinatorLayout, "Address should not empty");
                }else if (edt_pincode.getText().toString().isEmpty()) {
                    Utilities.showDialog(coordinatorLayout, "Pin Code should not empty");
                }else if (edt_adhar.getText().toString().isEmpty()) {
                    Utilities.showDialog(coordinatorLayout, "Aadhar Number should not empty");
                }else if (edt_pan_no.getText().toString().isEmpty()) {
                    Utilities.showDialog(coordinatorLayout, "PAN Number should not empty");
                }else if (getSellerid == null) {
                    Utilities.showDialog(coordinatorLayout, "Sorry you are not authorize user!");
                }
                else {
                    // Without a network the tap does nothing further.
                    if (Utilities.isNetworkAvailable(this)) {

                        AddRetailerActivity.getRetailerAsyncTask fundRequestAsyncTask = new AddRetailerActivity.getRetailerAsyncTask(this);
                        // The argument order matters: doInBackground reads the URL at index 0 and
                        // the ten form values at indexes 1 to 10, in exactly this order.
                        fundRequestAsyncTask.execute(
                                "https://api.rechargehub.example/ws/dg_createsubaccount.php",
                                edt_name.getText().toString(),
                                edt_mobile.getText().toString(),
                                edt_email.getText().toString(),
                                edt_shop.getText().toString(),
                                edt_city.getText().toString(),
                                edt_address.getText().toString(),
                                edt_pincode.getText().toString(),
                                edt_adhar.getText().toString(),
                                edt_pan_no.getText().toString(),
                                edt_gst.getText().toString());
                    }
                }
                break;

            case R.id.submit_button_kyc:

                // All three images must be chosen. Each check looks at the path string set by
                // onActivityResult, not at the File.
                if (getAdharfiles.equalsIgnoreCase("")) {
                    Utilities.showDialog(coordinatorLayout, "Please Upload Aadhar Image");
                } else if (getPanfiles.equalsIgnoreCase("")) {
                    Utilities.showDialog(coordinatorLayout, "Please Upload PAN Image");
                } else if (getShopfiefiles.equalsIgnoreCase("")) {
                    Utilities.showDialog(coordinatorLayout, "Please Upload Shop Image");
                }else {
                    if (Utilities.isNetworkAvailable(this)) {
                        // Posts to the same endpoint as the account form and identifies the
                        // account by getUseridkyc from the first stage.
                        AddRetailerActivity.getRetailerKycAsyncTask fundRequestAsyncTask = new AddRetailerActivity.getRetailerKycAsyncTask(this);
                        fundRequestAsyncTask.execute(
                                "https://api.rechargehub.example/ws/dg_createsubaccount.php");
                    }
                }
                break;

            // Each picker uses its own request code: 1 for Aadhaar, 2 for PAN and 3 for shop.
            // onActivityResult uses that code to decide which file to set.
            case R.id.btn_uploadadhar: {
                Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickPhoto, 1);
                break;
            }
            case R.id.btn_pan: {
                Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickPhoto, 2);
                break;
            }
            case R.id.btn_shop: {
                Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickPhoto, 3);
                break;
            }
        }
    }

    /**
     * Returns the entries of wanted that hasPermission reports as not granted, in the input order.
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
     * Before API 23 permissions are granted at install time, so this returns true there and calls
     * checkSelfPermission only on newer versions.
     */
    private boolean hasPermission(String permission) {
        if (hasRuntimePermissions()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
            }
        }
        return true;
    }

    private boolean hasRuntimePermissions() {
        // True from API 23 on, the first level with runtime permissions.
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    /**
     * After the system dialog, checks each requested permission again. If one was denied and
     * Android still allows a rationale, it offers to ask again.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {

            case ALL_PERMISSIONS_RESULT:
                // Checks again with hasPermission instead of reading grantResults, and appends
                // each permission still denied to permissionsRejected.
                for (String perms : permissionsToRequest) {
                    if (!hasPermission(perms)) {
                        permissionsRejected.add(perms);
                    }
                }

                if (permissionsRejected.size() > 0) {
                    // Only the first rejected permission decides whether the rationale is shown.
                    // If Android declines a rationale for it, nothing more happens.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        if (shouldShowRequestPermissionRationale(permissionsRejected.get(0))) {
                            showMessageOKCancel("These permissions are mandatory for the application. Please allow access.",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                                requestPermissions(permissionsRejected.toArray(new String[permissionsRejected.size()]), ALL_PERMISSIONS_RESULT);
                                        }
                                    });
                            return;
                        }
                }

                break;
        }

    }

    /**
     * Cancel has no listener, so it only closes the dialog and leaves the permissions denied.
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
     * Turns the picked gallery URI into a file path through the MediaStore DATA column and stores
     * it in the slot given by the request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            try {

                // Any failure in this lookup, for example no data when the pick was cancelled, is
                // caught below and leaves the earlier selection in place.
                Uri uri = data.getData();
                String[] projection = {MediaStore.Images.Media.DATA};

                // Queries only the DATA column, and its value is used as the file path for the
                // upload.
                Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(projection[0]);
                String picturePath = cursor.getString(columnIndex);


                AdharFile = new File(picturePath);

                // The document button tests this path string for emptiness.
                getAdharfiles = String.valueOf(AdharFile);
                adhar_receipt.setVisibility(View.VISIBLE);
                adhar_receipt.setText("Aadhar Selected");

                cursor.close();

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (requestCode == 2) {


            try {

                Uri uri = data.getData();
                String[] projection = {MediaStore.Images.Media.DATA};

                Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(projection[0]);
                String picturePath = cursor.getString(columnIndex);


                // Same lookup as in the Aadhaar case, stored in the PAN slot.
                PanFile = new File(picturePath);


                getPanfiles = String.valueOf(PanFile);
                pan_receipt.setVisibility(View.VISIBLE);
                pan_receipt.setText("Pan Selected ");


                cursor.close();

            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (requestCode == 3) {
            try {
                Uri uri = data.getData();
                String[] projection = {MediaStore.Images.Media.DATA};

                Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(projection[0]);
                String picturePath = cursor.getString(columnIndex);

                // Same lookup again, stored in the shop slot.
                ShopFile = new File(picturePath);

                getShopfiefiles = String.valueOf(ShopFile);
                shop_receipt.setVisibility(View.VISIBLE);
                shop_receipt.setText("Shop Selected ");


                cursor.close();

            } catch (Exception e) {
                e.printStackTrace();
            }


        } else {
            // Reached for any request code other than 1, 2 or 3.
            Toast.makeText(getApplicationContext(), "File not Selected ", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Sends the three document images for the account created in the first stage. It reads
     * AdharFile, PanFile, ShopFile and getUseridkyc from the activity, so it must run after both
     * the form and the picks have succeeded.
     */
    class getRetailerKycAsyncTask extends AsyncTask<String, Void, RootLoginModel> {

        private ProgressDialog dialog;

        public getRetailerKycAsyncTask(Context activity) {
            dialog = new ProgressDialog(activity);
        }

        /**
         * Blocks the screen with a dialog that cannot be cancelled until onPostExecute dismisses
         * it.
         */
        @Override
        protected void onPreExecute() {
            dialog.setMessage(getResources().getString(R.string.please_wait_msg));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

        }

        @Override
        protected RootLoginModel doInBackground(String... aurl) {
            // The check compares the release string, so only exactly "10" or "10.0" takes the
            // plain form branch. Any other value, "11" for example, uploads the files.
            String androidVersion = Build.VERSION.RELEASE;
            // On Android 10 the form is posted without the image attachments
            if (androidVersion.equalsIgnoreCase("10") || androidVersion.equalsIgnoreCase("10.0")) {
                RootLoginModel rootLoginModel = null;
                Map<String, String> stringStringMap = new HashMap<String, String>();
                // The three file fields are sent empty, so in this branch the server receives only
                // the account id.
                stringStringMap.put("created_userid", getUseridkyc);
                stringStringMap.put("adhar_file", "");
                stringStringMap.put("pan_file", "");
                stringStringMap.put("shop_file", "");
                String data = null;
                try {
                    data = Utilities.getPostDataString(stringStringMap);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                rootLoginModel = (RootLoginModel) NetworkManager.requestDataFromServer(aurl[0], RootLoginModel.class, data);
                if (rootLoginModel != null) {
                    return rootLoginModel;
                } else {
                    return null;
                }
            } else {
                Object customerDetailsesponse = null;

                // BROWSER_COMPATIBLE mode builds a multipart form body the way a browser does.
                // Each image goes under a fixed file name with type image/jpeg.
                MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

                try {
                    multipartEntity.addPart("created_userid", new StringBody(getUseridkyc));
                    // Each FileBody takes the File set in onActivityResult; the document button's
                    // checks require that all three paths were set first.
                    multipartEntity.addPart("adhar_file", new FileBody(AdharFile, "adharimage.jpg", "image/jpeg", "UTF-8"));
                    multipartEntity.addPart("pan_file", new FileBody(PanFile, "panimage.jpg", "image/jpeg", "UTF-8"));
                    multipartEntity.addPart("shop_file", new FileBody(ShopFile, "shopimage.jpg", "image/jpeg", "UTF-8"));

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // A null result is reported as a connection error in onPostExecute.
                customerDetailsesponse = NetworkManager.uploadFile(aurl[0], RootLoginModel.class, multipartEntity);
                if (customerDetailsesponse != null) {

                    return (RootLoginModel) customerDetailsesponse;
                } else {
                    return null;
                }
            }

        }

        /**
         * A null top-level status means the request went through. The outcome then depends on
         * json_data's status: "SUCCESS" shows a toast and closes the screen, and anything else
         * shows the server's message.
         */
        @Override
        protected void onPostExecute(RootLoginModel rootLoginModel) {
            super.onPostExecute(rootLoginModel);

            if (rootLoginModel != null) {

                if (rootLoginModel.getStatus() == null) {

                    // A missing json_data shows "Something wrong in attachment"; its status is
                    // read only after this check.
                    ProfileModel customerDetails = rootLoginModel.getJson_data();
                    Log.e("response", "Customer_Details: " + customerDetails);
                    if (customerDetails != null) {
                        if (customerDetails.getStatus().equalsIgnoreCase("SUCCESS")) {
                            Toast.makeText(getApplicationContext(), "Retailer Created Successfully!", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Utilities.showDialog(coordinatorLayout, customerDetails.getMessage());
                        }
                    } else {
                        Utilities.showDialog(coordinatorLayout, "Something wrong in attachment");
                    }
                } else {
                    Utilities.showDialog(coordinatorLayout, rootLoginModel.getMessage());
                }

            } else {
                Utilities.showDialog(coordinatorLayout, "Error in connection! Please try again..");
            }

            // Runs on every outcome, after the result is shown. The field is cleared because an
            // AsyncTask can be executed only once.
            dialog.dismiss();
            dialog.cancel();
            dialog = null;

        }
    }

    /**
     * Creates the account from the form values passed to execute and, on success, switches the
     * screen to the document stage.
     */
    class getRetailerAsyncTask extends AsyncTask<String, Void, RootLoginModel> {

        private ProgressDialog dialog;

        public getRetailerAsyncTask(Context activity) {
            dialog = new ProgressDialog(activity);
        }

        /**
         * Shows the same kind of blocking dialog as the upload task, dismissed at the end of
         * onPostExecute.
         */
        @Override
        protected void onPreExecute() {
            dialog.setMessage(getResources().getString(R.string.please_wait_msg));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

        }

        @Override
        protected RootLoginModel doInBackground(String... aurl) {
            RootLoginModel rootLoginModel = null;
            Map<String, String> stringStringMap = new HashMap<String, String>();


            String name = aurl[1];
            String mobile = aurl[2];
            String emailid = aurl[3];
            String shopname = aurl[4];
            String city = aurl[5];
            String address = aurl[6];
            String pincode = aurl[7];
            String aadharno = aurl[8];
            String panno = aurl[9];
            String gstno = aurl[10];

            // Map the selected account type to the server's reseller type code
            if (getSellerid.equalsIgnoreCase("Distributor")){
                resellerid = "2";
            }else if (getSellerid.equalsIgnoreCase("FOS")){
                resellerid = "7";
            }
            else {
                // Any other label falls here: "Retailer" gives "3", and so does a numeric id
                // string left by getSellerAsyncTask, such as "42".
                resellerid = "3";
            }
            stringStringMap.put("name", name);
            stringStringMap.put("phone", mobile);
            stringStringMap.put("email_id", emailid);
            stringStringMap.put("shopname", shopname);
            stringStringMap.put("city", city);
            stringStringMap.put("address", address);
            stringStringMap.put("pin_code", pincode);
            stringStringMap.put("aadhaar_no", aadharno);
            stringStringMap.put("pan_no", panno);
            stringStringMap.put("gst_no", gstno);

            stringStringMap.put("userid", String.valueOf(userid));
            stringStringMap.put("auth_token", Auth_token);
            // A later put under the same key replaces this value, so the request carries
            // resellerid and not the user's own type.
            stringStringMap.put("resellertype",usertype);
            stringStringMap.put("state_name",getStatename);
            stringStringMap.put("resellertype",resellerid);

            String data = null;
            try {
                data = Utilities.getPostDataString(stringStringMap);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // A null result becomes an error message in onPostExecute.
            rootLoginModel = (RootLoginModel) NetworkManager.requestDataFromServer(aurl[0], RootLoginModel.class, data);
            if (rootLoginModel != null) {
                return rootLoginModel;
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(RootLoginModel rootLoginModel) {
            super.onPostExecute(rootLoginModel);

            if (rootLoginModel != null) {

                if (rootLoginModel.getStatus() == null) {

                    ProfileModel customerDetails = rootLoginModel.getJson_data();
                    Log.e("response", "Customer_Details: " + customerDetails);
                    if (customerDetails != null) {
                        // This stage tests getCode() for "SUCCESS", while the document stage tests
                        // getStatus().
                        if (customerDetails.getCode().equalsIgnoreCase("SUCCESS")) {

                            Toast.makeText(getApplicationContext(), "Created Successfully,Now please upload document for KYC!", Toast.LENGTH_SHORT).show();
                            // Saves the new account's id; getRetailerKycAsyncTask sends it as
                            // created_userid.
                            getUseridkyc = String.valueOf(customerDetails.getUserid());

                            // Hides the form and shows the document row, so submit_button_kyc can
                            // be reached only after an account is created.
                            first_row.setVisibility(View.GONE);
                            second_row.setVisibility(View.VISIBLE);

                        } else {
                            Utilities.showDialog(coordinatorLayout, "Data not found");
                        }
                    } else {
                        Utilities.showDialog(coordinatorLayout, "Something wrong in attachment");
                    }
                } else {
                    Utilities.showDialog(coordinatorLayout, rootLoginModel.getMessage());
                }

            } else {
                Utilities.showDialog(coordinatorLayout, "ErrorConstants.SERVER_ERROR");
            }

            dialog.dismiss();
            dialog.cancel();
            dialog = null;

        }
    }

    /**
     * Fetches the reseller list for a user id. An id of 0 is refused with a message before any
     * request is made.
     */
    public void getseller(int id) {

        if (Utilities.isNetworkAvailable(this)) {
            if (id != 0) {
                getSellerAsyncTask powerPlanAsync = new getSellerAsyncTask(this);
                powerPlanAsync.execute("https://api.rechargehub.example/ws/dg_resellerlist.php", String.valueOf(id));
            } else {
                Utilities.showDialog(coordinatorLayout, "It seems your internet connection is slow.");
            }
        } else {
            Utilities.showDialog(coordinatorLayout, "Network is not available");
        }
    }

    /**
     * Sets getSellerid as a side effect as well as returning it. The position must be a valid
     * index into the list.
     */
    private String getSellerID(int position, ArrayList<RechargeModel> getarraylist) {
        getSellerid = String.valueOf(getarraylist.get(position).getId());
        return getSellerid;
    }

    /**
     * Loads the reseller list and puts it in the spinner with ResellerAdapter, replacing the
     * account-type choices.
     */
    class getSellerAsyncTask extends AsyncTask<String, Void, RechargeRootModel> {

        private ProgressDialog dialog;

        public getSellerAsyncTask(Context activity) {
            dialog = new ProgressDialog(activity);
        }

        /**
         * Blocks the screen until the list has loaded or failed.
         */
        @Override
        protected void onPreExecute() {
            dialog.setMessage(getResources().getString(R.string.please_wait_msg));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

        }

        @Override
        protected RechargeRootModel doInBackground(String... aurl) {


            String id = aurl[1];

            Map<String, String> nameValuePairs = new HashMap<String, String>();
            // Only userid is encrypted with the shared public key; auth_token is sent unchanged.
            nameValuePairs.put("userid", fm.encryptByUniversPublicKey(id));
            nameValuePairs.put("auth_token", Auth_token);


            String data = null;
            try {

                data = Utilities.getPostDataString(nameValuePairs);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            Object customerDetailsesponse = NetworkManager.requestDataFromServer(aurl[0], RechargeRootModel.class, data);
            if (customerDetailsesponse != null) {
                return (RechargeRootModel) (customerDetailsesponse);
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(RechargeRootModel response) {
            super.onPostExecute(response);

            // A null reply is shown as a slow-connection toast.
            if (response != null) {

                MobileRechargeModel mobileRechargeModel = response.getJson_data();
                // Only status "TRUE" loads the list. Any other status shows "Data not found" and
                // keeps the current spinner.
                if (mobileRechargeModel.getStatus().equalsIgnoreCase("TRUE")) {
                    arraylistDatamodel = mobileRechargeModel.getReseller_list();
                    // An empty list gets one placeholder entry with id 9999 and name "NO USER".
                    // This gives the spinner an item and gives getSellerID below a position 0 to
                    // read.
                    if (arraylistDatamodel.size() == 0) {
                        RechargeModel rechargeModel = new RechargeModel();
                        rechargeModel.setId(9999);
                        rechargeModel.setName("NO USER");
                        arraylistDatamodel.add(rechargeModel);
                        Utilities.showDialog(coordinatorLayout, "Data not found");
                    }
                    resellerAdapter = new ResellerAdapter(getBaseContext(), coordinatorLayout, arraylistDatamodel);
                    seller.setAdapter(resellerAdapter);

                    // setAdapter on a non-empty adapter selects position 0, so getSellerid becomes
                    // the first entry's id as text, for example "9999" for the placeholder.
                    int position = seller.getSelectedItemPosition();

                    getSellerid = getSellerID(position, arraylistDatamodel);

                } else {

                    Toast.makeText(getApplicationContext(), "Data not found", Toast.LENGTH_LONG).show();

                }
            } else {
                Toast.makeText(getApplicationContext(), "It seems your internet connection is slow.", Toast.LENGTH_LONG).show();
            }

            dialog.dismiss();
            dialog.cancel();
            dialog = null;

        }
    }

    /**
     * Shows the state names in a full-screen dialog. Choosing a row sets getStatename and the text
     * of the circle field.
     */
    private void showCircleList(Context context, final ArrayList<String> circle_list) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.setContentView(R.layout.select_operator_row);
        TextView title = (TextView) dialog.findViewById(R.id.title);
        title.setText(" Operator Circle");
        LinearLayout ll_footer = (LinearLayout) dialog.findViewById(R.id.ly);

        // The footer is the only way to close the dialog without choosing, because
        // setCancelable(false) below blocks the back button.
        ll_footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ListView g_cmts_lv = (ListView) dialog.findViewById(R.id.g_cmts_lv);
        // With no states a toast is shown, but the dialog still opens empty and can be closed from
        // the footer.
        if (circle_list.size() > 0) {
            ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(context, R.layout.operatorlistitem, circle_list);
            g_cmts_lv.setAdapter(listAdapter);
        } else {
            Toast.makeText(context, "No Circle found", Toast.LENGTH_SHORT).show();
        }
        g_cmts_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // The shown text and the stored name can differ, because getStatename takes the
                // full operator_name at the same position, marker included. The positions match
                // because getCircleLists builds one entry per circleArrayList item in the same
                // order.
                String operator = circle_list.get(pos).toString();
                getStatename = circleArrayList.get(pos).get("operator_name");
                circle.setText(operator);
                dialog.dismiss();

            }
        });
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * Builds display names from circleArrayList, one for each entry and in the same order. Only
     * the text is changed, so positions stay aligned with the source list.
     */
    private ArrayList<String> getCircleLists() {

        ArrayList<String> circle_list = new ArrayList<String>();
        Log.e("circleArrayList", ": "+circleArrayList.size());
        if (circleArrayList.size() > 0) {
            for (int i = 0; i < circleArrayList.size(); i++) {
                String circle = "";
                if(circleArrayList.get(i).get("operator_name").contains("[ Surcharge ]")){
                     // replaceAll takes a regular expression, so the brackets are escaped. The
                     // space before the marker remains: "Delhi [ Surcharge ]" becomes "Delhi ".
                     circle = circleArrayList.get(i).get("operator_name").toString().replaceAll("\\[ Surcharge \\]","");
                    circle_list.add(circle);
                }else{
                    circle = circleArrayList.get(i).get("operator_name").toString();
                    circle_list.add(circle);
                }
            }
        }
        return circle_list;
    }
    /**
     * Fetches the state list and stores it in the static circleArrayList for the picker.
     */
    public class CircleListAsync extends AsyncTask<String, Void, String> {

        String mobileno;
        String operatorid, circlecode;
        Context context;

        public CircleListAsync(Context context) {
            this.context = context;
            // The progress dialog is shown as soon as the task is built in onResume, and
            // onPostExecute closes it first.
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            String responseUpnp;

            HashMap<String, String> map = new HashMap<String, String>();
            // Reads the user id from profileDB, which init sets during onCreate, before onResume
            // runs.
            map.put("userid", String.valueOf(profileDB.getUserid()));
            map.put("auth_token", (Auth_token));
            JSONParser jsonParser = new JSONParser();

            // Returns the raw response text; onPostExecute parses it on the main thread.
            responseUpnp = jsonParser.makeHttpRequest("https://api.rechargehub.example/ws/dg_circle.php", "POST", map);
            return responseUpnp;
        }

        @Override
        protected void onPostExecute(final String response) {
            super.onPostExecute(response);
            Utilities.exitdialog(dialog);
            Log.e("response", ": " + response);
            String status = null;
            try {
                // Null or empty text counts as a connection failure.
                if (response == null || response.isEmpty()) {

                    Utilities.errorDialog(context, "Error in connection! Please try again..");

                } else {
                    JSONObject jsonObject = new JSONObject(response);
                    // getJSONObject throws when json_data is missing. The outer catch then logs it
                    // and the list keeps its old content.
                    jsonObject = jsonObject.getJSONObject("json_data");

                    if (jsonObject != null) {
                        status = jsonObject.optString("status");
                        // Only "TRUE" replaces the list. Any other status leaves it unchanged and
                        // shows no message.
                        if (status.equalsIgnoreCase("TRUE")) {

                            JSONArray json_data = jsonObject.optJSONArray("circle_list");

                            if (json_data != null) {
                                // The list is cleared only once a circle_list array is present, so
                                // a reply without one keeps the earlier states.
                                circleArrayList.clear();
                                for (int i = 0; i < json_data.length(); i++) {

                                    HashMap<String, String> map = new HashMap<>();
                                    // A malformed entry is skipped and the loop goes on, so
                                    // circleArrayList can end up shorter than the JSON array.
                                    try {
                                        operatorid = String.valueOf(json_data.getJSONObject(i).getString("id"));
                                        circlecode = json_data.getJSONObject(i).getString("name");
                                        map.put("operator_code", operatorid);
                                        map.put("operator_name", circlecode);
                                        circleArrayList.add(map);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }


                        }
                    }

                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
