/*
 * Lets the user register a bank account as a money-transfer recipient through a chain of server
 * requests: load the bank list, look up the chosen bank, optionally check the account holder, then
 * submit the recipient. Picking a bank in the searchable dialog starts the bank-detail lookup. Its
 * reply fills the IFSC field and stores the bank code and bank id, which the check and submit
 * buttons require. A successful account check fills the holder name and sets AccountVeriStatus,
 * which the submit request sends as its verified flag. Editing the account number, or switching to
 * a bank with a different code, clears that flag.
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
import com.welbenor.activity.DashboardMoneyTransferActivity;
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
 * Shares its form fields and lookup results with its inner tasks, whose onPostExecute callbacks
 * write back into these fields on the main thread.
 */
public class AddBeneficiaryFragment extends BaseFragment implements View.OnClickListener {

    private Button btn_bankcheck, btn_send;
    private Spinner spinner_bank;
    private EditText edt_recipant_no, edt_custname, edt_custnumber, edt_account, edt_ifsc, edt_holder, edt_bank_mobile;
    private ArrayAdapter<String> adapter;
    /**
     * customername holds the profile name sent with the account check, and getIfsc holds the IFSC
     * from the last bank-detail reply.
     */
    String phone, customername, getAmount, getBankmobile, getAccount, getHolder, getIfsc, getcustname, item, banificiaryType, getRecipientId, getRecipientIdType;
    /**
     * Set to "1" by a successful account check and to "" by an account edit or a change of bank
     * code; it is null until one of these happens, which the submit task treats as "".
     */
    String AccountVeriStatus;
    FileEncryptionManager fm;
    TextView spinner_banks, noofcorrector;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Static, so one list is shared by every instance of this fragment. onActivityCreated replaces
     * it with an empty list and GetBankList fills it, each entry holding the keys bankid, bankcode
     * and bankname.
     */
    static ArrayList<HashMap<String, String>> BankData;
    LinearLayout layout_add_customer;
    ImageView iv_arrowdown;
    SpinnerBankAdapter mAdapter;
    private Button find_ifsc_code;
    /**
     * Reparsed from the stored profile balance on each account check; if that text is not a number
     * it keeps its previous value, 0.0 at first.
     */
    double walletBalance;
    /**
     * Name chosen in the dialog, or typed in its search box and confirmed with Enter.
     */
    String getBankName = "";
    /**
     * Set only by a successful bank-detail reply; submit refuses to run while it is empty.
     */
    String getBankid = "";
    /**
     * Also set only by the bank-detail reply; the account check needs it, and a change of its
     * value clears AccountVeriStatus.
     */
    String getBankcode = "";
    DBHandler db;
    ProfileModel profileDB;
    int userid;
    protected boolean isStart = false;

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
        View view = getView();
        // Starts empty so the bank dialog lists no banks until the list request has returned.
        BankData = new ArrayList<>();
        db = new DBHandler(getActivity());
        // The stored profile supplies the user id sent with every request and the customer name
        // sent with the account check.
        profileDB = db.getAllData();
        userid = profileDB.getUserid();
        customername = profileDB.getName();
        fm = FileEncryptionManager.getInstance();
        // The coordinator layout belongs to the host activity; showDialog messages are anchored to
        // it.
        coordinatorLayout = (CoordinatorLayout) getActivity().findViewById(R.id.coordinatorLayout);
        spinner_banks = (TextView) view.findViewById(R.id.spinner_banks);
        spinner_bank = (Spinner) view.findViewById(R.id.spinner_bank);
        iv_arrowdown = (ImageView) view.findViewById(R.id.iv_arrowdown);
        noofcorrector = (TextView) view.findViewById(R.id.noofcorrector);
        edt_custnumber = (EditText) view.findViewById(R.id.edt_accountcustomermobile);
        // Prefilled with the wallet mobile, which the tasks also send as cust_id.
        edt_custnumber.setText(BusData.getUserWalletMobile(getContext()));
        edt_account = (EditText) view.findViewById(R.id.edt_account);
        edt_ifsc = (EditText) view.findViewById(R.id.edt_ifsc);
        layout_add_customer = (LinearLayout) view.findViewById(R.id.layout_add_customer);
        edt_holder = (EditText) view.findViewById(R.id.edt_holder);
        btn_send = (Button) view.findViewById(R.id.btn_submit);
        btn_bankcheck = (Button) view.findViewById(R.id.btn_bankcheck);
        find_ifsc_code = (Button) view.findViewById(R.id.find_ifsc_code);
        spinner_banks.setOnClickListener(this);
        btn_bankcheck.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        find_ifsc_code.setOnClickListener(this);
        // Without a network the bank list is not requested here, and opening the bank dialog then
        // only shows "No Bank found".
        if (Utilities.isNetworkAvailable(getActivity())) {
            new GetBankList(getActivity()).execute();
        }
        edt_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Counts characters, e.g. an 11-digit account number shows "11 correctors".
                String no_correct = String.valueOf(edt_account.length());
                noofcorrector.setText(no_correct + " correctors");
                // Any edit invalidates an earlier account check, so submit sends an empty verified
                // flag until the account is checked again.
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
            case R.id.spinner_banks:
                // Built fresh from BankData on each tap, so banks that arrive after an earlier
                // opening appear the next time.
                ArrayList<String> bankList = getOperatorLists();
                showOperatorList(getActivity(), bankList);
                break;
            case R.id.find_ifsc_code:
                // getBankName is set by picking a bank or by pressing Enter in the search box. The
                // Enter path does not start the lookup itself, so this button does it.
                if (getBankName.equalsIgnoreCase("")) {
                    Utilities.errorDialog(getActivity(), "Please Select Bank Name");
                } else {
                    getVerifyBankName(getBankName);
                }
                break;
            case R.id.btn_bankcheck:
                try {
                    // e.g. a stored balance of "4.50" parses to 4.5, which fails the minimum of
                    // 5.0 checked below.
                    walletBalance = Double.parseDouble(profileDB.getBalance());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Checks run in order and only the first failing one is reported. getBankcode
                // stays empty until a bank-detail lookup has succeeded, so choosing a name alone
                // is not enough.
                if (getBankcode.equalsIgnoreCase("")) {
                    Utilities.errorDialog(getActivity(), "Please Select Bank Name");
                } else if (edt_account.getText().toString().isEmpty()) {
                    Utilities.errorDialog(getActivity(), "Please Enter Account Number");
                } else if (edt_custnumber.getText().toString().isEmpty()) {
                    Utilities.errorDialog(getActivity(), "Please Enter Mobile Number");
                } else if (edt_ifsc.getText().toString().isEmpty()) {
                    Utilities.errorDialog(getActivity(), "Please Enter IFSC Code");
                } else if (walletBalance < 5.0) {
                    Utilities.errorDialog(getActivity(), "Balance is low in your wallet");
                } else if (Utilities.isNetworkAvailable(getActivity())) {
                    // Arguments by position: url, bank code, account, wallet mobile (sent as
                    // cust_id), profile customer name, the mobile field and the IFSC.
                    // doInBackground reads them by the same indices.
                    new verifiedAccountAsyncTask(getActivity()).execute("https://api.payments.example/ws/dg_accountnameinfo_tr.php", getBankcode, edt_account.getText().toString(), BusData.getUserWalletMobile(getContext()), customername, edt_custnumber.getText().toString(), edt_ifsc.getText().toString());
                } else {
                    Utilities.showDialog(coordinatorLayout, "Network is not available");
                }
                break;

            case R.id.btn_submit:
                // Needs the bank id from a successful bank-detail lookup. An account check is not
                // required, but its result travels as the verified flag.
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
                    // Arguments by position: url, mobile, account, holder name, IFSC and bank id,
                    // matching the indices read in AddCustomerAsyncTask.doInBackground.
                    new AddCustomerAsyncTask(getActivity()).execute("https://api.payments.example/ws/dg_addrecipients_tr.php", edt_custnumber.getText().toString(), edt_account.getText().toString(), edt_holder.getText().toString(), edt_ifsc.getText().toString(), getBankid);
                } else {
                    Utilities.showDialog(coordinatorLayout, "Network is not available");
                }
                break;

        }
    }


    /**
     * Requests the details of a bank by name when online, requiring a non-empty name;
     * verifiedBanknameAsyncTask handles the reply.
     */
    public void getVerifyBankName(String bankname) {
        if (Utilities.isNetworkAvailable(getActivity())) {
            if (bankname.length() > 0) {
                new verifiedBanknameAsyncTask(getActivity()).execute("https://api.payments.example/ws/dg_getbankdetail_tr.php", bankname);
            } else {
                Utilities.showDialog(coordinatorLayout, "Fields can't be blank");
            }
        } else {
            Utilities.showDialog(coordinatorLayout, "Network is not available");
        }
    }

    /**
     * Shows the bank names in a full-screen dialog with a search box. Back does not close it; it
     * closes when the ly area is tapped or a bank is chosen.
     */
    private void showOperatorList(final Context context, ArrayList<String> listItems) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Keeps the keyboard hidden when the dialog opens, so the list stays fully visible until
        // the search box is tapped.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.setContentView(R.layout.activity_search_bank);
        TextView title = (TextView) dialog.findViewById(R.id.title);
        title.setText("Please Select Bank");
        LinearLayout ly = (LinearLayout) dialog.findViewById(R.id.ly);
        ListView lv = (ListView) dialog.findViewById(R.id.list_view);
        final EditText inputSearch = (EditText) dialog.findViewById(R.id.inputSearch);
        // With no banks the list view gets no adapter and only a toast is shown.
        if (listItems.size() > 0) {
            adapter = new ArrayAdapter<String>(context, R.layout.operatorlistitem, listItems);
            lv.setAdapter(adapter);
        } else {
            Toast.makeText(context, "No Bank found", Toast.LENGTH_SHORT).show();
        }
        inputSearch.setHint("Search bank by name");
        inputSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter stores the typed text as the bank name without looking it up or closing
                // the dialog; the find IFSC button then uses that text.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            getBankName = inputSearch.getText().toString();
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }
        });
        inputSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                try {
                    // Filters the shown list by the typed text. Positions in the list then refer
                    // to the filtered items. Before any bank is listed there is no adapter to filter.
                    if (adapter != null)
                        adapter.getFilter().filter(cs);
                } catch (InternetNotAvailableException ex) {
                    Utilities.showDialog(coordinatorLayout, ex.getMessage());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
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
                // Reads through the adapter rather than listItems, so a position in the filtered
                // list maps to the right name.
                getBankName = adapter.getItem(position);
                // Starts the bank-detail lookup at once, so IFSC, bank code and bank id come from
                // the server reply, not from BankData.
                getVerifyBankName(getBankName);
                spinner_banks.setText(getBankName);
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Turns BankData into display names in list order. Names that carry the "[ Surcharge ]" marker
     * lose it, e.g. "ABC Bank [ Surcharge ]" becomes "ABC Bank " with its trailing space, and that
     * shown name is what the bank-detail lookup later sends.
     */
    private ArrayList<String> getOperatorLists() {
        ArrayList<String> ListItems = new ArrayList<>();
        if (BankData.size() > 0) {
            for (int i = 0; i < BankData.size(); i++) {
                if (BankData.get(i).get("bankname").contains("[ Surcharge ]")) {
                    ListItems.add(BankData.get(i).get("bankname").toString().replaceAll("\\[ Surcharge \\]", ""));
                } else {
                    ListItems.add(BankData.get(i).get("bankname").toString());
                }
            }
        }
        return ListItems;
    }

    /**
     * Fetches the bank list. The progress dialog opens in the constructor, before execute, and
     * closes when the reply is handled.
     */
    private class GetBankList extends AsyncTask<String, Void, String> {
        Context context;

        public GetBankList(Context context) {
            this.context = context;
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> postDataParams = new HashMap<>();
            // The user id goes through encryptByUniversPublicKey, while the form fields in the
            // other tasks use encryptByPublicKey; the auth token is sent as is.
            postDataParams.put("userid", fm.encryptByUniversPublicKey(String.valueOf(userid)));
            postDataParams.put("auth_token", auth_token);
            return new JSONParser().makeHttpRequest("https://api.payments.example/ws/dg_banklist_tr.php", "POST", postDataParams);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Utilities.exitdialog(dialog);
            JSONObject object;
            try {
                object = new JSONObject(result);
                JSONObject json_data = object.getJSONObject("json_data");
                if (json_data != null) {
                    // Only a code of SUCCESS refreshes the list. Any other code shows the
                    // top-level message and leaves BankData as it was.
                    if (json_data.optString("code").equalsIgnoreCase("SUCCESS")) {
                        JSONArray response = json_data.getJSONArray("bank_list");
                        if (response != null) {
                            // Cleared just before refilling, so a repeated response does not
                            // duplicate banks.
                            BankData.clear();
                            for (int i = 0; i < response.length(); i++) {
                                HashMap<String, String> hMap = new HashMap<>();
                                // A bank missing any of the three fields is skipped, so every
                                // stored entry has bankid, bankcode and bankname.
                                try {
                                    hMap.put("bankid", response.getJSONObject(i).getString("bankid"));
                                    hMap.put("bankcode", response.getJSONObject(i).getString("bankcode"));
                                    hMap.put("bankname", response.getJSONObject(i).getString("bankname"));
                                    BankData.add(hMap);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        String msg = object.optString("message");
                        Utilities.errorDialog(context, msg);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Submits the new recipient; on success it starts DashboardMoneyTransferActivity and finishes
     * the host activity.
     */
    class AddCustomerAsyncTask extends AsyncTask<String, Void, MoneyTransferRootModel> {
        private ProgressDialog dialog;

        /**
         * The progress dialog is built here with the given context, shown in onPreExecute and
         * dismissed after the reply.
         */
        public AddCustomerAsyncTask(Context activity) {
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
            HashMap<String, String> map = new HashMap<>();
            String data = null;
            // Normalized so that the verified field is sent as a string even if no edit or check
            // has set it yet.
            if (AccountVeriStatus == null) {
                AccountVeriStatus = "";
            }
            String url = params[0];
            String getBankmobile = params[1];
            String getAccount = params[2];
            String getHolder = params[3];
            String getIfsc = params[4];
            String getBankid = params[5];
            map.put("recipient_mobile", fm.encryptByPublicKey(getBankmobile));
            map.put("recipient_id", fm.encryptByPublicKey(getAccount));
            map.put("recipient_name", fm.encryptByPublicKey(getHolder));
            map.put("bank_id", fm.encryptByPublicKey(getBankid));
            // The IFSC travels under recipient_id_type and the account number under recipient_id.
            map.put("recipient_id_type", fm.encryptByPublicKey(getIfsc));
            map.put("cust_id", fm.encryptByPublicKey(BusData.getUserWalletMobile(getContext())));
            map.put("userid", fm.encryptByUniversPublicKey(String.valueOf(userid)));
            map.put("auth_token", auth_token);
            map.put("plat@form", fm.encryptByUniversPublicKey(BusData.getUserPlateform(getActivity())));
            // Sent unencrypted: "1" after a successful account check, otherwise empty.
            map.put("verified", AccountVeriStatus);
            try {
                data = Utilities.getPostDataString(map);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // A null model is reported in onPostExecute as a slow connection.
            MoneyTransferRootModel rootModel = (MoneyTransferRootModel) NetworkManager.requestDataFromServer(url, MoneyTransferRootModel.class, data);
            if (rootModel != null) {
                return rootModel;
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(MoneyTransferRootModel rootModel) {
            super.onPostExecute(rootModel);
            if (rootModel != null) {
                // A top-level status marks a reply whose json_data is not read; only its top-level
                // message is shown in a toast.
                if (rootModel.getStatus() == null){
                    MoneyTransferModel respond = rootModel.getJson_data();
                    if (respond.getStatus().equalsIgnoreCase("TRUE")) {
                        Toast.makeText(getContext(), "" + respond.getMessage(), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(getActivity(), DashboardMoneyTransferActivity.class);
                        startActivity(intent);
                        // Finishing the host activity removes this form, so Back does not return
                        // to a recipient that was just added.
                        getActivity().finish();
                    } else {
                        String getMessage = respond.getMessage();
                        Utilities.showDialog(coordinatorLayout, getMessage);
                    }
                }else {
                    Toast.makeText(getContext(), "" + rootModel.getMessage(), Toast.LENGTH_SHORT).show();
                }

            } else {
                Utilities.showDialog(coordinatorLayout, "It seems your internet connection is slow.");
            }
            // Reached on every path, so the non-cancelable progress dialog is always closed.
            dialog.dismiss();
            dialog.cancel();
            dialog = null;
        }
    }


    //*********************************** Account Verifiy Async Task *********************************************************//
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
            HashMap<String, String> map = new HashMap<>();
            String data = null;
            String url = params[0];
            String getBankcode = params[1];
            String getAccount = params[2];
            // cust_id is the wallet mobile, while customermobileno is the number typed in the
            // mobile field.
            String getcust = params[3];
            String getCustname = params[4];
            String getCustNumber = params[5];
            String getIfsc = params[6];

            map.put("bankcode", fm.encryptByPublicKey(getBankcode));
            map.put("ifsc", fm.encryptByPublicKey(getIfsc));
            map.put("acc", fm.encryptByPublicKey(getAccount));
            map.put("customername", fm.encryptByPublicKey(getCustname));
            map.put("customermobileno", fm.encryptByPublicKey(getCustNumber));
            map.put("cust_id", fm.encryptByPublicKey(getcust));
            map.put("userid", fm.encryptByUniversPublicKey(String.valueOf(userid)));
            map.put("auth_token", auth_token);
            map.put("plat@form", fm.encryptByUniversPublicKey(BusData.getUserPlateform(getActivity())));
            try {
                data = Utilities.getPostDataString(map);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            MoneyTransferRootModel rootModel = (MoneyTransferRootModel) NetworkManager.requestDataFromServer(url, MoneyTransferRootModel.class, data);
            if (rootModel != null) {
                return rootModel;
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(MoneyTransferRootModel rootModel) {
            super.onPostExecute(rootModel);
            if (rootModel != null) {
                MoneyTransferModel respond = rootModel.getJson_data();
                // Without json_data the top-level message is shown and AccountVeriStatus keeps its
                // current value.
                if (respond == null) {
                    Toast.makeText(getContext(), "" + rootModel.getMessage(), Toast.LENGTH_LONG).show();
                } else if (respond.getStatus().equalsIgnoreCase("TRUE")) {
                    Toast.makeText(getContext(), "" + respond.getMessage(), Toast.LENGTH_LONG).show();
                    // Cleared again if the bank or account is changed afterwards.
                    AccountVeriStatus = "1";
                    String recipient_name = respond.getRecipient_name();
                    // Overwrites whatever the user typed, so the holder name submitted is the
                    // server's unless it is edited afterwards.
                    edt_holder.setText(recipient_name);
                } else {
                    Toast.makeText(getContext(), "" + respond.getMessage(), Toast.LENGTH_LONG).show();
                }

            } else {
                Utilities.showDialog(coordinatorLayout, "It seems your internet connection is slow.");
            }
            dialog.dismiss();
            dialog.cancel();
            dialog = null;
        }
    }

    //*********************************** Bankname Verifiy Async Task *********************************************************//
    class verifiedBanknameAsyncTask extends AsyncTask<String, Void, MoneyTransferRootModel> {
        private ProgressDialog dialog;

        public verifiedBanknameAsyncTask(Context activity) {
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
        protected MoneyTransferRootModel doInBackground(String... url) {
            HashMap<String, String> map = new HashMap<>();
            String data = null;
            String url1 = url[0];
            String getBankCode = url[1];
            // The key is bankcode, but the value is the bank name chosen in the dialog.
            map.put("bankcode", fm.encryptByPublicKey(getBankCode));
            map.put("userid", fm.encryptByUniversPublicKey(String.valueOf(userid)));
            map.put("auth_token", auth_token);
            try {
                data = Utilities.getPostDataString(map);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            MoneyTransferRootModel rootModel = (MoneyTransferRootModel) NetworkManager.requestDataFromServer(url1, MoneyTransferRootModel.class, data);
            if (rootModel != null) {
                return rootModel;
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(MoneyTransferRootModel rootModel) {
            super.onPostExecute(rootModel);
            if (rootModel != null) {
                if (rootModel.getStatus() == null){
                    MoneyTransferModel respond = rootModel.getJson_data();
                    if (respond.getStatus().equalsIgnoreCase("TRUE")) {
                        MoneyTransferListModel listModel = respond.getBank_detail();
                        // Replaces anything already typed in the IFSC field.
                        getIfsc = listModel.getIfsc();
                        edt_ifsc.setText(getIfsc);
                        // Compared before the new code is assigned. E.g. switching from a bank
                        // with code A to one with code B drops an earlier check, while picking the
                        // same bank again keeps it.
                        if (!getBankcode.equals(listModel.getBankcode())) {
                            AccountVeriStatus = "";
                        }
                        getBankcode = listModel.getBankcode();
                        // Together with getBankcode, this value unlocks the check and submit
                        // buttons.
                        getBankid = listModel.getBankid();


                    } else {
                        Utilities.errorDialog(getActivity(), "" + respond.getMessage());
                    }
                }else {
                    Toast.makeText(getContext(), "" + rootModel.getMessage(), Toast.LENGTH_SHORT).show();
                }

            } else {
                Utilities.showDialog(coordinatorLayout, "It seems your internet connection is slow.");
            }
            // Runs after any outcome, so the non-cancelable dialog never stays on screen.
            dialog.dismiss();
            dialog.cancel();
            dialog = null;
        }
    }
}
