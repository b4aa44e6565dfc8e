/*
 * Runs one add-money payment from start to wallet update. It fetches an RSA key from a URL given
 * in the launching intent, encrypts amount and currency with it, and posts them to the payment
 * gateway in a WebView with the intent's access code, merchant id, order id and redirect and
 * cancel URLs. When the gateway's response handler page loads, injected JavaScript hands the page
 * HTML to a Java bridge, which parses it as JSON and checks the order id and amount against the
 * intent. On a match, UpdateBalance sends the result to the wallet server, which drives the local
 * profile update and the choice of success or failure screen. Steps run as a chain of callbacks,
 * onCreate to get_RSA_key to RenderView to page load to processHTML to UpdateBalance to
 * ResponseAsyncTask, and fields such as vResponse and encVal carry data between them.
 */
package com.welbenor.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.welbenor.R;
import com.welbenor.database.DBHandler;
import com.welbenor.managers.NetworkManager;
import com.welbenor.model.MobileRechargeModel;
import com.welbenor.model.RechargeRootModel;
import com.welbenor.rsa.FileEncryptionManager;
import com.welbenor.utility.LoadingDialog;
import com.welbenor.utility.RSAUtility;
import com.welbenor.utility.ServiceUtility;
import com.welbenor.utils.Utilities;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every value the flow needs comes from the launching intent's extras plus the stored profile, so
 * the caller must supply access_code, order_id, rsa_key_url, amount, currency, merchant_id,
 * redirect_url and cancel_url.
 */
public class AddMoneyWebserviceActivity extends BaseActivity {
    public static final String TAG = "MyActivity";
    /**
     * Raw body of the RSA key request, used by RenderView as the public key.
     */
    String vResponse;
    String getPaymentStatus;
    String paymentId;
    String bankref;
    Intent mainIntent;
    /**
     * Encrypted amount and currency, written by RenderView's background step and read when the
     * form is posted on the main thread.
     */
    String encVal;
    /**
     * Body text of the gateway response page after the wrapper tags are stripped, forwarded
     * unencrypted as payu_response.
     */
    String fullResponse;
    int userid;
    /**
     * orderStatus, bankref, orderid, amount and trackingID are filled from ResponseAsyncTask's
     * arguments and reread in its onPostExecute, mainly to fill the failure screen when the server
     * gives no json_data.
     */
    String orderStatus;
    String amount, trackingID;
    String auth_token;
    String getAmount;
    String orderid;
    FileEncryptionManager fm;
    CoordinatorLayout coordinatorLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_money_webservice);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        mainIntent = getIntent();
        db = new DBHandler(AddMoneyWebserviceActivity.this);
        fm = FileEncryptionManager.getInstance();
        // The user id and auth token below come from this stored profile, so a profile must
        // already be saved before this screen opens.
        profileDB = db.getAllData();
        userid = profileDB.getUserid();
        auth_token = profileDB.getAuth_token();
        // The key fetch starts as soon as the screen is created; nothing else is shown until it
        // answers.
        get_RSA_key(mainIntent.getStringExtra("access_code"), mainIntent.getStringExtra("order_id"));
    }

    /**
     * Posts access code and order id as form fields; a non-empty body without "!ERROR!" is kept as
     * the key and starts RenderView, while an empty body or an error text shows an alert that
     * closes the screen.
     */
    public void get_RSA_key(final String ac, final String od) {
        LoadingDialog.showLoadingDialog(AddMoneyWebserviceActivity.this, "Loading...");
        StringRequest postRequest = new StringRequest(Request.Method.POST, mainIntent.getStringExtra("rsa_key_url"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LoadingDialog.cancelLoading();
                        if (response != null && !response.equals("")) {
                            vResponse = response;
                            if (vResponse.contains("!ERROR!")) {
                                show_alert(vResponse);
                            } else {
                                new RenderView().execute();
                            }
                        } else {
                            show_alert("No response");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or HTTP failure only hides the loading indicator; no alert is
                        // shown and RenderView is not started.
                        LoadingDialog.cancelLoading();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("access_code", ac);
                params.put("order_id", od);
                Log.e("MyActivity", "getRSA==========" + ac + "order" + od);
                return params;
            }
        };
        // A 30 000 ms timeout with one retry and multiplier 1.0: Volley adds timeout times
        // multiplier per retry, so the retry waits 60 000 ms, about 90 s in the worst case.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        // A new request queue is built for each call rather than shared.
        RequestQueue requestQueue = Volley.newRequestQueue(AddMoneyWebserviceActivity.this);
        requestQueue.add(postRequest);
    }

    /**
     * Pressing OK finishes the activity, so every error shown here ends the payment flow.
     */
    public void show_alert(String msg) {
        AlertDialog alertDialog = new AlertDialog.Builder(
                AddMoneyWebserviceActivity.this).create();
        alertDialog.setTitle("Error!!!");
        if (msg.contains("\n")) {
            // The regex is a backslash followed by a real newline, which matches a newline, so
            // "line1\nline2" becomes "line1line2".
            msg = msg.replaceAll("\\\n", "");
        }
        alertDialog.setMessage(msg);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        finish();
                    }
                });
        alertDialog.show();
    }



    /**
     * The seven strings are passed in a fixed order that doInBackground reads back by index 0 to
     * 6, so the call and those reads must change together; payment_id receives the gateway's bank
     * reference number.
     */
    public void UpdateBalance(String s, String status, String payment_id, String order_Id, String amount, String trackingID) {
        if (Utilities.isNetworkAvailable(this)) {
            String postReceiverUrl = "https://wallet.example/latestws/dg_response_test1.php";
            new ResponseAsyncTask(AddMoneyWebserviceActivity.this).execute(postReceiverUrl, s, status, payment_id, order_Id, amount,trackingID);
        } else {
            Utilities.showDialog(coordinatorLayout, "Network is not available");
        }

    }

    /**
     * Sends the gateway result to the wallet server and, on the main thread, opens the success or
     * failure screen and closes this one.
     */
    class ResponseAsyncTask extends AsyncTask<String, Void, RechargeRootModel> {

        private ProgressDialog dialog;

        public ResponseAsyncTask(Context activity) {
            // The dialog is built from the context given here and cannot be dismissed by the user,
            // so it stays up until onPostExecute.
            dialog = new ProgressDialog(activity);
        }

        protected void onPreExecute() {
            dialog.setMessage(getResources().getString(R.string.please_wait_msg));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        protected RechargeRootModel doInBackground(String... args) {

            String postReceiverUrl = args[0];
            HashMap<String, String> postDataParams = new HashMap<>();
            String s = args[1];
            orderStatus = args[2];
            bankref = args[3];
            orderid = args[4];
            amount = args[5];
            trackingID = args[6];
            // Only the user id uses the universal public key; status, amount, txnid and orderid
            // use the other key, and payu_response, auth_token and tracking_id are sent as given.
            postDataParams.put("userid", fm.encryptByUniversPublicKey(String.valueOf(userid)));
            postDataParams.put("payu_response", s);
            postDataParams.put("auth_token", Auth_token);
            postDataParams.put("status", fm.encryptByPublicKey(orderStatus));
            postDataParams.put("amount", fm.encryptByPublicKey(amount));
            postDataParams.put("txnid", fm.encryptByPublicKey(bankref));
            postDataParams.put("orderid", fm.encryptByPublicKey(orderid));
            postDataParams.put("tracking_id", trackingID);

            String postData = null;
            try {
                // If encoding throws, postData stays null and is still passed to the request.
                postData = Utilities.getPostDataString(postDataParams);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // A null result from the network call is returned as is, and onPostExecute reports it
            // as a slow connection.
            RechargeRootModel shirtDetailsModel = (RechargeRootModel) NetworkManager.requestDataFromServer(postReceiverUrl, RechargeRootModel.class, postData);
            if (shirtDetailsModel != null) {
                return shirtDetailsModel;
            }

            return null;
        }

        /**
         * Three outcomes: no model gives a connection message; a null top-level status means
         * json_data decides by its own status; any top-level status goes straight to the failure
         * screen built from local fields.
         */
        protected void onPostExecute(RechargeRootModel str) {
            super.onPostExecute(str);
            if (str != null) {
                Log.e(TAG, "getRSA==========" + str);
                if (str.getStatus() == null) {
                    MobileRechargeModel register = str.getJson_data();
                    Log.e(TAG, "getRSA==========" + register);
                    // Matching is case-insensitive, so "true" and "TRUE" both count as success;
                    // any other value, including "FALSE", opens the failure screen.
                    if (register.getStatus().equalsIgnoreCase("TRUE")) {
                        // The local profile is updated only on success, before the success screen
                        // opens.
                        db.updateProfileData(register);
                        Intent intent = new Intent(AddMoneyWebserviceActivity.this, PaymentAddSuccessfullyActivity.class);
                        intent.putExtra("RECHARGE_DATE", register.getDate());
                        intent.putExtra("RECHARGE_NO", bankref);
                        intent.putExtra("AMOUNT", register.getAmount());
                        intent.putExtra("FULL_NAME", register.getName());
                        intent.putExtra("ORDER_ID", register.getStr_orderid());
                        intent.putExtra("MESSAGE", register.getMessage());
                        intent.putExtra("PAYMENT_STATUS", register.getPayment_status());
                        intent.putExtra("TRACKING_ID", trackingID);

                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(AddMoneyWebserviceActivity.this, PaymentAddFailureActivity.class);
                        intent.putExtra("RECHARGE_DATE", register.getDate());
                        intent.putExtra("RECHARGE_NO", bankref);
                        intent.putExtra("AMOUNT", register.getAmount());
                        intent.putExtra("FULL_NAME", register.getName());
                        intent.putExtra("ORDER_ID", register.getStr_orderid());
                        intent.putExtra("MESSAGE", register.getMessage());
                        intent.putExtra("PAYMENT_STATUS", register.getPayment_status());
                        intent.putExtra("TRACKING_ID", trackingID);
                        startActivity(intent);
                        finish();
                    }

                } else {
                    // The server gave no json_data here, so the date is empty, the name comes from
                    // the stored profile, and amount, order id and status are the values this
                    // screen sent.
                    Intent intent = new Intent(AddMoneyWebserviceActivity.this, PaymentAddFailureActivity.class);
                    intent.putExtra("RECHARGE_DATE", "");
                    intent.putExtra("RECHARGE_NO", bankref);
                    intent.putExtra("AMOUNT", amount);
                    intent.putExtra("FULL_NAME", profileDB.getName());
                    intent.putExtra("ORDER_ID", orderid);
                    intent.putExtra("MESSAGE", str.getMessage());
                    intent.putExtra("PAYMENT_STATUS", orderStatus);
                    intent.putExtra("TRACKING_ID", trackingID);

                    startActivity(intent);
                    finish();
                }
            } else {
                Utilities.showDialog(coordinatorLayout, "It seems your internet connection is slow.");
            }
            // Runs on every path, after any new screen has been started.
            dialog.dismiss();
            dialog.cancel();
            dialog = null;
        }
    }

    /*
     * Encrypts amount and currency with the received RSA key,
     * then posts the transaction to the payment page in the Web View.
     */
    private class RenderView extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.showLoadingDialog(AddMoneyWebserviceActivity.this, "Loading...");
        }

        @Override
        protected Void doInBackground(Void... voids) {
            StringBuffer vEncVal = new StringBuffer("");
            // Encryption is skipped when the key body is empty or contains "ERROR", leaving encVal
            // unset.
            if (!ServiceUtility.chkNull(vResponse).equals("") && ServiceUtility.chkNull(vResponse).toString().indexOf("ERROR") == -1) {
                vEncVal.append(ServiceUtility.addToPostParams("amount", mainIntent.getStringExtra("amount")));
                vEncVal.append(ServiceUtility.addToPostParams("currency", mainIntent.getStringExtra("currency")));
                // The last character of the joined parameters is dropped before RSA encryption; if
                // each pair ended with a separator, "amount=100&currency=INR&" would be encrypted
                // as "amount=100&currency=INR".
                encVal = RSAUtility.encrypt(vEncVal.substring(0, vEncVal.length() - 1),vResponse);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            LoadingDialog.cancelLoading();
            final WebView webview = findViewById(R.id.webview);
            // JavaScript must be on for the injected javascript: URL and the HTMLOUT bridge to
            // run.
            webview.getSettings().setJavaScriptEnabled(true);
            class MyJavaScriptInterface {

                @SuppressWarnings("unused")
                @JavascriptInterface
                public void processHTML(String html) {
                    // The injected script wraps the html element's innerHTML in head tags; when
                    // the page head is empty that starts with "<head></head><body>", so these two
                    // replacements turn "<head><head></head><body>{...}</body></head>" into
                    // "{...}".
                    String status = html.replaceFirst("<head><head></head><body>", "");
                    AddMoneyWebserviceActivity.this.fullResponse = status.replaceFirst("</body></head>", "");
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(AddMoneyWebserviceActivity.this.fullResponse);
                        // Both values are compared as text, ignoring case, so a gateway amount of
                        // "100.00" against an intent amount of "100" fails the check and shows the
                        // error dialog.
                        if (mainIntent.getStringExtra("order_id").equalsIgnoreCase(jsonObject.optString("order_id"))
                                && mainIntent.getStringExtra("amount").equalsIgnoreCase(jsonObject.optString("amount"))) {
                            String orderStatus = jsonObject.optString("order_status");
                            String bankRef = jsonObject.optString("bank_ref_no");
                            String orderId = jsonObject.optString("order_id");
                            String amount = jsonObject.optString("amount");
                            String trackingId = jsonObject.optString("tracking_id");
                            // The bridge calls this off the main thread; the update shows dialogs and starts a task.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    UpdateBalance(AddMoneyWebserviceActivity.this.fullResponse, orderStatus, bankRef, orderId, amount, trackingId);
                                }
                            });
                        } else {
                            Utilities.errorDialog(getApplicationContext(), "Something Wrong from your Transaction!");
                        }

                    } catch (JSONException e) {
                        // A body that is not valid JSON only prints the stack trace; no dialog or
                        // screen change follows.
                        e.printStackTrace();
                    }

                }

            }

            // The name must match window.HTMLOUT in the script loaded from onPageFinished.
            webview.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");

            webview.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(webview, url);
                    // Each finished page hides the indicator that onPageStarted showed for it.
                    LoadingDialog.cancelLoading();

                    // the response handler page holds the transaction result
                    if (url.indexOf("/ccavResponseHandler.php") != -1) {
                        //here we need the html source parsed.
                        webview.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    LoadingDialog.showLoadingDialog(AddMoneyWebserviceActivity.this, "Loading...");
                }
            });

            try {
                // Each value is URL-encoded as UTF-8, so the form body is plain ASCII and getBytes
                // gives the same bytes under any default charset.
                String postData = "access_code" + "=" + URLEncoder.encode(mainIntent.getStringExtra("access_code"), "UTF-8") + "&"
                        + "merchant_id" + "=" + URLEncoder.encode(mainIntent.getStringExtra("merchant_id"), "UTF-8") + "&"
                        + "order_id" + "=" + URLEncoder.encode(mainIntent.getStringExtra("order_id"), "UTF-8") + "&"
                        + "redirect_url" + "=" + URLEncoder.encode(mainIntent.getStringExtra("redirect_url"), "UTF-8") + "&"
                        + "cancel_url" + "=" + URLEncoder.encode(mainIntent.getStringExtra("cancel_url"), "UTF-8") + "&"
                        + "enc_val" + "=" + URLEncoder.encode(encVal, "UTF-8");
                String url = "https://secure.ccavenue.com/transaction/initTrans";

                // Sends the form as a POST body, so the gateway page opens inside the WebView and
                // later redirects are followed there.
                webview.postUrl(url, postData.getBytes());
                Log.e(TAG,"access codeaccess_codeorderidorder_id");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

}
