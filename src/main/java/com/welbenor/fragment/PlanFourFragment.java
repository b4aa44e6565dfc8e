/*
 * Shows recharge plans for the operator and circle passed in the fragment arguments and returns
 * the chosen plan's amount to the host activity. onCreateView reads OPERATOR and CIRCLE.
 * onActivityCreated loads the local profile, finds the views and wires pull-to-refresh. onResume
 * starts PlanListAsyncTask whenever the network is up, so plans are fetched again on every resume.
 * The task maps the operator id to the code it sends, picks a plan category from the response by
 * the same id, and rebuilds PlanList and a fresh AdapterList. Tapping a row puts PLAN_AMOUNT on
 * the activity's intent, sets RESULT_OK and finishes the activity.
 */
package com.welbenor.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welbenor.R;
import com.welbenor.customWidgets.CustomTextView;
import com.welbenor.customWidgets.NonScrollListView;
import com.welbenor.database.DBHandler;
import com.welbenor.managers.JSONParser;
import com.welbenor.model.ProfileModel;
import com.welbenor.utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlanFourFragment extends BaseFragment {

    NonScrollListView gridView;
    private boolean isPullRefresh = false;
    Context context;
    String operator_id, circle_id;
    AdapterList adapterList;
    DBHandler db;
    ProfileModel profileDB;
    /**
     * Holds the plan array chosen from the last response; it starts as an empty array.
     */
    JSONArray studentJsonArray;
    /**
     * One map per plan holding recharge_value, recharge_talktime, recharge_validity,
     * recharge_description and last_updated_dt; AdapterList reads it by position.
     */
    private ArrayList<HashMap<String, String>> PlanList;
    private SwipeRefreshLayout refreshLayout;
    int userid;
    CoordinatorLayout coordinatorLayout;
    ImageView no_data;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The arguments must be set by the caller, and operator_id must be non-null, since the
        // task calls equalsIgnoreCase on it in the background.
        operator_id = getArguments().getString("OPERATOR");
        circle_id = getArguments().getString("CIRCLE");
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_plan, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getView is non-null here because onCreateView has already returned the inflated layout.
        View view = getView();
        db = new DBHandler(getActivity());
        profileDB = db.getAllData();
        // This id is handed to each PlanListAsyncTask, which stores it while the request body
        // carries its own literal userid value.
        userid = profileDB.getUserid();
        PlanList = new ArrayList<>();
        studentJsonArray = new JSONArray();

        coordinatorLayout = (CoordinatorLayout) getActivity().findViewById(R.id.coordinatorLayout);

        no_data = (ImageView) view.findViewById(R.id.no_data);

        gridView = (NonScrollListView) view.findViewById(R.id.gridView);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        // The pull-to-refresh spinner cycles through these four colours.
        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE,
                Color.YELLOW);
        isPullRefresh = false;

        if (PlanList.size() > 0) {
            PlanList.clear();
        }

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                // A swipe fetches again only when the network is available; otherwise a message
                // appears in the activity's coordinator layout.
                if (Utilities.isNetworkAvailable(getActivity())) {
                    isPullRefresh = true;
                    new PlanListAsyncTask(getActivity(), String.valueOf(userid)).execute();
                } else {

                    Utilities.showDialog(coordinatorLayout, "Network is not available");
                }

                // The swipe spinner stops at once, not when the fetch ends; the task's own
                // progress dialog covers the wait.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onResume() {

        super.onResume();

        // Runs on every resume, including the first one after onActivityCreated, so the views used
        // by onPostExecute are already found. With no network, nothing is fetched and no message
        // is shown.
        if (Utilities.isNetworkAvailable(getActivity())) {
            new PlanListAsyncTask(getActivity(), String.valueOf(userid)).execute();
        }

    }

    /**
     * getView makes a new holder and inflates a new row on every call without reusing convertView.
     */
    static class ViewHolder {
        public CustomTextView talktime;
        public CustomTextView validity;
        public CustomTextView discription;
        public CustomTextView date;
        public CustomTextView number;
        public CustomTextView amount;
        public CustomTextView input_layout_rupees;
        public CustomTextView status;
        public CustomTextView comment;
        CardView card_view;
    }

    class AdapterList extends BaseAdapter {

        LayoutInflater inflater;

        @Override
        public int getCount() {

            return PlanList.size();
        }

        @Override
        public Object getItem(int arg0) {

            return null;
        }

        @Override
        public long getItemId(int arg0) {

            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            inflater = (LayoutInflater) getActivity()
                    .getBaseContext().getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);

            final View vi;
            vi = inflater.inflate(R.layout.plan_view, parent, false);
            final ViewHolder holder;
            holder = new ViewHolder();

            holder.talktime = (CustomTextView) vi.findViewById(R.id.talktime);
            holder.validity = (CustomTextView) vi.findViewById(R.id.validity);
            holder.discription = (CustomTextView) vi.findViewById(R.id.discription);
            holder.amount = (CustomTextView) vi.findViewById(R.id.amount);
            holder.card_view = (CardView) vi.findViewById(R.id.card_view);

            // The server's value is shown unformatted after a prefix, so "199" becomes "₹: 199".
            holder.amount.setText("₹: " + PlanList.get(position).get("recharge_value"));
            holder.talktime.setText(PlanList.get(position).get("recharge_talktime"));
            holder.discription.setText(PlanList.get(position).get("recharge_description"));
            holder.validity.setText(PlanList.get(position).get("recharge_validity"));

            holder.card_view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The activity's starting intent is reused as the result, so any extras it was
                    // started with go back along with PLAN_AMOUNT, which carries the raw
                    // recharge_value string.
                    Intent intent =  getActivity().getIntent();
                    intent.putExtra("PLAN_AMOUNT", PlanList.get(position).get("recharge_value"));
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();

                }
            });

            return vi;
        }
    }

    /**
     * Fetches plans for operator_id and circle_id. The progress dialog opens in the constructor
     * and closes at the start of onPostExecute.
     */
    private class PlanListAsyncTask extends AsyncTask<String, Void, String> {

        String userid;
        Context context;

        public PlanListAsyncTask(Context context, String userid) {

            this.context = context;
            this.userid = userid;
            Utilities.showdialog(dialog);

        }

        @Override
        protected String doInBackground(String... args) {

            // Operator ids 14, 4, 5, 6, 2 and 3 are sent as operator codes 123, 3, 2, 5, 8 and
            // 119. Any other id is sent unchanged, so "1" goes as "1". Every branch sends the same
            // literal userid together with circle_id and auth_token.
            HashMap<String, String> nameValuePairs = new HashMap<String, String>();

            if (operator_id.equalsIgnoreCase("14")) {

                nameValuePairs.put("userid", "10181");
                nameValuePairs.put("operatorcode", "123");
                nameValuePairs.put("circle", circle_id);
                nameValuePairs.put("auth_token", auth_token);

            } else if (operator_id.equalsIgnoreCase("4")) {

                nameValuePairs.put("userid", "10181");
                nameValuePairs.put("operatorcode", "3");
                nameValuePairs.put("circle", circle_id);
                nameValuePairs.put("auth_token", auth_token);

            } else if (operator_id.equalsIgnoreCase("5")) {

                nameValuePairs.put("userid", "10181");
                nameValuePairs.put("operatorcode", "2");
                nameValuePairs.put("circle", circle_id);
                nameValuePairs.put("auth_token", auth_token);

            } else if (operator_id.equalsIgnoreCase("6")) {

                nameValuePairs.put("userid", "10181");
                nameValuePairs.put("operatorcode", "5");
                nameValuePairs.put("circle", circle_id);
                nameValuePairs.put("auth_token", auth_token);

            } else if (operator_id.equalsIgnoreCase("2")) {

                nameValuePairs.put("userid", "10181");
                nameValuePairs.put("operatorcode", "8");
                nameValuePairs.put("circle", circle_id);
                nameValuePairs.put("auth_token", auth_token);

            } else if (operator_id.equalsIgnoreCase("3")) {

                nameValuePairs.put("userid", "10181");
                nameValuePairs.put("operatorcode", "119");
                nameValuePairs.put("circle", circle_id);
                nameValuePairs.put("auth_token", auth_token);

            } else {

                nameValuePairs.put("userid", "10181");
                nameValuePairs.put("operatorcode", operator_id);
                nameValuePairs.put("circle", circle_id);
                nameValuePairs.put("auth_token", auth_token);
            }

            JSONParser jParser = new JSONParser();
            // The raw response string goes to onPostExecute for parsing.
            String json = jParser.makeHttpRequest("https://rechargeplans.example/mobileapp/bp_plan.php", "POST", nameValuePairs);
            return json;
        }

        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            // Closed before parsing, so the dialog also goes away when the response is not valid
            // JSON.
            Utilities.exitdialog(dialog);
            try {

                JSONObject jObject = new JSONObject(result);
                // A missing json_data or status throws and is caught. A status other than "TRUE"
                // in any letter case leaves the list unchanged and shows no message.
                JSONObject jObject_data = jObject.getJSONObject("json_data");

                if (jObject_data.getString("status").equalsIgnoreCase("TRUE")) {

                    JSONObject student_Jsonarray = null;

                    if (isPullRefresh && PlanList.size() > 0) {
                        PlanList.clear();
                    }

                    // Cleared on every successful response, so plans from earlier loads never
                    // accumulate.
                    PlanList.clear();

                    student_Jsonarray = jObject_data.getJSONObject("plan_list");

                    // The plan category is chosen by operator id. Ids "5", "6" and "14" and any
                    // unlisted id fall to getJSONArray(""), which throws unless the response has a
                    // key that is an empty string. In that case the caught exception leaves an
                    // empty list, and the adapter on screen is told of the change.
                    if (operator_id.equalsIgnoreCase("4")) {

                        // Operator "4" reads the Talktime category, "2" and "3" read Special
                        // Recharge, and "1" reads Data.
                        studentJsonArray = student_Jsonarray.getJSONArray("Talktime");

                    } else if (operator_id.equalsIgnoreCase("2")) {

                        studentJsonArray = student_Jsonarray.getJSONArray("Special Recharge");

                    } else if (operator_id.equalsIgnoreCase("3")) {

                        studentJsonArray = student_Jsonarray.getJSONArray("Special Recharge");

                    } else if (operator_id.equalsIgnoreCase("1")) {

                        studentJsonArray = student_Jsonarray.getJSONArray("Data");

                    } else {

                        studentJsonArray = student_Jsonarray.getJSONArray("");
                    }

                    if (studentJsonArray.length() > 0 && studentJsonArray != null) {

                        // getString throws on any missing field, which ends the loop early; the
                        // catch below then notifies the earlier adapter, if there is one.
                        for (int i = 0; i < studentJsonArray.length(); i++) {
                            HashMap<String, String> hashMap = new HashMap<String, String>();

                            hashMap.put("recharge_value", studentJsonArray.getJSONObject(i).getString("recharge_value"));
                            hashMap.put("recharge_talktime", studentJsonArray.getJSONObject(i).getString("recharge_talktime"));
                            hashMap.put("recharge_validity", studentJsonArray.getJSONObject(i).getString("recharge_validity"));
                            hashMap.put("recharge_description", studentJsonArray.getJSONObject(i).getString("recharge_description"));
                            hashMap.put("last_updated_dt", studentJsonArray.getJSONObject(i).getString("last_updated_dt"));

                            PlanList.add(hashMap);
                        }

                        // A new adapter set on gridView replaces the one from any earlier load.
                        adapterList = new AdapterList();
                        no_data.setVisibility(View.GONE);
                        gridView.setAdapter(adapterList);
                        adapterList.notifyDataSetChanged();

                    } else {

                        // An empty plan array shows the no_data image; gridView keeps whatever
                        // adapter it had.
                        no_data.setVisibility(View.VISIBLE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // After a parse failure PlanList may be empty or partly filled, and notifying an
                // existing adapter makes the list redraw from that content.
                if (adapterList != null) {
                    adapterList.notifyDataSetChanged();
                }
            }
        }
    }
}
