/*
 * Lists a customer's saved bank beneficiaries fetched from a server and runs the transfer and
 * delete flows for them as chains of background tasks. For a transfer, a row's remit button checks
 * the amount and then asks for the master PIN. MasterPin verifies the PIN, ServicesCharge fetches
 * the surcharge, popDialogForConfirmRemit checks the balance, and RemitNow sends the transfer and
 * leads to Fianaltransactionsummary. Deleting goes from DeleteNow to OTPDialogForConfirmDelet to
 * CustomerOtpConfirmAyncForDelete. Every task reads userid, profileDB and the
 * FileEncryptionManager instance, and several share the dialog and progressDialog fields, so
 * onActivityCreated must set these up before any task starts.
 */
package com.welbenor.NEFTDMTTransaction;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.welbenor.R;
import com.welbenor.activity.DashboardMoneyTransferActivity;
import com.welbenor.customWidgets.CustomTextView;
import com.welbenor.customWidgets.NonScrollListView;
import com.welbenor.database.DBHandler;
import com.welbenor.fragment.BaseFragment;
import com.welbenor.managers.JSONParser;
import com.welbenor.model.BusData;
import com.welbenor.model.ProfileModel;
import com.welbenor.rsa.FileEncryptionManager;
import com.welbenor.utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NEFTBeneficiaryListFrafment extends BaseFragment {
    DBHandler db;
    Context context;
    FileEncryptionManager fm;
    ProfileModel profileDB;
    /**
     * Each entry holds the keys id, name, ifsc, account, bank, status and customer_id.
     * BeneficiaryListAync fills it, and AdapterList reads it by row position, both for display and
     * when building requests.
     */
    private ArrayList<HashMap<String, String>> benificiary_List;
    /**
     * Shared by RemitNow, MasterPin and DeleteNow. Each replaces it in its constructor, so
     * onPostExecute cancels whichever progress dialog was created most recently.
     */
    ProgressDialog progressDialog;
    CoordinatorLayout coordinatorLayout;
    /**
     * Starts as the transparent, title-less dialog that the list and OTP tasks pass to
     * Utilities.showdialog and exitdialog. The remit flow later reassigns it to the PIN, confirm
     * and summary dialogs, so those tasks act on whatever was assigned last.
     */
    Dialog dialog;
    CustomTextView namecust, mobile_customer, transfer_limit, remaining_amount, filter;
    int userid;
    String remainingAmount, totalAmount, usedAmount;
    ImageView no_data;
    /**
     * Kept as fields rather than locals, so the parsed amount and balance live beyond the click
     * handler that sets them.
     */
    double walletBalance, amountValue;
    /**
     * Dotted IPv4 text of the Wi-Fi connection, sent with each transfer. It stays an empty string
     * if the lookup throws.
     */
    String Ipassress = "";
    AdapterList adapterList;
    /**
     * Confirm button of the most recent confirm dialog. It is kept as a field so
     * RemitNow.onPostExecute can enable it again.
     */
    Button subbmitTransaction;
    CustomTextView used_amount;
    NonScrollListView recycler_view;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Passing false leaves attaching to the fragment machinery; the returned view is what
        // getView() later returns.
        return inflater.inflate(R.layout.fragment_all_money_transfer, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Non-null here because onCreateView returned the inflated layout.
        View view = getView();

        db = new DBHandler(getActivity());
        // The locally stored profile supplies the user id, name, auth token and wallet balance
        // that every request and check below relies on.
        profileDB = db.getAllData();

        userid = profileDB.getUserid();

        fm = FileEncryptionManager.getInstance();

        benificiary_List = new ArrayList<>();

        // This dialog is the loading indicator for BeneficiaryListAync, which starts at the end of
        // this method, so it must exist first.
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Looked up in the host activity, not the fragment view. It is the anchor for
        // Utilities.showDialog messages in RemitNow.
        coordinatorLayout = (CoordinatorLayout) getActivity().findViewById(R.id.coordinatorLayout);

        no_data = (ImageView) view.findViewById(R.id.no_data);
        transfer_limit = (CustomTextView) view.findViewById(R.id.transfer_limit);
        mobile_customer = (CustomTextView) view.findViewById(R.id.mobile_customer);
        namecust = (CustomTextView) view.findViewById(R.id.remmitor_name);
        remaining_amount = (CustomTextView) view.findViewById(R.id.remaining_amount);
        recycler_view = (NonScrollListView) view.findViewById(R.id.recycler_view);

        mobile_customer.setText(BusData.getUserWalletMobile(getContext()));
        namecust.setText(profileDB.getName());

        try {

            WifiManager wm = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
            // Formatter.formatIpAddress turns the int address into dotted text. With no Wi-Fi
            // connection the int is 0 and this yields 0.0.0.0.
            Ipassress = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without a network the list is never requested, so no adapter is set and the list stays
        // blank.
        if (Utilities.isNetworkAvailable(getActivity()))
            new BeneficiaryListAync(getActivity()).execute();
    }

    // Beneficiary list show and getting here
    class AdapterList extends BaseAdapter {

        /**
         * A single value for the whole adapter, not one per row. The IMPS radio is hidden in every
         * row, so only the NEFT listener can fire, and the value passed on is NEFT.
         */
        String cardStatusString = "";
        LayoutInflater inflater;

        @Override
        public int getCount() {
            // The row count follows benificiary_List directly, so a new adapter must be set after
            // the list is refilled.
            return benificiary_List.size();
        }

        @Override
        public Object getItem(int i) {
            // Rows read benificiary_List by position in getView, so these return fixed values.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup groupView) {

            // A new row is inflated on every call and the recycled view argument is ignored. Each
            // row therefore gets fresh listeners bound to its own position i.
            inflater = (LayoutInflater) getActivity().getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.moneytransfer_list_row, groupView, false);
            final ViewHolder holder = new ViewHolder();

            holder.name = (TextView) view.findViewById(R.id.name);
            holder.account = (TextView) view.findViewById(R.id.account);
            holder.bank = (TextView) view.findViewById(R.id.bank);
            holder.ifsc = (TextView) view.findViewById(R.id.ifsc);

            holder.radio_imps = (RadioButton) view.findViewById(R.id.radio_imps);
            holder.radio_neft = (RadioButton) view.findViewById(R.id.radio_neft);
            // NEFT is preselected and IMPS is hidden, so a row only ever offers NEFT.
            holder.radio_neft.setChecked(true);
            holder.radio_imps.setVisibility(View.GONE);
            holder.amounttext = (EditText) view.findViewById(R.id.amounttext);
            holder.amounttext.setClickable(true);

            holder.remit = (Button) view.findViewById(R.id.btn_tranfer);
            holder.delete = (Button) view.findViewById(R.id.btn_delete);

            holder.name.setText("Beneficiary Name: " + benificiary_List.get(i).get("name"));
            holder.account.setText("Account Number: " + benificiary_List.get(i).get("account"));
            holder.bank.setText("Bank Name: " + benificiary_List.get(i).get("bank"));
            holder.ifsc.setText("IFSC Code: " + benificiary_List.get(i).get("ifsc"));

            holder.radio_imps.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cardStatusString = "IMPS";
                }
            });

            holder.radio_neft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cardStatusString = "NEFT";
                }
            });

            // Gives a default when no radio has been clicked, so the transfer type sent on is
            // never empty.
            if (cardStatusString.equalsIgnoreCase("")) {
                cardStatusString = "NEFT";
            }

            // The order of checks matters. For example, "50" fails the minimum, "30000" fails the
            // maximum and "5000" opens the PIN dialog. Text that does not parse throws
            // NumberFormatException, which is caught and printed here.
            holder.remit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        amountValue = Double.parseDouble(holder.amounttext.getText().toString());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    if (amountValue < 100) {
                        Utilities.errorDialog(getActivity(), "Please enter minimum amount \u20B9 100");

                    } else if (amountValue > 25000) {

                        Utilities.errorDialog(getActivity(), "Please enter maximum amount \u20B9 25,000");

                    } else if (holder.amounttext.getText().toString().equals("")) {

                        Utilities.errorDialog(getActivity(), "Please enter minimum amount \u20B9 100");

                    } else {

                        // Replaces the shared dialog field with the PIN dialog. ServicesCharge
                        // later passes this same reference to Utilities.showdialog and exitdialog.
                        dialog = new Dialog(getActivity());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.enter_pin_dialog);
                        // Not cancelable, so the user must use the submit or cancel button.
                        dialog.setCancelable(false);

                        final Button subbmit = (Button) dialog.findViewById(R.id.subbmit);
                        Button cancel = (Button) dialog.findViewById(R.id.cancel_btn);
                        final EditText pin_edt = (EditText) dialog.findViewById(R.id.pin_edt);
                        TextView master_pin = (TextView) dialog.findViewById(R.id.master_pin);

                        master_pin.setText("Enter master pin!");

                        subbmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                if (Utilities.isNetworkAvailable(getActivity())) {

                                    // The row values are captured by position i. The amount text
                                    // is read again at submit time, so edits made after the remit
                                    // tap are what get sent. The PIN dialog is not dismissed here.
                                    new MasterPin(getActivity(), pin_edt.getText().toString(), benificiary_List.get(i).get("id"),
                                            benificiary_List.get(i).get("name"), holder.amounttext.getText().toString(), cardStatusString,
                                            benificiary_List.get(i).get("account"), benificiary_List.get(i).get("ifsc"),
                                            benificiary_List.get(i).get("bank"), benificiary_List.get(i).get("customer_id")).execute();
                                }
                            }
                        });

                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Clears the amount so the row's next remit tap starts from empty
                                // input.
                                holder.amounttext.setText("");
                                dialog.dismiss();
                            }
                        });

                        dialog.show();
                    }
                }
            });

            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A local Dialog that shadows the field, so asking for delete confirmation
                    // leaves the shared dialog reference untouched.
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.alertdialogcustom1);
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    TextView msg = dialog.findViewById(R.id.msg_txv);
                    msg.setText("Do you want to delete now ?");
                    Button btn_ok = dialog.findViewById(R.id.btn_ok);
                    Button btn_cancel = dialog.findViewById(R.id.btn_cancel);

                    btn_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sends both the beneficiary id and its customer id. Success continues
                            // in DeleteNow.onPostExecute with the OTP dialog.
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

            return view;
        }
    }

    //---------------------------------- For Remit Dialog --------------------------------

    private void popDialogForConfirmRemit(final String id, final String name, final String amounts, final String cardStatusString,
                                          String s4, final String account, final String ifsc, final String bank, final String customer_id, String s9) {

        // s4 carries the surcharge text from ServicesCharge and s9 the gst text. Only s4 is shown
        // and added to the total.
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.remit_confirm_dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        subbmitTransaction = (Button) dialog.findViewById(R.id.subbmit);
        Button cancelTransaction = (Button) dialog.findViewById(R.id.cancel_btn);
        TextView bank_txv = (TextView) dialog.findViewById(R.id.bank);
        TextView account_txv = (TextView) dialog.findViewById(R.id.account);
        TextView name_txv = (TextView) dialog.findViewById(R.id.name);
        TextView amount_txv = (TextView) dialog.findViewById(R.id.amount);
        TextView servicecharge_txv = (TextView) dialog.findViewById(R.id.Service);
        TextView tamount_txv = (TextView) dialog.findViewById(R.id.tamount);
        TextView tranfertype_txv = (TextView) dialog.findViewById(R.id.tranfertype);
        TextView gst = (TextView) dialog.findViewById(R.id.gst);

        // Both strings must parse as numbers or Double.parseDouble throws. For example, surcharge
        // "10" with amount "5000" gives 5010.0.
        final double totalamt = Double.parseDouble(s4) + Double.parseDouble(amounts);

        bank_txv.setText("Bank Name: " + bank);
        account_txv.setText("Account No : " + account);
        name_txv.setText("Bank Holder : " + name);
        amount_txv.setText("Amount : " + amounts);
        servicecharge_txv.setText("Service Charge : " + s4);
        tamount_txv.setText("Total Amount : " + totalamt);
        tranfertype_txv.setText("Transfer Type : " + cardStatusString);

        subbmitTransaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Disabled at once so a second tap cannot start another check while this one runs.
                // RemitNow.onPostExecute enables it again.
                subbmitTransaction.setEnabled(false);

                try {

                    // The balance comes from the profile read in onActivityCreated, so it reflects
                    // the wallet as loaded when the fragment was created.
                    walletBalance = Double.parseDouble(profileDB.getBalance());

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                // Either check fails the transfer and closes the dialog without any request. For
                // example, a balance of 4000 against a total of 5010 fails the second check.
                if (walletBalance < 20) {

                    Utilities.errorDialog(getActivity(), "Balance is low in your wallet");
                    dialog.dismiss();


                } else if (walletBalance < (totalamt)) {

                    Utilities.errorDialog(getActivity(), "Balance is low in your wallet");
                    dialog.dismiss();

                } else {

                    subbmitTransaction.setEnabled(false);
                    // Only the amount is sent, not the total. The surcharge is used only in the
                    // balance check above.
                    new RemitNow(getActivity(), id, name, amounts, cardStatusString, account, ifsc, bank, customer_id).execute();
                    dialog.dismiss();
                }
            }
        });

        cancelTransaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private class RemitNow extends AsyncTask<String, Void, String> {
        Context context;
        String id;
        String remit_amount;
        String payment_type, account, ifsc, bank, customer_id, name;

        public RemitNow(Context context, String id, String name, String remit_amount, String payment_type, String account,
                        String ifsc, String bank, String customer_id) {
            this.context = context;
            this.id = id;
            this.name = name;
            this.remit_amount = remit_amount;
            this.payment_type = payment_type;
            this.account = account;
            this.ifsc = ifsc;
            this.bank = bank;
            this.customer_id = customer_id;
            // The progress dialog is shown in the constructor, on the thread that creates the
            // task, before execute is called.
            progressDialog = new ProgressDialog(context);
            Utilities.showPgDialog(progressDialog);
        }

        @Override
        protected String doInBackground(String... strings) {

            Map<String, String> map = new HashMap<String, String>();
            // Most values are encrypted with the public key, while userid uses the universal
            // public key. auth_token, platform, ip_address and kyc are sent as plain text.
            map.put("amount", fm.encryptByPublicKey(remit_amount));
            map.put("ifsc", fm.encryptByPublicKey(ifsc));
            map.put("recipient_id", fm.encryptByPublicKey(id));
            map.put("cust_id", fm.encryptByPublicKey(BusData.getUserWalletMobile(context)));
            // The channel value is fixed and sent encrypted like the other transfer fields.
            map.put("channel", fm.encryptByPublicKey("1"));
            map.put("benename", fm.encryptByPublicKey(bank));
            map.put("accountno", fm.encryptByPublicKey(account));
            map.put("userid", fm.encryptByUniversPublicKey(String.valueOf(userid)));
            map.put("name", fm.encryptByPublicKey(String.valueOf(name)));
            map.put("auth_token", profileDB.getAuth_token());
            map.put("form@#plat", BusData.getUserPlateform(getActivity()));
            map.put("ip_address", Ipassress);
            map.put("kyc", "0");


            JSONParser jParser = new JSONParser();
            // A blocking POST run in doInBackground. The response text is handed to onPostExecute
            // on the UI thread.
            String json = jParser.makeHttpRequest("https://payments.example/api/dg_transfermoneyneft_tr.php",
                    "POST", map);

            return json;
        }

        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // Re-enabled whatever the outcome, so the confirm button is usable again after a
            // failure.
            subbmitTransaction.setEnabled(true);

            Log.e("response", "Customer_Remited_new: " + response);
            Utilities.cancelPgDialog(progressDialog);
            try {

                // The result must sit under json_data. If it is missing, getJSONObject throws and
                // the catch below only prints the stack trace.
                JSONObject jsonObject = new JSONObject(response).getJSONObject("json_data");

                if (jsonObject != null) {
                    // The status comparison ignores case, so "true" and "TRUE" both count as
                    // success.
                    if (jsonObject.optString("status").equalsIgnoreCase("TRUE")) {

                        JSONObject jsonObject1 = jsonObject.getJSONObject("transaction_details");
                        if (jsonObject1 != null) {

                            // Argument order is amount, bank name, account number, date,
                            // transaction id, beneficiary name and message, matching the summary
                            // method's parameters s to s6.
                            Fianaltransactionsummary(jsonObject1.optString("amount"), jsonObject1.optString("bankname"), jsonObject1.optString("accno"),
                                    jsonObject1.optString("date"), jsonObject1.optString("tid"), jsonObject1.optString("BeneName"), jsonObject1.optString("message"));

                        } else {
                            Utilities.showDialog(coordinatorLayout, jsonObject1.optString("message"));
                        }

                    } else {
                        // On failure the server's message is shown through
                        // Utilities.moneytransfererrorDialog.
                        Utilities.moneytransfererrorDialog(context, jsonObject.optString("message"));
                    }

                } else {
                    Utilities.showDialog(coordinatorLayout, "Server Error");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void Fianaltransactionsummary(String s, String s1, String s2,
                                          String s3, String s4, String s5, String s6) {
        // Parameters in order: s is the amount, s1 the bank name, s2 the account, s3 the date, s4
        // the transaction id, s5 the beneficiary name and s6 the message. The service charge label
        // is reused to show the transaction id.
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.remit_final_transaction_neft);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        Button subbmitTransaction = (Button) dialog.findViewById(R.id.subbmit);
        Button cancelTransaction = (Button) dialog.findViewById(R.id.cancel_btn);
        TextView bank_txv = (TextView) dialog.findViewById(R.id.bank);
        TextView account_txv = (TextView) dialog.findViewById(R.id.account);
        TextView name_txv = (TextView) dialog.findViewById(R.id.name);
        TextView amount_txv = (TextView) dialog.findViewById(R.id.amount);
        TextView servicecharge_txv = (TextView) dialog.findViewById(R.id.Service);
        TextView tamount_txv = (TextView) dialog.findViewById(R.id.tamount);
        TextView tranfertype_txv = (TextView) dialog.findViewById(R.id.tranfertype);
        TextView title = (TextView) dialog.findViewById(R.id.title);
        TextView txv_date = (TextView) dialog.findViewById(R.id.txv_date);

        // The server message completes the title, so its wording decides what the user reads as
        // the outcome.
        title.setText("Your Transaction is "+s6);
        bank_txv.setText("Bank Name: " + s1);
        account_txv.setText("Account No : " + s2);
        name_txv.setText("Bank Holder : " + s5);
        amount_txv.setText("Amount : " + s);
        servicecharge_txv.setText("Transaction Id : " + s4);
        tamount_txv.setText("Tran Date : " + s3);
        txv_date.setText("Date : "+s3);
        // Fixed to NEFT rather than taken from the response.
        tranfertype_txv.setText("Transfer Type : " + "NEFT");

        subbmitTransaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // NEW_TASK together with CLEAR_TASK starts the dashboard in a fresh task, so Back
                // cannot return to this transfer screen. finish closes the current activity as
                // well.
                Intent intent = new Intent(getActivity(), DashboardNEFTMoneyTransferActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                getActivity().finish();
            }
        });

        dialog.show();
    }

    public class MasterPin extends AsyncTask<String, Void, String> {

        Context context;
        String pin, beneId, name, tranferType, getamount, account, ifsc, bank, customer_id;

        public MasterPin(Context context, String pin, String beneId, String name, String getamount, String tranferType,
                         String account, String ifsc, String bank, String customer_id) {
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

            // Like RemitNow, the progress dialog appears in the constructor and replaces the
            // shared progressDialog field.
            progressDialog = new ProgressDialog(context);
            Utilities.showPgDialog(progressDialog);
        }

        @Override
        protected String doInBackground(String... strings) {

            Map<String, String> map = new HashMap<String, String>();
            // Both userid and the PIN use the universal public key.
            map.put("userid", fm.encryptByUniversPublicKey(String.valueOf(userid)));
            map.put("mpin", fm.encryptByUniversPublicKey(String.valueOf(pin)));
            map.put("auth_token", profileDB.getAuth_token());
            map.put("form@#plat", BusData.getUserPlateform(getActivity()));


            JSONParser jParser = new JSONParser();
            String json = jParser.makeHttpRequest("https://payments.example/api/dg_verifympin.php",
                    "POST", map);

            return json;
        }

        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            Log.e("response", ": " + response);
            Utilities.cancelPgDialog(progressDialog);
            try {

                // A top-level status of FALSE means the PIN did not match. Any other value,
                // including a missing one that optString returns as an empty string, moves on to
                // read json_data.
                JSONObject jsonObject = new JSONObject(response);

                if (!jsonObject.optString("status").equalsIgnoreCase("FALSE")) {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("json_data");
                    if (jsonObject1 != null) {
                        if (jsonObject1.optString("status").equalsIgnoreCase("TRUE")) {
                            Toast.makeText(context, "" + jsonObject1.optString("message"), Toast.LENGTH_SHORT).show();
                            // Only a verified PIN starts the surcharge lookup, passing on the
                            // row's amount and transfer type in ServicesCharge's parameter order.
                            new ServicesCharge(getActivity(), beneId, name, getamount, tranferType, account, ifsc, bank, customer_id).execute();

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

    private class ServicesCharge extends AsyncTask<String, Void, String> {
        Context context;
        String id, name, cardStatusString, amount, account, ifsc, bank, customer_id;

        public ServicesCharge(Context context, String id, String name, String amount,
                              String cardStatusString, String account, String ifsc, String bank, String customer_id) {
            this.context = context;
            this.id = id;
            this.name = name;
            this.amount = amount;
            this.cardStatusString = cardStatusString;
            this.account = account;
            this.ifsc = ifsc;
            this.bank = bank;
            this.customer_id = customer_id;
            // Shows the shared dialog field, which at this point is the PIN dialog created by the
            // row's remit tap. onPostExecute passes the same reference to exitdialog.
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... strings) {

            Map<String, String> map = new HashMap<String, String>();
            // Unlike the other requests, userid is sent here as plain text. transfer_type is fixed
            // to "1".
            map.put("userid", String.valueOf(userid));
            map.put("tramount", amount);
            map.put("transfer_type", "1");
            map.put("auth_token", profileDB.getAuth_token());
            map.put("form@#plat", BusData.getUserPlateform(getActivity()));

            JSONParser jParser = new JSONParser();
            String json = jParser.makeHttpRequest("https://payments.example/api/dg_getsurcharge_tr.php",
                    "POST", map);

            return json;
        }

        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            Utilities.exitdialog(dialog);


            try {

                // As in RemitNow, a missing json_data throws and is only printed, so no confirm
                // dialog appears.
                JSONObject jsonObject = new JSONObject(response).getJSONObject("json_data");

                if (jsonObject != null) {
                    if (jsonObject.optString("status").equalsIgnoreCase("TRUE")) {

                        // The surcharge and gst come back as strings and go straight into the
                        // confirm dialog, which parses the surcharge.
                        popDialogForConfirmRemit(id, name, amount, cardStatusString, jsonObject.optString("surcharge"),
                                account, ifsc, bank, customer_id, jsonObject.optString("gst"));

                    } else {

                            // Only this task decrypts the failure message with the private key;
                            // the other tasks show server messages as received.
                            Utilities.errorDialog(context, fm.decryptByPrivateKey(jsonObject.optString("message")));
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds references to the views of one row. getView builds a new holder per call and does not
     * store it on the view.
     */
    static class ViewHolder {
        TextView name, account, ifsc, status;
        Button remit, delete;
        TextView bank;
        RadioButton radio_imps, radio_neft;
        EditText amounttext;
    }

    //------------------------------- For beneficiary list --------------------

    public class BeneficiaryListAync extends AsyncTask<String, Void, String> {

        /**
         * The context is used only for the failure toast.
         */
        Context context;
        boolean isValidation;

        public BeneficiaryListAync(Context context) {
            this.context = context;
            isValidation = isValidation;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground and shows the transparent dialog built
            // in onActivityCreated.
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... strings) {

            Map<String, String> map = new HashMap<String, String>();
            map.put("userid", fm.encryptByUniversPublicKey(String.valueOf(userid)));
            map.put("cust_id", fm.encryptByPublicKey(BusData.getUserWalletMobile(getContext())));
            map.put("cust_id_type", fm.encryptByPublicKey("mobile_number"));
            map.put("auth_token", profileDB.getAuth_token());
            // The kyc value from BusData is sent as plain text, unlike the encrypted customer
            // fields.
            map.put("kyc", BusData.getAgentKyc(getContext()));

            JSONParser jParser = new JSONParser();
            String json = jParser.makeHttpRequest("https://payments.example/api/dg_getallrecipientsneft_tr.php",
                    "POST", map);

            return json;
        }

        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            Utilities.exitdialog(dialog);
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject jsonObject1 = jsonObject.getJSONObject("json_data");
                // An exact, case-sensitive match on "TRUE", unlike the case-insensitive checks in
                // the other tasks.
                if (jsonObject1.optString("status").equals("TRUE")) {

                    // The limit and remaining amount are shown as the server sends them, with a
                    // rupee sign added in front.
                    transfer_limit.setText("\u20B9 " + jsonObject1.optString("transfer_limit") + " Per Month");
                    remaining_amount.setText("\u20B9 " + jsonObject1.optString("remaining_amount"));

                    // Cleared before refilling, so a repeated load does not duplicate rows.
                    benificiary_List.clear();
                    JSONArray jsonArray = jsonObject1.getJSONArray("recipient_list");
                    // An empty recipient_list shows the no_data image and leaves the adapter
                    // unset.
                    if (jsonArray.length() > 0 && jsonArray != null) {

                        for (int i = 0; i < jsonArray.length(); i++) {

                            HashMap<String, String> map = new HashMap<>();
                            // getString throws JSONException if any of these keys is missing. That
                            // stops the loop before the adapter is set, and entries added up to
                            // that point stay in the list.
                            map.put("id", jsonArray.getJSONObject(i).getString("bene_id"));
                            map.put("name", jsonArray.getJSONObject(i).getString("recipient_name"));
                            map.put("ifsc", jsonArray.getJSONObject(i).getString("ifsc"));
                            map.put("account", jsonArray.getJSONObject(i).getString("account"));
                            map.put("bank", jsonArray.getJSONObject(i).getString("bank_name"));
                            // The row's mobile value is stored under the key "status".
                            map.put("status", jsonArray.getJSONObject(i).getString("mobile"));
                            map.put("customer_id", jsonArray.getJSONObject(i).getString("customer_id"));

                            benificiary_List.add(map);
                        }

                        // A new adapter is set after each load, so the list view picks up the
                        // refilled data.
                        adapterList = new AdapterList();
                        recycler_view.setAdapter(adapterList);

                    } else {

                        no_data.setVisibility(View.VISIBLE);
                    }

                } else {

                    // The failure message is read from the top-level msg field, not from
                    // json_data.
                    Toast.makeText(context, "" + jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //--------------------------------- For beneficiary Delete -----------------------

    private class DeleteNow extends AsyncTask<String, Void, String> {
        Context context;
        String beneficiary_id, customerID;

        public DeleteNow(Context context, String beneficiary_id, String customerID) {
            this.context = context;
            this.customerID = customerID;
            this.beneficiary_id = beneficiary_id;
            // Replaces the shared progressDialog like RemitNow and MasterPin, so the latest of
            // these tasks owns the field.
            progressDialog = new ProgressDialog(context);
            Utilities.showPgDialog(progressDialog);
        }

        @Override
        protected String doInBackground(String... strings) {

            Map<String, String> map = new HashMap<String, String>();
            map.put("recipient_id", fm.encryptByPublicKey(beneficiary_id));
            map.put("cust_id", fm.encryptByPublicKey(customerID));
            map.put("userid", fm.encryptByUniversPublicKey(String.valueOf(userid)));
            map.put("auth_token", profileDB.getAuth_token());
            // Here the platform value is encrypted with the universal public key, while the other
            // tasks send it as plain text.
            map.put("form@#plat", fm.encryptByUniversPublicKey(BusData.getUserPlateform(getActivity())));

            JSONParser jParser = new JSONParser();
            String json = jParser.makeHttpRequest("https://payments.example/api/dg_deleterecipients_tr.php",
                    "POST", map);

            return json;
        }

        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            Utilities.cancelPgDialog(progressDialog);

            try {
                JSONObject jsonObject = new JSONObject(response).getJSONObject("json_data");
                if (jsonObject != null) {
                    if (jsonObject.optString("status").equalsIgnoreCase("TRUE")) {
                        // The beneficiary is not removed yet. A successful response only opens the
                        // OTP dialog, and CustomerOtpConfirmAyncForDelete finishes the deletion.
                        OTPDialogForConfirmDelet(beneficiary_id);
                    } else {
                        Utilities.errorDialog(context, jsonObject.optString("message"));
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public class CustomerOtpConfirmAyncForDelete extends AsyncTask<String, Void, String> {

        Context context;
        String otp, beneficiary_id;


        public CustomerOtpConfirmAyncForDelete(Context context, String otp, String beneficiary_id) {
            this.context = context;
            this.otp = otp;
            this.beneficiary_id = beneficiary_id;
            // Shows the shared dialog field as a loading indicator; onPostExecute passes it to
            // exitdialog.
            Utilities.showdialog(dialog);

        }

        @Override
        protected String doInBackground(String... strings) {

            Map<String, String> map = new HashMap<String, String>();

            // The OTP and recipient id use the public key and userid uses the universal key,
            // matching the delete request.
            map.put("otp", fm.encryptByPublicKey(otp));
            map.put("userid", fm.encryptByUniversPublicKey(String.valueOf(userid)));
            map.put("recipient_id", fm.encryptByPublicKey(beneficiary_id));
            map.put("auth_token", profileDB.getAuth_token());


            JSONParser jParser = new JSONParser();
            String json = jParser.makeHttpRequest("https://payments.example/api/dg_deleterecipientsconfirm_tr.php",
                    "POST", map);

            return json;
        }

        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            Log.e("response", ": " + response);
            Utilities.exitdialog(dialog);
            try {

                JSONObject jsonObject = new JSONObject(response).getJSONObject("json_data");
                if (jsonObject != null) {
                    if (jsonObject.optString("status").equalsIgnoreCase("TRUE")) {
                        Toast.makeText(context, "Deleted Successfully", Toast.LENGTH_SHORT).show();
                        // CLEAR_TOP removes any activities above an existing
                        // DashboardMoneyTransferActivity in the task and brings it forward, so the
                        // list is reloaded there. The OTP dialog is not dismissed here.
                        Intent intent = new Intent(getActivity(), DashboardMoneyTransferActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                    } else {
                        Utilities.errorDialog(context, jsonObject.optString("message"));
                    }

                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public class CustomerResendOtpConfirmAync extends AsyncTask<String, Void, String> {

        Context context;
        String beneficiary_id;

        public CustomerResendOtpConfirmAync(Context context, String beneficiary_id) {
            this.context = context;
            this.beneficiary_id = beneficiary_id;
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... strings) {

            Map<String, String> map = new HashMap<String, String>();

            // Only the beneficiary id and auth token are sent, both as plain text.
            map.put("ben_id", beneficiary_id);
            map.put("auth_token", profileDB.getAuth_token());

            JSONParser jParser = new JSONParser();
            String json = jParser.makeHttpRequest("https://payments.example/api/dg_changepassword.php",
                    "POST", map);

            return json;
        }

        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            Utilities.exitdialog(dialog);

            try {
                JSONObject jsonObject = new JSONObject(response);

                // This response has a different shape: success is a top-level status of "1" and
                // the error text is under msg, not json_data.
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

    //------------------Show the Delete beneficiary Dialog ----------------------------

    private void OTPDialogForConfirmDelet(final String beneficiaryid) {

        // A local dialog, kept apart from the shared dialog field that the OTP tasks use as a
        // loading indicator.
        final Dialog dialog = new Dialog(getActivity());

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.otp_confirm_dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        Button confirm = (Button) dialog.findViewById(R.id.submit);
        Button resent = (Button) dialog.findViewById(R.id.resent);
        ImageView img_close = (ImageView) dialog.findViewById(R.id.img_close);
        final EditText otp = (EditText) dialog.findViewById(R.id.otp);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty OTP is rejected before any request is made; any other text is sent as
                // typed.
                if (otp.getText().toString().isEmpty()) {

                    Utilities.errorDialog(getActivity(), "Please Enter OTP");

                } else {
                    new CustomerOtpConfirmAyncForDelete(getActivity(), otp.getText().toString(), beneficiaryid).execute();
                }
            }
        });
        resent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resending keeps the dialog open, so the user can type the new code and confirm.
                new CustomerResendOtpConfirmAync(getActivity(), beneficiaryid).execute();
            }
        });

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing only dismisses the dialog and sends no request.
                dialog.dismiss();
            }
        });

        dialog.show();

    }

}
