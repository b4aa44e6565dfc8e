/*
 * Collects a partner registration form and posts it to a server endpoint. Each time the screen
 * resumes, CircleListAsync downloads the list of circles into the shared static circleArrayList,
 * where each entry maps operator_code to an id and operator_name to a display name. Tapping the
 * state field opens showCircleList over the names from getCircleLists, and choosing one stores
 * that entry's code in getState and its name in the field. The register button checks the fields
 * in turn. When a network is available, it hands the URL and six values to AddCustomerAsyncTask,
 * which posts them and either finishes the activity on success or shows the server's message.
 */
package com.welbenor.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;

import com.welbenor.R;
import com.welbenor.database.DBHandler;
import com.welbenor.managers.JSONParser;
import com.welbenor.managers.NetworkManager;
import com.welbenor.model.ProfileModel;
import com.welbenor.model.RootLoginModel;
import com.welbenor.rsa.FileEncryptionManager;
import com.welbenor.utils.Utilities;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignupActivity extends BaseActivity implements View.OnClickListener {

    private EditText username, mobile, email, editstate, editcity;
    private EditText editTextAddress;
    private EditText editTextMessage;
    /**
     * Filled by CircleListAsync.onPostExecute and read by getCircleLists and the item click in
     * showCircleList. Being static, it is shared by every instance of this activity, and each
     * onCreate replaces it with an empty list.
     */
    static ArrayList<HashMap<String, String>> circleArrayList;
    private CircularProgressButton signup;
    /**
     * Holds the operator_code of the chosen circle, not its display name. It stays empty until an
     * item is picked in showCircleList, and the register check tests this value rather than the
     * text in editstate.
     */
    String getState = "";
    private CoordinatorLayout coordinatorLayout;
    FileEncryptionManager fm;
    DBHandler db;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registation);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        db = new DBHandler(this);
        circleArrayList=new ArrayList<>();
        username = (EditText) findViewById(R.id.edt_name);
        mobile = (EditText) findViewById(R.id.editTextMobile);
        email = (EditText) findViewById(R.id.editTextEmail);
        editstate = (EditText) findViewById(R.id.editstate);
        editcity = (EditText) findViewById(R.id.editcity);
        editTextAddress = (EditText) findViewById(R.id.editTextAddress);
        signup = (CircularProgressButton) findViewById(R.id.cirRegisterButton);

        // Only the register button and the state field are routed to onClick; the state field
        // opens the circle picker when tapped.
        signup.setOnClickListener(this);
        editstate.setOnClickListener(this);
    }

    public void onLoginClick(View view) {
        startActivity(new Intent(this, LoginActivity.class));
        overridePendingTransition(R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * Runs after onCreate and again on every return to the screen, so the circle list is fetched
     * anew each time. Until the fetch ends, the list may be empty or hold the previous result.
     */
    protected void onResume() {
        super.onResume();
        new CircleListAsync(SignupActivity.this).execute();


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cirRegisterButton:
                // Checks run in form order and stop at the first failure, so only one message
                // shows at a time. For example, with an empty name and an empty email, only the
                // name message appears.
                if (username.getText().toString().isEmpty()) {
                    Utilities.showDialog(coordinatorLayout, "Name should not empty");
                    return;
                }
                else if (mobile.getText().toString().isEmpty()) {
                    Utilities.showDialog(coordinatorLayout, "Mobile should not empty");
                    return;
                } else if (email.getText().toString().isEmpty()) {
                    Utilities.showDialog(coordinatorLayout, "Email Id should not empty");
                    return;
                } else if (getState.equalsIgnoreCase("")) {
                    Utilities.showDialog(coordinatorLayout, "Please Select State");
                    return;
                } else if (editcity.getText().toString().isEmpty()) {
                    Utilities.showDialog(coordinatorLayout, "City should not empty");
                    return;
                } else if (editTextAddress.getText().toString().isEmpty()) {
                    Utilities.showDialog(coordinatorLayout, "Address should not empty");
                    return;
                }
                // With no network, nothing is sent and no message is shown here.
                if (Utilities.isNetworkAvailable(SignupActivity.this)) {
                    String url = "https://portal.example/Jpilatestws/dg_becamepartner.php";
                    // Argument order matters: doInBackground reads index 0 as the URL and indexes
                    // 1 to 6 as name, mobile, email, address, state code and city.
                    new AddCustomerAsyncTask(SignupActivity.this).execute(url, username.getText().toString(), mobile.getText().toString(), email.getText().toString(), editTextAddress.getText().toString(), getState, editcity.getText().toString());
                }

                break;

            case R.id.editstate:
                // The list is built from whatever circleArrayList holds at the moment of the tap.
                showCircleList(SignupActivity.this, getCircleLists());
                break;
        }
    }


    /**
     * Posts the registration form and turns the parsed reply into either a toast and finish on
     * success, or a message on the coordinator layout otherwise. A non-cancelable progress dialog
     * covers the screen for the whole request.
     */
    class AddCustomerAsyncTask extends AsyncTask<String, Void, RootLoginModel> {

        private ProgressDialog dialog;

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

        /**
         * Builds the form map from the execute arguments, adds a fixed resellertype of 3 and
         * URL-encodes it through Utilities.getPostDataString. It then posts the form to strings[0]
         * and parses the reply as RootLoginModel; a null return stands for no usable reply.
         */
        protected RootLoginModel doInBackground(String... strings) {
            HashMap<String, String> map = new HashMap<String, String>();
            String name = strings[1];
            String mobile1 = strings[2];
            String email1 = strings[3];
            String addr = strings[4];
            String state = strings[5];
            String city = strings[6];
            map.put("name", name);
            map.put("phone", mobile1);
            map.put("email_id", email1);
            map.put("address", addr);
            map.put("state", state);
            map.put("city", city);
            map.put("resellertype", "3");

            // If encoding throws, the stack trace is printed and dataString stays null when it is
            // passed to the request.
            String dataString = null;
            try {
                dataString = Utilities.getPostDataString(map);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            RootLoginModel profileModel = NetworkManager.requestDataFromServer(strings[0], RootLoginModel.class, dataString);
            if (profileModel != null) {
                return profileModel;
            } else {
                return null;
            }
        }

        /**
         * There are three outcomes. A null reply shows the slow-connection message, and a reply
         * with a top-level status shows its top-level message. A reply without one is judged by
         * json_data: a status of TRUE in any case, for example "true", shows the message as a
         * toast and closes the screen; anything else shows json_data's message, or the top-level
         * one when json_data is missing.
         */
        protected void onPostExecute(RootLoginModel response) {
            super.onPostExecute(response);
            if (response != null) {
                if (response.getStatus() == null) {
                    ProfileModel profilemodel = response.getJson_data();
                    String status = profilemodel == null ? null : profilemodel.getStatus();
                    if ("TRUE".equalsIgnoreCase(status)) {
                        Toast.makeText(getApplicationContext(), ""+profilemodel.getMessage(), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Utilities.showDialog(coordinatorLayout, "" + (profilemodel != null ? profilemodel.getMessage() : response.getMessage()));
                    }
                } else {
                    Utilities.showDialog(coordinatorLayout, response.getMessage());
                }
            } else {
                Utilities.showDialog(coordinatorLayout, "It seems your internet connection is slow.");
            }
            // Runs on every path, so the progress dialog is removed whether the request worked or
            // not. The field is then cleared, since an AsyncTask runs only once.
            dialog.dismiss();
            dialog.cancel();
            dialog = null;

        }
    }


    /**
     * Shows a fullscreen, non-cancelable dialog listing listItem. It closes only when the ly area
     * is tapped or an item is chosen; the back key does not close it because setCancelable is
     * false.
     */
    private void showCircleList(final Context activity, final ArrayList<String> listItem) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.setContentView(R.layout.select_operator_row);
        TextView title = (TextView) dialog.findViewById(R.id.title);
        title.setText(" Operator Circle");
        LinearLayout ly = (LinearLayout) dialog.findViewById(R.id.ly);
        ListView g_cmts_lv = (ListView) dialog
                .findViewById(R.id.g_cmts_lv);
        // With an empty list, no adapter is set and a toast is shown, but the empty dialog still
        // opens and is closed through ly.
        if (listItem.size() > 0) {
            g_cmts_lv.setAdapter(new ArrayAdapter<String>(activity,
                    R.layout.operatorlistitem, listItem));

        } else {
            Toast.makeText(activity, "No Circle found", Toast.LENGTH_SHORT).show();
        }
        ly.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        g_cmts_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View v, int position,
                                    long arg3) {
                // The position indexes both lists directly because getCircleLists adds exactly one
                // name per circleArrayList entry, in the same order. For example, picking the item
                // at position 2 sets getState to the operator_code of circleArrayList entry 2.
                String selItem = listItem.get(position).toString();
                // The selected circle's code is what gets sent as the state
                getState = circleArrayList.get(position).get("operator_code");
                editstate.setText(selItem);
                dialog.dismiss();
            }
        });

        dialog.setCancelable(false);
        dialog.show();

    }


    /**
     * Turns circleArrayList into display names in the same order, dropping the literal text "[
     * Surcharge ]". For example, "North [ Surcharge ]" becomes "North " with its trailing space
     * kept, and an empty list gives an empty result.
     */
    private ArrayList<String> getCircleLists() {

        ArrayList<String> list_item = new ArrayList<String>();
        Log.e("circleArrayList", ": " + circleArrayList.size());
        if (circleArrayList.size() > 0) {
            for (int j = 0; j < circleArrayList.size(); j++) {
                if (circleArrayList.get(j).get("operator_name").contains("[ Surcharge ]")) {
                    // contains does a literal match while replaceAll takes a regex, so the
                    // brackets are escaped here to match the same text.
                    list_item.add(circleArrayList.get(j).get("operator_name").toString().replaceAll("\\[ Surcharge \\]", ""));

                } else {
                    list_item.add(circleArrayList.get(j).get("operator_name").toString());

                }
            }

        }
        return list_item;
    }


    /**
     * Fetches the circle list with a POST carrying a fixed userid. Back on the main thread, it
     * refills circleArrayList from json_data.circle_list when json_data.status is TRUE.
     */
    public class CircleListAsync extends AsyncTask<String, Void, String> {
        Context context;
        String mobileno, circlecode, operatorid;

        public CircleListAsync(Context context) {
            this.context = context;

        }

        @Override
        protected String doInBackground(String... params) {
            JSONParser jParser = new JSONParser();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("userid", "10181");
            String json = jParser.makeHttpRequest("https://portal.example/Jpilatestws/dg_circle.php", "POST", map);
            return json;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e("response", ": " + s);
            try {
                // A null or empty body means the request failed, and an error dialog is shown. Any
                // other body is parsed; a missing json_data object throws a JSONException that is
                // only logged, leaving the list as it was.
                if (s != null && !s.isEmpty()) {
                    JSONObject object_message = new JSONObject(s);
                    JSONObject jsonvalue = object_message.getJSONObject("json_data");
                    if (jsonvalue != null) {
                        if (jsonvalue.optString("status").equalsIgnoreCase("TRUE")) {
                            JSONArray array = jsonvalue.optJSONArray("circle_list");
                            if (array != null) {
                                // The old entries are cleared only once a circle_list array is
                                // present, so a reply whose status is not TRUE, or one without the
                                // array, keeps the previous list.
                                circleArrayList.clear();
                                for (int i = 0; i < array.length(); i++) {
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    // An entry lacking id or name is skipped on its own without
                                    // stopping the loop, so three entries with the second missing
                                    // its name yield two circles.
                                    try {
                                        map.put("operator_code", array.getJSONObject(i).getString("id"));
                                        map.put("operator_name", array.getJSONObject(i).getString("name"));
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
}
