/*
 * Lets the user register a bank account for settlement. On start it loads the bank list from the
 * server into a static list. The user then picks a bank from a searchable full-screen dialog, and
 * that pick starts a lookup that fills the IFSC field and sets the bank id and code. Submit checks
 * the five inputs in order and posts them with the user id and auth token; on success it opens
 * MasterActivity and closes this screen. The bank id set by the lookup is the shared state that
 * gates submit, and each server call runs in an AsyncTask whose result is handled on the UI
 * thread.
 */
package com.welbenor.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.welbenor.R;
import com.welbenor.database.DBHandler;
import com.welbenor.managers.JSONParser;
import com.welbenor.managers.NetworkManager;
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

public class AEPSSettleAccountAddActivity extends BaseActivity implements View.OnClickListener {
    LinearLayout bck_ly;
    TextView title;
    TextView spinner_banks;
    private EditText edt_custnumber,edt_account,edt_ifsc,edt_holder;
    Button btn_submit;
    /**
     * getBankid starts empty and only a successful bank lookup sets it, so submit refuses to post
     * until a lookup has succeeded; getBankcode and getIfsc are set by the same lookup.
     */
    String getBankcode = "",getBankid = "",getIfsc;
    String customername,phone,item;
    String getAmount;
    protected boolean isStart = false;
    /**
     * Static, so it is shared by every instance of this screen; onCreate replaces it, GetBankList
     * fills it and getOperatorLists reads it, each entry holding the keys bankid, bankcode and
     * bankname.
     */
    static ArrayList<HashMap<String, String>> BankData;
    ProfileModel profileDB;
    DBHandler db;
    String getBankName = "";
    int userid;
    FileEncryptionManager fm;

    private ArrayAdapter<String> adapter;
    private CoordinatorLayout coordinatorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aeps_settle_account_add);
        // The list is replaced before init starts GetBankList, so names loaded by an earlier
        // instance are not shown here.
        BankData = new ArrayList<>();
        db = new DBHandler(this);
        // The profile must be loaded before init runs, because init copies the stored phone into
        // the mobile field and the tasks read userid from it.
        profileDB = db.getAllData();
        userid = profileDB.getUserid();
        customername = profileDB.getName();
        fm= FileEncryptionManager.getInstance();
        init();
    }

    public void init(){
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        title=findViewById(R.id.title);
        title.setText("Add Account For Settlement");
        bck_ly=findViewById(R.id.bck_ly);

        spinner_banks=findViewById(R.id.spinner_banks);
        edt_custnumber=findViewById(R.id.edt_accountcustomermobile);
        edt_custnumber.setText(profileDB.getPhone());
        edt_account=findViewById(R.id.edt_account);
        edt_ifsc=findViewById(R.id.edt_ifsc);
        edt_holder=findViewById(R.id.edt_holder);

        btn_submit=findViewById(R.id.btn_submit);

        spinner_banks.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        bck_ly.setOnClickListener(this);

        // With no network the bank list is never requested and no message is shown; opening the
        // picker then gives the "No Bank found" toast.
        if (Utilities.isNetworkAvailable(this)) {
            new GetBankList(this).execute();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.bck_ly:
                finish();
                break;
            case R.id.spinner_banks:
                showOperatorList(this, getOperatorLists());
                break;
            case R.id.btn_submit:
                // The checks run in this order and only the first failing one shows its message,
                // so a missing bank is reported before any empty field.
                if (getBankid.equalsIgnoreCase("")) {
                    Utilities.errorDialog(this, "Please Select Bank Name");
                } else if (edt_account.getText().toString().isEmpty()) {
                    Utilities.errorDialog(this, "Please Enter Account Number");
                } else if (edt_custnumber.getText().toString().isEmpty()) {
                    Utilities.errorDialog(this, "Please Enter Mobile Number");
                } else if (edt_ifsc.getText().toString().isEmpty()) {
                    Utilities.errorDialog(this, "Please Enter IFSC Code");
                }else if(edt_holder.getText().toString().isEmpty()){
                    Utilities.errorDialog(this, "Please Enter Bank Holder Name");
                }
                else {
                    if (Utilities.isNetworkAvailable(this)) {
                        // The task reads its arguments by position: index 0 is the endpoint, then
                        // mobile, account number, holder name, IFSC and bank id, so this order
                        // must match doInBackground.
                        new AddAEPSBankAsyncTask(this).execute("https://app.example/Jpilatestws/dg_addaepssettlementbank.php",edt_custnumber.getText().toString()
                                ,edt_account.getText().toString()
                                ,edt_holder.getText().toString()
                                ,edt_ifsc.getText().toString()
                                ,getBankid);
                    } else {
                        Utilities.showDialog(coordinatorLayout, "Network is not available");
                    }
                }
                break;
        }
    }

    /**
     * The adapter is kept in a field because the search watcher and the item click listener below
     * both reach it through the activity rather than through a local variable.
     */
    private void showOperatorList(Context context, ArrayList<String> operator_list) {
        final Dialog oprator_list_dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        oprator_list_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        oprator_list_dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        oprator_list_dialog.setContentView(R.layout.activity_search_bank);

        TextView title = (TextView) oprator_list_dialog.findViewById(R.id.title);
        title.setText("Please Select Bank");
        LinearLayout l = (LinearLayout) oprator_list_dialog.findViewById(R.id.ly);
        ListView lv = (ListView) oprator_list_dialog.findViewById(R.id.list_view);
        final EditText inputSearch = (EditText) oprator_list_dialog.findViewById(R.id.inputSearch);

        //What to populate inside adapter
        if (operator_list.size() > 0) {
            adapter = new ArrayAdapter<>(context, R.layout.operatorlistitem, operator_list);
            //Set adapter to listview
            lv.setAdapter(adapter);
        } else {
            Toast.makeText(context, "No Bank found", Toast.LENGTH_SHORT).show();
        }
        //Enable filtering when user types
        inputSearch.setHint("Search bank by name");
        // Enter only stores the typed text in getBankName and consumes the key; it neither picks a
        // row nor starts a lookup.
        inputSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    getBankName = inputSearch.getText().toString();
                    return true;
                }
                return false;
            }
        });
        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // The null check covers a first opening with an empty list, when no adapter
                    // has been created; the filter then runs through ArrayAdapter's own filtering.
                    if (AEPSSettleAccountAddActivity.this.adapter != null)
                        AEPSSettleAccountAddActivity.this.adapter
                                .getFilter()
                                .filter(s);
                } catch (InternetNotAvailableException e) {
                    Utilities.showDialog(coordinatorLayout, e.getMessage());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The dialog is set non-cancelable further down, so back does not close it; tapping this
        // layout or picking a row are the ways out.
        l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oprator_list_dialog.dismiss();
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem reads from the adapter's filtered list, so the position matches the
                // visible row; after typing narrows the list to two names, position 1 is the
                // second of those two, not the second bank overall.
                getBankName = adapter.getItem(position);
                // The displayed name, with any surcharge tag removed, is what gets sent to the
                // lookup as its bank code.
                getVerifyBankName(getBankName);
                spinner_banks.setText(getBankName);
                oprator_list_dialog.dismiss();
            }
        });

        oprator_list_dialog.setCancelable(false);
        oprator_list_dialog.show();
    }

    /**
     * Builds the display names in the same order as BankData, removing the tag "[ Surcharge ]"
     * where present; for example "X Bank [ Surcharge ]" becomes "X Bank " with the space before
     * the tag kept. The brackets are escaped because replaceAll takes a regular expression.
     */
    private ArrayList<String> getOperatorLists() {
        ArrayList<String> bank_list = new ArrayList<>();
        if (BankData.size() > 0) {
            for (int scIndex = 0; scIndex < BankData.size(); scIndex++) {
                if (BankData.get(scIndex).get("bankname").contains("[ Surcharge ]")){
                    bank_list.add(BankData.get(scIndex).get("bankname")
                            .toString().replaceAll("\\[ Surcharge \\]",""));
                }else{
                    bank_list.add(BankData.get(scIndex).get("bankname").toString());
                }
            }
        }
        return bank_list;
    }

    /**
     * The argument passed here is the chosen bank name; an empty value gives the blank-field
     * message instead of a request.
     */
    public void getVerifyBankName(String bankcode) {
        if (Utilities.isNetworkAvailable(this)) {
            if (bankcode.length() > 0) {
                new verifiedBanknameAsyncTask(this)
                        .execute("https://app.example/Jpilatestws/dg_getbankdetail_tr.php",bankcode);
            } else {
                Utilities.showDialog(coordinatorLayout, "Fields can't be blank");
            }
        } else {
            Utilities.showDialog(coordinatorLayout, "Network is not available");
        }
    }

    /**
     * Posts the new settlement account and, on a TRUE status, moves on to MasterActivity; the
     * progress dialog is shown before the request and removed after the result.
     */
    class AddAEPSBankAsyncTask extends AsyncTask<String, Void, MoneyTransferRootModel> {
        private ProgressDialog dialog;

        public AddAEPSBankAsyncTask(Context activity) {
            dialog = new ProgressDialog(activity);
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage(getResources().getString(R.string.please_wait_msg));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        /**
         * Unlike the lookup task, these fields are posted unencrypted, and the user id is read
         * again from the stored profile.
         */
        protected MoneyTransferRootModel doInBackground(String... paramas) {
            HashMap<String, String> postDataParams = new HashMap<>();
            String mobile = paramas[1];
            String account_no = paramas[2];
            String holder_name = paramas[3];
            String ifsc = paramas[4];
            // This local value hides the activity field getBankid, so the value sent here comes
            // from the params, which carry the checked bank id.
            String getBankid=paramas[5];
            postDataParams.put("phone", mobile);
            postDataParams.put("account_no", account_no);
            postDataParams.put("holder_name", holder_name);
            postDataParams.put("bank_id", getBankid);
            postDataParams.put("ifsc", ifsc);
            postDataParams.put("auth_token", Auth_token);
            postDataParams.put("action", "ADDAEPSBANK");
            postDataParams.put("userid", String.valueOf(profileDB.getUserid()));
            // If encoding fails, the string stays null and is still handed to the request.
            String postDataString = null;
            try {
                postDataString = Utilities.getPostDataString(postDataParams);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            MoneyTransferRootModel response = (MoneyTransferRootModel) NetworkManager.requestDataFromServer(paramas[0], MoneyTransferRootModel.class, postDataString);
            if (response != null) {
                return response;
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(MoneyTransferRootModel result) {
            super.onPostExecute(result);
            // A null result only closes the progress dialog, with no message; a status other than
            // TRUE, compared ignoring case, shows the server message.
            if (result != null) {
                if (result.getStatus().equalsIgnoreCase("TRUE")) {
                    Toast.makeText(getApplicationContext(),"" + result.getMessage(), Toast.LENGTH_SHORT).show();
                    // finish after starting MasterActivity takes this screen off the back stack,
                    // so back does not return to the filled form.
                    Intent intent=new Intent(getApplicationContext(),MasterActivity.class);
                    startActivity(intent);
                    finish();
                }else
                    Utilities.showDialog(coordinatorLayout, result.getMessage());
            }
            dialog.dismiss();
            dialog.cancel();
            // Clearing the reference releases the dialog once it is closed.
            dialog = null;
        }
    }
    /**
     * Looks up the chosen bank's details and, when the server reports success, fills the IFSC
     * field and sets the bank code and id used by submit.
     */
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

        protected MoneyTransferRootModel doInBackground(String... paramas) {
            HashMap<String, String> postDataParams = new HashMap<>();
            String bankcode = paramas[1];
            // The bank code is encrypted with encryptByPublicKey and the user id with
            // encryptByUniversPublicKey, two separate methods of the same manager; the auth token
            // is sent as is.
            postDataParams.put("bankcode", fm.encryptByPublicKey(bankcode));
            postDataParams.put("userid", fm.encryptByUniversPublicKey(String.valueOf(userid)));
            postDataParams.put("auth_token",Auth_token);
            String postDataString = null;
            try {
                postDataString = Utilities.getPostDataString(postDataParams);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            MoneyTransferRootModel response = (MoneyTransferRootModel) NetworkManager.requestDataFromServer(paramas[0], MoneyTransferRootModel.class, postDataString);
            if (response != null) {
                return response;
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(MoneyTransferRootModel result) {
            super.onPostExecute(result);
            if (result != null) {
                // A top-level status of null means the answer is inside json_data; any non-null
                // top-level status is treated as a message and shown in a toast.
                if (result.getStatus() == null){
                    MoneyTransferModel json_data=result.getJson_data();
                    // On success the IFSC field is filled but stays editable, so the user can
                    // still change it before submit.
                    if (json_data .getStatus().equalsIgnoreCase("TRUE")){
                        MoneyTransferListModel bank_list=json_data.getBank_detail();
                        getIfsc=bank_list.getIfsc();
                        edt_ifsc.setText(getIfsc);
                        getBankcode=bank_list.getBankcode();
                        getBankid=bank_list.getBankid();
                    }
                    else
                        Utilities.errorDialog(AEPSSettleAccountAddActivity.this, "" + json_data.getMessage());
                }
                else{
                    Toast.makeText(getApplicationContext(),"" + result.getMessage(), Toast.LENGTH_SHORT).show();
                  }

            } else {
                // A null result from the request is reported to the user as a slow connection.
                Utilities.showDialog(coordinatorLayout, "It seems your internet connection is slow.");
            }
            dialog.dismiss();
            dialog.cancel();
            dialog = null;
        }
    }

    /**
     * Fetches the bank list and stores each entry's id, code and name in BankData for the picker.
     */
    private class GetBankList extends AsyncTask<String, Void, String> {
        Context context;

        public GetBankList(Context activity) {
            context = activity;
            // The progress dialog is shown from the constructor, before execute is called, and
            // closed first thing in onPostExecute.
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... strings) {
            HashMap<String, String> param = new HashMap<>();
            param.put("userid",fm.encryptByUniversPublicKey(String.valueOf(userid)));
            param.put("auth_token",Auth_token);
            // The raw response text is returned and parsed on the UI thread in onPostExecute.
            return new JSONParser().makeHttpRequest("https://app.example/Jpilatestws/dg_banklist_tr.php", "POST", param);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Utilities.exitdialog(dialog);
            try {
                // If the text is not valid JSON or json_data is missing, the exception is caught
                // and BankData keeps whatever it held.
                JSONObject rootObject = new JSONObject(s);
                JSONObject jsonData = rootObject.getJSONObject("json_data");
                if (jsonData != null) {
                    // The code is compared to SUCCESS ignoring case; for any other code the
                    // message is read from the root object, not from json_data.
                    if (jsonData.optString("code").equalsIgnoreCase("SUCCESS")) {
                        JSONArray dataArray = jsonData.getJSONArray("bank_list");
                        if (dataArray != null) {
                            // Clearing before refilling keeps a repeated load from duplicating
                            // entries.
                            BankData.clear();
                            for (int i = 0; i < dataArray.length(); i++) {
                                HashMap<String, String> values = new HashMap<>();
                                // Each entry is parsed on its own, so one missing a key is skipped
                                // while the rest are kept; ten entries with one lacking bankcode
                                // leave nine in the list.
                                try {
                                    values.put("bankid", dataArray.getJSONObject(i).getString("bankid"));
                                    values.put("bankcode", dataArray.getJSONObject(i).getString("bankcode"));
                                    values.put("bankname", dataArray.getJSONObject(i).getString("bankname"));
                                    BankData.add(values);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        Utilities.errorDialog(context, rootObject.optString("message"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
