/*
 * Loads the user's profile from the remote endpoint and fills the Aadhaar, PAN and GST number
 * fields. onActivityCreated reads the stored profile, binds the views and starts
 * getBalanceAsyncTask only when the network is available. The task shows a progress dialog, posts
 * the profile action, and on a true status writes the three numbers; otherwise it shows the
 * server's message.
 */
package com.welbenor.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.welbenor.R;
import com.welbenor.database.DBHandler;
import com.welbenor.managers.JSONParser;
import com.welbenor.model.ProfileModel;
import com.welbenor.utils.Utilities;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class KYCDocumentFragment extends BaseFragment {

    ProfileModel profileDB;
    private DBHandler db;
    EditText adhar_val, pan_val, gst_val;
    ImageView shop_image, pan_image, aadhar_image;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_kyc_document, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View rootView = getView();

        db = new DBHandler(getActivity());
        // Must run before the task starts, because doInBackground reads the user id from this
        // profile.
        profileDB = db.getAllData();

        adhar_val = rootView.findViewById(R.id.adhar_val);
        pan_val = rootView.findViewById(R.id.pan_val);
        gst_val = rootView.findViewById(R.id.gst_val);

        aadhar_image = rootView.findViewById(R.id.aadhar_image);
        pan_image = rootView.findViewById(R.id.pan_image);
        shop_image = rootView.findViewById(R.id.shop_image);

        // With no network the fields keep their layout values and no message is shown.
        if(Utilities.isNetworkAvailable(getActivity())) {
            new getBalanceAsyncTask(getActivity()).execute();
        }

    }
    public class getBalanceAsyncTask extends AsyncTask<String, Void, String> {
        Context context;


        public getBalanceAsyncTask(Context context) {
            this.context = context;
            // The dialog appears in the constructor, before execute, and is closed in
            // onPostExecute.
            Utilities.showdialog(dialog);

        }

        @Override
        protected String doInBackground(String... strings) {
            HashMap<String, String> params = new HashMap<>();
            params.put("userid", String.valueOf(profileDB.getUserid()));
            params.put("auth_token", auth_token);
            params.put("action", "profile");
            JSONParser jsonParser = new JSONParser();
            String response = jsonParser.makeHttpRequest("https://api.payments.example/ws/dg_customerinfo.php", "POST", params);

            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Closed before parsing, so a response that is not JSON still dismisses it.
            Utilities.exitdialog(dialog);
            try {
                JSONObject json = new JSONObject(s);
                json  = json.getJSONObject("json_data");
                // optString gives "" for missing keys, so a missing status takes the message
                // branch and a missing number empties its field.
                if (json.optString("status").equalsIgnoreCase("true")) {
                    adhar_val.setText(json.optString("aadhaarnumber"));
                    pan_val.setText(json.optString("pannumber"));
                    gst_val.setText(json.optString("gstnumber"));
                }
                else
                    Utilities.showDialog(coordinatorLayout,json.optString("message"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
