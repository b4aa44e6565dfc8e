/*
 * Collects a new NEFT beneficiary's bank, account number, IFSC and holder name, can verify the
 * account with the server, then posts the beneficiary and opens the NEFT dashboard. On start it
 * loads the stored profile and fetches the bank list into the static BankData, which the bank
 * picker reads by index. A successful verify sets AccountVeriStatus, stores a bank|account|IFSC
 * snapshot in verifiedDetails and fills the holder name. Submit compares the current snapshot with
 * verifiedDetails, so the verified flag survives only if those three values are unchanged. Each
 * request runs in an AsyncTask whose result is handled on the UI thread.
 */
package com.welbenor.NEFTDMTTransaction;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.welbenor.R;
import com.welbenor.adapter.SpinnerBankAdapter;
import com.welbenor.database.DBHandler;
import com.welbenor.fragment.BaseFragment;
import com.welbenor.managers.JSONParser;
import com.welbenor.managers.NetworkManager;
import com.welbenor.model.BusData;
import com.welbenor.model.MoneyTransferListModel;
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

public class AddNEFTBeneficiaryFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Transparent, untitled Dialog used as the loading indicator while GetBankList runs; inside
     * the other inner tasks a ProgressDialog field of the same name hides it.
     */
    Dialog dialog;
    DBHandler db;
    /**
     * Profile row read once in onActivityCreated; its user id, name, balance and auth token are
     * reused by every request, so later changes in the database are not seen until the fragment is
     * recreated.
     */
    ProfileModel profileDB;
    FileEncryptionManager fm;

    private Button find_ifsc_code;
    private ArrayAdapter<String> adapter;
    String banificiaryType, customername, phone;
    TextView spinner_banks;
    private Spinner spinner_bank;
    protected boolean isStart = false;
    ImageView iv_arrowdown;
    private Button btn_send, btn_bankcheck;
    private EditText edt_custnumber, edt_account, edt_bank_mobile, edt_recipant_no, edt_holder, edt_custname, edt_ifsc;
    String getIfsc, getRecipientId, getcustname, getAmount, item, getRecipientIdType;
    /**
     * These start as empty strings so the equalsIgnoreCase("") checks in onClick work before any
     * bank is picked; the picker and verifiedBanknameAsyncTask overwrite them.
     */
    String getBankName = "", getBankcode = "", getAccount, getBankmobile, getHolder, getBankid = "";
    /**
     * "1" after a successful account verification; cleared on submit when the bank, account or
     * IFSC no longer match verifiedDetails.
     */
    String AccountVeriStatus;
    /**
     * Snapshot from accountDetails() taken when verification succeeds; null until then.
     */
    String verifiedDetails;
    int userid;
    /**
     * Parsed from the profile balance on each verify click; if parsing fails it keeps its previous
     * value, which is 0 on the first click, so the low-balance message appears.
     */
    double walletBalance;
    SpinnerBankAdapter mAdapter;
    LinearLayout layout_add_customer;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Static, so it is shared by every instance of this fragment; onActivityCreated replaces it
     * with a fresh list. Each map holds bankid, bankcode and bankname, and its index matches the
     * name list built by getOperatorLists.
     */
    static ArrayList<HashMap<String, String>> BankData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.add_beneficiary_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View v = getView();
        BankData = new ArrayList<>();
        // The profile and fm must be ready before GetBankList starts, because its background
        // thread reads userid, profileDB and fm.
        db = new DBHandler(getActivity());
        profileDB = db.getAllData();
        userid = profileDB.getUserid();
        customername = profileDB.getName();
        fm = FileEncryptionManager.getInstance();
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));


        // Looked up in the host activity rather than this fragment's view; it is the anchor passed
        // to Utilities.showDialog for messages.
        coordinatorLayout = (CoordinatorLayout) getActivity().findViewById(R.id.coordinatorLayout);
        spinner_banks = (TextView) v.findViewById(R.id.spinner_banks);
        spinner_bank = (Spinner) v.findViewById(R.id.spinner_bank);
        iv_arrowdown = (ImageView) v.findViewById(R.id.iv_arrowdown);
        edt_custnumber = (EditText) v.findViewById(R.id.edt_accountcustomermobile);
        // Prefills the mobile field with the wallet mobile; the user may edit it, and the edited
        // value is what verify and submit send as the customer or recipient mobile.
        edt_custnumber.setText(BusData.getUserWalletMobile(getContext()));
        edt_account = (EditText) v.findViewById(R.id.edt_account);
        edt_ifsc = (EditText) v.findViewById(R.id.edt_ifsc);
        layout_add_customer = (LinearLayout) v.findViewById(R.id.layout_add_customer);
        edt_holder = (EditText) v.findViewById(R.id.edt_holder);
        btn_send = (Button) v.findViewById(R.id.btn_submit);
        btn_bankcheck = (Button) v.findViewById(R.id.btn_bankcheck);
        find_ifsc_code = (Button) v.findViewById(R.id.find_ifsc_code);

        spinner_banks.setOnClickListener(this);
        btn_bankcheck.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        find_ifsc_code.setOnClickListener(this);

        // Without a network the list is not fetched, BankData stays empty and the picker only
        // shows a "No Bank found" toast.
        if (Utilities.isNetworkAvailable(getActivity())) {
            new GetBankList(getActivity()).execute();
        }
    }

    @Override
    public void onClick(View view) {
        // One listener serves the bank picker, verify, submit and IFSC-finder views, chosen by
        // view id.
        switch (view.getId()) {
            case R.id.spinner_banks:
                // Names are rebuilt from BankData on every tap, so a list that arrives after the
                // first tap shows up on the next one.
                showOperatorList(getActivity(), getOperatorLists());
                break;

            case R.id.btn_bankcheck:
                try {
                    walletBalance = Double.parseDouble(profileDB.getBalance());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Checks run in this order and stop at the first failure; here the bank choice is
                // tested by name, while submit tests it by id.
                if (getBankName.equalsIgnoreCase("")) {
                    Utilities.errorDialog(getActivity(), "Please Select Bank Name");
                } else if (edt_account.getText().toString().isEmpty()) {
                    Utilities.errorDialog(getActivity(), "Please Enter Account Number");
                } else if (edt_custnumber.getText().toString().isEmpty()) {
                    Utilities.errorDialog(getActivity(), "Please Enter Mobile Number");
                } else if (edt_ifsc.getText().toString().isEmpty()) {
                    Utilities.errorDialog(getActivity(), "Please Enter IFSC Code");
                } else if (walletBalance < 5) {
                    Utilities.errorDialog(getActivity(), "Balance is low in your wallet");
                } else {
                    if (Utilities.isNetworkAvailable(getActivity())) {
                        // Element order must match the params reads in
                        // verifiedAccountAsyncTask.doInBackground. The second element is the
                        // picked bank's code, which the task sends as bankcode.
                        new verifiedAccountAsyncTask(getActivity()).execute(
                                new String[]{
                                        "https://service.example/ws/dg_accountnameinfoneft_tr.php",
                                        getBankcode,
                                        edt_account.getText().toString(),
                                        BusData.getUserWalletMobile(getContext()),
                                        customername,
                                        edt_custnumber.getText().toString(),
                                        edt_ifsc.getText().toString()
                                });

                    } else {
                        Utilities.showDialog(coordinatorLayout, "Network is not available");
                    }
                }
                break;


            case R.id.btn_submit:
                // Same field checks as verify plus the holder name, but no balance check.
                if (getBankid.equalsIgnoreCase("")) {
                    Utilities.errorDialog(getActivity(), "Please Select Bank Name");
                } else if (edt_account.getText().toString().isEmpty()) {
                    Utilities.errorDialog(getActivity(), "Please Enter Account Number");
                } else if (edt_custnumber.getText().toString().isEmpty()) {
                    Utilities.errorDialog(getActivity(), "Please Enter Mobile Number");
                } else if (edt_ifsc.getText().toString().isEmpty()) {
                    Utilities.errorDialog(getActivity(), "Please Enter IFSC Code");
                } else if (edt_holder.getText().toString().isEmpty()) {
                    Utilities.errorDialog(getActivity(), "Please Enter Bank Holder Name");
                } else if (Utilities.isNetworkAvailable(getActivity())) {
                    // Example: verify account 1234, then change it to 1235 before submitting; the
                    // snapshots differ, the flag becomes empty and the beneficiary is added
                    // unverified. The holder name is not in the snapshot, so editing it keeps the
                    // flag. If verification never succeeded, verifiedDetails is null, equals
                    // returns false and the flag is cleared.
                    if (!accountDetails().equals(verifiedDetails)) {
                        AccountVeriStatus = "";
                    }
                    // Argument order must match the params reads in
                    // AddCustomerAsyncTask.doInBackground; the IFSC text goes fifth and is sent as
                    // recipient_id_type.
                    new AddCustomerAsyncTask(getActivity()).execute(
                            "https://service.example/ws/dg_addrecipientsneft_tr.php",
                            edt_custnumber.getText().toString(),
                            edt_account.getText().toString(),
                            edt_holder.getText().toString(),
                            edt_ifsc.getText().toString(),
                            getBankid
                    );
                } else {
                    Utilities.showDialog(coordinatorLayout, "Network is not available");
                }
                break;

            case R.id.find_ifsc_code:
                break;
        }
    }

    /**
     * Key that tells whether the account last verified is still the one being submitted; bank
     * "Sample Bank", account "1234" and IFSC "ABCD0123456" give "Sample Bank|1234|ABCD0123456".
     */
    private String accountDetails() {
        return getBankName + "|" + edt_account.getText().toString() + "|" + edt_ifsc.getText().toString();
    }

    /**
     * Looks up a bank by code through verifiedBanknameAsyncTask; an empty code or no network shows
     * a message instead of starting the request.
     */
    public void getVerifyBankName(String bankcode) {
            if (Utilities.isNetworkAvailable(getActivity())) {
            if (bankcode.length() > 0) {
                new verifiedBanknameAsyncTask(getActivity()).execute(
                        "https://service.example/ws/dg_getbankdetail_tr.php",
                        bankcode
                );
            } else {
                Utilities.showDialog(coordinatorLayout, "Fields can't be blank");
            }
        } else {
            Utilities.showDialog(coordinatorLayout, "Network is not available");
        }
    }

    /********************************* Bank List ***************************************************/
    private void showOperatorList(Context mContext, final ArrayList<String> operatorArrayList) {

        // Built anew on each call; this local full-screen dialog hides the loading dialog field of
        // the same name.
        final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.setContentView(R.layout.select_operator_row);

        final TextView title = (TextView) dialog.findViewById(R.id.title);
        title.setText("Please Select Bank");

        final LinearLayout ly = (LinearLayout) dialog.findViewById(R.id.ly);
        final ListView listComments = (ListView) dialog.findViewById(R.id.g_cmts_lv);

        // With an empty list the dialog still opens with no rows, and only the toast tells the
        // user why.
        if (operatorArrayList.size() > 0) {
            listComments.setAdapter(new ArrayAdapter<String>(mContext,
                    R.layout.operatorlistitem, operatorArrayList));
        } else {
            Toast.makeText(mContext, "No Bank found", Toast.LENGTH_SHORT).show();
        }


        // The dialog is not cancelable, so tapping this layout or choosing a row are the only ways
        // to close it.
        ly.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        listComments.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View arg1,
                                    int position, long arg3) {
                // position indexes both operatorArrayList and BankData, which holds because
                // getOperatorLists adds one name per BankData entry in the same order. The stored
                // name is the display name with any surcharge tag removed, and the IFSC field is
                // prefilled with the bank code for the user to edit.
                getBankName = operatorArrayList.get(position).toString();
                getBankid = BankData.get(position).get("bankid");
                getBankcode = BankData.get(position).get("bankcode");
                spinner_banks.setText(getBankName);
                edt_ifsc.setText(getBankcode);
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * One display name per BankData entry, in order; the entry count is logged on each call.
     */
    private ArrayList<String> getOperatorLists() {
        ArrayList<String> operatorName = new ArrayList<String>();
        Log.e("operatorArrayList", ": " + BankData.size());
        if (BankData.size() > 0) {
            for (int i = 0; i < BankData.size(); i++) {
                // Removes the literal "[ Surcharge ]" tag but keeps the spaces around it, so
                // "Sample Bank [ Surcharge ]" becomes "Sample Bank " with a trailing space.
                if (BankData.get(i).get("bankname").contains("[ Surcharge ]")) {
                    operatorName.add(BankData.get(i).get("bankname").toString().replaceAll("\\[ Surcharge \\]",""));
                } else {
                    operatorName.add(BankData.get(i).get("bankname").toString());
                }
            }
        }
        return operatorName;
    }

    /**
     * Fetches the bank list; the shared loading dialog is shown from the constructor, on the
     * thread that creates the task, and hidden first thing in onPostExecute.
     */
    private class GetBankList extends AsyncTask<String, Void, String> {
        Context context;

        public GetBankList(Context context) {
            this.context = context;
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> map = new HashMap<>();
            // The user id is encrypted with the universal public key, while the auth token goes as
            // stored.
            String userID = fm.encryptByUniversPublicKey(String.valueOf(userid));

            map.put("userid", userID);
            map.put("auth_token", profileDB.getAuth_token());
            String url = "https://service.example/ws/dg_banklistneft_tr.php";

            JSONParser jParser = new JSONParser();
            // The raw response string goes unparsed to onPostExecute, where parsing happens on the
            // UI thread.
            String responce = jParser.makeHttpRequest(url, "POST", map);

            return responce;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Utilities.exitdialog(dialog);
            try {
                /* parse data */
                JSONObject jsonMainNode = new JSONObject(result);
                // getJSONObject throws when json_data is missing, which lands in the outer catch
                // and leaves BankData unchanged.
                JSONObject jsonData = jsonMainNode.getJSONObject("json_data");
                if (jsonData != null) {
                    if (jsonData.optString("code").equalsIgnoreCase("SUCCESS")) {
                        JSONArray bank_list = jsonData.getJSONArray("bank_list");
                        if (bank_list != null) {
                            // BankData is cleared only after a SUCCESS code with a bank_list
                            // array, so a failed response keeps the previous list.
                            BankData.clear();
                            for (int i = 0; i < bank_list.length(); i++) {
                                HashMap<String, String> bankmap = new HashMap<>();
                                // An entry missing bankid, bankcode or bankname is skipped whole,
                                // so BankData and the later name list stay aligned.
                                try {
                                    bankmap.put("bankid", bank_list.getJSONObject(i).getString("bankid"));
                                    bankmap.put("bankcode", bank_list.getJSONObject(i).getString("bankcode"));
                                    bankmap.put("bankname", bank_list.getJSONObject(i).getString("bankname"));
                                    BankData.add(bankmap);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        // The error text is read from the top level of the response, not from
                        // json_data.
                        Utilities.errorDialog(context, jsonMainNode.optString("message"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }


    /**
     * Posts the new beneficiary; when the server accepts it, opens the NEFT dashboard and finishes
     * the host activity.
     */
    class AddCustomerAsyncTask extends AsyncTask<String, Void, MoneyTransferRootModel> {

        private ProgressDialog dialog;

        public AddCustomerAsyncTask(Context context) {
            this.dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            this.dialog.setMessage(getResources().getString(R.string.please_wait_msg));
            this.dialog.setCancelable(false);
            this.dialog.setCanceledOnTouchOutside(false);
            this.dialog.show();
        }

        @Override
        protected MoneyTransferRootModel doInBackground(String... params) {

            HashMap<String, String> map = new HashMap<String, String>();

            // Ensures the verified field is sent as an empty string rather than null when no
            // verification outcome was recorded.
            if (AccountVeriStatus == null) {
                AccountVeriStatus = "";
            }


            // Positions must match the arguments passed from the submit branch of onClick.
            String url = params[0];
            String mobile = params[1];
            String account = params[2];
            String holdername = params[3];
            String typeIfsc = params[4];
            String bankId = params[5];

            // Each beneficiary field is encrypted with the public key; the user id and platform
            // use the universal key, and the auth token is sent as stored.
            map.put("recipient_mobile", fm.encryptByPublicKey(mobile));
            map.put("recipient_id", fm.encryptByPublicKey(account));
            map.put("recipient_name", fm.encryptByPublicKey(holdername));
            map.put("bank_id", fm.encryptByPublicKey(bankId));
            map.put("recipient_id_type", fm.encryptByPublicKey(typeIfsc));
            // cust_id is the stored wallet mobile, not the editable mobile field, which goes out
            // as recipient_mobile.
            map.put("cust_id", fm.encryptByPublicKey(BusData.getUserWalletMobile(getContext())));
            map.put("userid", fm.encryptByUniversPublicKey(String.valueOf(userid)));
            map.put("auth_token", profileDB.getAuth_token());
            map.put("plat@form", fm.encryptByUniversPublicKey(BusData.getUserPlateform(getActivity())));
            // "1" once the account holder name has been verified, empty otherwise
            map.put("verified", AccountVeriStatus);

            String dataVal = null;
            try {
                dataVal = Utilities.getPostDataString(map);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // A null result reaches onPostExecute and is reported there as a slow connection.
            MoneyTransferRootModel mMoneyTransferRootModel = (MoneyTransferRootModel) NetworkManager.requestDataFromServer(url, MoneyTransferRootModel.class, dataVal);
            if (mMoneyTransferRootModel != null) {
                return mMoneyTransferRootModel;
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(MoneyTransferRootModel mMoneyTransferRootModel) {
            super.onPostExecute(mMoneyTransferRootModel);
            if (mMoneyTransferRootModel != null) {
                // A null root status means the outcome is inside json_data; a non-null root status
                // carries its own message, shown as a toast.
                if (mMoneyTransferRootModel.getStatus() == null) {
                    MoneyTransferModel mMoneyTransferModel = mMoneyTransferRootModel.getJson_data();
                    // The status is compared case-insensitively, so "TRUE" and "true" both count
                    // as success.
                    if (mMoneyTransferModel.getStatus().equalsIgnoreCase("TRUE")) {
                        Toast.makeText(getContext(), "" + mMoneyTransferModel.getMessage(), Toast.LENGTH_SHORT).show();
                        Intent mIntent = new Intent(getActivity(), DashboardNEFTMoneyTransferActivity.class);

                        startActivity(mIntent);
                        // Finishing the host activity closes this form behind the newly started
                        // dashboard.
                        getActivity().finish();
                    } else {
                        Utilities.showDialog(coordinatorLayout, mMoneyTransferModel.getMessage());
                    }
                } else {
                    Toast.makeText(getContext(), "" + mMoneyTransferRootModel.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Utilities.showDialog(coordinatorLayout, "It seems your internet connection is slow.");
            }

            // Reached after each of the three handled outcomes, so the progress dialog closes
            // whatever the server answered.
            this.dialog.dismiss();
            this.dialog.cancel();
            this.dialog = null;
        }
    }

    /**
     * Resolves a bank code to its detail; on success it fills the IFSC field and replaces
     * getBankcode and getBankid, while getBankName and the shown bank name stay as they were.
     */
    class verifiedBanknameAsyncTask extends AsyncTask<String, Void, MoneyTransferRootModel> {

        private ProgressDialog dialog;

        public verifiedBanknameAsyncTask(Context context) {
            this.dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            this.dialog.setMessage(getResources().getString(R.string.please_wait_msg));
            this.dialog.setCancelable(false);
            this.dialog.setCanceledOnTouchOutside(false);
            this.dialog.show();
        }

        @Override
        protected MoneyTransferRootModel doInBackground(String... params) {

            HashMap<String, String> map = new HashMap<String, String>();
            String url = params[0];
            String bankcode = params[1];

            // Only the bank code is sent, encrypted; the user id and token identify the caller as
            // in the other tasks.
            map.put("bankcode", fm.encryptByPublicKey(bankcode));
            map.put("userid", fm.encryptByUniversPublicKey(String.valueOf(userid)));
            map.put("auth_token", profileDB.getAuth_token());
            String dataVal = null;
            try {
                dataVal = Utilities.getPostDataString(map);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            MoneyTransferRootModel mMoneyTransferRootModel = (MoneyTransferRootModel) NetworkManager.requestDataFromServer(url, MoneyTransferRootModel.class, dataVal);
            if (mMoneyTransferRootModel != null) {
                return mMoneyTransferRootModel;
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(MoneyTransferRootModel mMoneyTransferRootModel) {
            super.onPostExecute(mMoneyTransferRootModel);
            if (mMoneyTransferRootModel != null) {
                if (mMoneyTransferRootModel.getStatus() == null) {
                    MoneyTransferModel mMoneyTransferModel = mMoneyTransferRootModel.getJson_data();
                    if (mMoneyTransferModel.getStatus().equalsIgnoreCase("TRUE")) {

                        // Changing getBankid here changes the bank id the next submit sends, even
                        // though the picker text is unchanged.
                        MoneyTransferListModel getBankDetail = mMoneyTransferModel.getBank_detail();
                        getIfsc = getBankDetail.getIfsc();
                        edt_ifsc.setText(getIfsc);
                        getBankcode = getBankDetail.getBankcode();
                        getBankid = getBankDetail.getBankid();

                    } else {
                        Utilities.errorDialog(getActivity(), mMoneyTransferModel.getMessage() + "");
                    }
                } else {
                    Toast.makeText(getContext(), "" + mMoneyTransferRootModel.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Utilities.showDialog(coordinatorLayout, "It seems your internet connection is slow.");
            }
            this.dialog.dismiss();
            this.dialog.cancel();
            this.dialog = null;
        }
    }

    /**
     * Checks the account with the server before adding it; success marks it verified and fills the
     * holder name from the reply.
     */
    class verifiedAccountAsyncTask extends AsyncTask<String, Void, MoneyTransferRootModel> {

        private ProgressDialog dialog;

        public verifiedAccountAsyncTask(Context context) {
            this.dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            this.dialog.setMessage(getResources().getString(R.string.please_wait_msg));
            this.dialog.setCancelable(false);
            this.dialog.setCanceledOnTouchOutside(false);
            this.dialog.show();
        }

        @Override
        protected MoneyTransferRootModel doInBackground(String... params) {

            HashMap<String, String> map = new HashMap<String, String>();

            // Positions must match the array built in the verify branch of onClick; params[3] is
            // the stored wallet mobile and params[4] the profile name.
            String url = params[0];
            String bankcode = params[1];
            String accountnumber = params[2];
            String custId = params[3];
            // This local hides the fragment field of the same name; both hold the profile name
            // passed in from onClick.
            String customername = params[4];
            String custmobileno = params[5];
            String ifsc = params[6];

            map.put("bankcode", fm.encryptByPublicKey(bankcode));
            map.put("ifsc", fm.encryptByPublicKey(ifsc));
            map.put("acc", fm.encryptByPublicKey(accountnumber));
            map.put("customername", fm.encryptByPublicKey(customername));
            map.put("customermobileno", fm.encryptByPublicKey(custmobileno));
            map.put("cust_id", fm.encryptByPublicKey(custId));
            map.put("userid", fm.encryptByUniversPublicKey(String.valueOf(userid)));
            map.put("auth_token", profileDB.getAuth_token());
            map.put("plat@form", fm.encryptByUniversPublicKey(BusData.getUserPlateform(getActivity())));

            String dataVal = null;
            try {
                dataVal = Utilities.getPostDataString(map);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            MoneyTransferRootModel mMoneyTransferRootModel = (MoneyTransferRootModel) NetworkManager.requestDataFromServer(url, MoneyTransferRootModel.class, dataVal);
            if (mMoneyTransferRootModel != null) {
                return mMoneyTransferRootModel;
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(MoneyTransferRootModel mMoneyTransferRootModel) {
            super.onPostExecute(mMoneyTransferRootModel);
            if (mMoneyTransferRootModel != null) {
                if (mMoneyTransferRootModel.getStatus() == null) {
                    MoneyTransferModel mMoneyTransferModel = mMoneyTransferRootModel.getJson_data();
                    if (mMoneyTransferModel.getStatus().equalsIgnoreCase("TRUE")) {
                        Toast.makeText(getContext(), "" + mMoneyTransferModel.getMessage(),Toast.LENGTH_LONG).show();
                        AccountVeriStatus = "1";
                        // The snapshot is taken when the reply arrives, from the fields as they
                        // are then, so edits made while the request was running become part of
                        // what counts as verified.
                        verifiedDetails = accountDetails();
                        String recipientName = mMoneyTransferModel.getRecipient_name();
                        // Overwrites any holder name the user typed with the name returned by the
                        // server.
                        edt_holder.setText(recipientName);

                    } else {
                        // A refused verification leaves the flag and snapshot as they were, so an
                        // earlier success for the same details still counts.
                        Toast.makeText(getContext(), "" + mMoneyTransferModel.getMessage(),Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Here a non-null root status goes through showDialog, whereas the other two
                    // result handlers show it as a toast.
                    Utilities.showDialog(coordinatorLayout, mMoneyTransferRootModel.getMessage());
                }
            } else {
                Utilities.showDialog(coordinatorLayout, "It seems your internet connection is slow.");
            }
            this.dialog.dismiss();
            this.dialog.cancel();
            this.dialog = null;
        }
    }

}
