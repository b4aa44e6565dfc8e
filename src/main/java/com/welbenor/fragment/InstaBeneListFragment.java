/*
 * Shows a wallet customer's saved bank recipients and runs three server flows for each row:
 * account-name verification, deletion confirmed by OTP, and a money transfer gated by master PIN
 * and a service-charge quote. onActivityCreated loads the cached profile and the device IP
 * address, then BeneficiaryListAync fetches recipients into benificiary_List, which AdapterList
 * renders by position. A transfer runs in a fixed order: row checks, MasterPin, ServicesCharge,
 * popDialogForConfirmRemit, then RemitNow, and each step starts the next only on a TRUE server
 * status. Deletion runs DeleteNow, then OTPDialogForConfirmDelet, then
 * CustomerOtpConfirmAyncForDelete. The tasks share the inherited dialog and auth_token along with
 * the progressDialog, subbmitTransaction, userid, fm and Ipassress fields.
 */
package com.welbenor.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.welbenor.R;
import com.welbenor.activity.DashboardMoneyTransferActivity;
import com.welbenor.activity.SuccessMoneyTransferActivity;
import com.welbenor.customWidgets.CustomTextView;
import com.welbenor.customWidgets.NonScrollListView;
import com.welbenor.database.DBHandler;
import com.welbenor.managers.JSONParser;
import com.welbenor.managers.NetworkManager;
import com.welbenor.model.BusData;
import com.welbenor.model.MoneyTransferModel;
import com.welbenor.model.MoneyTransferRootModel;
import com.welbenor.model.ProfileModel;
import com.welbenor.rsa.FileEncryptionManager;
import com.welbenor.utils.Utilities;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request posts form fields to the same host. Most requests encrypt userid with
 * encryptByUniversPublicKey and other values with encryptByPublicKey. dialog and auth_token are
 * used but not declared in this class, so they are inherited from BaseFragment.
 */
public class InstaBeneListFragment extends BaseFragment {

    CoordinatorLayout coordinatorLayout;
    /**
     * Device Wi-Fi address as dotted text, sent by RemitNow as ip_address. It stays empty when the
     * lookup in onActivityCreated throws.
     */
    String Ipassress = "";

    /**
     * Read once from the local profile in onActivityCreated and sent with every request. It is
     * encrypted in all of them except ServicesCharge.
     */
    int userid;
    DBHandler db;
    ProfileModel profileDB;
    /**
     * Each RemitNow, DeleteNow and MasterPin constructor replaces this with a new ProgressDialog,
     * and that task's onPostExecute later cancels it.
     */
    ProgressDialog progressDialog;
    ImageView no_data;

    NonScrollListView recycler_view;
    /**
     * Submit button of the most recent remit confirmation dialog. RemitNow re-enables it after its
     * reply. This works because RemitNow is started only from this button, so the field is always
     * set by then.
     */
    Button subbmitTransaction;
    AdapterList adapterList;
    FileEncryptionManager fm;

    String remainingAmount, totalAmount;
    CustomTextView namecust, mobile_customer, transfer_limit, remaining_amount, used_amount;
    CustomTextView filter;
    Context context;
    /**
     * Holds the last amount parsed from any row. A failed parse leaves the earlier value in place,
     * which is why the remit handler also tests the text for emptiness.
     */
    double amountValue;
    /**
     * Parsed from the cached profile balance when a transfer is confirmed. If that parse fails,
     * the previous value, initially 0, is used.
     */
    double walletBalance;
    /**
     * One map per recipient with keys id, name, ifsc, account, bank, status and customer_id.
     * BeneficiaryListAync fills it, and AdapterList and the row listeners read it by position.
     */
    private ArrayList<HashMap<String, String>> benificiary_List;
    /**
     * Channel code that popDialogForConfirmRemit derives from the chosen transfer type before
     * handing it to RemitNow.
     */
    String getTransactiontype = "";
    String getPhone;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_insta_bene_list, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onCreateView, so getView here returns the inflated layout that every lookup
        // below depends on.
        super.onActivityCreated(savedInstanceState);
        View view = getView();

        // The profile comes from the local database. Its userid, name, balance and auth token are
        // reused by later requests and are not reloaded while the fragment lives.
        db = new DBHandler(getActivity());
        profileDB = db.getAllData();
        userid = profileDB.getUserid();
        fm = FileEncryptionManager.getInstance();

        benificiary_List = new ArrayList<HashMap<String, String>>();

        // Looked up in the host activity, not in this fragment's layout. Utilities.showDialog
        // receives it for server and network messages.
        coordinatorLayout = getActivity().findViewById(R.id.coordinatorLayout);
        no_data = view.findViewById(R.id.no_data);
        transfer_limit = view.findViewById(R.id.transfer_limit);
        mobile_customer = view.findViewById(R.id.mobile_customer);
        namecust = view.findViewById(R.id.remmitor_name);
        remaining_amount = view.findViewById(R.id.remaining_amount);
        recycler_view = view.findViewById(R.id.recycler_view);

        // The displayed number is the wallet customer kept in BusData, the same value sent as
        // cust_id by the list, transfer and verify requests.
        mobile_customer.setText(BusData.getUserWalletMobile(getContext()));
        namecust.setText(profileDB.getName() );

        //===========for getting the IP Address Device=======================
        try {
            // formatIpAddress turns the int address from WifiManager into dotted text. Any
            // exception is only logged, and Ipassress keeps its empty default.
            WifiManager wm = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
            Ipassress = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        } catch (Exception e) {
            e.printStackTrace();
        }
        //===========for getting the IP Address Device=======================
        if (Utilities.isNetworkAvailable(getActivity())) {
            new BeneficiaryListAync(getActivity()).execute();
        }
    }

    /**
     * Groups one row's widgets so that the click listeners created in getView can reach them. A
     * fresh holder is built for every row view.
     */
    static class ViewHolder {
        TextView name, account, bank, status, ifsc;
        EditText amounttext;
        Button delete, remit, btn_verify;
        RadioButton radio_imps, radio_neft;
    }

    /**
     * Renders benificiary_List by position. getItem and getItemId return placeholders, so rows are
     * addressed only through the index each listener captures.
     */
    class AdapterList extends BaseAdapter {
        // Declare Variables
        LayoutInflater inflater;

        @Override
        public int getCount() {
            return benificiary_List.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int i, View v, ViewGroup vg) {
            // A new row view is inflated on every call and the passed-in view is not reused. The
            // typed amount and the chosen radio button therefore live only in the view instance
            // built here.
            inflater = (LayoutInflater) getActivity().getBaseContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.insta_benelist_row, vg, false);

            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.name = v.findViewById(R.id.name);
            viewHolder.account = v.findViewById(R.id.account);
            viewHolder.bank = v.findViewById(R.id.bank);
            viewHolder.ifsc = v.findViewById(R.id.ifsc);
            viewHolder.radio_imps = v.findViewById(R.id.radio_imps);
            viewHolder.radio_neft = v.findViewById(R.id.radio_neft);
            viewHolder.amounttext = v.findViewById(R.id.amounttext);
            viewHolder.amounttext.setClickable(true);
            viewHolder.remit = v.findViewById(R.id.btn_tranfer);
            viewHolder.delete = v.findViewById(R.id.btn_delete);
            viewHolder.btn_verify = v.findViewById(R.id.btn_verify);

            // Keys match those written by BeneficiaryListAync. A missing key would print as the
            // text null after the label.
            viewHolder.name.setText("Holder Name: " + benificiary_List.get(i).get("name"));
            viewHolder.account.setText("Account Number: " + benificiary_List.get(i).get("account"));
            viewHolder.bank.setText("Bank Name: " + benificiary_List.get(i).get("bank"));
            viewHolder.ifsc.setText("IFSC Code: " + benificiary_List.get(i).get("ifsc"));

            // A one-element array lets the anonymous radio listeners change a value captured from
            // this effectively final local. Each rebuilt row starts at IMPS until NEFT is tapped,
            // and the remit handler reads the current choice at submit time.
            final String[] rowTransferType = {"IMPS"};

            viewHolder.radio_imps.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rowTransferType[0] = "IMPS";
                }
            });

            viewHolder.radio_neft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rowTransferType[0] = "NEFT";
                }
            });

            // Asks for confirmation, then sends the row's bank details to the account-name lookup.
            // The reply comes back as a message showing the holder name.
            viewHolder.btn_verify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Using the data obtained from the current list row as desired...

                    final Dialog dialog = new Dialog(getActivity());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.alertdialogcustom1);
                    dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                    TextView txv_title = dialog.findViewById(R.id.msg_txv);
                    txv_title.setText("Do you want to Verify Account now ?");

                    Button btn_ok = dialog.findViewById(R.id.btn_ok);

                    Button btn_cancel = dialog.findViewById(R.id.btn_cancel);

                    btn_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (Utilities.isNetworkAvailable(getActivity())) {
                                // Positional arguments feed
                                // verifiedAccountAsyncTask.doInBackground: the URL is params[0],
                                // the bank name is read as bankcode, then come account, wallet
                                // mobile, profile name, wallet mobile again, and IFSC.
                                new verifiedAccountAsyncTask(getActivity()).execute("https://api.remit.example/ws/dg_accountnameinfoneft_tr.php",
                                        benificiary_List.get(i).get("bank"),
                                        benificiary_List.get(i).get("account"),
                                        BusData.getUserWalletMobile(getContext()),
                                        profileDB.getName(),
                                        BusData.getUserWalletMobile(getContext()),
                                        benificiary_List.get(i).get("ifsc")  );
                            } else {
                                Utilities.showDialog(coordinatorLayout, "Network is not available");
                            }

                            // The dialog closes whether or not the request started, so an offline
                            // tap leaves only the network message.
                            dialog.dismiss();
                        }
                    });

                    btn_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();

                }
            });

            // Checks the typed amount, then opens a master PIN dialog. A confirmed PIN starts the
            // MasterPin, ServicesCharge, confirmation and RemitNow chain with this row's data.
            viewHolder.remit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // Non-numeric or empty text throws NumberFormatException, which is only
                        // logged. amountValue then keeps its previous value, 0 on first use.
                        amountValue = Double.parseDouble(viewHolder.amounttext.getText().toString());

                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    // Using the data obtained from the current list row as desired...
                    if (amountValue < 10) {
                        // Accepted amounts run from 10 to 99999 inclusive. For example, 9.5 ends
                        // here, 10 and 99999 pass, and 100000 takes the next branch.
                        Utilities.errorDialog(getActivity(), "Please enter minimum amount ₹ 10");
                    } else if (amountValue > 99999) {
                        Utilities.errorDialog(getActivity(), "Please enter maximum amount ₹ 99,999");
                    } else if (viewHolder.amounttext.getText().toString().equals("")) {
                        // Reached only when the box is empty but amountValue still holds an
                        // in-range figure from an earlier row. A first empty entry already fails
                        // the minimum check because amountValue starts at 0.
                        Utilities.errorDialog(getActivity(), "Please enter minimum amount ₹ 10");
                    } else {

                        // The PIN dialog goes into the shared inherited dialog field, which
                        // ServicesCharge later passes to Utilities.showdialog and exitdialog.
                        dialog = new Dialog(getActivity());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.enter_pin_dialog);
                        // Because the dialog is not cancelable, only cancel_btn closes it, and
                        // that button also clears the row's amount.
                        dialog.setCancelable(false);

                        Button submit_btn = dialog.findViewById(R.id.subbmit);
                        Button cancel_btn = dialog.findViewById(R.id.cancel_btn);
                        EditText pin_edt = dialog.findViewById(R.id.pin_edt);
                        TextView dataStatus = dialog.findViewById(R.id.master_pin);
                        dataStatus.setText("Enter master pin!");

                        submit_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Offline taps do nothing. Otherwise every value the later steps
                                // need is handed over, because MasterPin forwards them unchanged
                                // to ServicesCharge and then to the confirmation dialog. The
                                // transfer type is the row's radio choice at this moment.
                                if (Utilities.isNetworkAvailable(getActivity())) {
                                    new MasterPin(getActivity(), pin_edt.getText().toString(),
                                            benificiary_List.get(i).get("id"),
                                            benificiary_List.get(i).get("name"),
                                            viewHolder.amounttext.getText().toString(),
                                            rowTransferType[0], benificiary_List.get(i).get("account"), benificiary_List.get(i).get("ifsc"),
                                            benificiary_List.get(i).get("bank"), benificiary_List.get(i).get("customer_id")).execute();
                                }
                            }
                        });

                        cancel_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                viewHolder.amounttext.setText("");
                                dialog.dismiss();
                            }
                        });

                        dialog.show();
                    }
                }
            });

            // Deletion takes two server steps. DeleteNow asks the server to start the removal, and
            // only a TRUE reply opens the OTP dialog that completes it.
            viewHolder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Using the data obtained from the current list row as desired...

                    final Dialog dialog = new Dialog(getActivity());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.alertdialogcustom1);
                    dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                    TextView txv_title = dialog.findViewById(R.id.msg_txv);
                    txv_title.setText("Do you want to delete now ?");

                    Button btn_ok = dialog.findViewById(R.id.btn_ok);

                    Button btn_cancel = dialog.findViewById(R.id.btn_cancel);

                    btn_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The argument order matches the DeleteNow constructor: recipient id
                            // first, then customer id.
                            new DeleteNow(getActivity(), benificiary_List.get(i).get("id"), benificiary_List.get(i).get("customer_id")).execute();
                            dialog.dismiss();

                        }
                    });

                    btn_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();

                }
            });
            return v;

        }
    }

    /**
     * Loads the recipient list and transfer limits for the wallet customer, then replaces
     * benificiary_List and binds a new AdapterList. onActivityCreated runs it, and so does the
     * filter sheet.
     */
    public class BeneficiaryListAync extends AsyncTask<String, Void, String> {
        boolean isValidation;
        Context context;

        public BeneficiaryListAync(Context context) {
            this.context = context;
            this.isValidation = isValidation;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Passes the inherited dialog field, which exitdialog receives again in onPostExecute.
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> dataToSend = new HashMap<String, String>();

            // The customer is identified by wallet mobile number, with the identifier type sent
            // alongside it. auth_token and kyc are sent unencrypted.
            dataToSend.put("userid", fm.encryptByUniversPublicKey(String.valueOf(userid)));
            dataToSend.put("cust_id", fm.encryptByPublicKey(BusData.getUserWalletMobile(getContext())));
            dataToSend.put("cust_id_type", fm.encryptByPublicKey("mobile_number"));
            dataToSend.put("auth_token", auth_token);
            dataToSend.put("kyc", BusData.getAgentKyc(getContext()));


            JSONParser jParser = new JSONParser();
            String jsonObject = jParser.makeHttpRequest("https://api.remit.example/ws/dg_getallrecipients_tr.php",
                    "POST", dataToSend);
            return jsonObject;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Utilities.exitdialog(dialog);
            try {
                // The expected reply is an object whose json_data holds status, limits and
                // recipient_list. A missing json_data or array throws JSONException, which is only
                // logged.
                JSONObject jsonObject = new JSONObject(s);
                JSONObject json_data = jsonObject.getJSONObject("json_data");
                // This check is case-sensitive, unlike the equalsIgnoreCase checks in the other
                // tasks, so only the exact text TRUE counts as success.
                if (json_data.optString("status").equals("TRUE")) {
                    // Limits are shown as returned, prefixed with the rupee sign. For example,
                    // transfer_limit 25000 is shown as ₹ 25000 Per Month.
                    transfer_limit.setText("₹ " + json_data.optString("transfer_limit") + " Per Month");
                    remaining_amount.setText("₹ " + json_data.optString("remaining_amount"));
                    // The list is cleared before refilling, so a reload replaces rows instead of
                    // appending duplicates.
                    benificiary_List.clear();

                    JSONArray beneArray = json_data.getJSONArray("recipient_list");
                    if (beneArray.length() > 0 && beneArray != null) {
                        for (int i = 0; i < beneArray.length(); i++) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            // getString throws if a recipient lacks any of these fields. The loop
                            // then stops, the catch below logs the error, and no new adapter is
                            // set for this load.
                            map.put("id", beneArray.getJSONObject(i).getString("bene_id"));
                            map.put("name", beneArray.getJSONObject(i).getString("recipient_name"));
                            map.put("ifsc", beneArray.getJSONObject(i).getString("ifsc"));
                            map.put("account", beneArray.getJSONObject(i).getString("account"));
                            map.put("bank", beneArray.getJSONObject(i).getString("bank_name"));
                            map.put("status", beneArray.getJSONObject(i).getString("bank_status"));
                            map.put("customer_id", beneArray.getJSONObject(i).getString("customer_id"));

                            benificiary_List.add(map);

                        }
                        // A new adapter is created on each successful load, so the view rebuilds
                        // every row from the refreshed list.
                        adapterList = new AdapterList();
                        recycler_view.setAdapter(adapterList);
                    } else {
                        no_data.setVisibility(View.VISIBLE);
                    }

                } else {
                    // On failure the message is read from the top-level msg field, not from
                    // json_data.
                    Toast.makeText(context, "" + jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Second half of deletion, opened by DeleteNow after the server accepts the request. It
     * collects the OTP and can ask for it to be resent, and it stays open until closed with
     * img_close.
     */
    private void OTPDialogForConfirmDelet(final String beneficiaryid) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.otp_confirm_dialog);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        final Button subOtp = dialog.findViewById(R.id.submit);
        Button resent = dialog.findViewById(R.id.resent);
        ImageView img_close = dialog.findViewById(R.id.img_close);
        final EditText editOTP = (EditText) dialog.findViewById(R.id.otp);

        subOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty OTP is rejected locally and never reaches the server.
                if (editOTP.getText().toString().isEmpty()) {
                    Utilities.errorDialog(getActivity(), "Please Enter OTP");
                } else {
                    new CustomerOtpConfirmAyncForDelete(getActivity(), editOTP.getText().toString(), beneficiaryid).execute();
                }

            }
        });

        resent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Resending does not close the dialog, so the user can enter the new code in the
                // same field.
                new CustomerResendOtpConfirmAync(getActivity(), beneficiaryid).execute();
            }
        });


        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Sends the OTP and recipient id to confirm deletion. On success it returns to
     * DashboardMoneyTransferActivity instead of reloading this list.
     */
    public class CustomerOtpConfirmAyncForDelete extends AsyncTask<String, Void, String> {
        Context context;
        String otp, beneficiary_id;

        public CustomerOtpConfirmAyncForDelete(Context context, String otp, String beneficiary_id) {
            this.context = context;
            this.otp = otp;
            this.beneficiary_id = beneficiary_id;
            // The busy dialog is shown from the constructor, which runs on the thread that creates
            // the task. Here that is the OTP submit click handler.
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> dataToSend = new HashMap<String, String>();
            dataToSend.put("otp", fm.encryptByPublicKey(otp));
            dataToSend.put("userid", fm.encryptByUniversPublicKey(String.valueOf(userid)));
            dataToSend.put("recipient_id", fm.encryptByPublicKey(beneficiary_id));
            dataToSend.put("auth_token", auth_token);

            JSONParser jParser = new JSONParser();
            String jsonObject = jParser.makeHttpRequest("https://api.remit.example/ws/dg_deleterecipientsconfirm_tr.php",
                    "POST", dataToSend);
            return jsonObject;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e("response", ": " + s);
            Utilities.exitdialog(dialog);
            try {
                JSONObject jsonObject = new JSONObject(s);
                JSONObject jObj = jsonObject.getJSONObject("json_data");
                if (jObj != null) {

                    // Only a TRUE status inside json_data counts as success. The failure text
                    // comes from json_data's message field.
                    if (jObj.optString("status").equalsIgnoreCase("TRUE")) {
                        Toast.makeText(context, "Deleted Successfully", Toast.LENGTH_SHORT).show();

                        Intent intent = new Intent(getActivity(), DashboardMoneyTransferActivity.class);
                        // With CLEAR_TOP, if the dashboard activity is already in the back stack,
                        // the activities above it are finished and it comes to the front.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        Utilities.errorDialog(context, jObj.optString("message"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the server to send a fresh deletion OTP. The recipient id goes as ben_id without
     * encryption.
     */
    public class CustomerResendOtpConfirmAync extends AsyncTask<String, Void, String> {
        Context context;
        String beneficiary_id;

        public CustomerResendOtpConfirmAync(Context context, String beneficiary_id) {
            this.context = context;
            this.beneficiary_id = beneficiary_id;
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> dataToSend = new HashMap<String, String>();
            dataToSend.put("ben_id", beneficiary_id);
            dataToSend.put("auth_token", auth_token);

            JSONParser jParser = new JSONParser();
            String jsonObject = jParser.makeHttpRequest("https://api.remit.example/ws/dg_changepassword.php",
                    "POST", dataToSend);
            return jsonObject;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Utilities.exitdialog(dialog);
            try {
                JSONObject jsonObject = new JSONObject(s);

                // Unlike the other replies, this one is judged by a top-level status of 1, and the
                // error text comes from the top-level msg.
                if (jsonObject.optString("status").equalsIgnoreCase("1")) {
                    Toast.makeText(context, "OTP Sent Successfully", Toast.LENGTH_SHORT).show();
                } else {
                    Utilities.errorDialog(context, jsonObject.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Final review step, opened by ServicesCharge with the server's surcharge. It shows the
     * amount, charge and total, and on submit checks the cached wallet balance before starting
     * RemitNow. The gst argument is accepted but not displayed.
     */
    private void popDialogForConfirmRemit(final String id, final String name, final String amounts,
                                          String tranferType, String gettotalSurcharge, String account, String ifsc,
                                          String bank, String customer_id, String gst) {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.remit_confirm_dialog);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        subbmitTransaction = dialog.findViewById(R.id.subbmit);
        Button cancel_btn = dialog.findViewById(R.id.cancel_btn);
        TextView txv_bank = dialog.findViewById(R.id.bank);
        TextView txv_account = dialog.findViewById(R.id.account);
        TextView txv_name = dialog.findViewById(R.id.name);
        TextView txv_amount = dialog.findViewById(R.id.amount);
        TextView txv_Service = dialog.findViewById(R.id.Service);
        TextView txv_tamount = dialog.findViewById(R.id.tamount);
        TextView tranfertypetv = dialog.findViewById(R.id.tranfertype);
        TextView txv_gst = dialog.findViewById(R.id.gst);

        // Both strings must parse as numbers. For example, a surcharge of 15 and an amount of 1000
        // give a total of 1015.0, shown as Total Amount : 1015.0. No NumberFormatException is
        // caught here.
        double totalamt = Double.parseDouble(gettotalSurcharge) + Double.parseDouble(amounts);

        txv_bank.setText("Bank Name: " + bank);
        txv_account.setText("Account No : " + account);
        txv_name.setText("Bank Holder : " + name);
        txv_amount.setText("Amount : " + amounts);
        txv_Service.setText("Service Charge : " + gettotalSurcharge);
        txv_tamount.setText("Total Amount : " + totalamt);
        tranfertypetv.setText("Transfer Type : " + tranferType);

        subbmitTransaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled at the first tap so repeated taps cannot start another
                // transfer. RemitNow.onPostExecute enables it again.
                subbmitTransaction.setEnabled(false);

                try {
                    // The balance comes from the profile cached in onActivityCreated, not from the
                    // server. A parse failure leaves walletBalance at its previous value.
                    walletBalance = Double.parseDouble(profileDB.getBalance());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                // Two floors apply: the balance must be at least 20 and at least the total. For
                // example, a balance of 1000 against a total of 1015.0 is rejected by the second
                // check, and a balance of 19 is rejected by the first check whatever the total.
                if (walletBalance < 20) {
                    Utilities.errorDialog(getActivity(), "Balance is low in your wallet");
                    dialog.dismiss();
                } else if (walletBalance < totalamt) {
                    Utilities.errorDialog(getActivity(), "Balance is low in your wallet");
                    dialog.dismiss();
                } else {
                    if (Utilities.isNetworkAvailable(getActivity())) {
                        // The transfer type from the row's radio choice is mapped to a channel
                        // code: IMPS sends DPN and NEFT sends BPN, matched without regard to case.
                        if (tranferType.equalsIgnoreCase("IMPS")) {

                            getTransactiontype = "DPN";
                            new RemitNow(getActivity(), id, name, amounts, getTransactiontype, account, ifsc, bank, customer_id).execute();
                            dialog.dismiss();

                        } else if (tranferType.equalsIgnoreCase("NEFT")) {
                            getTransactiontype = "BPN";
                            new RemitNow(getActivity(), id, name, amounts, getTransactiontype, account, ifsc, bank, customer_id).execute();

                            dialog.dismiss();

                        } else {
                            // Any other type leaves the confirmation dialog open.
                            Utilities.errorDialog(getActivity(), "Sorry your transaction is not valid!");
                        }
                    }
                }

            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Posts the actual transfer. On success it opens SuccessMoneyTransferActivity in a fresh task,
     * carrying the server's transaction details.
     */
    private class RemitNow extends AsyncTask<String, Void, String> {

        Context context;
        String id, name, remit_amount, payment_type, account, ifsc, bank,customer_id ;

        public RemitNow(Context context, String id, String name, String remit_amount, String payment_type,
                       String account, String ifsc, String bank, String customer_id) {

            this.context = context;
            this.id = id;
            this.name = name;
            this.remit_amount = remit_amount;
            this.payment_type = payment_type;
            this.account = account;
            this.ifsc = ifsc;
            this.bank = bank;
            this.customer_id = customer_id;
            progressDialog = new ProgressDialog(context);
            Utilities.showPgDialog(progressDialog);
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> dataToSend = new HashMap<String, String>();
            // The recipient's bank name travels under the benename key. kyc is always sent as 0,
            // and the platform value is sent without encryption.
            dataToSend.put("amount", fm.encryptByPublicKey(remit_amount));
            dataToSend.put("ifsc", fm.encryptByPublicKey(ifsc));
            dataToSend.put("recipient_id", fm.encryptByPublicKey(id));
            dataToSend.put("cust_id", fm.encryptByPublicKey(BusData.getUserWalletMobile(context)));
            dataToSend.put("channel", fm.encryptByPublicKey(payment_type));
            dataToSend.put("benename", fm.encryptByPublicKey(bank));
            dataToSend.put("accountno", fm.encryptByPublicKey(account));
            dataToSend.put("userid", fm.encryptByUniversPublicKey(String.valueOf(userid)));
            dataToSend.put("name", fm.encryptByPublicKey(String.valueOf(name)));
            dataToSend.put("auth_token", auth_token);
            dataToSend.put("form@#plat", BusData.getUserPlateform(getActivity()));
            dataToSend.put("ip_address", Ipassress);
            dataToSend.put("kyc", "0");


            JSONParser jParser = new JSONParser();
            String jsonObject = jParser.makeHttpRequest("https://api.remit.example/ws/dg_transfermoney_inst.php",
                    "POST", dataToSend);
            return jsonObject;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs before the reply is parsed, so the submit button is usable again even when the
            // transfer fails or the reply is malformed.
            subbmitTransaction.setEnabled(true);
            Log.e("response", "Customer_Remited_new: " + s);
            Utilities.cancelPgDialog(progressDialog);

            try {
                JSONObject jsonObject = new JSONObject(s);
                JSONObject Json_data = jsonObject.getJSONObject("json_data");
                if (Json_data != null) {

                    // Success requires json_data.status TRUE and a transaction_details object. A
                    // missing transaction_details throws and is reported as Server Error by the
                    // catch below.
                    if (Json_data.optString("status").equalsIgnoreCase("TRUE")) {
                        JSONObject Json_data1 = Json_data.getJSONObject("transaction_details");
                        if (Json_data1 != null) {

                            Intent intent = new Intent(getActivity(), SuccessMoneyTransferActivity.class);
                            intent.putExtra("AMOUNT", Json_data1.optString("amount"));
                            intent.putExtra("bank", Json_data1.optString("bankname"));
                            intent.putExtra("account", Json_data1.optString("accno"));
                            intent.putExtra("timestamp", Json_data1.optString("date"));
                            intent.putExtra("TRAN_ID", Json_data1.optString("tid"));
                            intent.putExtra("CUSTOMER_NAME", Json_data1.optString("BeneName"));
                            intent.putExtra("RECIPIENT_NO", Json_data1.optString("client_req_no"));
                            intent.putExtra("STATUS", Json_data1.optString("message"));
                            intent.putExtra("channel", payment_type);
                            // NEW_TASK together with CLEAR_TASK finishes the current task, so the
                            // success screen becomes its only activity and Back cannot return to
                            // this list.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            getActivity().startActivity(intent);

                        } else {
                            Utilities.showDialog(coordinatorLayout, Json_data1.optString("message"));
                        }

                    } else {
                        // A non-TRUE status shows the server's json_data message through the
                        // money-transfer error dialog.
                        Utilities.moneytransfererrorDialog(context, Json_data.optString("message"));
                    }
                } else {
                    Utilities.showDialog(coordinatorLayout, "Server Error");
                }

            } catch (JSONException e) {
                // Malformed or non-JSON replies, including a missing json_data, end up here with a
                // generic Server Error message.
                e.printStackTrace();
                Utilities.showDialog(coordinatorLayout, "Server Error");
            }
        }
    }

    /**
     * First deletion step: asks the server to start removing a recipient. A TRUE reply opens the
     * OTP dialog for the same recipient id.
     */
    private class DeleteNow extends AsyncTask<String, Void, String> {

        Context context;
        String customerID, beneficiary_id;

        public DeleteNow(Context context, String beneficiary_id, String customerID) {
            this.context = context;
            this.customerID = customerID;
            this.beneficiary_id = beneficiary_id;
            progressDialog = new ProgressDialog(context);
            Utilities.showPgDialog(progressDialog);
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> dataToSend = new HashMap<String, String>();

            dataToSend.put("recipient_id", fm.encryptByPublicKey(beneficiary_id));
            dataToSend.put("cust_id", fm.encryptByPublicKey(customerID));
            dataToSend.put("userid", fm.encryptByUniversPublicKey(String.valueOf(userid)));
            dataToSend.put("auth_token", auth_token);
            // Here the platform value is encrypted with the universal key. RemitNow, MasterPin and
            // ServicesCharge send it as plain text.
            dataToSend.put("form@#plat", fm.encryptByUniversPublicKey(BusData.getUserPlateform(getActivity())));


            JSONParser jParser = new JSONParser();
            String jsonObject = jParser.makeHttpRequest("https://api.remit.example/ws/dg_deleterecipients_tr.php",
                    "POST", dataToSend);

            return jsonObject;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Utilities.cancelPgDialog(progressDialog);

            try {
                JSONObject jsonObject = new JSONObject(s);
                JSONObject jObj = jsonObject.getJSONObject("json_data");
                if (jObj != null) {

                    if (jObj.optString("status").equalsIgnoreCase("TRUE")) {
                        // The recipient id is handed on so the OTP confirmation and resend
                        // requests refer to the same recipient.
                        OTPDialogForConfirmDelet(beneficiary_id);
                    } else {
                        Utilities.errorDialog(context, jObj.optString("message"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Looks up the account holder's name for one recipient and reports it. It returns a parsed
     * MoneyTransferRootModel instead of raw text.
     */
    class verifiedAccountAsyncTask extends AsyncTask<String, Void, MoneyTransferRootModel> {
        /**
         * This progress dialog belongs to the task and hides the inherited dialog field inside
         * this class.
         */
        private ProgressDialog dialog;

        public verifiedAccountAsyncTask(Context context) {
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage(getResources().getString(R.string.please_wait_msg));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected MoneyTransferRootModel doInBackground(String... params) {

            HashMap<String, String> dataToSend = new HashMap<String, String>();

            // params[0] is the URL and the rest follow the order of the execute call in the verify
            // button handler. Fewer than seven arguments would throw
            // ArrayIndexOutOfBoundsException.
            String bankcode = params[1];
            String accountno = params[2];
            String cust_id = params[3];
            String customername = params[4];
            String customermobileno = params[5];
            String ifsc = params[6];

            dataToSend.put("bankcode", fm.encryptByPublicKey(bankcode));
            dataToSend.put("ifsc", fm.encryptByPublicKey(ifsc));
            dataToSend.put("acc", fm.encryptByPublicKey(accountno));
            dataToSend.put("customername", fm.encryptByPublicKey(customername));
            dataToSend.put("customermobileno", fm.encryptByPublicKey(customermobileno));
            dataToSend.put("cust_id", fm.encryptByPublicKey(cust_id));
            dataToSend.put("userid", fm.encryptByUniversPublicKey(String.valueOf(userid)));
            // The token is read from the cached profile here, while the other tasks send the
            // inherited auth_token.
            dataToSend.put("auth_token", profileDB.getAuth_token());
            dataToSend.put("plat@form", fm.encryptByUniversPublicKey(BusData.getUserPlateform(getActivity())));

            String postDataString = null;
            try {
                // getPostDataString form-encodes the map. If it throws
                // UnsupportedEncodingException, postDataString stays null and is passed on as
                // null.
                postDataString = Utilities.getPostDataString(dataToSend);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            String url = params[0];
            // NetworkManager posts the body and maps the reply onto MoneyTransferRootModel.
            MoneyTransferRootModel root = (MoneyTransferRootModel)
                    NetworkManager.requestDataFromServer(url, MoneyTransferRootModel.class, postDataString);

            // null is returned as-is, and onPostExecute treats it as a slow connection.
            if (root != null) {
                return root;
            } else {
                return null;
            }
        }


        @Override
        protected void onPostExecute(MoneyTransferRootModel result) {
            super.onPostExecute(result);

            if (result != null) {
                // A null top-level status means the outcome sits in json_data. A non-null status
                // carries a top-level error message instead.
                if (result.getStatus() == null) {
                    MoneyTransferModel json_data = result.getJson_data();
                    if (json_data.getStatus().equalsIgnoreCase("TRUE")) {
                        Toast.makeText(getContext(), "" + json_data.getMessage(), Toast.LENGTH_LONG).show();
                        String name = json_data.getRecipient_name();
                        // errorDialog is used here only as a message box to show the verified
                        // holder name.
                        Utilities.errorDialog(getActivity(), "Bank holder name is " + name);

                    } else {
                        Toast.makeText(getContext(), "" + json_data.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Utilities.showDialog(coordinatorLayout, result.getMessage());
                }
            } else {
                Utilities.showDialog(coordinatorLayout, "It seems your internet connection is slow.");
            }

            // The dialog is dismissed and released after every result. Setting it to null drops
            // the task's reference.
            dialog.dismiss();
            dialog.cancel();
            dialog = null;
        }
    }

    /**
     * Bottom sheet asking for an account number. The entered text is checked only for emptiness,
     * and a non-empty entry reloads the full list with the same request onActivityCreated sends.
     */
    private void getFilterData() {

        BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(getActivity());
        // pass custom layout
        View sheetView = getLayoutInflater().inflate(R.layout.bene_filter_layout, null);
        // set the custom layout
        mBottomSheetDialog.setContentView(sheetView);

        // initialize the interface elements

        final EditText mobileno = sheetView.findViewById(R.id.mobileno);
        Button resent = sheetView.findViewById(R.id.resent_filter);
        ImageView img_close = sheetView.findViewById(R.id.img_close);

        resent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mobileno.getText().toString().isEmpty()) {
                    Utilities.errorDialog(getActivity(), "Please enter account number!");
                } else {
                    new BeneficiaryListAync(getActivity()).execute();
                    mBottomSheetDialog.dismiss();
                }
            }
        });

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
            }
        });

        mBottomSheetDialog.show();
    }

    //====Master Pin Api======
    public class MasterPin extends AsyncTask<String, Void, String> {
        Context context;
        String pin, beneId, name, getamount, tranferType, account, ifsc, bank,customer_id ;

        /**
         * First transfer step after the row checks: verifies the typed master PIN with the server.
         * It carries the row's recipient, amount and transfer type only so it can pass them to
         * ServicesCharge on success.
         */
        public MasterPin(Context context, String pin, String beneId, String name,
                         String getamount, String tranferType, String account, String ifsc, String bank, String customer_id) {

            this.context = context;
            this.pin = pin;
            this.beneId = beneId;
            this.name = name;
            this.getamount = getamount;
            this.tranferType = tranferType;
            this.account = account;
            this.ifsc = ifsc;
            this.bank = bank;
            this.customer_id = customer_id;
            progressDialog = new ProgressDialog(context);
            Utilities.showPgDialog(progressDialog);
        }

        @Override
        protected String doInBackground(String... strings) {

            HashMap<String, String> dataToSend = new HashMap<String, String>();

            dataToSend.put("userid", fm.encryptByUniversPublicKey(String.valueOf(userid)));
            // The PIN is encrypted with the universal key, the same as userid.
            dataToSend.put("mpin", fm.encryptByUniversPublicKey(String.valueOf( pin)));
            dataToSend.put("auth_token", auth_token);
            dataToSend.put("form@#plat", BusData.getUserPlateform(getActivity()));

            JSONParser jp = new JSONParser();
            String  jsonObject= jp.makeHttpRequest("https://api.remit.example/ws/dg_verifympin.php", "POST", dataToSend);
            return jsonObject;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e("response", ": " + s);
            Utilities.cancelPgDialog(progressDialog);
            try {
                JSONObject jsonObject = new JSONObject(s);
                // Two levels are checked. A top-level status of FALSE means the PIN did not match,
                // and otherwise json_data.status must be TRUE. A missing json_data throws and is
                // only logged.
                if (!jsonObject.optString("status").equalsIgnoreCase("FALSE")) {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("json_data");
                    if (jsonObject1 != null) {
                        if (jsonObject1.optString("status").equalsIgnoreCase("TRUE")) {
                            Toast.makeText(context, "" + jsonObject1.optString("message"), Toast.LENGTH_SHORT).show();

                            // The row data goes on unchanged, and the transfer type travels as
                            // cardStatusString.
                            new ServicesCharge(getActivity(), beneId, name, getamount, tranferType,
                                    account, ifsc, bank, customer_id).execute();


                        } else {
                            Toast.makeText(context, "Something Wrong", Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {
                    Toast.makeText(context, "MPIN not Match", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
    //====Master Pin Api======

    private class ServicesCharge extends AsyncTask<String, Void, String>{

        Context context;
        String id, name, amount, cardStatusString, account, ifsc, bank, customer_id;

        /**
         * Fetches the service charge for the amount and, on a TRUE reply, opens
         * popDialogForConfirmRemit with the returned surcharge and gst.
         */
        public ServicesCharge(Context context, String id, String name, String amount, String cardStatusString,
                              String account, String ifsc, String bank, String customer_id) {

            this.context = context;
            this.id = id;
            this.name = name;
            this.amount = amount;
            this.cardStatusString = cardStatusString;
            this.account = account;
            this.ifsc = ifsc;
            this.bank = bank;
            this.customer_id = customer_id;
            // At this point the inherited dialog field holds the PIN dialog set by the remit
            // handler, and that is what showdialog and exitdialog receive.
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... params) {

            HashMap<String, String> dataToSend = new HashMap<String, String>();

            // All values here, including userid, are sent without encryption, and transfer_type is
            // always 2.
            dataToSend.put("userid", String.valueOf(userid));
            dataToSend.put("tramount", amount);
            dataToSend.put("transfer_type", "2");
            dataToSend.put("auth_token", auth_token);
            dataToSend.put("form@#plat", BusData.getUserPlateform(getActivity()));

            String jsonObject = new JSONParser().makeHttpRequest("https://api.remit.example/ws/dg_getsurcharge_tr.php",
                    "POST", dataToSend);
            return jsonObject;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Utilities.exitdialog(dialog);

            try {
                JSONObject jsonObject = new JSONObject(s);
                JSONObject jObj = jsonObject.getJSONObject("json_data");
                if (jObj != null) {

                    // The surcharge text is passed straight through and must be numeric, because
                    // popDialogForConfirmRemit parses it with Double.parseDouble.
                    if (jObj.optString("status").equalsIgnoreCase("TRUE")) {
                        popDialogForConfirmRemit(id, name, amount, cardStatusString, jObj.optString("surcharge")
                                , account, ifsc, bank, customer_id,  jObj.optString("gst"));
                    } else {
                        // The failure message is decrypted with the private key before display,
                        // unlike the plain messages in the other replies.
                        Utilities.errorDialog(context, fm.decryptByPrivateKey(jObj.optString("message" )));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


}
