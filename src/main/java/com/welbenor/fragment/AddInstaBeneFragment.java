/*
 * Lets the user add a money-transfer beneficiary. It loads the bank list from the server, lets the
 * user pick a bank from a searchable full-screen dialog, and looks up that bank's IFSC code, bank
 * code and bank id. It can then verify the account holder name, and finally posts the new
 * recipient. Each server call runs in an AsyncTask: doInBackground builds encrypted POST
 * parameters, and onPostExecute writes the results back into fragment fields and views. The bank
 * lookup must succeed before either button passes validation, because verify needs getBankcode and
 * submit needs getBankid. AccountVeriStatus carries the verification result into the submit
 * request.
 */
package com.welbenor.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.welbenor.activity.DashboardInstaMontransferActivity;
import com.welbenor.adapter.SpinnerBankAdapter;
import com.welbenor.database.DBHandler;
import com.welbenor.managers.JSONParser;
import com.welbenor.managers.NetworkManager;
import com.welbenor.model.BusData;
import com.welbenor.model.MoneyTransferListModel;
import com.welbenor.model.MoneyTransferModel;
import com.welbenor.model.MoneyTransferRootModel;
import com.welbenor.model.ProfileModel;
import com.welbenor.rsa.FileEncryptionManager;
import com.welbenor.utils.Utilities;
import com.welbenor.utils.exception.InternetNotAvailableException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for the bank picker label, the IFSC lookup, the verify
 * button and the submit button, so all four are routed through onClick.
 */
public class AddInstaBeneFragment extends BaseFragment implements View.OnClickListener {

    private Spinner spinner_bank;
    private EditText edt_custname, edt_recipant_no, edt_custnumber, edt_account, edt_ifsc, edt_holder, edt_bank_mobile;
    private Button btn_send, btn_bankcheck, find_ifsc_code;
    /**
     * Logged-in user id from the local profile, sent in every request after encryption with
     * encryptByUniversPublicKey.
     */
    int userid;
    private CoordinatorLayout coordinatorLayout;
    ImageView iv_arrowdown;
    LinearLayout layout_add_customer;
    TextView spinner_banks, noofcorrector;
    SpinnerBankAdapter mAdapter;
    private ArrayAdapter<String> adapter;
    /**
     * Of these, only getIfsc is written here, from the bank detail response; other request values
     * are read straight from the EditTexts at click time.
     */
    String customername, getAmount, getHolder, getIfsc, getRecipientId, getcustname, getRecipientIdType, getAccount;
    /**
     * Sent as the verified parameter when adding a recipient. It is "1" after a successful account
     * check and "" after any edit to account or IFSC, or after a new bank lookup. It stays null
     * until first set, and AddCustomerAsyncTask turns null into "".
     */
    String AccountVeriStatus;
    String phone;
    /**
     * Static, so shared by every instance of the fragment; GetBankList fills it with one map per
     * bank holding bankid, bankcode and bankname.
     */
    static ArrayList<HashMap<String, String>> BankData;
    /**
     * Bank name chosen in the picker, or typed and confirmed with Enter in its search box, plus
     * bankid and bankcode from the bank detail lookup; the click handlers test the empty defaults
     * to detect that no bank is resolved yet.
     */
    String getBankName = "", getBankid = "", getBankcode = "", getBankmobile;
    String item, banificiaryType;
    /**
     * Parsed from the profile balance on each verify tap; when the stored text is not a number, it
     * keeps its last parsed value, which is 0.0 at first.
     */
    double walletBalance;

    FileEncryptionManager fm;
    DBHandler db;
    ProfileModel profileDB;
    protected boolean isStart = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; views are looked up later in onActivityCreated through
        // getView().
        return inflater.inflate(R.layout.add_beneficiary_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();

        // Replaces the shared list, so the picker shows nothing until this fragment's own bank
        // list request succeeds.
        BankData = new ArrayList<>();
        db = new DBHandler(getActivity());
        // The profile supplies user id, name and balance; profileDB is kept because the verify
        // button reads the balance from it on each tap.
        profileDB = db.getAllData();
        userid = profileDB.getUserid();
        customername = profileDB.getName();
        fm = FileEncryptionManager.getInstance();
        // Found on the host activity rather than the fragment view; passed to Utilities.showDialog
        // for error messages.
        coordinatorLayout = (CoordinatorLayout) getActivity().findViewById(R.id.coordinatorLayout);
        spinner_banks = view.findViewById(R.id.spinner_banks);
        spinner_bank = view.findViewById(R.id.spinner_bank);
        iv_arrowdown = view.findViewById(R.id.iv_arrowdown);
        noofcorrector = view.findViewById(R.id.noofcorrector);


        edt_custnumber = view.findViewById(R.id.edt_accountcustomermobile);
        // Pre-fills the customer mobile with the wallet mobile; the user can still edit it, and
        // the edited value is what both requests send.
        edt_custnumber.setText(BusData.getUserWalletMobile(getContext()));

        edt_account = view.findViewById(R.id.edt_account);
        edt_ifsc = view.findViewById(R.id.edt_ifsc);

        layout_add_customer = view.findViewById(R.id.layout_add_customer);
        edt_holder = view.findViewById(R.id.edt_holder);
        btn_send = view.findViewById(R.id.btn_submit);
        btn_bankcheck = view.findViewById(R.id.btn_bankcheck);
        find_ifsc_code = view.findViewById(R.id.find_ifsc_code);

        spinner_banks.setOnClickListener(this);
        btn_bankcheck.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        find_ifsc_code.setOnClickListener(this);

        // The bank list is fetched once, and only if a network is available at this point;
        // otherwise BankData stays empty and the picker shows the "No Bank found" toast.
        if (Utilities.isNetworkAvailable(getActivity())) {
            GetBankList objGetBankList = new GetBankList(getActivity());
            objGetBankList.execute();
        }


        edt_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Shows the current length as a counter, e.g. a 12-digit account number reads "12
                // correctors".
                String length = String.valueOf(edt_account.length());
                noofcorrector.setText(length + " correctors");
                // Any edit cancels an earlier successful verification, so a changed account number
                // is not submitted as verified.
                AccountVeriStatus = "";
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edt_ifsc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same reset for IFSC edits; this also fires when the bank detail lookup writes
                // the IFSC field through setText.
                AccountVeriStatus = "";
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //Setting Bank List POPUP DIALOG
            case R.id.spinner_banks:
                // Rebuilds the display names from BankData on every tap, so a list that arrives
                // after creation appears on the next tap.
                ArrayList<String> keywords6 = getOperatorLists();
                showOperatorList(getActivity(), keywords6);
                break;
            case R.id.find_ifsc_code:
                // getBankName is set only by the picker, so this re-runs the lookup for the bank
                // already chosen, refilling IFSC, code and id.
                if (getBankName.equalsIgnoreCase("")) {
                    Utilities.errorDialog(getActivity(), "Please Select Bank Name");
                } else {
                    getVerifyBankName(getBankName);
                }
                break;
            case R.id.btn_bankcheck:

                try {
                    // If the balance text is not numeric, walletBalance keeps its previous value
                    // (0.0 on the first tap), and the low-balance check below then blocks the
                    // request.
                    walletBalance = Double.parseDouble(profileDB.getBalance());

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                // Checks run in order and stop at the first failure; getBankcode stays empty until
                // a bank lookup succeeds, so choosing a bank whose lookup failed still reports
                // "Please Select Bank Name".
                if (getBankcode.equalsIgnoreCase("")) {
                    Utilities.errorDialog(getActivity(), "Please Select Bank Name");
                } else if (edt_account.getText().toString().isEmpty()) {
                    Utilities.errorDialog(getActivity(), "Please Enter Account Number");
                } else if (edt_custnumber.getText().toString().isEmpty()) {
                    Utilities.errorDialog(getActivity(), "Please Enter Mobile Number");
                } else if (edt_ifsc.getText().toString().isEmpty()) {
                    Utilities.errorDialog(getActivity(), "Please Enter IFSC Code");
                } else if (walletBalance < 5.00) {
                    Utilities.errorDialog(getActivity(), "Balance is low in your wallet");
                } else {
                    if (Utilities.isNetworkAvailable(getActivity())) {
                        verifiedAccountAsyncTask verifiedAccountAsyncTask = new verifiedAccountAsyncTask(getActivity());
                        // Argument order matters: verifiedAccountAsyncTask reads args[1] bank
                        // code, args[2] account, args[3] wallet mobile, args[4] customer name,
                        // args[5] entered mobile, args[6] IFSC.
                        verifiedAccountAsyncTask.execute("https://api.example/Jpilatestws/dg_accountnameinfo_tr.php", getBankcode, edt_account.getText().toString(),
                                BusData.getUserWalletMobile(getContext()), customername, edt_custnumber.getText().toString(), edt_ifsc.getText().toString());
                    } else {
                        Utilities.showDialog(coordinatorLayout, "Network is not available");
                    }
                }
                break;
            case R.id.btn_submit:

                // Submit tests getBankid rather than getBankcode and does not require a prior
                // verification; the verified flag is sent as it stands.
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
                } else {
                    if (Utilities.isNetworkAvailable(getActivity())) {
                        AddCustomerAsyncTask addCustomerAsyncTask = new AddCustomerAsyncTask(getActivity());
                        // Positions map to request keys in AddCustomerAsyncTask: args[1] entered
                        // mobile as recipient_mobile, args[2] account as recipient_id, args[3]
                        // holder as recipient_name, args[4] IFSC as recipient_id_type, args[5]
                        // bank id as bank_id.
                        addCustomerAsyncTask.execute("https://api.example/Jpilatestws/dg_addrecipients_tr.php", edt_custnumber.getText().toString(),
                                edt_account.getText().toString(), edt_holder.getText().toString(), edt_ifsc.getText().toString(), getBankid);
                    } else {
                        Utilities.showDialog(coordinatorLayout, "Network is not available");
                    }
                }
                break;
        }
    }

    /**
     * Fetches the bank list into BankData. Its progress indicator is the inherited dialog field,
     * shown as soon as the task is constructed rather than in onPreExecute.
     */
    private class GetBankList extends AsyncTask<String, Void, String> {
        Context context;

        public GetBankList(Context context) {
            this.context = context;
            Utilities.showdialog(dialog);
        }


        @Override
        protected String doInBackground(String... params) {
            JSONParser jsonParser = new JSONParser();
            HashMap<String, String> keyValue = new HashMap<>();

            // The user id is encrypted with the universal key, while auth_token is sent as is.
            keyValue.put("userid", fm.encryptByUniversPublicKey(String.valueOf(userid)));
            keyValue.put("auth_token", auth_token);


            // Returns the raw response text; all parsing happens on the UI thread in
            // onPostExecute.
            String jsonControllerData = jsonParser.makeHttpRequest("https://api.example/Jpilatestws/dg_banklist_tr.php", "POST", keyValue);
            return jsonControllerData;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The progress indicator is closed before parsing, so it goes away even when the JSON
            // is rejected.
            Utilities.exitdialog(dialog);
            try {
                JSONObject jObj = new JSONObject(result);
                // getJSONObject throws if json_data is absent; the outer catch swallows that,
                // leaving BankData unchanged.
                JSONObject jObj_data = jObj.getJSONObject("json_data");
                if (jObj_data != null) {
                    String getBankCode = jObj_data.optString("code");
                    if (getBankCode.equalsIgnoreCase("SUCCESS")) {
                        JSONArray jObj_balancebank = jObj_data.getJSONArray("bank_list");
                        if (jObj_balancebank != null) {

                            // The list is cleared only on SUCCESS, so a failed reload keeps any
                            // earlier entries.
                            BankData.clear();

                            for (int i = 0; i < jObj_balancebank.length(); i++) {
                                HashMap<String, String> map = new HashMap<String, String>();

                                // An entry missing any of the three keys is skipped on its own,
                                // because add comes after the puts; the rest of the array still
                                // loads.
                                try {
                                    map.put("bankid", jObj_balancebank.getJSONObject(i).getString("bankid"));
                                    map.put("bankcode", jObj_balancebank.getJSONObject(i).getString("bankcode"));

                                    map.put("bankname", jObj_balancebank.getJSONObject(i).getString("bankname"));
                                    BankData.add(map);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        // The error text is read from the top-level object, not from json_data.
                        String errorDesc = jObj.optString("message");
                        Utilities.errorDialog(context, errorDesc);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts the bank detail lookup for the given name; network is checked first, so an empty name
     * while offline reports the network message.
     */
    public void getVerifyBankName(String getBankName) {
        if (Utilities.isNetworkAvailable(getActivity())) {
            if (getBankName.length() > 0) {
                verifiedBanknameAsyncTask verifiedBanknameAsyncTask = new verifiedBanknameAsyncTask(getActivity());
                // The bank name itself is sent: verifiedBanknameAsyncTask puts args[1] under the
                // bankcode key.
                verifiedBanknameAsyncTask.execute("https://api.example/Jpilatestws/dg_getbankdetail_tr.php", getBankName);
            } else {
                Utilities.showDialog(coordinatorLayout, "Fields can't be blank");
            }
        } else {
            Utilities.showDialog(coordinatorLayout, "Network is not available");
        }
    }

    /*Popup operators list dialog*/
    private void showOperatorList(Context context, ArrayList<String> list) {
        //for search opereator
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
        // Keeps the soft keyboard hidden when the full-screen picker opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.setContentView(R.layout.activity_search_bank);
        TextView title = (TextView) dialog.findViewById(R.id.title);
        title.setText("Please Select Bank");
        LinearLayout ly = (LinearLayout) dialog.findViewById(R.id.ly);
        ListView lv = (ListView) dialog.findViewById(R.id.list_view);
        final EditText inputSearch = (EditText) dialog.findViewById(R.id.inputSearch);
        // An empty list only shows a toast; the dialog still opens, with no adapter set on this
        // ListView.
        if(list.size()> 0) {
            adapter = new ArrayAdapter<>(context, R.layout.operatorlistitem,
                    list);
            lv.setAdapter(adapter);
        }
        else {
            Toast.makeText(context, "No Bank found", Toast.LENGTH_SHORT).show();
        }
        inputSearch.setHint("Search bank by name");
        inputSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter stores the typed text as the bank name without running the lookup or
                // closing the dialog; find_ifsc_code can then look it up.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    getBankName = inputSearch.getText().toString();
                    return true;
                }
                return false;
            }
        });
        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // When user changed the Text
                try {
                    // Filtering narrows the adapter's visible items, and adapter.getItem returns
                    // from that filtered set, so positions in the click handler match what is
                    // shown.
                    if (adapter != null) adapter.getFilter().filter(s);

                } catch (InternetNotAvailableException e) {
                    Utilities.showDialog(coordinatorLayout, e.getMessage());
                }
            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
        // Tapping this layout is the only way to close the dialog without picking a bank, since
        // setCancelable(false) below ignores Back.
        ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Reading through the adapter rather than the original list keeps the picked name
                // correct after filtering; the lookup starts before the dialog closes.
                getBankName = adapter.getItem(position);
                getVerifyBankName(getBankName);
                spinner_banks.setText(getBankName);
                dialog.dismiss();
            }
        });

        dialog.setCancelable(false);
        dialog.show();
    }

    /*operators list*/
    private ArrayList<String> getOperatorLists() {
        ArrayList<String> myopoerators = new ArrayList<String>();
        if (BankData.size() > 0) {
            for (int i = 0; i < BankData.size(); i++) {
                // Strips the surcharge marker for display: "Sample Bank [ Surcharge ]" becomes
                // "Sample Bank ", keeping the trailing space. That stripped name is what the
                // picker later sends to the lookup.
                if (BankData.get(i).get("bankname").contains("[ Surcharge ]")) {
                    myopoerators.add(BankData.get(i).get("bankname").toString().replaceAll("\\[ Surcharge \\]", ""));
                } else {

                    myopoerators.add(BankData.get(i).get("bankname").toString());
                }
            }
        }

        return myopoerators;
    }


    /**
     * Posts the new recipient. onPreExecute shows a non-cancellable progress dialog, and
     * onPostExecute dismisses and drops it on every path.
     */
    class AddCustomerAsyncTask extends AsyncTask<String, Void, MoneyTransferRootModel> {

        private ProgressDialog dialog;

        public AddCustomerAsyncTask(Context context) {
            dialog = new ProgressDialog(context);
        }

        // can use UI thread here
        @Override
        protected void onPreExecute() {

            dialog.setMessage(getResources().getString(R.string.please_wait_msg));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        // automatically done on worker thread (separate from UI thread)
        @Override
        protected MoneyTransferRootModel doInBackground(final String... args) {

            HashMap<String, String> apiParams = new HashMap<>();

            String result = null;
            // A flag never set by a watcher or the verify response is null here; it is sent as ""
            // so the verified key is always present.
            if (AccountVeriStatus == null) {
                AccountVeriStatus = "";
            }
            // Recipient fields use encryptByPublicKey, userid and platform use
            // encryptByUniversPublicKey, and auth_token and verified go unencrypted.
            apiParams.put("recipient_mobile", fm.encryptByPublicKey(args[1]));
            apiParams.put("recipient_id", fm.encryptByPublicKey(args[2]));
            apiParams.put("recipient_name", fm.encryptByPublicKey(args[3]));
            apiParams.put("bank_id", fm.encryptByPublicKey(args[5]));
            apiParams.put("recipient_id_type", fm.encryptByPublicKey(args[4]));
            apiParams.put("cust_id", fm.encryptByPublicKey(BusData.getUserWalletMobile(getContext())));
            apiParams.put("userid", fm.encryptByUniversPublicKey(String.valueOf(userid)));
            apiParams.put("auth_token", auth_token);
            apiParams.put("plat@form", fm.encryptByUniversPublicKey(BusData.getUserPlateform(getActivity())));
            apiParams.put("verified", AccountVeriStatus);

            try {
                // If encoding fails, the body stays null and the request is still made with it.
                result = Utilities.getPostDataString(apiParams);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            String url = args[0];
            // A null model here is what leads to the slow-connection message in onPostExecute.
            MoneyTransferRootModel moneyTransferModel = NetworkManager.requestDataFromServer(url, MoneyTransferRootModel.class, result);
            if (moneyTransferModel != null) {
                return moneyTransferModel;
            }
            return null;
        }

        // can use UI thread here
        @Override
        protected void onPostExecute(final MoneyTransferRootModel response) {
            super.onPostExecute(response);

            if (response != null) {
                // A non-null top-level status is treated as an error carrying its own message;
                // only a null status means json_data holds the outcome.
                if (response.getStatus() == null) {
                    MoneyTransferModel moneyTransferModel = response.getJson_data();
                    // Compared case-insensitively, so "true" also counts as success.
                    if (moneyTransferModel.getStatus().equalsIgnoreCase("TRUE")) {

                        Toast.makeText(getContext(), "" + moneyTransferModel.getMessage(), Toast.LENGTH_SHORT).show();


                        // On success the dashboard opens and the host activity is finished, so
                        // Back does not return to this form.
                        Intent intent = new Intent(getActivity(), DashboardInstaMontransferActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    } else {
                        Utilities.showDialog(coordinatorLayout, moneyTransferModel.getMessage());
                    }

                } else {

                    Toast.makeText(getContext(), "" + response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Utilities.showDialog(coordinatorLayout, "It seems your internet connection is slow.");
            }

            dialog.dismiss();
            dialog.cancel();
            dialog = null;
        }
    }

    /**
     * Checks the account against the bank details; on success it marks the account verified and
     * fills the holder name from the response.
     */
    class verifiedAccountAsyncTask extends AsyncTask<String, Void, MoneyTransferRootModel> {

        private ProgressDialog dialog;

        public verifiedAccountAsyncTask(Context context) {
            dialog = new ProgressDialog(context);
        }

        // can use UI thread here
        @Override
        protected void onPreExecute() {

            dialog.setMessage(getResources().getString(R.string.please_wait_msg));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        // automatically done on worker thread (separate from UI thread)
        @Override
        protected MoneyTransferRootModel doInBackground(final String... args) {

            HashMap<String, String> apiParams = new HashMap<>();

            String result = null;

            apiParams.put("bankcode", fm.encryptByPublicKey(args[1]));
            apiParams.put("ifsc", fm.encryptByPublicKey(args[6]));
            apiParams.put("acc", fm.encryptByPublicKey(args[2]));
            apiParams.put("customername", fm.encryptByPublicKey(args[4]));
            apiParams.put("customermobileno", fm.encryptByPublicKey(args[5]));
            // cust_id is the wallet mobile passed in, separate from customermobileno, which comes
            // from the editable mobile field.
            apiParams.put("cust_id", fm.encryptByPublicKey(args[3]));
            apiParams.put("userid", fm.encryptByUniversPublicKey(String.valueOf(userid)));
            apiParams.put("auth_token", auth_token);
            apiParams.put("plat@form", fm.encryptByUniversPublicKey(BusData.getUserPlateform(getActivity())));


            try {
                result = Utilities.getPostDataString(apiParams);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            String url = args[0];
            MoneyTransferRootModel moneyTransferModel = NetworkManager.requestDataFromServer(url, MoneyTransferRootModel.class, result);
            if (moneyTransferModel != null) {
                return moneyTransferModel;
            }
            return null;
        }

        // can use UI thread here
        @Override
        protected void onPostExecute(final MoneyTransferRootModel response) {
            super.onPostExecute(response);

            if (response != null) {
                    MoneyTransferModel moneyTransferModel = response.getJson_data();
                    // Unlike the other two tasks, the top-level status is not checked; a missing
                    // json_data is the error case and shows the top-level message.
                    if (moneyTransferModel == null) {
                        Toast.makeText(getContext(), "" + response.getMessage(), Toast.LENGTH_LONG).show();
                    } else if (moneyTransferModel.getStatus().equalsIgnoreCase("TRUE")) {
                        Toast.makeText(getContext(), "" + moneyTransferModel.getMessage(), Toast.LENGTH_LONG).show();

                        // This flag is sent as "verified" by AddCustomerAsyncTask. It is cleared
                        // again if the account, IFSC or bank is changed afterwards.
                        AccountVeriStatus = "1";
                        // The returned name overwrites whatever the user typed; edt_holder has no
                        // watcher, so this does not clear the flag just set.
                        String holderName = moneyTransferModel.getRecipient_name();
                        edt_holder.setText(holderName);
                    } else {

                        // A failed check leaves AccountVeriStatus as it was; only edits or a new
                        // bank lookup reset it.
                        Toast.makeText(getContext(), "" + moneyTransferModel.getMessage(), Toast.LENGTH_LONG).show();
                    }
            } else {
                Utilities.showDialog(coordinatorLayout, "It seems your internet connection is slow.");
            }

            dialog.dismiss();
            dialog.cancel();
            dialog = null;
        }
    }

    /**
     * Resolves a bank name to its IFSC, bank code and bank id, which the verify and submit buttons
     * depend on.
     */
    class verifiedBanknameAsyncTask extends AsyncTask<String, Void, MoneyTransferRootModel> {

        private ProgressDialog dialog;

        public verifiedBanknameAsyncTask(Context context) {
            dialog = new ProgressDialog(context);
        }

        // can use UI thread here
        @Override
        protected void onPreExecute() {

            dialog.setMessage(getResources().getString(R.string.please_wait_msg));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        // automatically done on worker thread (separate from UI thread)
        @Override
        protected MoneyTransferRootModel doInBackground(final String... args) {

            HashMap<String, String> apiParams = new HashMap<>();

            String result = null;

            // Only the name, user id and token are sent, with no platform key, unlike the other
            // two requests.
            apiParams.put("bankcode", fm.encryptByPublicKey(args[1]));
            apiParams.put("userid", fm.encryptByUniversPublicKey(String.valueOf(userid)));
            apiParams.put("auth_token", auth_token);


            try {
                result = Utilities.getPostDataString(apiParams);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            String url = args[0];
            MoneyTransferRootModel moneyTransferModel = NetworkManager.requestDataFromServer(url, MoneyTransferRootModel.class, result);
            if (moneyTransferModel != null) {
                return moneyTransferModel;
            }
            return null;
        }

        // can use UI thread here
        @Override
        protected void onPostExecute(final MoneyTransferRootModel response) {
            super.onPostExecute(response);

            if (response != null) {
                if (response.getStatus() == null) {
                    MoneyTransferModel moneyTransferModel = response.getJson_data();
                    if (moneyTransferModel.getStatus().equalsIgnoreCase("TRUE")) {

                        // bank_detail inside json_data supplies the IFSC shown in the field, plus
                        // the code and id that the two button checks test.
                        MoneyTransferListModel moneyTransferListModel = moneyTransferModel.getBank_detail();
                        getIfsc = moneyTransferListModel.getIfsc();
                        // setText fires the IFSC watcher, which already clears AccountVeriStatus;
                        // the reset below keeps it cleared in any case.
                        edt_ifsc.setText(getIfsc);
                        getBankcode = moneyTransferListModel.getBankcode();
                        getBankid = moneyTransferListModel.getBankid();
                        AccountVeriStatus = "";

                    } else {

                        // On failure, getBankcode and getBankid keep the values from the last
                        // successful lookup, even though the picker label already shows the new
                        // name.
                        Utilities.errorDialog(getActivity(), "" + moneyTransferModel.getMessage());
                    }

                } else {

                    Toast.makeText(getContext(), "" + response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Utilities.showDialog(coordinatorLayout, "It seems your internet connection is slow.");
            }

            dialog.dismiss();
            dialog.cancel();
            dialog = null;
        }
    }


}
