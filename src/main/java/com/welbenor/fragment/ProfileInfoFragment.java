/*
 * Loads the signed-in user's stored profile from the local database and shows their contact
 * details, as returned by the server, in editable text fields. onActivityCreated binds seven
 * EditTexts and, when the network is up, starts getBalanceAsyncTask. The task posts the stored
 * user id, auth_token and action "profile", then fills those fields from the "json_data" object
 * when its status is "true", or shows the server's message otherwise. The task reads profileDB and
 * the fields from the fragment, so both must be set before execute is called.
 */
package com.welbenor.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.welbenor.R;
import com.welbenor.database.DBHandler;
import com.welbenor.managers.JSONParser;
import com.welbenor.model.ProfileModel;
import com.welbenor.rsa.FileEncryptionManager;
import com.welbenor.utils.Utilities;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileInfoFragment extends BaseFragment {

    private DBHandler db;
    ProfileModel profileDB;
    FileEncryptionManager fm;
    EditText name_val, us_name_val, mob_val, email_val, address_val, city_val, pin_val, pan_val, gst_val, comp_val, adhar_val,balance_val;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_profile_info, container, false);
        return rootView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onActivityCreated runs after onCreateView, so getView returns the layout inflated there.
        View rootView = getView();

        db = new DBHandler(getActivity());
        // profileDB must be loaded before the task starts, because doInBackground reads the user
        // id from it.
        profileDB = db.getAllData();

        name_val = (EditText) rootView.findViewById(R.id.name_val);
        // This field shows the server's "shopname" value.
        us_name_val = (EditText) rootView.findViewById(R.id.shop_name);
        mob_val = (EditText) rootView.findViewById(R.id.mob_val);
        email_val = (EditText) rootView.findViewById(R.id.email_val);
        address_val = (EditText) rootView.findViewById(R.id.address_val);
        city_val = (EditText) rootView.findViewById(R.id.city_val);
        pin_val = (EditText) rootView.findViewById(R.id.pin_val);


        // With no network no request is made, and the fields keep their inflated contents.
        if (Utilities.isNetworkAvailable(getActivity())) {

            new getBalanceAsyncTask(getActivity()).execute();

        }

    }

    public class getBalanceAsyncTask extends AsyncTask<String, Void, String> {
        Context context;

        public getBalanceAsyncTask(Context context) {
            this.context = context;
            // The progress dialog is shown when the task is built, before execute, and
            // onPostExecute closes it.
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... param) {
             HashMap<String, String> map = new HashMap<>();

             map.put("userid", String.valueOf(profileDB.getUserid()));
            map.put("auth_token", auth_token);
             map.put("action", "profile");

            String url = "https://payments.example/ws/dg_customerinfo.php";
            // This runs on a background thread, and the returned string is handed to onPostExecute
            // on the main thread.
            String json = new JSONParser().makeHttpRequest(url, "POST", map);
            return json;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is closed before parsing, so it closes even when the JSON cannot be read.
            Utilities.exitdialog(dialog);
            Log.e("response", "Wallet Balance: " + s);
            try {
                JSONObject jobj = new JSONObject(s);
                JSONObject jsresult = jobj.getJSONObject("json_data");
                // The comparison ignores case, so both "true" and "TRUE" fill the fields.
                // optString returns an empty string for a missing status, which leads to the else
                // branch.
                if (jsresult.optString("status").equalsIgnoreCase("true")) {
                    name_val.setText(jsresult.optString("name"));
                    us_name_val.setText(jsresult.optString("shopname"));
                    mob_val.setText(jsresult.optString("phone"));
                    email_val.setText(jsresult.optString("email_id"));
                    address_val.setText(jsresult.optString("address"));
                    city_val.setText(jsresult.optString("city"));
                    pin_val.setText(jsresult.optString("zipcode"));

                } else {
                    Utilities.showDialog(coordinatorLayout, jsresult.optString("message"));
                }

            } catch (JSONException e) {
                // Malformed JSON or a missing "json_data" object is only printed, and the fields
                // stay as they were.
                e.printStackTrace();
            }
        }
    }

}
