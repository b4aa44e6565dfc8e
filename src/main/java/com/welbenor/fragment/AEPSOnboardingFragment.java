/*
 * Runs an AEPS onboarding form. On creation it loads the cached profile from the local database
 * and asks the server for profile data to prefill the form. On every resume with a network
 * connection it requests the user's AEPS status. An empty status message means the user is not yet
 * onboarded: the form is shown and the state list is fetched into a shared static list. Tapping
 * the state field opens a picker over that list, and the choice sets getState. Submitting checks
 * the fields in a fixed order, then posts them to the onboarding endpoint and hides the form on
 * success.
 */
package com.welbenor.fragment;

import android.app.Dialog;
import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.welbenor.R;
import com.welbenor.customWidgets.CustomTextView;
import com.welbenor.database.DBHandler;
import com.welbenor.managers.JSONParser;
import com.welbenor.model.ProfileModel;
import com.welbenor.utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AEPSOnboardingFragment extends BaseFragment implements View.OnClickListener {
    LinearLayout first_step, second_step;
    EditText edt_mobile, edt_name, edt_shopname, edt_state, edt_aadhar_no, edt_pan_no, edt_address, edt_pincode;
    Button btn_submit_first,check_enquiry;
    /**
     * getState holds the operator_code of the state picked in showCircleList, not its display
     * name; while it is empty, submission is refused.
     */
    String getDeviceType, getAdharfront = "", getAdharback = "", getState = "";
    CustomTextView request_aeps_kyc,aeps_status;

    /**
     * Set once in onActivityCreated from db.getAllData(); it supplies the userid and phone for
     * every request below, so it must be loaded before init or onResume start any task.
     */
    ProfileModel profileDB;
    DBHandler db;
    Dialog dialog2;
    String getUsercode = "";

    /**
     * Static, so it is shared by all instances of this fragment. CircleListAsync fills it,
     * getCircleLists reads names from it, and the picker reads codes from it by position, so list
     * order must stay the same between those calls.
     */
    static ArrayList<HashMap<String, String>> circleArrayList;

    public AEPSOnboardingFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_aeps_onboarding, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View v = getView();
        db = new DBHandler(getActivity());
        // Replaces the shared list each time the activity is created, so a new screen starts with
        // no states until CircleListAsync fills it.
        circleArrayList = new ArrayList<HashMap<String, String>>();


        // Must come before init, because init starts a task whose background work reads
        // profileDB.getUserid().
        profileDB = db.getAllData();
        init(v);


    }

    public void init(View v) {

        first_step = (LinearLayout) v.findViewById(R.id.first_step);
        request_aeps_kyc = (CustomTextView) v.findViewById(R.id.request_aeps_kyc);

        edt_mobile = (EditText) v.findViewById(R.id.edt_mobile);
        edt_name = (EditText) v.findViewById(R.id.edt_name);
        edt_address = (EditText) v.findViewById(R.id.edt_address);
        edt_state = (EditText) v.findViewById(R.id.edt_state);
        edt_shopname = (EditText) v.findViewById(R.id.edt_shopname);
        edt_aadhar_no = (EditText) v.findViewById(R.id.edt_aadhar_no);
        edt_pan_no = (EditText) v.findViewById(R.id.edt_pan_no);
        edt_pincode = (EditText) v.findViewById(R.id.edt_pincode);


        btn_submit_first = (Button) v.findViewById(R.id.btn_submit_first);

        btn_submit_first.setOnClickListener(this);
        edt_state.setOnClickListener(this);


        // Starts the profile prefill as soon as the views and listeners exist; the reply writes
        // into the EditTexts found above.
        new getBalanceAsyncTask(getActivity()).execute();


    }

    @Override
    public void onResume() {
        super.onResume();
        // The status call is skipped when offline, so the form keeps its layout default visibility
        // and no state list is fetched.
        if (Utilities.isNetworkAvailable(getActivity())){
            new AEPSstatus(getActivity(),profileDB.getUserid()).execute();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Fields are checked in a fixed order and only the first empty one is reported. For
            // example, with name and pincode both empty, only the name message appears. State is
            // judged by getState rather than edt_state's text, so only a pick from the list
            // counts. When offline, a valid form is silently not sent.
            case R.id.btn_submit_first:
                if (edt_name.getText().toString().isEmpty()) {
                    Utilities.showDialog(coordinatorLayout, "Name should not empty");
                } else if (edt_mobile.getText().toString().isEmpty()) {
                    Utilities.showDialog(coordinatorLayout, "Mobile should not empty");
                } else if (edt_shopname.getText().toString().isEmpty()) {
                    Utilities.showDialog(coordinatorLayout, "Shop Name should not empty");
                } else if (edt_aadhar_no.getText().toString().isEmpty()) {
                    Utilities.showDialog(coordinatorLayout, "Aadhar should not empty");
                } else if (edt_pan_no.getText().toString().isEmpty()) {
                    Utilities.showDialog(coordinatorLayout, "Pan should not empty");
                } else if (edt_address.getText().toString().isEmpty()) {
                    Utilities.showDialog(coordinatorLayout, "Address should not empty");
                } else if (edt_pincode.getText().toString().isEmpty()) {
                    Utilities.showDialog(coordinatorLayout, "pincode should not empty");
                } else if (getState.equalsIgnoreCase("")) {
                    Utilities.showDialog(coordinatorLayout, "State should not empty");
                } else {
                    if (Utilities.isNetworkAvailable(getActivity())) {
                        new getsubmitinfofirstAsyncTask(getActivity(), edt_name.getText().toString(), edt_mobile.getText().toString(), edt_shopname.getText().toString(),
                                edt_address.getText().toString(), edt_pincode.getText().toString(),
                                getState, edt_aadhar_no.getText().toString(), edt_pan_no.getText().toString()).execute();
                    }
                }
                break;

            case R.id.edt_state:
                // The picker is built from whatever circleArrayList holds now; if the status reply
                // never asked for the state list, it opens empty and shows "No State found".
                showCircleList(getActivity(), getCircleLists());
                break;

        }
    }


    /**
     * Despite the name, this task posts action "profile" with the userid and auth_token. When
     * json_data's status is "true" (any case), it fills seven form fields; otherwise it shows the
     * server message. State is not prefilled, so the user must still pick it.
     */
    public class getBalanceAsyncTask extends AsyncTask<String, Void, String> {
        Context context;

        public getBalanceAsyncTask(Context context) {
            this.context = context;
            // The progress dialog opens in the constructor, on the thread that creates the task,
            // and closes in onPostExecute.
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> hashMapParams = new HashMap<String, String>();
            hashMapParams.put("userid", String.valueOf(profileDB.getUserid()));
            hashMapParams.put("auth_token", auth_token);
            hashMapParams.put("action", "profile");

            return new JSONParser().makeHttpRequest("https://payportal.example/ws/dg_customerinfo.php", "POST",
                    hashMapParams);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Utilities.exitdialog(dialog);
            Log.e("response", "Profile response received");
            try {
                // A reply that is not valid JSON or lacks json_data throws JSONException; it is
                // only printed, and the fields keep their current text.
                JSONObject object = new JSONObject(s);
                JSONObject json_data = object.getJSONObject("json_data");
                String status = json_data.optString("status");

                if (status.equalsIgnoreCase("true")) {
                    edt_name.setText(json_data.optString("name"));
                    edt_shopname.setText(json_data.optString("shopname"));
                    edt_mobile.setText(json_data.optString("phone"));
                    edt_address.setText(json_data.optString("address"));
                    edt_pincode.setText(json_data.optString("zipcode"));
                    edt_pan_no.setText(json_data.optString("pannumber"));
                    edt_aadhar_no.setText(json_data.optString("aadhaarnumber"));




                } else {
                    Utilities.showDialog(coordinatorLayout, json_data.optString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Asks the server whether this user's AEPS onboarding is absent, pending or active, sending
     * the given userid with the profile phone.
     */
    public class AEPSstatus extends AsyncTask<String, Void, String> {
        Context context;
        int userid;
        String phone;
        public AEPSstatus(Context context,int userid) {
            this.context = context;
            this.userid = userid;

            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> hashMapParams = new HashMap<>();
            hashMapParams.put("userid", String.valueOf(userid));
            hashMapParams.put("auth_token", auth_token);
            hashMapParams.put("phone", profileDB.getPhone());

            return new JSONParser().makeHttpRequest("https://payportal.example/ws/dg_aepscheckstatus.php", "POST",
                    hashMapParams);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Utilities.exitdialog(dialog);
            Log.e("response", "AEPS Status: " + s);
            try {
                JSONObject object = new JSONObject(s);
                JSONObject json_data = object.getJSONObject("json_data");


                if (json_data != null) {
                    // The branch depends on the message. Empty means not onboarded: show the form
                    // and fetch states. "0" means KYC pending and "1" means activated; both hide
                    // the form. Any other message only toasts "Activated" and leaves visibility
                    // unchanged. A status other than TRUE toasts the server message.
                    if (json_data.optString("status").equalsIgnoreCase("TRUE")) {
                        if (json_data.optString("message").equalsIgnoreCase("")) {

                            first_step.setVisibility(View.VISIBLE);
                            request_aeps_kyc.setText("Please Onboard for take AEPS Service!");
                            Toast.makeText(getActivity(), json_data.optString("message"), Toast.LENGTH_LONG).show();
                            // The state list is fetched only on this branch, so the picker has
                            // entries only when the user still needs to onboard.
                            new CircleListAsync(getActivity()).execute();
                        } else if (json_data.optString("message").equalsIgnoreCase("0")) {
                            Toast.makeText(getActivity(), "Your AEPS KYC is Pending", Toast.LENGTH_LONG).show();
                            first_step.setVisibility(View.GONE);
                            request_aeps_kyc.setText("Your AEPS KYC is Pending");
                        } else if (json_data.optString("message").equalsIgnoreCase("1")) {
                            Toast.makeText(getActivity(), json_data.optString("message"), Toast.LENGTH_LONG).show();
                            first_step.setVisibility(View.GONE);
                            request_aeps_kyc.setText("Your AEPS KYC is Activated");

                        } else {
                            Toast.makeText(getActivity(), "Your AEPS KYC is Activated", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), json_data.optString("message"), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Something wrong", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the selectable states with a constant userid and stores each one as a map. The "id"
     * field goes under operator_code and "name" under operator_name, the keys that the picker and
     * getCircleLists read.
     */
    public class CircleListAsync extends AsyncTask<String, Void, String> {
        Context context;
        String circlecode, mobileno;
        String operatorid;

        public CircleListAsync(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> hashMapParams = new HashMap<>();
            hashMapParams.put("userid", "10181");

            return new JSONParser().makeHttpRequest("https://payportal.example/ws/dg_circle.php", "POST",
                    hashMapParams);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e("response", ": " + s);
            try {
                // A null or empty reply shows a connection error dialog and leaves circleArrayList
                // as it was.
                if (s != null && !s.isEmpty()) {
                    JSONObject object = new JSONObject(s);
                    JSONObject json_data = object.getJSONObject("json_data");
                    if (json_data != null) {
                        if (json_data.optString("status").equalsIgnoreCase("TRUE")) {
                            JSONArray jsonArray = json_data.optJSONArray("circle_list");
                            if (jsonArray != null) {
                                // The list is cleared only after a valid circle_list array
                                // arrives, so a failed or non-TRUE reply keeps earlier entries.
                                circleArrayList.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    HashMap<String, String> map = new HashMap<String, String>();

                                    // Each entry has its own try block: an entry missing id or
                                    // name is skipped and the rest are kept. For example, five
                                    // entries with the third lacking a name give four maps. Names
                                    // and codes still line up by index, because both are read from
                                    // this same list.
                                    try {

                                        map.put("operator_code", jsonArray.getJSONObject(i).getString("id"));
                                        map.put("operator_name", jsonArray.getJSONObject(i).getString("name"));

                                        circleArrayList.add(map);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                } else {
                    Utilities.errorDialog(context, "Error in connection! Please try again..");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the validated form to the onboarding endpoint, with the field values captured on the
     * UI thread when the submit button was clicked.
     */
    public class getsubmitinfofirstAsyncTask extends AsyncTask<String, Void, String> {
        Context context;
        String name, phone, shop, dob,address,pincode,state,aadar,pan;


        public getsubmitinfofirstAsyncTask(Context context, String name, String phone, String shop,String address,String pincode,String state,String aadar,String pan) {
            this.context = context;
            this.name = name;
            this.phone = phone;
            this.shop = shop;
            this.address = address;
            this.pincode = pincode;
            this.state = state;
            this.aadar = aadar;
            this.pan = pan;
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> hashMapParams = new HashMap<String, String>();
            hashMapParams.put("userid", String.valueOf(profileDB.getUserid()));
            hashMapParams.put("auth_token", auth_token);
            hashMapParams.put("name", name);
            hashMapParams.put("phone", phone);
            hashMapParams.put("shop_name", shop);
            hashMapParams.put("address", address);
            hashMapParams.put("pincode", pincode);
            // Sends the fragment's current getState, which is the operator_code chosen in the
            // picker.
            hashMapParams.put("state", getState);
            hashMapParams.put("aadhar_no", aadar);
            hashMapParams.put("pan_no", pan);

            return new JSONParser().makeHttpRequest("https://payportal.example/ws/dg_aepsonboard.php", "POST",
                    hashMapParams);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Utilities.exitdialog(dialog);
            Log.e("response", "post: " + s);
            try {
                JSONObject object = new JSONObject(s);
                JSONObject json_data = object.getJSONObject("json_data");
                if (json_data != null) {
                    // On a TRUE status the form is hidden so it cannot be sent again on this
                    // screen; in both cases the server message is toasted.
                    if (json_data.optString("status").equalsIgnoreCase("TRUE")) {
                        Toast.makeText(getActivity(), json_data.optString("message"), Toast.LENGTH_LONG).show();
                        first_step.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(getActivity(), json_data.optString("message"), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Something wrong", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Shows a full-screen, non-cancelable list of state names. It closes only through the ly area
     * or a selection, because the back key does not dismiss it. A selection maps its position back
     * into circleArrayList, so Plan_list must match that list in size and order, which
     * getCircleLists ensures.
     */
    private void showCircleList(final Context context, final ArrayList<String> Plan_list) {

        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.setContentView(R.layout.select_operator_row);

        TextView textView1 = (TextView) dialog.findViewById(R.id.title);
        textView1.setText(" Select State");

        LinearLayout ly = (LinearLayout) dialog.findViewById(R.id.ly);
        ListView listView = (ListView) dialog.findViewById(R.id.g_cmts_lv);

        if (Plan_list.size() > 0) {
            listView.setAdapter(new ArrayAdapter<String>(context, R.layout.operatorlistitem, Plan_list));
        } else {
            Toast.makeText(context, "No State found", Toast.LENGTH_SHORT).show();
        }
        ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                String circle_name = Plan_list.get(position).toString();

                // For example, tapping position 2 stores circleArrayList.get(2)'s operator_code in
                // getState and shows the matching name in edt_state.
                getState = circleArrayList.get(position).get("operator_code");

                edt_state.setText(circle_name);

                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Builds one display name per circleArrayList entry, in the same order, removing the "[
     * Surcharge ]" marker. For example, "Name [ Surcharge ]" becomes "Name " with its trailing
     * space kept. An empty list yields an empty result.
     */
    private ArrayList<String> getCircleLists() {

        ArrayList<String> arrayList = new ArrayList<String>();
        Log.e("circleArrayList", ": " + circleArrayList.size());
        if (circleArrayList.size() > 0) {
            for (int i = 0; i < circleArrayList.size(); i++) {
                if (circleArrayList.get(i).get("operator_name").contains("[ Surcharge ]")) {
                    // The brackets are escaped because replaceAll treats its first argument as a
                    // regular expression.
                    arrayList.add(circleArrayList.get(i).get("operator_name").toString().replaceAll("\\[ Surcharge \\]", ""));
                } else
                    arrayList.add(circleArrayList.get(i).get("operator_name").toString());
            }
        }

        return arrayList;
    }


}
