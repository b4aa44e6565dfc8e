/*
 * Extends the DTH flow with a circle picker, and supplies "mobile" as the recharge type and the
 * picked circle id as the plan circle. Circles are loaded once from circle_info when the screen
 * opens, into two parallel lists of ids and names. The picker shows the names, and a tap stores
 * the id at the same position. Until a circle is picked, the plan circle is an empty string.
 */
package com.welbenor.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welbenor.R;
import com.welbenor.managers.JSONParser;
import com.welbenor.utils.URLConstants;
import com.welbenor.utils.Utilities;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Prepaid mobile recharge: DthRechargeActivity's flow (operators, plans, recharge PIN, commission,
 * recharge) for mobile operators, with the circle whose plans BrowsePlanActivity shows. Opened
 * from a wallet-history row it is filled with that row's MOBILE and AMOUNT.
 */
public class MobileRechargeActivity extends DthRechargeActivity {
    TextView circle;
    /**
     * Parallel to circleNames: index i of both lists comes from the same circle_list entry.
     */
    final ArrayList<String> circleIds = new ArrayList<>();
    final ArrayList<String> circleNames = new ArrayList<>();
    /**
     * The id of the picked circle, returned by planCircle; it stays empty until the user picks
     * one.
     */
    String getCircle = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText(R.string.hint_mob);
        circle = (TextView) findViewById(R.id.circle);
        circle.setVisibility(View.VISIBLE);
        circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCircleList();
            }
        });
        // A missing key gives null, which leaves that field empty.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            ((EditText) findViewById(R.id.edt_customer_id)).setText(extras.getString("MOBILE"));
            ((EditText) findViewById(R.id.edt_amount)).setText(extras.getString("AMOUNT"));
        }
        // Without a network at start the circle list is never loaded, so the picker opens empty
        // for the life of this screen.
        if (Utilities.isNetworkAvailable(this)) {
            new CircleListAsync().execute();
        }
    }

    @Override
    protected String rechargeType() {
        return "mobile";
    }

    @Override
    protected String planCircle() {
        return getCircle;
    }

    private void showCircleList() {
        // A full-screen dialog, built each time the picker opens, over the names loaded so far.
        final Dialog circleDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        circleDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        circleDialog.setContentView(R.layout.select_operator_row);
        ((TextView) circleDialog.findViewById(R.id.title)).setText("Circle");
        ListView list = (ListView) circleDialog.findViewById(R.id.g_cmts_lv);
        list.setAdapter(new ArrayAdapter<>(this, R.layout.operatorlistitem, circleNames));
        // Tapping the ly view closes the picker without changing the circle.
        circleDialog.findViewById(R.id.ly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                circleDialog.dismiss();
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes both lists; for example, tapping the third name stores
                // circleIds.get(2) and shows that name.
                getCircle = circleIds.get(position);
                circle.setText(circleNames.get(position));
                circleDialog.dismiss();
            }
        });
        circleDialog.show();
    }

    /**
     * Runs without a progress dialog, so a failure leaves the lists empty with no message.
     */
    private class CircleListAsync extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("userid", String.valueOf(userid));
            hashMap.put("auth_token", Auth_token);
            return new JSONParser().makeHttpRequest(URLConstants.circle_info, "POST", hashMap);
        }

        @Override
        protected void onPostExecute(String responseJsonStr) {
            try {
                JSONObject json_data = new JSONObject(responseJsonStr).getJSONObject("json_data");
                JSONArray circle_list = json_data.optJSONArray("circle_list");
                // Entries are added only on a true status with a circle_list array; otherwise the
                // lists stay as they were.
                if (json_data.optString("status").equalsIgnoreCase("TRUE") && circle_list != null) {
                    for (int i = 0; i < circle_list.length(); i++) {
                        circleIds.add(circle_list.getJSONObject(i).getString("id"));
                        circleNames.add(circle_list.getJSONObject(i).getString("name"));
                    }
                }
            } catch (JSONException | NullPointerException e) {
                // A bad reply is only logged.
                e.printStackTrace();
            }
        }
    }
}
