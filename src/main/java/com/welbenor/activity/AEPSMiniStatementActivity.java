/*
 * Runs a biometric mini-statement request. On start it posts for a bank list. The user then types
 * an Aadhaar number, picks a bank from a searchable full-screen list and a device from a spinner
 * dialog, and the submit button sends a capture intent to the chosen fingerprint service app. The
 * captured PID XML comes back through onActivityResult, and a bottom sheet repeats the choices.
 * Its submit button runs AEPSTransaction, which posts type "MS" with amount "0" and fills the
 * second layout with date, balance and statement rows. The steps pass data through activity fields
 * (getBankName, getBankid, getDevicename, getAadharno, pidData) that each step fills for the next.
 */
package com.welbenor.activity;

import android.app.Activity;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.welbenor.R;
import com.welbenor.customWidgets.CustomTextView;
import com.welbenor.customWidgets.NonScrollListView;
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

public class AEPSMiniStatementActivity extends BaseActivity implements View.OnClickListener, SpinnerDialogFragment.SpinnerDalogListener {
    /**
     * Static, so every instance of this activity shares one list. onCreate replaces it and
     * GetBankList clears and refills it, with each map holding the keys "bankid" and "bankname".
     */
    static ArrayList<HashMap<String, String>> BankData;
    LinearLayout bck_ly, layout_second, layout_first, amount_layout;
    CustomTextView date_time, remaining_amount;
    DBHandler db;
    ProfileModel profileDB;
    int userid;
    TextView title;
    EditText edt_bank, edt_service, edt_amount, edt_device, edt_aadharnos, edt_mobile;
    Button btn_submit, done;
    FileEncryptionManager fm;
    /**
     * Rows of the last successful statement, each map keyed "date", "amount", "trantype" and
     * "tranno". AdapterList reads this list directly, so changes show on the next redraw.
     */
    private ArrayList<HashMap<String, String>> ministate_List;
    NonScrollListView recycler_view;
    private ArrayAdapter<String> adapter;
    ImageView no_data;
    protected boolean isStart = false;
    private CoordinatorLayout coordinatorLayout;

    /**
     * Starts as an empty string because the submit check compares it with "", and a picked or
     * typed bank replaces it; a null value here would make that comparison throw.
     */
    String getBankName = "";
    /**
     * Filled in turn: getBankid when a bank row is picked, getDevicename and getAadharno on a
     * valid submit, and pidData after a successful capture.
     */
    String getDevicename, getAadharno, pidData, getBankid;
    /**
     * Shared between AEPSTransaction's constructor, which creates and shows it, and its
     * onPostExecute, which cancels it.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aeps_mini_statement);
        // The profile is read from the local database before init, so userid is set by the time
        // GetBankList's background work reads it.
        db = new DBHandler(this);
        profileDB = db.getAllData();
        userid = profileDB.getUserid();
        fm = FileEncryptionManager.getInstance();
        BankData = new ArrayList<>();
        ministate_List = new ArrayList<>();
        init();
    }

    /*function for initialize layout view*/
    public void init() {
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        title = (TextView) findViewById(R.id.title);
        title.setText("Mini Statement Transaction");
        bck_ly = (LinearLayout) findViewById(R.id.bck_ly);
        edt_bank = (EditText) findViewById(R.id.edt_bank);
        edt_device = (EditText) findViewById(R.id.edt_device);
        edt_aadharnos = (EditText) findViewById(R.id.edt_aadharnos);
        btn_submit = (Button) findViewById(R.id.btn_submit_next);
        no_data = (ImageView) findViewById(R.id.no_data);
        recycler_view = (NonScrollListView) findViewById(R.id.recycler_view);
        layout_second = (LinearLayout) findViewById(R.id.layout_second);
        layout_first = (LinearLayout) findViewById(R.id.layout_first);
        date_time = (CustomTextView) findViewById(R.id.date_time);
        remaining_amount = (CustomTextView) findViewById(R.id.remaining_amount);
        done = (Button) findViewById(R.id.done);
        bck_ly.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        edt_bank.setOnClickListener(this);
        done.setOnClickListener(this);
        edt_device.setOnClickListener(this);
        // Clears any error shown on the device field after each edit.
        edt_device.addTextChangedListener(new MyTextWatcher(edt_device).textWatcher);
        // Without a network the bank list is not requested, BankData stays empty and the bank
        // picker shows "No Bank found".
        if (Utilities.isNetworkAvailable(this))
            new GetBankList(this).execute();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bck_ly:
                finish();
                break;
            case R.id.btn_submit_next:
                // Checks run in the order Aadhaar, bank, device and stop at the first failure, so
                // only one error dialog shows at a time.
                if (edt_aadharnos.getText().toString().isEmpty()) {
                    Utilities.errorDialog(this, "Please Enter Aadhar Number");
                } else if (getBankName.equalsIgnoreCase("")) {
                    Utilities.errorDialog(this, "Please Select Bank Name");
                } else if (edt_device.getText().toString().isEmpty()) {
                    Utilities.errorDialog(this, "Please Select Device Name");
                } else {
                    getDevicename = edt_device.getText().toString();
                    getAadharno = edt_aadharnos.getText().toString();
                    captureData();
                }
                break;
            // Returns from the statement view to the input form; the input fields keep their
            // values.
            case R.id.done:
                layout_first.setVisibility(View.VISIBLE);
                layout_second.setVisibility(View.GONE);
                break;
            case R.id.edt_bank:
                // The list is rebuilt from BankData on each tap, so it reflects the latest
                // GetBankList response.
                showOperatorList(AEPSMiniStatementActivity.this, getOperatorLists());
                break;
            case R.id.edt_device:
                // The field's tag serves as both the preselected value and the fragment tag, and
                // it comes back as the tag argument of OnSpinnerItemSelect.
                showSpinnerDialog(edt_device, "Select Device machine", edt_device.getTag().toString(), getDevice());
                break;
        }
    }

    /*function for showBottomSheet*/
    private void getsummarydeatils(String bankname, String device, String getAadhar, String pidData) {
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(AEPSMiniStatementActivity.this);
        View sheetView = getLayoutInflater().inflate(R.layout.aeps_trans_summary, null);
        mBottomSheetDialog.setContentView(sheetView);
        EditText edtbank = (EditText) sheetView.findViewById(R.id.edt_bank);
        EditText edtservice = (EditText) sheetView.findViewById(R.id.edt_service);
        EditText amt = (EditText) sheetView.findViewById(R.id.edt_amount);
        EditText edtaadhar = (EditText) sheetView.findViewById(R.id.edt_aadharno);
        EditText edtmobile = (EditText) sheetView.findViewById(R.id.edt_mobile);
        // The sheet only echoes the inputs for confirmation; the mobile number comes from the
        // stored profile, the same value later sent as customerNumber.
        edtbank.setText("Bank Name: " + bankname);
        edtservice.setText("Mini Statement");
        // Hidden because this request always sends amount "0".
        amt.setVisibility(View.GONE);
        edtaadhar.setText("Aadhar Number: " + getAadhar);
        edtmobile.setText("Mobile: " + profileDB.getPhone());

        Button btnsubmit = (Button) sheetView.findViewById(R.id.btn_submit_scan);
        Button btncancel = (Button) sheetView.findViewById(R.id.btn_cancel);
        ImageView imgclose = (ImageView) sheetView.findViewById(R.id.img_close);
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button reads the activity fields rather than this method's parameters; when
                // called from onActivityResult both hold the same values. With no network nothing
                // happens and the sheet stays open.
                if (Utilities.isNetworkAvailable(AEPSMiniStatementActivity.this)) {
                    new AEPSTransaction(AEPSMiniStatementActivity.this, getBankName, getDevicename, getAadharno, pidData).execute();
                    mBottomSheetDialog.dismiss();
                }
            }
        });

        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
            }
        });
        imgclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
            }
        });
        mBottomSheetDialog.show();
    }

    /*function for showSpinnerDialog*/
    private void showSpinnerDialog(EditText editText, String name, String selectedValue, List<SpinnerModel> itemlist) {
        // The EditText's tag, turned into a string, names the fragment in the fragment manager.
        SpinnerDialogFragment.newInstance(editText, name, selectedValue, itemlist, AEPSMiniStatementActivity.this)
                .show(getFragmentManager(), "" + editText.getTag());
    }

    @Override
    public void OnSpinnerItemSelect(int position, String tag, SpinnerModel spinnerModel) {
        // Only the tag "service" has a case here. "Enquiry" hides the amount row and sets the
        // amount to "0", and any other title shows the row and clears it. Selections under any
        // other tag do nothing in this method.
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

    /*function for get Device menu list*/
    private List<SpinnerModel> getDevice() {
        // The titles must match the text captureData compares against (case ignored), so renaming
        // one stops capture for that device.
        List<SpinnerModel> itemlist = new ArrayList<>();
        itemlist.add(new SpinnerModel("1", "Mantra"));
        itemlist.add(new SpinnerModel("2", "Morpho"));
        return itemlist;
    }

    /*function for get Service menu list*/
    private List<SpinnerModel> getservice() {
        List<SpinnerModel> itemlist = new ArrayList<>();
        itemlist.add(new SpinnerModel("1", "Enquiry"));
        itemlist.add(new SpinnerModel("2", "Withdraw"));
        return itemlist;
    }

    /*function for hide error*/
    private void hideError(EditText view) {
        // Passing null removes the error icon and message from the field.
        view.setError(null);
    }

    /*function for search dropdown value*/
    private void showOperatorList(Context context, final ArrayList<String> operatorlist) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The soft keyboard starts hidden even though the dialog holds a search box.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.setContentView(R.layout.activity_search_bank);
        TextView title = (TextView) dialog.findViewById(R.id.title);
        title.setText("Please Select Bank");
        final LinearLayout ly = (LinearLayout) dialog.findViewById(R.id.ly);
        final ListView list = (ListView) dialog.findViewById(R.id.list_view);
        final EditText inputSearch = (EditText) dialog.findViewById(R.id.inputSearch);
        // Only a non-empty list gets a new adapter. With an empty one the ListView stays blank,
        // and the adapter field keeps whatever an earlier call stored.
        if (operatorlist.size() > 0) {
            adapter = new ArrayAdapter<String>(context, R.layout.operatorlistitem, operatorlist);
            list.setAdapter(adapter);
        } else {
            Toast.makeText(context, "No Bank found", Toast.LENGTH_SHORT).show();
        }
        inputSearch.setHint("Search bank by name");
        inputSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Pressing Enter in the search box takes the typed text as the bank name without
                // changing getBankid or edt_bank, and the dialog stays open.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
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
                    // The adapter is created only when operatorlist is non-empty, so the filter
                    // is skipped while no adapter exists.
                    if (adapter != null)
                        adapter.getFilter().filter(s);
                } catch (InternetNotAvailableException e) {
                    Utilities.showDialog(coordinatorLayout, e.getMessage());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Back cannot cancel the dialog, so it closes only through a tap on ly or a row pick.
        dialog.setCancelable(false);
        ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // adapter.getItem reads the filtered list, so the position matches the row the
                // user sees after searching. Rows have the form "name-id", so "ABC Bank-12" gives
                // getBankid "12", and the full string, id included, becomes getBankName and the
                // field text.
                getBankName = adapter.getItem(position);
                edt_bank.setText(getBankName);
                String[] parts = getBankName.split("-");
                getBankid = parts[1];
                dialog.dismiss();
            }
        });
        dialog.show();
        ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /*get a all bank list*/
    private ArrayList<String> getOperatorLists() {
        // Each bank becomes "bankname-bankid", the format the picker splits on "-" to recover the
        // id. For example, bankname "ABC Bank" with bankid "7" gives "ABC Bank-7".
        ArrayList<String> operatorlistitem = new ArrayList<String>();
        Log.e("operatorArrayList", ": " + BankData.size());
        if (BankData.size() > 0) {
            for (int i = 0; i < BankData.size(); i++) {
                if (BankData.get(i).get("bankname").contains("[ Surcharge ]")) {
                    operatorlistitem.add(BankData.get(i).get("bankname").toString() + "-" + BankData.get(i).get("bankid").toString());
                } else {
                    operatorlistitem.add(BankData.get(i).get("bankname").toString() + "-" + BankData.get(i).get("bankid").toString());
                }
            }
        }

        return operatorlistitem;
    }

    /*function for capture fingure scanner*/
    private void captureData() {
        try {
            // Both devices send the same CAPTURE action and PidOptions XML and differ only in the
            // target package, so the intent reaches only that vendor's service app; any other
            // device text only shows a toast.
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
     * Request code passed to startActivityForResult and matched in onActivityResult; a result with
     * another code, or one that is not RESULT_OK, is ignored.
     */
    int RD_SERVICE_RESPONSE_DODE = 1;

    /*function for receive pidData from connected device*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RD_SERVICE_RESPONSE_DODE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                try {
                    // The service returns the PID XML in the "PID_DATA" extra; a missing extra
                    // leaves the screen unchanged.
                    String text = data.getStringExtra("PID_DATA");
                    if (text != null) {
                        try {
                            // The code treats entry 0 equal to "0" as a successful capture and
                            // otherwise shows entry 1 to the user as the message.
                            String[] packet = PidParser.parse(text);
                            if (packet[0].equalsIgnoreCase("0")) {
                                // The raw XML, not the parsed parts, is kept and later sent as
                                // biometricData.
                                pidData = text;
                                Toast.makeText(getApplicationContext(), "Congrats!Fingure Captured Successfully", Toast.LENGTH_SHORT).show();
                                getsummarydeatils(getBankName, getDevicename, getAadharno, pidData);
                            } else {
                                Toast.makeText(getApplicationContext(), "" + packet[1], Toast.LENGTH_SHORT).show();
                            }

                        } catch (XmlPullParserException | IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    // Any other failure while reading the result is only logged, so the user sees
                    // no message.
                    Log.e("Error", "Error while deserialze pid data", e);
                }
            }
        }
    }

    /*function for use in API request AEPS transaction*/
    private class AEPSTransaction extends AsyncTask<String, Void, String> {
        Context context;
        String services, amounts, mobileno, banknames, aadharno, devices, pidData;

        /**
         * Runs on the UI thread from the sheet's click handler, so the progress dialog appears
         * before execute starts the background work. It is stored in the activity field so
         * onPostExecute can cancel it.
         */
        public AEPSTransaction(Context context, String bankname, String device, String aadharno, String pidData) {
            this.context = context;
            this.banknames = bankname;
            this.devices = device;
            this.aadharno = aadharno;
            this.pidData = pidData;
            progressDialog = new ProgressDialog(context);
            Utilities.showPgDialog(progressDialog);
        }


        @Override
        protected String doInBackground(String... param) {
            // The bank id comes from the activity field set by the picker, while bank name, device
            // text, Aadhaar number and PID XML come from the constructor. The device text
            // ("Mantra" or "Morpho") goes out as deviceSerialNumber.
            HashMap<String, String> params = new HashMap<>();
            params.put("userid", String.valueOf(userid));
            params.put("auth_token", Auth_token);
            params.put("IIN", getBankid);
            params.put("customerNumber", profileDB.getPhone());
            // A mini statement request always sends amount "0" and transaction type "MS".
            params.put("amount", "0");
            params.put("transactionType", "MS");
            params.put("deviceSerialNumber", devices);
            params.put("aadhaarNumber", aadharno);
            params.put("biometricData", pidData);
            params.put("clientId", "");
            params.put("bankName", banknames);
            return new JSONParser().makeHttpRequest("https://api.example/ws/dg_aepstransaction_tr.php", "POST", params);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is cancelled before parsing, so it closes even when the response cannot
            // be parsed.
            Utilities.cancelPgDialog(progressDialog);

            try {
                JSONObject jb = new JSONObject(s);
                // status is compared with "TRUE" ignoring case; any other value shows the server's
                // message in an error dialog.
                if (jb.optString("status").equalsIgnoreCase("TRUE")) {
                    layout_first.setVisibility(View.GONE);
                    layout_second.setVisibility(View.VISIBLE);
                    date_time.setText(jb.optString("date"));
                    remaining_amount.setText(jb.optString("balance"));
                    // Cleared first, so a repeat statement replaces the old rows rather than
                    // adding to them.
                    ministate_List.clear();
                    JSONArray msarray = jb.getJSONArray("mini_statement");
                    if (msarray.length() > 0 && msarray != null) {
                        for (int i = 0; i < msarray.length(); i++) {
                            HashMap<String, String> map = new HashMap<>();
                            // Each entry maps server keys to row keys: txntype becomes "trantype"
                            // and narration becomes "tranno". A missing key throws JSONException,
                            // and the outer catch ends processing before a new adapter is set.
                            map.put("date", msarray.getJSONObject(i).getString("date"));
                            map.put("amount", msarray.getJSONObject(i).getString("amount"));
                            map.put("trantype", msarray.getJSONObject(i).getString("txntype"));
                            map.put("tranno", msarray.getJSONObject(i).getString("narration"));
                            ministate_List.add(map);
                        }
                        // A fresh adapter is set, so the list binds to the rows just read.
                        adapterList = new AdapterList();
                        recycler_view.setAdapter(adapterList);
                    } else {
                        // An empty statement array shows the no-data image instead of rows.
                        no_data.setVisibility(View.VISIBLE);
                    }
                } else {
                    Utilities.errorDialog(context, jb.optString("message"));
                }
            } catch (JSONException e) {
                // Parse failures are only printed, so the user sees no message.
                e.printStackTrace();
            }
        }
    }

    /*function for use in API request get Bank List*/
    private class GetBankList extends AsyncTask<String, Void, String> {
        Context context;

        public GetBankList(Context context) {
            this.context = context;
            // Shows the inherited dialog while the list loads; exitdialog in onPostExecute closes
            // it.
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... param) {
            HashMap<String, String> params = new HashMap<>();
            params.put("userid", String.valueOf(userid));
            // Only the user id and the inherited Auth_token are sent to fetch the list.
            params.put("auth_token", Auth_token);
            return new JSONParser().makeHttpRequest("https://api.example/ws/dg_aepsbanklist_tr.php", "POST", params);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e("response", ": " + s);
            Utilities.exitdialog(dialog);
            try {
                JSONObject jb = new JSONObject(s);
                // The list sits under "json_data", and success requires its "code" to equal
                // "SUCCESS" ignoring case. A failure message is read from the outer object's
                // "message".
                JSONObject jsonObject = jb.getJSONObject("json_data");
                if (jsonObject != null) {
                    if (jsonObject.optString("code").equalsIgnoreCase("SUCCESS")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("bank_list");
                        if (jsonArray != null) {
                            // Cleared only once a bank_list array is present, so a failed response
                            // keeps the previously loaded banks.
                            BankData.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                HashMap<String, String> Igtnbbankdata = new HashMap<>();
                                // Each entry is read in its own try, so an entry missing "str_id"
                                // or "bankname" is skipped and the rest still load.
                                try {
                                    Igtnbbankdata.put("bankid", jsonArray.getJSONObject(i).getString("str_id"));
                                    Igtnbbankdata.put("bankname", jsonArray.getJSONObject(i).getString("bankname"));
                                    BankData.add(Igtnbbankdata);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        Utilities.errorDialog(context, jb.optString("message"));
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds a TextWatcher that clears the error on its EditText after every change. The watcher
     * object is built before the constructor body runs, but it reads editText only when text
     * changes, by which time the field is set.
     */
    private class MyTextWatcher {
        EditText editText;
        TextWatcher textWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void afterTextChanged(Editable s) {
                hideError(editText);
            }
        };

        public MyTextWatcher(EditText editText) {
            this.editText = editText;
        }
    }

    /**
     * Replaced after each successful statement and set on recycler_view.
     */
    AdapterList adapterList;

    /*adapter class for show mini statement rows*/
    class AdapterList extends BaseAdapter {
        LayoutInflater inflater;
        String cardStatusString = "";

        @Override
        public int getCount() {
            // The row count follows ministate_List at call time.
            return ministate_List.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return fixed placeholders; getView reads rows directly from
            // ministate_List by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Every call inflates a new row and ignores convertView, so rows are never reused; the
            // holder is filled and used once, not stored as a tag.
            inflater = (LayoutInflater) getBaseContext()
                    .getSystemService(LAYOUT_INFLATER_SERVICE);
            View vi = inflater.inflate(R.layout.mini_statement_list_row, parent, false);
            ViewHolder holder = new ViewHolder();

            holder.date = vi.findViewById(R.id.date);
            holder.amount = vi.findViewById(R.id.amount);
            holder.trantype = vi.findViewById(R.id.trantype);
            holder.tranno = vi.findViewById(R.id.tranno);

            // Row fields use the keys written in AEPSTransaction.onPostExecute.
            holder.date.setText(ministate_List.get(position).get("date"));
            holder.amount.setText(ministate_List.get(position).get("amount"));
            holder.trantype.setText(ministate_List.get(position).get("trantype"));
            holder.tranno.setText(ministate_List.get(position).get("tranno"));
            return vi;
        }
    }

    /**
     * Holds the four text views of one statement row while getView fills them.
     */
    static class ViewHolder {
        CustomTextView date, amount, trantype, tranno;
    }
}
