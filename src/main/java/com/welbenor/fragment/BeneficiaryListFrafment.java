/*
 * Shows a wallet customer's saved bank recipients, loaded from a payment server, and runs per-row
 * actions against it: checking an account holder's name, deleting a recipient, and sending money.
 * A transfer is a chain of steps. The row's amount check opens a master-pin dialog, MasterPin
 * verifies the pin, ServicesCharge fetches the surcharge, popDialogForConfirmRemit checks the
 * wallet balance, RemitNow posts the transfer, and Fianaltransactionsummary shows the receipt. A
 * delete runs DeleteNow, then an OTP dialog, then CustomerOtpConfirmAyncForDelete, which restarts
 * the dashboard. Shared fields tie the steps together: benificiary_List is filled by
 * BeneficiaryListAync and read by row position, and progressDialog and subbmitTransaction are
 * reused across tasks.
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.welbenor.R;
import com.welbenor.activity.DashboardMoneyTransferActivity;
import com.welbenor.activity.MasterActivity;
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
 * Uses the dialog and auth_token fields inherited from BaseFragment. Several tasks show and hide
 * that same dialog, so tasks that overlap share one loading indicator.
 */
public class BeneficiaryListFrafment extends BaseFragment {

    CoordinatorLayout coordinatorLayout;
    NonScrollListView recycler_view;
    FloatingActionButton fab;
    /**
     * Locally stored profile, read once in onActivityCreated and never reloaded in this class. Its
     * balance feeds the wallet check before a transfer.
     */
    ProfileModel profileDB;
    FileEncryptionManager fm;
    DBHandler db;
    /**
     * Sent encrypted with the universal key in most requests, but in plain form by ServicesCharge.
     */
    int userid;
    ImageView no_data;
    /**
     * Each row maps the keys id, name, ifsc, account, bank, status and customer_id to server
     * values. The adapter and its click handlers read rows by list position.
     */
    private ArrayList<HashMap<String, String>> benificiary_List;
    String usedAmount, remainingAmount, totalAmount;
    /**
     * Shared by DeleteNow, MasterPin and RemitNow. Each constructor replaces it, so a task that is
     * still running cancels whichever dialog the latest task created.
     */
    ProgressDialog progressDialog;
    CustomTextView used_amount, remaining_amount, transfer_limit, mobile_customer, namecust, filter;
    AdapterList adapterList;
    /**
     * Parsed from the profile each time a transfer is confirmed. If parsing fails, the previous
     * value stays, which is 0.0 at first, and that leads to the low-balance message.
     */
    double  walletBalance;
    /**
     * Device Wi-Fi IPv4 address in dotted form, sent as ip_address with each transfer. It stays
     * empty if the lookup throws.
     */
    String Ipassress = "", getPhone;
    Context context;
    /**
     * Points at the confirm button of the most recently built confirm dialog. RemitNow re-enables
     * it when the transfer reply arrives.
     */
    Button subbmitTransaction;
    /**
     * One value shared by all rows. When the typed text fails to parse, the range checks see the
     * last value that did parse, or 0.0 before any parse succeeds.
     */
    double amountValue;


    public BeneficiaryListFrafment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_all_money_transfer, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        db = new DBHandler(getActivity());
        profileDB = db.getAllData();
        userid = profileDB.getUserid();
        fm = FileEncryptionManager.getInstance();
        benificiary_List = new ArrayList<>();
        // Taken from the host activity rather than this fragment's view. It is the parent passed
        // to Utilities.showDialog for status messages.
        coordinatorLayout = (CoordinatorLayout) getActivity().findViewById(R.id.coordinatorLayout);
        no_data = (ImageView) view.findViewById(R.id.no_data);
        transfer_limit = (CustomTextView) view.findViewById(R.id.transfer_limit);
        mobile_customer = (CustomTextView) view.findViewById(R.id.mobile_customer);
        namecust = (CustomTextView) view.findViewById(R.id.remmitor_name);
        remaining_amount = (CustomTextView) view.findViewById(R.id.remaining_amount);
        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        recycler_view = (NonScrollListView) view.findViewById(R.id.recycler_view);
        mobile_customer.setText(BusData.getUserWalletMobile(getContext()));
        namecust.setText(profileDB.getName());
        try {
            WifiManager wm = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
            Ipassress = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        } catch (Exception e) {
            e.printStackTrace();
        }
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFilterData();
            }
        });
        if (Utilities.isNetworkAvailable(getActivity())) {
            new BeneficiaryListAync(getActivity()).execute();
        }
    }

    /**
     * A new holder is built on every getView call and never stored on the row, so it only groups
     * the row's widgets for the click handlers.
     */
    static class ViewHolder {
        TextView name;
        TextView account; //account
        TextView bank; //bank
        TextView ifsc; //ifsc
        TextView status; //bank_status
        RadioButton radio_imps;
        RadioButton radio_neft;
        EditText amounttext;
        Button remit, delete, btn_verify;

    }

    /**
     * Third step of a transfer, reached from ServicesCharge with the row's details and the server
     * surcharge. Submitting checks the wallet balance and then starts RemitNow with the same
     * details.
     */
    private void popDialogForConfirmRemit(final String id, final String name, final String amount, final String cardStatusString, String Surcharge,
                                          final String account, String ifsc, String bank, final String customer_id, String gst) {
        // Held in a local variable, so the shared dialog field keeps whatever it held before.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.remit_confirm_dialog);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        subbmitTransaction = (Button) dialog.findViewById(R.id.subbmit);
        Button btnCancel = (Button) dialog.findViewById(R.id.cancel_btn);
        TextView textViewBank = (TextView) dialog.findViewById(R.id.bank);
        TextView textViewAccount = (TextView) dialog.findViewById(R.id.account);
        TextView textViewName = (TextView) dialog.findViewById(R.id.name);
        TextView textViewAmount = (TextView) dialog.findViewById(R.id.amount);
        TextView textViewService = (TextView) dialog.findViewById(R.id.Service);
        TextView textViewtAmount = (TextView) dialog.findViewById(R.id.tamount);
        TextView textViewtIMPS = (TextView) dialog.findViewById(R.id.tranfertype);
        TextView textViewgst = (TextView) dialog.findViewById(R.id.gst);
        // Both strings must parse as numbers. For example, amount "1000" with surcharge "10" gives
        // 1010.0, which is shown as the total and compared against the wallet balance.
        final double totalamt = Double.parseDouble(Surcharge) + Double.parseDouble(amount);
        textViewBank.setText("Bank Name: " + bank);
        textViewAccount.setText("Account No : " + account);
        textViewName.setText("Bank Holder : " + name);
        textViewAmount.setText("Amount : " + amount);
        textViewService.setText("Service Charge : " + Surcharge);
        textViewtAmount.setText("Total Amount : " + totalamt);
        textViewtIMPS.setText("Transfer Type : " + cardStatusString);
        subbmitTransaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled on the first tap so a second tap cannot start a second RemitNow. Only
                // RemitNow.onPostExecute turns it back on.
                subbmitTransaction.setEnabled(false);
                try {
                    walletBalance = Double.parseDouble(profileDB.getBalance());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Two independent checks. A balance under 20 is refused whatever the amount, so 15
                // against a total of 11 fails. Otherwise the balance must cover amount plus
                // surcharge, so 1000 against 1010.0 fails.
                if (walletBalance < 20) {
                    Utilities.errorDialog(getActivity(), "Balance is low in your wallet");
                    dialog.dismiss();
                } else if (walletBalance < totalamt) {
                    Utilities.errorDialog(getActivity(), "Balance is low in your wallet");
                    dialog.dismiss();
                } else {
                    subbmitTransaction.setEnabled(false);
                    new RemitNow(getActivity(), id, name, amount, cardStatusString, account, ifsc, bank, customer_id).execute();
                    dialog.dismiss();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Loads the recipient list together with the monthly transfer limit and remaining amount. It
     * runs once at startup and again from the filter sheet.
     */
    public class BeneficiaryListAync extends AsyncTask<String, Void, String> {

        Context context;
        boolean isValidation;

        public BeneficiaryListAync(Context context) {
            this.context = context;
            this.isValidation = isValidation;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the inherited dialog through Utilities, and onPostExecute hides it before
            // parsing.
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... cardDetails) {
            HashMap<String, String> postDataParams = new HashMap<>();
            // Two keys are in use: the user id goes through the universal public key, while the
            // customer mobile and id type go through the other public key.
            postDataParams.put("userid", fm.encryptByUniversPublicKey(String.valueOf(userid)));
            postDataParams.put("cust_id", fm.encryptByPublicKey(BusData.getUserWalletMobile(getContext())));
            postDataParams.put("cust_id_type", fm.encryptByPublicKey("mobile_number"));
            // The auth token and the agent KYC value are sent as they are, without encryption.
            postDataParams.put("auth_token", auth_token);
            postDataParams.put("kyc", BusData.getAgentKyc(getContext()));
            return new JSONParser().makeHttpRequest("https://api.payments.example/Jpilatestws/dg_getallrecipients_tr.php", "POST", postDataParams);
        }

        /**
         * Expects a top-level json_data object whose status is "TRUE". Any JSONException,
         * including a missing field, is only printed, so the screen keeps whatever it showed
         * before.
         */
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            Utilities.exitdialog(dialog);
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject jsonObjectData = jsonObject.getJSONObject("json_data");
                if (jsonObjectData.optString("status").equals("TRUE")) {
                    // Prefixes the rupee sign to the server-formatted amounts.
                    transfer_limit.setText(("\u20B9 " + jsonObjectData.optString("transfer_limit") + " Per Month"));
                    remaining_amount.setText(("\u20B9 " + jsonObjectData.optString("remaining_amount")));
                    // Cleared before refilling so that a reload from the filter sheet replaces the
                    // rows instead of appending to them.
                    benificiary_List.clear();
                    JSONArray jsonObject1 = jsonObjectData.getJSONArray("recipient_list");
                    // An empty array shows the no-data image and does not replace an adapter set
                    // by an earlier load.
                    if (jsonObject1.length() > 0 && jsonObject1 != null) {
                        for (int i = 0; i < jsonObject1.length(); i++) {
                            HashMap<String, String> hashMap = new HashMap<>();
                            // getString throws if a row lacks any of these keys. The loop then
                            // stops, and rows added so far stay in the list without a new adapter
                            // being set.
                            hashMap.put("id", jsonObject1.getJSONObject(i).getString("bene_id"));
                            hashMap.put("name", jsonObject1.getJSONObject(i).getString("recipient_name"));
                            hashMap.put("ifsc", jsonObject1.getJSONObject(i).getString("ifsc"));
                            hashMap.put("account", jsonObject1.getJSONObject(i).getString("account"));
                            hashMap.put("bank", jsonObject1.getJSONObject(i).getString("bank_name"));
                            hashMap.put("status", jsonObject1.getJSONObject(i).getString("bank_status"));
                            hashMap.put("customer_id", jsonObject1.getJSONObject(i).getString("customer_id"));
                            benificiary_List.add(hashMap);
                        }
                        // A new adapter is attached on each successful load; it reads
                        // benificiary_List directly.
                        adapterList = new AdapterList();
                        recycler_view.setAdapter(adapterList);
                    } else {
                        no_data.setVisibility(View.VISIBLE);
                    }
                } else {
                    // On failure the message is read from the top-level msg, not from json_data.
                    Toast.makeText(context, "" + jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Second step of a delete, opened by DeleteNow on success. The dialog stays open after
     * submitting, because a confirmed delete leaves this screen through an activity restart.
     */
    private void OTPDialogForConfirmDelet(final String beneficiaryid) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.otp_confirm_dialog);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        final Button submit = (Button) dialog.findViewById(R.id.submit);
        final Button resendOtp = (Button) dialog.findViewById(R.id.resent);
        ImageView imageViewCloase = (ImageView) dialog.findViewById(R.id.img_close);
        final EditText otp = (EditText) dialog.findViewById(R.id.otp);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (otp.getText().toString().isEmpty()) {
                    Utilities.errorDialog(getActivity(), "Please Enter OTP");
                } else {
                    // The OTP text and the recipient id are captured at tap time and passed to the
                    // confirm task.
                    new CustomerOtpConfirmAyncForDelete(getActivity(), otp.getText().toString(), beneficiaryid).execute();
                }
            }
        });

        resendOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requests a new OTP for the same recipient without closing the dialog.
                new CustomerResendOtpConfirmAync(getActivity(), beneficiaryid).execute();
            }
        });

        imageViewCloase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Bottom sheet that reloads the recipient list. The typed text is only checked for being
     * empty; the reload sends the same parameters as the first load.
     */
    private void getFilterData() {
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(getActivity());
        View sheetView = getLayoutInflater().inflate(R.layout.bene_filter_layout, null);
        mBottomSheetDialog.setContentView(sheetView);
        final EditText mobileno = (EditText) sheetView.findViewById(R.id.mobileno);
        Button resendOtp = (Button) sheetView.findViewById(R.id.resent_filter);
        ImageView imageViewCloase = (ImageView) sheetView.findViewById(R.id.img_close);
        resendOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mobileno.getText().toString().isEmpty()) {
                    Utilities.errorDialog(getActivity(), "Please enter account number!");
                } else {
                    new BeneficiaryListAync(getActivity()).execute();
                    mBottomSheetDialog.dismiss();
                }
            }
        });

        imageViewCloase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
            }
        });
        mBottomSheetDialog.show();
    }

    /**
     * Builds one row per recipient with verify, transfer and delete actions. Each handler reads
     * benificiary_List at the captured position when it is tapped.
     */
    class AdapterList extends BaseAdapter {
        LayoutInflater inflater;
        /**
         * Held once for the whole adapter rather than per row: it keeps whichever radio button was
         * tapped last on any row, and defaults to IMPS.
         */
        String cardStatusString = "";


        @Override
        public int getCount() {
            return benificiary_List.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Ignores the recycled view and inflates a fresh row each time, so no listener or text is
         * carried over from another position.
         */
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            inflater = (LayoutInflater) getActivity().getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View vi = inflater.inflate(R.layout.moneytransfer_list_row, viewGroup, false);
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.name = (TextView) vi.findViewById(R.id.name);
            viewHolder.account = (TextView) vi.findViewById(R.id.account); //account
            viewHolder.bank = (TextView) vi.findViewById(R.id.bank); //bank
            viewHolder.ifsc = (TextView) vi.findViewById(R.id.ifsc); //ifsc
            viewHolder.radio_imps = (RadioButton) vi.findViewById(R.id.radio_imps);
            viewHolder.radio_neft = (RadioButton) vi.findViewById(R.id.radio_neft);
            // With the NEFT option hidden, IMPS is the only transfer type a user can pick.
            viewHolder.radio_neft.setVisibility(View.GONE);
            viewHolder.amounttext = (EditText) vi.findViewById(R.id.amounttext);
            viewHolder.amounttext.setClickable(true);
            viewHolder.remit = (Button) vi.findViewById(R.id.btn_tranfer);
            viewHolder.delete = (Button) vi.findViewById(R.id.btn_delete);
            viewHolder.btn_verify = (Button) vi.findViewById(R.id.btn_verify);
            viewHolder.name.setText("Holder Name: " + benificiary_List.get(i).get("name"));
            viewHolder.account.setText("Account Number: " + benificiary_List.get(i).get("account"));
            viewHolder.bank.setText("Bank Name: " + benificiary_List.get(i).get("bank"));
            viewHolder.ifsc.setText("IFSC Code: " + benificiary_List.get(i).get("ifsc"));
            viewHolder.radio_imps.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cardStatusString = "IMPS";
                }
            });
            viewHolder.radio_neft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cardStatusString = "NEFT";
                }
            });
            // Gives the type a value before any radio is tapped, so MasterPin never receives an
            // empty string.
            if (cardStatusString.equalsIgnoreCase("")) {
                cardStatusString = "IMPS";
            }
            // Confirms first, then asks the server for the account holder's name using this row's
            // bank details.
            viewHolder.btn_verify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.alertdialogcustom1);
                    dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    TextView textView = (TextView) dialog.findViewById(R.id.msg_txv);
                    textView.setText("Do you want to Verify Account now ?");
                    Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
                    Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
                    btn_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (Utilities.isNetworkAvailable(getActivity())) {
                                // Arguments go by position: URL, bank name in the bankcode slot,
                                // account, wallet mobile as customer id, profile name as customer
                                // name, wallet mobile again, and IFSC. verifiedAccountAsyncTask
                                // reads them in this order.
                                new verifiedAccountAsyncTask(getActivity()).execute("https://api.payments.example/Jpilatestws/dg_accountnameinfoneft_tr.php", benificiary_List.get(i).get("bank"), benificiary_List.get(i).get("account"), BusData.getUserWalletMobile(getContext()), profileDB.getName(), BusData.getUserWalletMobile(getContext()), benificiary_List.get(i).get("ifsc"));
                            } else {
                                Utilities.showDialog(coordinatorLayout, "Network is not available");
                            }
                            dialog.dismiss();
                        }
                    });
                    btn_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });

            // First step of a transfer: checks the typed amount, then asks for the master pin
            // before anything is sent.
            viewHolder.remit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        amountValue = Double.parseDouble(viewHolder.amounttext.getText().toString());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // Accepts 10 up to 25000 inclusive. For example, 9.5 is refused as too low,
                    // 25000 passes and 25000.01 is refused as too high.
                    if (amountValue < 10) {
                        Utilities.errorDialog(getActivity(), "Please enter minimum amount ₹ 10");
                    } else if (amountValue > 25000) {
                        Utilities.errorDialog(getActivity(), "Please enter maximum amount ₹ 25,000");
                    } else if (viewHolder.amounttext.getText().toString().equals("")) {
                        Utilities.errorDialog(getActivity(), "Please enter minimum amount ₹ 10");
                    } else {
                        final Dialog dialog = new Dialog(getActivity());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.enter_pin_dialog);
                        // Not cancelable, so only Submit or Cancel can close it, and Cancel also
                        // clears the amount.
                        dialog.setCancelable(false);
                        Button btnSubmit = (Button) dialog.findViewById(R.id.subbmit);
                        Button btnCancel = (Button) dialog.findViewById(R.id.cancel_btn);
                        final EditText pin_edt = (EditText) dialog.findViewById(R.id.pin_edt);
                        TextView master_pin = (TextView) dialog.findViewById(R.id.master_pin);
                        master_pin.setText("Enter master pin!");
                        btnSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // With no network, Submit does nothing and the pin dialog stays
                                // open.
                                if (Utilities.isNetworkAvailable(getActivity())) {
                                    // Passes the amount as the field's current text rather than
                                    // the parsed number, along with the shared transfer type and
                                    // the row's identifiers.
                                    new MasterPin(getActivity(), pin_edt.getText().toString(), benificiary_List.get(i).get("id"),
                                            benificiary_List.get(i).get("name"), viewHolder.amounttext.getText().toString(), cardStatusString,
                                            benificiary_List.get(i).get("account"), benificiary_List.get(i).get("ifsc"),
                                            benificiary_List.get(i).get("bank"), benificiary_List.get(i).get("customer_id")).execute();
                                    dialog.dismiss();
                                }
                            }
                        });
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                viewHolder.amounttext.setText("");
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                }
            });


            // First step of a delete: after confirmation, DeleteNow asks the server to start the
            // delete and then opens the OTP dialog.
            viewHolder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.alertdialogcustom1);
                    dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    TextView textView = (TextView) dialog.findViewById(R.id.msg_txv);
                    textView.setText("Do you want to delete now ?");
                    Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
                    Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
                    btn_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            new DeleteNow(getActivity(), benificiary_List.get(i).get("id"), benificiary_List.get(i).get("customer_id")).execute();
                            dialog.dismiss();
                        }
                    });
                    btn_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }

                    });
                    dialog.show();
                }
            });
            return vi;
        }
    }


    /**
     * Looks up the account holder's name for one recipient. It decodes the reply into
     * MoneyTransferRootModel through NetworkManager and uses its own progress dialog.
     */
    class verifiedAccountAsyncTask extends AsyncTask<String, Void, MoneyTransferRootModel> {

        private ProgressDialog dialog;

        public verifiedAccountAsyncTask(Context activity) {
            dialog = new ProgressDialog(activity);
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
            HashMap<String, String> postDataParams = new HashMap<>();
            // Reads its arguments by position as laid out by the verify handler in
            // AdapterList.getView.
            String url = params[0];
            String bankCode = params[1];
            String acc = params[2];
            String custname = params[3];
            String customername = params[4];
            String customermobileno = params[5];
            String ifsc = params[6];
            postDataParams.put("bankcode", (fm.encryptByPublicKey(bankCode)));
            postDataParams.put("ifsc", (fm.encryptByPublicKey(ifsc)));
            postDataParams.put("acc", (fm.encryptByPublicKey(acc)));
            postDataParams.put("customername", (fm.encryptByPublicKey(customername)));
            postDataParams.put("customermobileno", (fm.encryptByPublicKey(customermobileno)));
            postDataParams.put("cust_id", fm.encryptByPublicKey(custname));
            postDataParams.put("userid", fm.encryptByUniversPublicKey(String.valueOf(userid)));
            // Takes the auth token from the stored profile here, whereas the other tasks use the
            // inherited auth_token field.
            postDataParams.put("auth_token", profileDB.getAuth_token());
            postDataParams.put("plat@form", (fm.encryptByUniversPublicKey(BusData.getUserPlateform(getActivity()))));
            // If form encoding throws, the request goes out with a null body.
            String jsonToSend = null;
            try {
                jsonToSend = Utilities.getPostDataString(postDataParams);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            MoneyTransferRootModel moneyTransferModel = (MoneyTransferRootModel) NetworkManager.requestDataFromServer(url,
                    MoneyTransferRootModel.class, jsonToSend);
            if (moneyTransferModel != null) {
                return moneyTransferModel;
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(MoneyTransferRootModel moneyTransferRootModel) {
            super.onPostExecute(moneyTransferRootModel);
            // Handles three outcomes. A null model gives the slow-connection message. A root
            // status that is set shows the root message. Only a null root status leads to
            // json_data, whose status "TRUE" carries the holder name.
            if (moneyTransferRootModel != null) {
                if (moneyTransferRootModel.getStatus() == null) {
                    MoneyTransferModel objMoneyTransferModel = moneyTransferRootModel.getJson_data();
                    if (objMoneyTransferModel.getStatus().equalsIgnoreCase("TRUE")) {
                        Toast.makeText(getContext(), "" + objMoneyTransferModel.getMessage(), Toast.LENGTH_LONG).show();
                        String bankname = objMoneyTransferModel.getRecipient_name();
                        // The holder name is shown through the error dialog helper, used here as a
                        // plain message box.
                        Utilities.errorDialog(getActivity(), ("Bank holder name is " + bankname));

                    } else {
                        Toast.makeText(getContext(), "" + objMoneyTransferModel.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Utilities.showDialog(coordinatorLayout, moneyTransferRootModel.getMessage());
                }
            } else {
                Utilities.showDialog(coordinatorLayout, "It seems your internet connection is slow.");
            }
            // Runs after every branch, and the reference is cleared once the dialog is gone.
            dialog.dismiss();
            dialog.cancel();
            dialog = null;
        }
    }

    /**
     * Final step of a delete: sends the OTP with the recipient id. The inherited dialog is shown
     * from the constructor, which runs on the UI thread in the click handler.
     */
    public class CustomerOtpConfirmAyncForDelete extends AsyncTask<String, Void, String> {
        Context context;
        String otp;
        String beneficiary_id;

        public CustomerOtpConfirmAyncForDelete(Context context, String otp, String beneficiary_id) {
            this.context = context;
            this.otp = otp;
            this.beneficiary_id = beneficiary_id;
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... cardDetails) {
            HashMap<String, String> postDataParams = new HashMap<>();
            postDataParams.put("otp", fm.encryptByPublicKey(otp));
            postDataParams.put("userid", (fm.encryptByUniversPublicKey(String.valueOf(userid))));
            postDataParams.put("recipient_id", (fm.encryptByPublicKey(beneficiary_id)));
            postDataParams.put("auth_token", auth_token);

            return new JSONParser().makeHttpRequest("https://api.payments.example/Jpilatestws/dg_deleterecipientsconfirm_tr.php", "POST", postDataParams);

        }

        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            Log.e("response", ": " + response);
            Utilities.exitdialog(dialog);

            try {
                JSONObject jsonObjectRes = new JSONObject(response);
                JSONObject jsonObjectData = jsonObjectRes.getJSONObject("json_data");
                if (jsonObjectData != null) {
                    if (jsonObjectData.optString("status").equalsIgnoreCase("TRUE")) {
                        Toast.makeText(context, "Deleted Successfully", Toast.LENGTH_SHORT).show();
                        // CLEAR_TOP brings the dashboard back and removes activities above it, so
                        // the recipient list is rebuilt without the deleted entry.
                        Intent intent = new Intent(getActivity(), DashboardMoneyTransferActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                    } else {
                        Utilities.errorDialog(context, jsonObjectData.optString("message"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks for a new delete OTP. Unlike the other tasks, it sends the recipient id unencrypted and
     * reads a top-level status of "1" instead of json_data.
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
            HashMap<String, String> postDataParams = new HashMap<>();
            postDataParams.put("ben_id", beneficiary_id);
            postDataParams.put("auth_token", auth_token);
            return new JSONParser().makeHttpRequest("https://api.payments.example/Jpilatestws/dg_changepassword.php", "POST", postDataParams);
        }

        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            Utilities.exitdialog(dialog);
            JSONObject jsonObject = null;
            String status;
            try {
                jsonObject = new JSONObject(response);
                status = jsonObject.optString("status");
                if (status.equalsIgnoreCase("1")) {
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
     * Starts a delete for one recipient using its id and customer id. On a "TRUE" status it opens
     * the OTP dialog with the same recipient id.
     */
    private class DeleteNow extends AsyncTask<String, Void, String> {
        Context context;
        String beneficiary_id, customerID;

        public DeleteNow(Context context, String beneficiary_id, String customerID) {
            this.context = context;
            this.customerID = customerID;
            this.beneficiary_id = beneficiary_id;
            progressDialog = new ProgressDialog(context);
            Utilities.showPgDialog(progressDialog);
        }

        @Override
        protected String doInBackground(String... cardDetails) {
            HashMap<String, String> postDataParams = new HashMap<>();
            postDataParams.put("recipient_id", fm.encryptByPublicKey(beneficiary_id));
            postDataParams.put("cust_id", fm.encryptByPublicKey(customerID));
            postDataParams.put("userid", (fm.encryptByUniversPublicKey(String.valueOf(userid))));
            postDataParams.put("auth_token", auth_token);
            postDataParams.put("form@#plat", (fm.encryptByUniversPublicKey(BusData.getUserPlateform(getActivity()))));
            return new JSONParser().makeHttpRequest("https://api.payments.example/Jpilatestws/dg_deleterecipients_tr.php", "POST", postDataParams);
        }

        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            Utilities.cancelPgDialog(progressDialog);
            try {
                JSONObject jsonObjectRes = new JSONObject(response);
                JSONObject jsonObjectData = jsonObjectRes.getJSONObject("json_data");
                if (jsonObjectData != null) {
                    if (jsonObjectData.optString("status").equalsIgnoreCase("TRUE")) {
                        OTPDialogForConfirmDelet(beneficiary_id);
                    } else {
                        Utilities.errorDialog(context, jsonObjectData.optString("message"));
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Second step of a transfer: verifies the master pin and, on success, passes every row detail
     * on to ServicesCharge unchanged.
     */
    public class MasterPin extends AsyncTask<String, Void, String> {
        Context context;
        String pin, beneId, name, getamount, tranferType, account, ifsc, bank, customer_id;

        public MasterPin(Context context, String pin, String beneId, String name, String getamount, String tranferType, String account, String ifsc, String bank, String customer_id) {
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
        protected String doInBackground(String... param) {

            HashMap<String, String> nameValuePairs = new HashMap<>();
            nameValuePairs.put("userid", (fm.encryptByUniversPublicKey(String.valueOf(userid))));
            nameValuePairs.put("mpin", (fm.encryptByUniversPublicKey(String.valueOf(pin))));
            nameValuePairs.put("auth_token", auth_token);
            nameValuePairs.put("form@#plat", BusData.getUserPlateform(getActivity()));
            return new JSONParser().makeHttpRequest("https://api.payments.example/Jpilatestws/dg_verifympin.php", "POST",
                    nameValuePairs);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e("response", ": " + result);
            Utilities.cancelPgDialog(progressDialog);
            try {
                JSONObject objJsonObject = new JSONObject(result);
                // A top-level status of "FALSE" means the pin did not match. Any other value goes
                // on to json_data, where only "TRUE" continues the chain.
                if (!objJsonObject.optString("status").equalsIgnoreCase("FALSE")) {
                    JSONObject jsonObject = objJsonObject.getJSONObject("json_data");
                    if (jsonObject != null) {
                        if (jsonObject.optString("status").equalsIgnoreCase("TRUE")) {
                            Toast.makeText(context, "" + jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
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

    /**
     * Fetches the surcharge for the amount with transfer_type "2", then opens the confirm dialog
     * with the surcharge and gst values.
     */
    private class ServicesCharge extends AsyncTask<String, Void, String> {
        Context context;
        String id, name, amount, cardStatusString, account, ifsc, bank, customer_id;

        public ServicesCharge(Context context, String id, String name, String amount, String cardStatusString, String account, String ifsc, String bank, String customer_id) {
            this.context = context;
            this.id = id;
            this.name = name;
            this.amount = amount;
            this.cardStatusString = cardStatusString;
            this.account = account;
            this.ifsc = ifsc;
            this.bank = bank;
            this.customer_id = customer_id;
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... cardDetails) {
            HashMap<String, String> postDataParams = new HashMap<>();
            postDataParams.put("userid", String.valueOf(userid));
            postDataParams.put("tramount", (amount));
            postDataParams.put("transfer_type", "2");
            postDataParams.put("auth_token", auth_token);
            postDataParams.put("form@#plat", BusData.getUserPlateform(getActivity()));
            return new JSONParser().makeHttpRequest("https://api.payments.example/Jpilatestws/dg_getsurcharge_tr.php", "POST", postDataParams);
        }

        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            Utilities.exitdialog(dialog);
            try {
                JSONObject jsonObjectRes = new JSONObject(response);
                JSONObject jsonObjectData = jsonObjectRes.getJSONObject("json_data");
                if (jsonObjectData != null) {
                    if (jsonObjectData.optString("status").equalsIgnoreCase("TRUE")) {
                        popDialogForConfirmRemit(id, name, amount, cardStatusString, jsonObjectData.optString("surcharge"), account, ifsc, bank, customer_id, jsonObjectData.optString("gst"));
                    } else {
                        // The failure message is decrypted with the private key before it is
                        // shown.
                        Utilities.errorDialog(context, fm.decryptByPrivateKey(jsonObjectData.optString("message")));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the transfer itself once the balance check has passed. The benename field carries the
     * row's bank value, and name carries the holder name.
     */
    private class RemitNow extends AsyncTask<String, Void, String> {
        Context context;
        String id, name, remit_amount, payment_type, account, ifsc, bank, customer_id;

        public RemitNow(Context context, String id, String name, String remit_amount, String payment_type, String account, String ifsc, String bank, String customer_id) {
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
        protected String doInBackground(String... cardDetails) {
            HashMap<String, String> postDataParams = new HashMap<>();
            postDataParams.put("amount", fm.encryptByPublicKey(remit_amount));
            postDataParams.put("ifsc", (fm.encryptByPublicKey(ifsc)));
            postDataParams.put("recipient_id", (fm.encryptByPublicKey(id)));
            postDataParams.put("cust_id", (fm.encryptByPublicKey(BusData.getUserWalletMobile(context))));
            postDataParams.put("channel", fm.encryptByPublicKey("2"));
            postDataParams.put("benename", fm.encryptByPublicKey(bank));
            postDataParams.put("accountno", (fm.encryptByPublicKey(account)));
            postDataParams.put("userid", (fm.encryptByUniversPublicKey(String.valueOf(userid))));
            postDataParams.put("name", (fm.encryptByPublicKey(String.valueOf(name))));
            postDataParams.put("auth_token", auth_token);
            postDataParams.put("form@#plat", BusData.getUserPlateform(getActivity()));
            postDataParams.put("ip_address", Ipassress);
            // Fixed values: channel "2" and kyc "0", the second differing from the agent KYC sent
            // with the list request.
            postDataParams.put("kyc", "0");
            return new JSONParser().makeHttpRequest("https://api.payments.example/Jpilatestws/dg_transfermoney_tr.php", "POST", postDataParams);
        }

        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // Re-enabled before parsing, so it happens on every outcome that reaches this method.
            subbmitTransaction.setEnabled(true);
            Log.e("response", "Customer_Remited_new: " + response);
            Utilities.cancelPgDialog(progressDialog);
            try {
                JSONObject jsonObjectRes = new JSONObject(response);
                JSONObject jsonObjectData = jsonObjectRes.getJSONObject("json_data");
                if (jsonObjectData != null) {
                    // A "TRUE" status moves to the receipt. Any other status shows the server
                    // message through the money-transfer error dialog.
                    if (jsonObjectData.optString("status").equalsIgnoreCase("TRUE")) {
                        JSONObject object = jsonObjectData.getJSONObject("transaction_details");
                        // getJSONObject throws if transaction_details is missing, so the else
                        // branch is reached only through the catch path in principle; the catch
                        // shows a message.
                        if (object != null) {
                            Fianaltransactionsummary(object.optString("amount"), object.optString("bankname"), object.optString("accno"), object.optString("date"), object.optString("tid"),object.optString("BeneName"), object.optString("message"));
                        } else {
                            Utilities.showDialog(coordinatorLayout, object.optString("message"));
                        }
                    } else {
                        Utilities.moneytransfererrorDialog(context, jsonObjectData.optString("message"));
                    }
                } else {
                    Utilities.showDialog(coordinatorLayout, "Server Error");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Utilities.errorDialog(context, "Unable to confirm the transfer status. Please check your transaction history before trying again.");
            }
        }
    }

    /**
     * Shows the receipt for a completed transfer in the inherited dialog field. Its local submit
     * button hides the subbmitTransaction field, so RemitNow never touches this button.
     */
    private void Fianaltransactionsummary(String amount, String bankName, String accountNo, String date, String transactionId, String beneName, String message) {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.remit_final_transaction_neft);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        Button subbmitTransaction = (Button) dialog.findViewById(R.id.subbmit);
        Button btnCancel = (Button) dialog.findViewById(R.id.cancel_btn);
        TextView textViewBank = (TextView) dialog.findViewById(R.id.bank);
        TextView textViewAccount = (TextView) dialog.findViewById(R.id.account);
        TextView textViewName = (TextView) dialog.findViewById(R.id.name);
        TextView textViewAmount = (TextView) dialog.findViewById(R.id.amount);
        TextView textViewService = (TextView) dialog.findViewById(R.id.Service);
        TextView textViewtAmount = (TextView) dialog.findViewById(R.id.tamount);
        TextView textViewtIMPS = (TextView) dialog.findViewById(R.id.tranfertype);
        TextView title = (TextView) dialog.findViewById(R.id.title);
        TextView txv_date = (TextView) dialog.findViewById(R.id.txv_date);

        title.setText("Your Transaction is " + message);
        textViewBank.setText("Bank Name: " + bankName);
        textViewAccount.setText("Account No : " + accountNo);
        textViewName.setText("Bank Holder : " + beneName);
        textViewAmount.setText("Amount : " + amount);
        // The layout's service-charge and total fields are reused here to show the transaction id
        // and the date.
        textViewService.setText("Transaction Id : " + transactionId);
        textViewtAmount.setText("Tran Date : " + date);
        txv_date.setText("Date : " + date);
        textViewtIMPS.setText("Transfer Type :IMPS");
        subbmitTransaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent1 = new Intent(getActivity(), MasterActivity.class);
                // NEW_TASK with CLEAR_TASK starts MasterActivity in a fresh task, so back
                // navigation cannot return to this transfer flow.
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent1);
            }
        });
        dialog.show();
    }
}
