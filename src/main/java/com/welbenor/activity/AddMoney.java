/*
 * Lets a signed-in user add money to a wallet. It shows the balance cached in the local profile
 * database, refreshes that balance from the server on request, and collects a top-up amount in a
 * bottom sheet. AddMoneyAsyncTask sends the amount, encrypted with FileEncryptionManager, to an
 * add-money endpoint, and an accepted reply gives an order id that makePayment forwards to
 * AddMoneyWebserviceActivity. Both background tasks read userid and auth_token, which onCreate
 * loads before init wires the click listeners. The progress dialog is shown before each request
 * and closed in onPostExecute and in onDestroy.
 */
package com.welbenor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.welbenor.R;
import com.welbenor.customWidgets.CustomTextView;
import com.welbenor.database.DBHandler;
import com.welbenor.managers.JSONParser;
import com.welbenor.managers.NetworkManager;
import com.welbenor.model.MobileRechargeModel;
import com.welbenor.model.ProfileModel;
import com.welbenor.model.RechargeRootModel;
import com.welbenor.rsa.FileEncryptionManager;
import com.welbenor.utility.ServiceUtility;
import com.welbenor.utils.Utilities;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddMoney extends BaseActivity implements View.OnClickListener {

    ImageView refresh_balance;
    private CustomTextView input_rupees;
    private Button one, five, onethousa, btn_recharge;
    private EditText edt_amount;

    private CustomTextView money_transfer, logout;


    private String merchantKey, userCredentials;


    ProfileModel profileDB;
    DBHandler db;
    int userid;
    /**
     * These are copied from the stored profile in onCreate, and orderid is set only after the
     * server accepts an add-money request.
     */
    String auth_token, phone, balance, orderid;

    private CoordinatorLayout coordinatorLayout;

    /**
     * getAmount holds the sheet's amount text, set by the proceed button just before
     * AddMoneyAsyncTask starts.
     */
    String getAmount, getPayuresponse, getPaymentStatus, paymentId, getWallet;

    FileEncryptionManager fm;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_money);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(R.string.hint_add_money_to_payin_Wallet);

        db = new DBHandler(this);
        fm = FileEncryptionManager.getInstance();


        // Reads the cached profile; userid and auth_token from it authenticate each request below,
        // and balance is shown until a refresh replaces it.
        profileDB = db.getAllData();
        userid = profileDB.getUserid();
        auth_token = profileDB.getAuth_token();
        phone = profileDB.getPhone();
        balance = profileDB.getBalance();


        init();
    }


    public void init() {

        refresh_balance = (ImageView) findViewById(R.id.refresh_balance);
        input_rupees = (CustomTextView) findViewById(R.id.input_rupees);

        money_transfer = (CustomTextView) findViewById(R.id.money_transfer);
        logout = (CustomTextView) findViewById(R.id.logout);


        input_rupees.setText("\u20B9 " + balance);

        btn_recharge = (Button) findViewById(R.id.btn_recharge);
        btn_recharge.setOnClickListener(this);
        refresh_balance.setOnClickListener(this);

        money_transfer.setOnClickListener(this);
        logout.setOnClickListener(this);


    }


    @Override
    public void onClick(View view) {
        // Balance refresh and the top-up sheet both lead to a network call, while money transfer
        // opens another screen.
        switch (view.getId()) {
            case R.id.refresh_balance:
                new getBalanceAsyncTask(this).execute();
                break;

            case R.id.btn_recharge:
                getDemo();
                break;

            case R.id.money_transfer:
                Intent intent = new Intent(getApplicationContext(), CheckCustomerMoneyTransferActivity.class);
                // NEW_TASK with CLEAR_TASK starts the transfer screen in a fresh task and removes
                // this activity from the back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;

            case R.id.logout:
                break;


        }
    }


    /**
     * Builds and shows a bottom sheet for entering the top-up amount; nothing is sent until its
     * proceed button is pressed with non-empty text.
     */
    private void getDemo() {
        Double amount = 0.0;
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this);
        View sheetView = getLayoutInflater().inflate(R.layout.aaa, null);
        mBottomSheetDialog.setContentView(sheetView);

        final EditText add_amount = (EditText) sheetView.findViewById(R.id.add_amount);
        final Button btnOneThousand = (Button) sheetView.findViewById(R.id.onethousa);
        final Button btnFive = (Button) sheetView.findViewById(R.id.five);
        final Button btnOne = (Button) sheetView.findViewById(R.id.one);

        final Button btnResent = (Button) sheetView.findViewById(R.id.resent);
        ImageView closeImage = (ImageView) sheetView.findViewById(R.id.img_close);


        // Quick-add buttons add a fixed sum to the entered amount (empty counts as 0)
        btnOneThousand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String amount = add_amount.getText().toString().trim();
                if (amount.equalsIgnoreCase("")) {
                    amount = "0";

                }
                // Example: with "250" in the field the 1000 button gives "1250", and with an empty
                // field the 500 button gives "500".
                int result = Integer.parseInt(amount);
                result += 1000;
                add_amount.setText(result + "");

            }
        });
        btnFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String amount = add_amount.getText().toString().trim();
                if (amount.equalsIgnoreCase("")) {
                    amount = "0";

                }
                int result = Integer.parseInt(amount);
                result += 500;
                add_amount.setText(result + "");
            }
        });
        btnOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String amount = add_amount.getText().toString().trim();
                if (amount.equalsIgnoreCase("")) {
                    amount = "0";

                }
                int result = Integer.parseInt(amount);
                result += 100;
                add_amount.setText(result + "");
            }
        });


        btnResent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked here, and the untrimmed text is what goes to the
                // server.
                getAmount = add_amount.getText().toString();
                if (getAmount.length() > 0) {
                    // URL first, then amount, to match params[0] and params[1] in doInBackground;
                    // the sheet closes as soon as the request starts.
                    new AddMoneyAsyncTask(AddMoney.this).execute("https://wallet.example/ws/dg_addmoney.php", getAmount);
                    mBottomSheetDialog.dismiss();
                } else {
                    Toast.makeText(getApplicationContext(), "Please enter amount!", Toast.LENGTH_SHORT).show();
                }


            }
        });

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
            }
        });

        mBottomSheetDialog.show();
    }


    /**
     * Opens the payment page only for a non-empty amount, passing the order id and amount with a
     * fixed currency, access code, merchant id and gateway URLs as extras. Each value goes through
     * ServiceUtility.chkNull, then toString and trim, before it becomes a string extra.
     */
    private void makePayment(int orderId, String phone, String amount, String txnid, String productInfo,
                             String firstName, String email, String udf1, String udf2) {


        if (!(amount.equals(""))) {
            Intent intent = new Intent(this, AddMoneyWebserviceActivity.class);
            intent.putExtra("access_code", ServiceUtility.chkNull("YOUR_ACCESS_CODE").toString().trim());
            intent.putExtra("merchant_id", ServiceUtility.chkNull("YOUR_MERCHANT_ID").toString().trim());
            intent.putExtra("order_id", ServiceUtility.chkNull(orderId).toString().trim());
            intent.putExtra("currency", ServiceUtility.chkNull("INR").toString().trim());
            intent.putExtra("amount", ServiceUtility.chkNull(amount).toString().trim());

            intent.putExtra("redirect_url", ServiceUtility.chkNull("https://merchant.example/merchant/ccavResponseHandler.php").toString().trim());
            intent.putExtra("cancel_url", ServiceUtility.chkNull("https://merchant.example/merchant/ccavResponseHandler.php").toString().trim());
            intent.putExtra("rsa_key_url", ServiceUtility.chkNull("https://merchant.example/merchant/GetRSA.php").toString().trim());
            startActivity(intent);
        } else {
            Toast.makeText(getApplicationContext(), "Please enter Amount", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the progress dialog if it is still showing when the activity is destroyed, for
        // example mid-request, and drops the reference.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Only the toolbar up arrow is handled here, and it finishes the activity; any other item goes
     * to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return false;
    }


    /**
     * Fetches the customer profile to refresh the balance. The progress dialog is shown from the
     * constructor, so it appears when the task is created, before execute runs.
     */
    public class getBalanceAsyncTask extends AsyncTask<String, Void, String> {
        Context context;

        public getBalanceAsyncTask(Context context) {
            this.context = context;
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... args) {

            // Building Parameters
            HashMap<String, String> params = new HashMap<String, String>();

            // These are the three form fields sent to the profile endpoint, posted through
            // JSONParser.
            params.put("userid", String.valueOf(userid));
            params.put("auth_token", auth_token);
            params.put("action", "profile");


            JSONParser jsonParser = new JSONParser();
            String json = jsonParser.makeHttpRequest("https://wallet.example/ws/dg_customerinfo.php", "POST", params);

            return json;
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            Utilities.exitdialog(dialog);
            Log.e("response", "Wallet Balance: " + json);

            JSONObject jObj = null;
            try {
                // The reply must hold a json_data object whose status is the string "true" in any
                // case; a malformed reply raises JSONException, which is printed and leaves the
                // screen unchanged.
                jObj = new JSONObject(json);
                JSONObject object = jObj.getJSONObject("json_data");

                if (object.optString("status").equalsIgnoreCase("true")) {
                    input_rupees.setText("\u20B9 " + object.optString("balance"));

                    MobileRechargeModel model = new MobileRechargeModel();
                    // The new balance and the returned customer id go to db.updateProfileData, so
                    // the stored profile matches what is now displayed.
                    model.setBalance(object.optString("balance"));

                    model.setUserid(object.optInt("customerid"));
                    db.updateProfileData(model);
                    // Hide the refresh button for a few seconds to avoid repeated requests
                    refresh_balance.setVisibility(View.GONE);
                    // After 6000 ms, that is 6 seconds, the refresh icon becomes visible again.
                    refresh_balance.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refresh_balance.setVisibility(View.VISIBLE);
                        }
                    }, 6000);
                } else {
                    // A status other than "true" shows the server's message on the coordinator
                    // layout, and the balance is left as it was.
                    Utilities.showDialog(coordinatorLayout, object.optString("message"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Registers a top-up with the server and, when it is accepted, hands the returned order
     * details to makePayment.
     */
    class AddMoneyAsyncTask extends AsyncTask<String, Void, RechargeRootModel> {

        public AddMoneyAsyncTask(Context context) {

        }

        @Override
        protected void onPreExecute() {
            // The dialog is shown on the UI thread before the request and closed first thing in
            // onPostExecute.
            Utilities.showdialog(dialog);
        }

        @Override
        protected RechargeRootModel doInBackground(String... params) {

            // params[0] is the URL, params[1] the amount
            HashMap<String, String> postDataMap = new HashMap<>();
            String stringToEncrypt = params[1];
            // The amount and user id are encrypted with two different public-key methods of
            // FileEncryptionManager, auth_token is added as plain text, and the map is then
            // form-encoded.
            postDataMap.put("amount", fm.encryptByPublicKey(stringToEncrypt));
            postDataMap.put("userid", fm.encryptByUniversPublicKey(String.valueOf(userid)));

            postDataMap.put("auth_token", auth_token);

            String data = null;
            try {
                // If encoding throws, data stays null and is still passed to the request below.
                data = Utilities.getPostDataString(postDataMap);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The reply is parsed into RechargeRootModel; a null result reaches onPostExecute and
            // is reported as a slow connection.
            RechargeRootModel response = (RechargeRootModel) NetworkManager.requestDataFromServer(params[0], RechargeRootModel.class, data);
            if (response != null) return response;

            return null;
        }

        @Override
        protected void onPostExecute(RechargeRootModel result) {
            super.onPostExecute(result);
            Utilities.exitdialog(dialog);
            if (result != null) {
                // A null root status is the path that goes on to payment, while a non-null one
                // shows the root message. Inside, json_data's status must equal "TRUE" ignoring
                // case.
                if (result.getStatus() == null) {
                    final MobileRechargeModel rechargeModel = result.getJson_data();
                    if (rechargeModel.getStatus().equalsIgnoreCase("TRUE")) {
                        // Payment goes ahead only on API level 20 (KITKAT_WATCH) or above; older
                        // devices get a long toast instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {

                            // The order id is kept in the orderid field as text before the payment
                            // screen opens.
                            orderid = String.valueOf(rechargeModel.getOrderid());
                            makePayment(rechargeModel.getOrderid(), rechargeModel.getPhone(), rechargeModel.getAmount(), rechargeModel.getTxnid(), rechargeModel.getProductinfo(), rechargeModel.getFirstname(), rechargeModel.getEmail(), rechargeModel.getUdf1(), rechargeModel.getUdf2());

                        } else {
                            Toast.makeText(AddMoney.this, "Your device not supported this functionality", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        Utilities.showDialog(coordinatorLayout, rechargeModel.getMessage());
                    }
                } else {
                    Utilities.showDialog(coordinatorLayout, result.getMessage());
                }
            } else {
                // A null result is the only case that gets this fixed message instead of one from
                // the server.
                Utilities.showDialog(coordinatorLayout, "It seems your internet connection is slow.");
            }

        }

    }


}
