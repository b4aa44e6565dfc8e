/*
 * Collects the inputs for an Aadhaar-enabled payment transaction, captures a fingerprint through
 * an external capture service and posts the transaction to a web service. onCreate loads the user
 * profile and calls init, which wires the views and, when the network is up, starts GetBankList to
 * fill the shared BankData list. A submit that passes validation copies the field values into
 * activity fields and calls captureData. Its result arrives in onActivityResult, which shows a
 * summary sheet whose confirm button runs AEPSTransaction. A successful response ends in a receipt
 * dialog that restarts MasterActivity; the bank id, service code and PID data travel between these
 * steps only through activity fields, so each step relies on the earlier ones having set them.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.welbenor.R;
import com.welbenor.database.DBHandler;
import com.welbenor.fragment.SpinnerDialogFragment;
import com.welbenor.managers.JSONParser;
import com.welbenor.model.ProfileModel;
import com.welbenor.model.SpinnerModel;
import com.welbenor.rsa.FileEncryptionManager;
import com.welbenor.utils.Utilities;
import com.welbenor.utils.exception.InternetNotAvailableException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Implements the spinner dialog listener so choices made in SpinnerDialogFragment come back
 * through OnSpinnerItemSelect.
 */
public class AEPSTransactionActivity extends BaseActivity implements View.OnClickListener, SpinnerDialogFragment.SpinnerDalogListener {

    TextView title;
    LinearLayout select_device;
    /**
     * Raw PID XML from the capture service, stored only after PidParser reports code "0"; it is
     * sent as biometricData.
     */
    String pidData;

    Button btn_submit;
    FileEncryptionManager fm;
    /**
     * Copied from the stored profile in onCreate and sent as "userid" with both web requests.
     */
    int userid;
    ProfileModel profileDB;
    DBHandler db;
    /**
     * getBankName starts as "" so the submit check can tell that no bank was picked. getBankid is
     * the text after the first "-" of the picked list entry, and getService holds the code "CW" or
     * "BE" sent to the server.
     */
    String getBankid, getBankName = "", getDevicename, getServicename, getService;

    /**
     * Snapshot of the form taken at submit time; the summary sheet and the transaction request use
     * these fields, not the live field text.
     */
    String getWithdrawamt, getAadharno, getCustomermob;
    LinearLayout amount_layout;

    /**
     * Static, so it is shared by every instance of this activity. onCreate replaces it, and
     * GetBankList clears and refills it. Each map holds the keys "bankid" and "bankname".
     */
    static ArrayList<HashMap<String, String>> BankData;
    /**
     * Created in showOperatorList and also read by the search box listeners, so filtering and
     * Enter lookups act on the most recently built bank list.
     */
    private ArrayAdapter<String> adapter;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Set by the AEPSTransaction constructor and cancelled in its onPostExecute.
     */
    ProgressDialog progressDialog;
    LinearLayout bck_ly;
    EditText edt_bank, edt_aadharnos, edt_mobile, edt_amount, edt_device, edt_service;

    protected boolean isStart = false;

    /**
     * The profile must be read before userid is taken from it. BankData must exist before init,
     * because a bank-field click reads it even when no fetch was started.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aeps_transaction_activity);

        db = new DBHandler(this);
        profileDB = db.getAllData();

        userid = profileDB.getUserid();
        fm = FileEncryptionManager.getInstance();
        BankData = new ArrayList<>();

        init();
    }


    /**
     * Looks up the form views, attaches this activity as the click listener and starts the
     * one-time bank list fetch.
     */
    public void init() {

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        title = (TextView) findViewById(R.id.title);
        title.setText("AEPS Transaction");
        bck_ly = (LinearLayout) findViewById(R.id.bck_ly);
        edt_bank = (EditText) findViewById(R.id.edt_bank);
        edt_device = (EditText) findViewById(R.id.edt_device);
        edt_service = (EditText) findViewById(R.id.edt_service);
        edt_amount = (EditText) findViewById(R.id.edt_amount);
        edt_aadharnos = (EditText) findViewById(R.id.edt_aadharnos);
        edt_mobile = (EditText) findViewById(R.id.edt_mobile);
        btn_submit = (Button) findViewById(R.id.btn_submit_next);
        amount_layout = (LinearLayout) findViewById(R.id.amount_layout);

        bck_ly.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        edt_bank.setOnClickListener(this);

        edt_service.setOnClickListener(this);
        // The service and device fields are filled by the spinner dialog; each text change clears
        // any error shown on that field.
        edt_service.addTextChangedListener(new AEPSTransactionActivity.MyTextWatcher(edt_service).textWatcher);

        edt_device.setOnClickListener(this);
        edt_device.addTextChangedListener(new AEPSTransactionActivity.MyTextWatcher(edt_device).textWatcher);


        // The bank list is fetched only here. With no network, BankData stays empty and the bank
        // picker later shows "No Bank found".
        if (Utilities.isNetworkAvailable(this)) {
            new AEPSTransactionActivity.GetBankList(this).execute();
        }


    }


    /**
     * Handles the back row, the submit button and the three picker fields; the pickers are
     * read-only fields that open dialogs when tapped.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.bck_ly:
                finish();

                break;
            case R.id.btn_submit_next:

                // Checks run in form order, and only the first missing value is reported. The bank
                // is checked by getBankName rather than the field text, because only a pick from
                // the list sets that variable. Enquiry stores "0" in the hidden amount field, so
                // it passes the amount check.
                if (getBankName.equalsIgnoreCase("")) {
                    Utilities.errorDialog(AEPSTransactionActivity.this, "Please Select Bank Name");
                } else if (edt_device.getText().toString().isEmpty()) {
                    Utilities.errorDialog(AEPSTransactionActivity.this, "Please Select Device Name");
                } else if (edt_service.getText().toString().isEmpty()) {
                    Utilities.errorDialog(AEPSTransactionActivity.this, "Please Select Service");
                } else if (edt_amount.getText().toString().isEmpty()) {
                    Utilities.errorDialog(AEPSTransactionActivity.this, "Please Enter withdrawable Amount");
                } else if (edt_aadharnos.getText().toString().isEmpty()) {
                    Utilities.errorDialog(AEPSTransactionActivity.this, "Please Enter Aadhar Number");
                } else if (edt_mobile.getText().toString().isEmpty()) {
                    Utilities.errorDialog(AEPSTransactionActivity.this, "Please Enter Mobile number");
                } else {
                    getDevicename = edt_device.getText().toString();
                    getServicename = edt_service.getText().toString();
                    // Maps the shown service name to the request code. For example, "Withdraw"
                    // gives "CW", and any other text, such as "Enquiry", gives "BE".
                    if(edt_service.getText().toString().equalsIgnoreCase("Withdraw")){
                        getService ="CW";
                    }else{
                        getService = "BE";
                    }
                    getWithdrawamt = edt_amount.getText().toString();
                    getAadharno = edt_aadharnos.getText().toString();
                    getCustomermob = edt_mobile.getText().toString();

                    // Only starts the fingerprint capture. The transaction is sent later, from the
                    // summary sheet shown after a successful capture.
                    captureData();
                }
                break;
            case R.id.edt_bank:
                // The list is built from BankData at click time, so it includes banks fetched
                // after init returned.
                showOperatorList(this, getOperatorLists());
                break;
            case R.id.edt_service:
                // The view's tag names the field for the dialog and comes back as the tag argument
                // of OnSpinnerItemSelect.
                showSpinnerDialog(edt_service, "Service Type", edt_service.getTag().toString(), getservice());
                break;
            case R.id.edt_device:
                showSpinnerDialog(edt_device, "Select Device machine", edt_device.getTag().toString(), getDevice());
                break;
        }

    }
    /**
     * Shows a bottom sheet that repeats the form values for confirmation. The parameters are only
     * displayed; the confirm button builds its request from the activity fields (bank name,
     * service code, amount and so on) and from pidData.
     */
    private void getsummarydeatils(String bankname, String devicename, String transtype,
                                   String amount, String aadharno, String mobileno,String pidData) {

        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this);
        View sheetView = getLayoutInflater().inflate(R.layout.aeps_trans_summary, null);
        mBottomSheetDialog.setContentView(sheetView);
        // These locals shadow the activity's form fields and refer to the sheet's own views.
        EditText edt_bank = ((EditText) sheetView.findViewById(R.id.edt_bank));
        EditText edt_service = ((EditText) sheetView.findViewById(R.id.edt_service));
        EditText edt_amount = ((EditText) sheetView.findViewById(R.id.edt_amount));
        EditText edt_aadharno= ((EditText) sheetView.findViewById(R.id.edt_aadharno));
        EditText edt_mobile = ((EditText) sheetView.findViewById(R.id.edt_mobile));
        edt_bank.setText("Bank Name: " +bankname);
        edt_service.setText("Service Type: "+transtype);
        edt_amount.setText("Transaction Amount: "+amount);
        edt_aadharno.setText("Aadhar Number: "+aadharno);
        edt_mobile.setText("Mobile: "+mobileno);
        Button btn_submit_scan = ((Button) sheetView.findViewById(R.id.btn_submit_scan));
        Button btn_cancel = ((Button) sheetView.findViewById(R.id.btn_cancel));
        ImageView img_close = ((ImageView) sheetView.findViewById(R.id.img_close));

        btn_submit_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a network the tap does nothing and the sheet stays open. The sheet is
                // dismissed only after the request task is started.
                if (Utilities.isNetworkAvailable(AEPSTransactionActivity.this)) {
                    new AEPSTransactionActivity.AEPSTransaction(AEPSTransactionActivity.this,getBankName,getDevicename,getService,
                            getWithdrawamt,getAadharno,getCustomermob,pidData).execute();

                    mBottomSheetDialog.dismiss();
                }

            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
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

    /**
     * The fragment is shown under the field's tag, so each picker field uses its own fragment tag.
     */
    private void showSpinnerDialog(EditText editText, String hint, String tag, List<SpinnerModel> list) {
        SpinnerDialogFragment dialogFragment = SpinnerDialogFragment.newInstance(editText, hint, tag, list, this);
        dialogFragment.show(getFragmentManager(), "" + editText.getTag());


    }

    /**
     * Only the "service" tag is acted on; a device pick needs no extra step. Enquiry hides the
     * amount row and stores "0", so validation passes and "0" is sent as the amount. Withdraw
     * shows the row and clears it, so the user must type an amount.
     */
    @Override
    public void OnSpinnerItemSelect(int position, String tag, SpinnerModel spinnerModel) {
        switch (tag) {
            case "service":
                if (spinnerModel.getTitle().equalsIgnoreCase("Enquiry")) {
                    amount_layout.setVisibility(View.GONE);
                    edt_amount.setText("0");
                } else {
                    amount_layout.setVisibility(View.VISIBLE);
                    edt_amount.setText("");
                }

                break;

        }
    }

    /**
     * Titles are compared as text elsewhere: captureData routes on "Mantra" and "Morpho".
     */
    private List<SpinnerModel> getDevice() {
        List<SpinnerModel> productServiceTypes = new ArrayList<>();
        productServiceTypes.add(new SpinnerModel("1", "Mantra"));
        productServiceTypes.add(new SpinnerModel("2", "Morpho"));
        return productServiceTypes;
    }

    /**
     * "Enquiry" is compared in OnSpinnerItemSelect and "Withdraw" in onClick, so renaming a title
     * changes behaviour there too.
     */
    private List<SpinnerModel> getservice() {
        List<SpinnerModel> productServiceTypes = new ArrayList<>();
        productServiceTypes.add(new SpinnerModel("1", "Enquiry"));
        productServiceTypes.add(new SpinnerModel("2", "Withdraw"));
        return productServiceTypes;
    }

    private void hideError(EditText editText) {
        editText.setError(null);
    }

    /**
     * Binds one TextWatcher to one EditText; only afterTextChanged does anything, clearing that
     * field's error.
     */
    private class MyTextWatcher {
        EditText editText;
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                hideError(editText);

            }
        };

        public MyTextWatcher(EditText editText) {
            this.editText = editText;
        }
    }


    /**
     * Shows a full-screen searchable list of "name-id" bank entries and records the tapped entry
     * as the chosen bank.
     */
    private void showOperatorList(Context context, ArrayList<String> operatorArrayList) {
        final Dialog bankDialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        bankDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bankDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        bankDialog.setContentView(R.layout.activity_search_bank);
        final TextView title = (TextView) bankDialog.findViewById(R.id.title);
        title.setText("Please Select Bank");
        LinearLayout ly = (LinearLayout) bankDialog.findViewById(R.id.ly);
        final ListView lst = (ListView) bankDialog.findViewById(R.id.list_view);
        final EditText inputSearch = (EditText) bankDialog.findViewById(R.id.inputSearch);

        // With no banks the adapter is not set; the search watcher below then uses whatever
        // adapter was set earlier, and skips filtering while it is still null on the first open.
        if (operatorArrayList.size() > 0) {
            adapter = new ArrayAdapter<String>(context, R.layout.operatorlistitem, operatorArrayList);
            lst.setAdapter(adapter);
        } else {
            Toast.makeText(context, "No Bank found", Toast.LENGTH_SHORT).show();
        }

        inputSearch.setHint("Search bank by name");

        inputSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN)
                        && (i == KeyEvent.KEYCODE_ENTER)) {
                    // Pressing Enter in the search box accepts the typed text only when it
                    // exactly matches a list entry, which is then picked as a tap on it would.
                    int position = adapter == null ? -1 : adapter.getPosition(inputSearch.getText().toString());
                    if (position >= 0) {
                        lst.performItemClick(null, position, position);
                    }
                    // Enter is consumed whether or not it matched, so the key stops here.
                    return true;
                }
                return false;
            }
        });

        // ArrayAdapter filters asynchronously and getItem reads the filtered list, so a position
        // tapped after searching still maps to the entry shown at that position.
        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                try {
                    if (AEPSTransactionActivity.this.adapter != null) {
                        AEPSTransactionActivity.this.adapter.getFilter().filter(cs);
                    }
                } catch (InternetNotAvailableException e) {
                    Utilities.showDialog(coordinatorLayout, e.getMessage());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }

        });
        ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bankDialog.dismiss();
            }
        });
        lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The adapter item is the full entry. For example, "Alpha Bank-42" splits into
                // ["Alpha Bank", "42"] and gives getBankid "42", while the field shows the whole
                // entry.
                getBankName = adapter.getItem(position);
                edt_bank.setText(getBankName);

                String[] separated = getBankName.split("-");
                getBankid = separated[1];

                bankDialog.dismiss();

            }
        });

        // With cancelling off, Back and outside taps do not close the dialog; it closes on a tap
        // of ly or after a bank pick.
        bankDialog.setCancelable(false);
        bankDialog.show();

        ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bankDialog.dismiss();
            }
        });
    }

    /**
     * Turns each BankData map into the display text bankname + "-" + bankid. A name carrying the
     * "[ Surcharge ]" marker keeps it, because both branches use the full name. An empty BankData
     * gives an empty list.
     */
    private ArrayList<String> getOperatorLists() {
        ArrayList<String> operatorArrayList = new ArrayList<>();
        Log.e("operatorArrayList", ": " + BankData.size());
        if (BankData.size() > 0) {
            for (int i = 0; i < BankData.size(); i++) {
                if (BankData.get(i).get("bankname").contains("[ Surcharge ]")) {
                    operatorArrayList.add(BankData.get(i).get("bankname").toString() + "-" + BankData.get(i).get("bankid").toString());
                } else {
                    operatorArrayList.add(BankData.get(i).get("bankname").toString() + "-" + BankData.get(i).get("bankid").toString());
                }
            }
        }
        return operatorArrayList;
    }

    /**
     * The constructor runs on the calling thread and shows the inherited dialog. doInBackground
     * posts the user id and auth token, and onPostExecute hides the dialog and parses the reply
     * into BankData.
     */
    private class GetBankList extends AsyncTask<String, Void, String> {
        Context context;

        public GetBankList(Context context) {
            this.context = context;
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... params) {

            HashMap<String, String> param = new HashMap<>();
            param.put("userid", String.valueOf(userid));
            param.put("auth_token", Auth_token);

            JSONParser jsonParser = new JSONParser();
            // Returns the raw response body as a string, which onPostExecute parses as JSON.
            String response = jsonParser.makeHttpRequest("https://service.example/ws/dg_aepsbanklist_tr.php", "POST",
                    param);
            return response;
        }

        @Override
        protected void onPostExecute(String aVoid) {
            super.onPostExecute(aVoid);
            Log.e("response", ": " + aVoid);
            Utilities.exitdialog(dialog);
            try {
                // Expects
                // {"json_data":{"code":"SUCCESS","bank_list":[{"str_id":...,"bankname":...}]}}. On
                // any other code, the error text is read from the top-level "message", outside
                // json_data. Text that is not JSON or lacks json_data raises JSONException, which
                // is only logged, so BankData is left unchanged.
                JSONObject jsonObject = new JSONObject(aVoid);
                JSONObject json_data = jsonObject.getJSONObject("json_data");

                if (json_data != null) {
                    if (json_data.optString("code").equalsIgnoreCase("SUCCESS")) {
                        JSONArray bank_list = json_data.getJSONArray("bank_list");
                        if (bank_list != null) {
                            // Cleared just before refilling, so a repeat fetch replaces the list
                            // instead of appending to it.
                            BankData.clear();
                            for (int i = 0; i < bank_list.length(); i++) {
                                HashMap<String, String> curUser = new HashMap<String, String>();
                                // Each entry is parsed on its own, so one entry missing a key is
                                // skipped while the rest load.
                                try {
                                    curUser.put("bankid", bank_list.getJSONObject(i).getString("str_id"));
                                    curUser.put("bankname", bank_list.getJSONObject(i).getString("bankname"));
                                    BankData.add(curUser);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        Utilities.errorDialog(context, jsonObject.optString("message"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the capture request to the capture-service package that matches the chosen device;
     * both devices get the same action and the same PidOptions XML. The result comes back through
     * onActivityResult with RD_SERVICE_RESPONSE_DODE. If starting the activity throws, for example
     * ActivityNotFoundException when the service app is absent, the "No device is connected" toast
     * is shown.
     */
    private void captureData() {
        try {
            Intent intent = new Intent();

            if (edt_device.getText().toString().equalsIgnoreCase("Mantra")) {
                intent.setPackage("com.mantra.rdservice");
                intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                intent.putExtra("PID_OPTIONS", "<PidOptions ver=\"1.0\">\n" +
                        "       <Opts env=\"P\" fCount=\"1\" fType=\"0\" format=\"0\" iCount=\"0\" iType=\"0\" pCount=\"0\" pType=\"0\" pidVer=\"2.0\" posh=\"UNKNOWN\" timeout=\"10000\"/>\n" +
                        "    </PidOptions>");
                startActivityForResult(intent, RD_SERVICE_RESPONSE_DODE);
            } else if (edt_device.getText().toString().equalsIgnoreCase("Morpho")) {
                intent.setPackage("com.scl.rdservice");
                intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                intent.putExtra("PID_OPTIONS", "<PidOptions ver=\"1.0\">\n" +
                        "       <Opts env=\"P\" fCount=\"1\" fType=\"0\" format=\"0\" iCount=\"0\" iType=\"0\" pCount=\"0\" pType=\"0\" pidVer=\"2.0\" posh=\"UNKNOWN\" timeout=\"10000\"/>\n" +
                        "    </PidOptions>");
                startActivityForResult(intent, RD_SERVICE_RESPONSE_DODE);
            } else {
                Toast.makeText(getApplicationContext(), "This device is not supported! please reconnect and try again", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "No device is connected! please reconnect and try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The single request code used for both devices; onActivityResult ignores results that carry
     * any other code.
     */
    int RD_SERVICE_RESPONSE_DODE = 1;

    /**
     * Acts only on an OK result with a non-null PID_DATA extra. PidParser.parse returns an array
     * whose first item is the status and whose second is the text to show. Status "0" stores
     * pidData and opens the summary; any other status shows values[1] as a toast. A cancelled
     * capture does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RD_SERVICE_RESPONSE_DODE && resultCode == RESULT_OK) {
            try {
                if (data != null) {
                    String psData = data.getStringExtra("PID_DATA");
                    if (psData != null) {
                        String decodedPidData = "";
                        try {
                            decodedPidData = psData;
                            String[] values = PidParser.parse(decodedPidData);
                            if (values[0].equalsIgnoreCase("0")) {
                                pidData = psData;
                                Toast.makeText(getApplicationContext(), "Congrats!Fingure Captured Successfully", Toast.LENGTH_SHORT).show();

                                getsummarydeatils(getBankName,getDevicename,getServicename,getWithdrawamt,getAadharno,getCustomermob,pidData);

                            } else {
                                Toast.makeText(getApplicationContext(), "" + values[1], Toast.LENGTH_SHORT).show();
                            }
                        } catch (XmlPullParserException | IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("Error", "Error while deserialze pid data", e);
            }
        }
    }


    /**
     * Posts the transaction. All values except the bank id are copied in the constructor, while
     * IIN reads the activity's getBankid when doInBackground runs. It sends the service code as
     * transactionType, the device name as deviceSerialNumber and an empty clientId.
     */
    private class AEPSTransaction extends AsyncTask<String, Void, String> {
        Context context;
        String banknames,devices,services,amounts,aadharno,mobileno,pidData;

        public AEPSTransaction(Context context,String banknames,String devices,String services,String amounts,String aadharno,String mobileno,
                               String pidData) {
            this.context = context;
            this.banknames = banknames;
            this.devices = devices;
            this.services = services;
            this.amounts = amounts;
            this.aadharno = aadharno;
            this.mobileno = mobileno;
            this.pidData = pidData;
            // Stored in the activity field so that onPostExecute can cancel the same dialog.
            progressDialog = new ProgressDialog(context);
            Utilities.showPgDialog(progressDialog);
        }

        @Override
        protected String doInBackground(String... params) {

            HashMap<String, String> param = new HashMap<>();
            param.put("userid", String.valueOf(userid));
            param.put("auth_token", Auth_token);

            param.put("IIN", getBankid);
            param.put("customerNumber", mobileno);
            param.put("amount", amounts);
            param.put("transactionType", services);
            param.put("deviceSerialNumber", devices);
            param.put("aadhaarNumber", aadharno);
            param.put("biometricData", pidData);
            param.put("clientId", "");
            param.put("bankName",banknames);

            JSONParser jsonParser = new JSONParser();
            String response = jsonParser.makeHttpRequest("https://service.example/ws/dg_aepstransaction_tr.php", "POST",
                    param);

            return response;

        }

        /**
         * A "status" of "TRUE" (any case) opens the receipt; any other status shows the server's
         * message. A reply that cannot be parsed shows a dialog asking the user to check the
         * transaction status, rather than reporting success or failure.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Utilities.cancelPgDialog(progressDialog);
            try {
                JSONObject jsonObject = new JSONObject(s);
                if (jsonObject.optString("status").equalsIgnoreCase("TRUE")) {
                    // The bank name and Aadhaar number come from the activity's submit-time
                    // fields; the amounts, time, ids and message come from the response.
                    Fianaltransactionsummary(jsonObject.optString("transactonAmount"),getBankName,getAadharno,jsonObject.optString("availableAmount"),
                            jsonObject.optString("txnTime"),jsonObject.optString("txnId"),jsonObject.optString("bankRef"),jsonObject.optString("message"));
                } else {
                    Utilities.errorDialog(context,jsonObject.optString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Utilities.errorDialog(context, "Unable to read the transaction response, please check the transaction status");
            }
        }
    }

    /**
     * Builds the receipt in the inherited dialog field, reusing an existing layout: its account
     * view shows the Aadhaar number and its name view shows the bank reference. txnTime fills both
     * date rows.
     */
    private void Fianaltransactionsummary(String transactonAmount,String bankname,String aadharno,String availableAmount,String txnTime,
                                          String txnId,String bankRef,String message) {

        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.remit_final_transaction_neft);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        Button btn_submit = (Button) dialog.findViewById(R.id.subbmit);
        Button btn_cancel = (Button) dialog.findViewById(R.id.cancel_btn);
        TextView bank = (TextView) dialog.findViewById(R.id.bank);
        TextView account = (TextView) dialog.findViewById(R.id.account);
        TextView name = (TextView) dialog.findViewById(R.id.name);
        TextView amount = (TextView) dialog.findViewById(R.id.amount);
        TextView service = (TextView) dialog.findViewById(R.id.Service);
        TextView tamount = (TextView) dialog.findViewById(R.id.tamount);
        TextView tranfertype = (TextView) dialog.findViewById(R.id.tranfertype);
        TextView title = (TextView) dialog.findViewById(R.id.title);
        TextView txv_date = (TextView) dialog.findViewById(R.id.txv_date);


        title.setText("Your Transaction is "+message);
        bank.setText("Bank Name: " + bankname);
        account.setText("Aadhar No : " + aadharno);
        name.setText("Bank Ref NO : " + bankRef);
        amount.setText("Withdraw Amount : " + transactonAmount);
        service.setText("Transaction Id : " + txnId);
        tamount.setText("Tran Date : " + txnTime);
        txv_date.setText("Date : " + txnTime);
        tranfertype.setText("Available Amount :" + availableAmount);

        // CLEAR_TASK together with NEW_TASK empties the task's back stack, so Back from
        // MasterActivity cannot return to this form.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MasterActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|
                        Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(intent);
                finish();
            }
        });
        dialog.show();
    }


}
