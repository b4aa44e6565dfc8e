/*
 * Static helpers shared by the app's screens: hiding the soft keyboard, checking connectivity,
 * turning a string map into a JSON or form-encoded body, encoding a bitmap as Base64 JPEG, and
 * building message, receipt and progress dialogs from app layouts. No method keeps state between
 * calls; each one uses only its arguments and the system services it gets from the Context. The
 * progress helpers come in pairs, showPgDialog with cancelPgDialog and showdialog with exitdialog,
 * and the caller owns the dialog object in between.
 */
package com.welbenor.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.welbenor.R;
import com.welbenor.activity.DashboardMoneyTransferActivity;
import com.welbenor.activity.MasterActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Utilities {

    /**
     * The window token comes from the focused view, so with nothing focused this returns false.
     * Otherwise it returns the input method's answer; flag 0 sets no special hide conditions.
     */
    public static boolean hideKeyboardOnBackButtonPress(AppCompatActivity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }else {
            return false;
        }
    }

    /**
     * The annotation only silences the lint permission check, so the app still needs the phone
     * permission at runtime. The number can be null or empty when the SIM stores none.
     */
    @SuppressLint("MissingPermission")
    private static String getMyPhoneNumber(Context context){
        TelephonyManager mTelephonyMgr;
        mTelephonyMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        return mTelephonyMgr.getLine1Number();
    }

    public static String getMy10DigitPhoneNumber(Context context){
        String s = getMyPhoneNumber(context);
        // substring(0) returns the whole string, so a 12-character number comes back as the same
        // 12 characters. A null string, or one of two characters or fewer, gives null.
        if (s != null && s.length() > 2) {
            return s.substring(0);
        } else {
            return null;
        }
    }

    /**
     * Scans every network the system reports, not just the active one. It returns true if any
     * network typed WIFI or MOBILE (compared without case) is connected; other types, such as
     * ethernet, count as offline.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;

        for (NetworkInfo mobileInfo : networkInfos) {
            if (mobileInfo.getTypeName().equalsIgnoreCase("WIFI"))
                if (mobileInfo.isConnected())
                    haveConnectedWifi = true;
            if (mobileInfo.getTypeName().equalsIgnoreCase("MOBILE"))
                if (mobileInfo.isConnected())
                    haveConnectedMobile = true;
        }
        return haveConnectedWifi || haveConnectedMobile;
    }

    /**
     * Looks only at the active network; when there is none, the null check makes the result false.
     */
    public static boolean checkInternetConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }

    /**
     * Returns the modification time, in milliseconds, of the APK of the package with the fixed
     * name below. If that package is absent, the lookup throws, the error is logged and 0 is
     * returned.
     */
    public static long apkLastmodified(Context context) {
        String appFile = null;
        long ll = 0;
        try {
            appFile = context.getPackageManager()
                    .getApplicationInfo("com.cross.dev", 0).sourceDir;
            ll = new File(appFile).lastModified();
        } catch (Exception e) {
            Log.d("last apk: ", e.getMessage());
        }
        return ll;
    }

    public static void showDialog(CoordinatorLayout coordinatorLayout, String message){

        Snackbar.make(coordinatorLayout,message, Snackbar.LENGTH_LONG)
                .show();
    }

    /**
     * True from API 23 on, because the test is strictly greater than LOLLIPOP_MR1, which is API
     * 22.
     */
    public static boolean isMarshmallowAndAbove() {
        return android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /**
     * Every value is put as a string, so "10" stays quoted in the output rather than becoming a
     * number. A JSONException is printed and only that key is skipped.
     */
    public static String createJson(Map<String,String> map){
        JSONObject jsonObject = new JSONObject();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            try {
                jsonObject.put(entry.getKey(),entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }

   /**
    * Builds a form-urlencoded body, with & placed only between pairs and both sides encoded as
    * UTF-8. For example, {name="a b", pin="1&2"} gives name=a+b&pin=1%262, in the map's iteration
    * order. An empty map gives an empty string; a null key or value throws NullPointerException.
    */
   public static String getPostDataString(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for(Map.Entry<String, String> entry : params.entrySet()){
            if (first)
                first = false;
            else
                result.append("&");
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }

    /**
     * JPEG at quality 100 drops any transparency. DEFAULT Base64 flags insert newline characters
     * into the output.
     */
    public static String getBase64Image(Bitmap bitmap){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        (bitmap).compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] bytes = baos.toByteArray();
        return  Base64.encodeToString(bytes, Base64.DEFAULT);
    }

   /**
    * Unlike hideKeyboardOnBackButtonPress, this needs no focused view: it uses the given view's
    * token and ignores the result.
    */
   public static void hideSoftKeyboard(View view, Context context){
       InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
       imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
   }

    /**
     * msg is parsed as HTML, so tags like <b> render, and a literal < or & must be escaped. OK
     * only dismisses the dialog.
     */
    public   static void errorDialog(Context context, String msg){
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alertdialogcustom);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView msgtxv = (TextView) dialog.findViewById(R.id.msg_txv);
        msgtxv.setText(Html.fromHtml(msg));

        Button btn = (Button) dialog.findViewById(R.id.btn_ok);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Same layout and HTML handling as errorDialog, but OK first starts
     * DashboardMoneyTransferActivity and then dismisses the dialog.
     */
    public  static void moneytransfererrorDialog(Context context, String message){
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alertdialogcustom);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView msgtxv = (TextView) dialog.findViewById(R.id.msg_txv);
        msgtxv.setText(Html.fromHtml(message));
        Button btn = (Button) dialog.findViewById(R.id.btn_ok);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context, DashboardMoneyTransferActivity.class);
                context.startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * s fills both the main message and the transaction status row; OK dismisses the dialog and
     * then opens MasterActivity.
     */
    public  static void  errorBillReceipt(final Context context, String s,String transaction_id,String bill_numer,String bill_date,String biller_name,String ccf,String bill_amount){
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alertdialogcustom_bill);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView txt_transaction_id, txt_biller_id, txt_customer_name, txt_customer_number, txt_bill_date,
                txt_bill_period, txt_bill_number, txt_bill_due_date, txt_bill_amount, txt_ccf, txt_total_amount,
                txt_date_time, txt_message, txt_initiating_channel, txt_payment_mode, txt_tran_sataus,
                txt_tran_approval, txt_biller_name;
        txt_transaction_id = dialog.findViewById(R.id.transaction_id);
        txt_biller_id = dialog.findViewById(R.id.biller_id);
        txt_customer_name = dialog.findViewById(R.id.customer_name);
        txt_customer_number = dialog.findViewById(R.id.customer_number);
        txt_bill_date = dialog.findViewById(R.id.bill_date);
        txt_bill_period = dialog.findViewById(R.id.bill_period);
        txt_bill_number = dialog.findViewById(R.id.bill_number);
        txt_bill_due_date = dialog.findViewById(R.id.bill_due_date);
        txt_bill_amount = dialog.findViewById(R.id.bil_amount);
        txt_ccf = dialog.findViewById(R.id.ccf);
        txt_total_amount = dialog.findViewById(R.id.total_amount);
        txt_date_time = dialog.findViewById(R.id.date_time);
        txt_message = dialog.findViewById(R.id.msg_txv);
        txt_initiating_channel = dialog.findViewById(R.id.initiating_channel);
        txt_payment_mode = dialog.findViewById(R.id.payment_mode);
        txt_tran_sataus = dialog.findViewById(R.id.tran_sataus);
        txt_tran_approval= dialog.findViewById(R.id.tran_approval);
        txt_biller_name = dialog.findViewById(R.id.biller_name);
        // Runs before the dialog is shown. "5" and "100" give 105.0, and a total of ten million or
        // more prints in exponent form, such as 1.0E7. A null or non-numeric argument throws here,
        // so no dialog appears.
        Double total_amt = Double.valueOf(ccf)+Double.valueOf(bill_amount);
        txt_message.setText(s);
        txt_transaction_id.setText("transaction id: ".toUpperCase()+transaction_id);
        // the biller name is shown in the customer name row
        txt_customer_name.setText("Biller Name: ".toUpperCase()+biller_name);
        txt_bill_date.setText("bill date: ".toUpperCase()+bill_date);
        txt_bill_number.setText("bill number: ".toUpperCase()+bill_numer);
        txt_bill_amount.setText("bil amount: ".toUpperCase()+"₹"+bill_amount);
        txt_ccf.setText("Surcharge: ".toUpperCase()+"₹"+ccf);
        // Each label is uppercased before the value is appended, so "total_amount: " prints as
        // TOTAL_AMOUNT: followed by the rupee sign.
        txt_total_amount.setText("total_amount: ".toUpperCase()+"₹"+total_amt);
        // No argument feeds this row, so it always reads Cash.
        txt_payment_mode.setText("payment mode: ".toUpperCase()+"Cash");
        txt_tran_sataus.setText("transaction sataus: ".toUpperCase()+s);

        Button btn = (Button) dialog.findViewById(R.id.btn_ok);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent=new Intent(context, MasterActivity.class);
                context.startActivity(intent);
            }
        });
        dialog.show();
    }


    /**
     * Sets a fixed waiting message; cancelPgDialog closes the dialog.
     */
    public static void showPgDialog(ProgressDialog pd){
        pd.setMessage("Please Wait....");
        pd.show();
    }

    public static void cancelPgDialog(ProgressDialog pd){
        // The check makes a second call, or a call before showPgDialog, do nothing.
        if (pd.isShowing()) {
            pd.dismiss();
        }
    }

  /**
   * Replaces the content with the progress layout on each call, and stops an outside touch from
   * closing the dialog; exitdialog closes it.
   */
  public static void showdialog(Dialog dialog){
      dialog.setContentView(R.layout.dialogprogress);
      dialog.setCanceledOnTouchOutside(false);
      dialog.show();
    }

    public static void exitdialog(Dialog dialog){
        // Accepts null and dialogs that are already closed, so every path after showdialog can
        // call it.
        if(dialog!=null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }




}
