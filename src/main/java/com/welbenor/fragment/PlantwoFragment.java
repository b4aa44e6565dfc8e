/*
 * Loads recharge plans for the operator and circle passed in the fragment's arguments and lists
 * them as tappable cards. onResume starts PlanListAsyncTask when the network is available, and so
 * does a pull-to-refresh. The task posts the request off the main thread, then on the main thread
 * picks one section of the returned plan_list by operator id and refills PlanList. AdapterList
 * reads PlanList directly, so the task and the adapter share that list, and the task notifies the
 * adapter after changing it. Tapping a card puts that plan's recharge_value into the hosting
 * activity's intent as its result and finishes the activity.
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

public class PlantwoFragment extends BaseFragment {


    /**
     * Section of plan_list chosen for the current operator; it is replaced on every successful
     * load and read only inside onPostExecute.
     */
    JSONArray studentJsonArray;

    NonScrollListView gridView;
    /**
     * One map per plan with keys recharge_value, recharge_talktime, recharge_validity,
     * recharge_description and last_updated_dt; the task fills it and AdapterList reads it by
     * position.
     */
    private ArrayList<HashMap<String, String>> PlanList;
    ImageView no_data;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Set to true by a swipe refresh; onActivityCreated sets it back to false and nothing else
     * clears it.
     */
    private boolean isPullRefresh = false;
    /**
     * Read from the locally stored profile in onActivityCreated and handed to each
     * PlanListAsyncTask as a string.
     */
    int userid;
    DBHandler db;
    ProfileModel profileDB;
    /**
     * Taken from the OPERATOR and CIRCLE arguments; operator_id decides both the request's
     * operatorcode and which plan_list section is shown.
     */
    String operator_id, circle_id;
    AdapterList adapterList;
    Context context;
    CoordinatorLayout coordinatorLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment must be created with arguments holding OPERATOR, because both task methods
        // call equalsIgnoreCase on operator_id and a missing value fails there.
        operator_id = getArguments().getString("OPERATOR");
        circle_id = getArguments().getString("CIRCLE");
        return inflater.inflate(R.layout.fragment_plan, container, false);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onCreateView, so getView() returns the inflated fragment_plan layout for the
        // lookups below.
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        db = new DBHandler(getActivity());
        profileDB = db.getAllData();
        userid = profileDB.getUserid();
        PlanList = new ArrayList<>();
        studentJsonArray = new JSONArray();
        // The coordinator layout is looked up in the host activity rather than in this fragment's
        // view; the offline message from a swipe is shown in it.
        coordinatorLayout = (CoordinatorLayout) getActivity().findViewById(R.id.coordinatorLayout);
        no_data = (ImageView)view.findViewById(R.id.no_data);
        gridView = (NonScrollListView)view.findViewById(R.id.gridView);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        isPullRefresh = false;

        if (PlanList.size() > 0)
            PlanList.clear();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe starts a load only when online; offline it shows a message instead and
                // the list is left as it was.
                if (Utilities.isNetworkAvailable(getActivity())) {
                    isPullRefresh = true;
                    new PlanListAsyncTask(getActivity(), String.valueOf(userid)).execute();
                } else
                    Utilities.showDialog(coordinatorLayout, "Network is not available");
                // The swipe spinner is stopped right after the task is started, so progress is
                // shown by the dialog the task opens rather than by the swipe indicator.
                refreshLayout.setRefreshing(false);
            }
        });
    }

  
    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts a fresh load when online; when offline the list keeps what it showed
        // before and no message is shown.
        if (Utilities.isNetworkAvailable(getActivity())) {
            new PlanListAsyncTask(getActivity(), String.valueOf(userid)).execute();
        }
    }

    /**
     * Holds the views of one plan row; getView creates one per call and fills amount, validity,
     * discription, input_layout_rupees and card_view.
     */
    static class ViewHolder {
        public CustomTextView amount,talktime,validity,discription,input_layout_rupees,number,comment,status,date;
        CardView card_view;

    }

    /**
     * Posts the plan request in the background and rebuilds PlanList and the list view from the
     * response on the main thread.
     */
    private class PlanListAsyncTask extends AsyncTask<String, Void, String> {
        Context context;
        String userid;

        public PlanListAsyncTask(Context context, String userid) {
            this.context = context;
            this.userid = userid;
            // The progress dialog is opened as soon as the task is constructed, before execute(),
            // and onPostExecute closes it.
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            // Every branch sends the same four keys and only operatorcode varies between them.
            HashMap<String, String> nameValuePairs = new HashMap<>();
            // Map the app's operator id to the plan service's operator code
            if (operator_id.equalsIgnoreCase("14")) {
                nameValuePairs.put("userid", "10181");
                nameValuePairs.put("operatorcode", "123");
                nameValuePairs.put("circle", circle_id);
                nameValuePairs.put("auth_token",auth_token);
            } else if (operator_id.equalsIgnoreCase("4")) {
                nameValuePairs.put("userid", "10181");
                nameValuePairs.put("operatorcode", "3");
                nameValuePairs.put("circle", circle_id);
                nameValuePairs.put("auth_token",auth_token);
            } else if (operator_id.equalsIgnoreCase("5")) {
                nameValuePairs.put("userid", "10181");
                nameValuePairs.put("operatorcode", "2");
                nameValuePairs.put("circle", circle_id);
                nameValuePairs.put("auth_token",auth_token);
            }else if (operator_id.equalsIgnoreCase("6")) {
                nameValuePairs.put("userid", "10181");
                nameValuePairs.put("operatorcode", "5");
                nameValuePairs.put("circle", circle_id);
                nameValuePairs.put("auth_token",auth_token);
            }
            else if (operator_id.equalsIgnoreCase("2")) {
                nameValuePairs.put("userid", "10181");
                nameValuePairs.put("operatorcode", "8");
                nameValuePairs.put("circle", circle_id);
                nameValuePairs.put("auth_token",auth_token);
            }
            else if (operator_id.equalsIgnoreCase("3")) {
                nameValuePairs.put("userid", "10181");
                nameValuePairs.put("operatorcode", "119");
                nameValuePairs.put("circle", circle_id);
                nameValuePairs.put("auth_token",auth_token);
            }
            else {
                // Fallback for ids not matched above: operator_id itself becomes the operatorcode,
                // so operator 1 is posted as operatorcode 1.
                nameValuePairs.put("userid", "10181");
                nameValuePairs.put("operatorcode", operator_id);
                nameValuePairs.put("circle", circle_id);
                nameValuePairs.put("auth_token",auth_token);
            }


            JSONParser jsonParser = new JSONParser();
            // Returns the raw response body as a string, which onPostExecute parses on the main
            // thread.
            String json = jsonParser.makeHttpRequest("https://plans.example/app/bp_plan.php", "POST", nameValuePairs);
            return json;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is closed first so it goes away even when parsing below throws.
            Utilities.exitdialog(dialog);
            try {
                JSONObject jsonObject = new JSONObject(s);
                jsonObject = jsonObject.getJSONObject("json_data");
                // Only a status of TRUE, in any case, changes the list; any other status leaves
                // the rows and the no-data image as they were.
                if (jsonObject.getString("status").equalsIgnoreCase("TRUE")) {
                    if (isPullRefresh && PlanList.size() > 0) PlanList.clear();
                    // PlanList is emptied before refilling so a repeat load replaces the rows
                    // instead of appending to them.
                    PlanList.clear();
                    JSONObject innerPlanObject =  jsonObject.getJSONObject("plan_list");
                    // Each operator's plans are read from a different section of plan_list, and
                    // this chain does not match the request chain: ids 2 and 3 both read Full
                    // Talktime, and id 1 reads Talktime after being sent as its own code.
                    // getJSONArray throws JSONException when the section is absent, which ends in
                    // the catch below.
                    if (operator_id.equalsIgnoreCase("14")) {
                        studentJsonArray = innerPlanObject.getJSONArray("SPECIAL");
                    }else if (operator_id.equalsIgnoreCase("5")) {
                        studentJsonArray = innerPlanObject.getJSONArray("2G/3G/4G Data");
                    }else if (operator_id.equalsIgnoreCase("4")) {
                        studentJsonArray = innerPlanObject.getJSONArray("All-rounder packs");
                    }else if (operator_id.equalsIgnoreCase("2")) {
                        studentJsonArray = innerPlanObject.getJSONArray("Full Talktime");
                    }
                    else if (operator_id.equalsIgnoreCase("3")) {
                        studentJsonArray = innerPlanObject.getJSONArray("Full Talktime");
                    }
                    else if (operator_id.equalsIgnoreCase("1")) {
                        studentJsonArray = innerPlanObject.getJSONArray("Talktime");
                    }
                    else {
                        studentJsonArray = innerPlanObject.getJSONArray("");
                    }
                    if (studentJsonArray.length() > 0 && studentJsonArray != null) {
                        // Each plan must carry all five string fields; getString throws on a
                        // missing one, leaving PlanList partly filled and ending in the catch
                        // below.
                        for (int i = 0; i < studentJsonArray.length(); i++) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("recharge_value",studentJsonArray.getJSONObject(i).getString("recharge_value"));
                            map.put("recharge_talktime",studentJsonArray.getJSONObject(i).getString("recharge_talktime"));
                            map.put("recharge_validity",studentJsonArray.getJSONObject(i).getString("recharge_validity"));
                            map.put("recharge_description",studentJsonArray.getJSONObject(i).getString("recharge_description"));
                            map.put("last_updated_dt",studentJsonArray.getJSONObject(i).getString("last_updated_dt"));
                            PlanList.add(map);
                        }
                        // A new adapter is created and set on each successful non-empty load; it
                        // reads PlanList directly, so no data is passed to it.
                        adapterList = new PlantwoFragment.AdapterList();
                        no_data.setVisibility(View.GONE);
                        gridView.setAdapter(adapterList);
                        adapterList.notifyDataSetChanged();
                    }
                    else {
                        // An empty section shows the no-data image, and the adapter from an
                        // earlier load is told that its list is now empty.
                        no_data.setVisibility(View.VISIBLE);
                        if (adapterList != null) adapterList.notifyDataSetChanged();
                    }
                }
            } catch (JSONException e) {
                // On a malformed response or a missing key the rows stay as they are, except that
                // an existing adapter is notified so it picks up any partial refill of PlanList.
                e.printStackTrace();
                if (adapterList != null) {
                    adapterList.notifyDataSetChanged();
                }
            }
        }
    }


    /**
     * Adapter over the shared PlanList; getCount follows its size, while getItem and getItemId
     * carry no data because getView reads PlanList by position.
     */
    class AdapterList extends BaseAdapter {
        LayoutInflater inflater;

        @Override
        public int getCount() {
                return PlanList.size();

        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
                // A fresh plan_view row and ViewHolder are built on every call; the passed
                // convertView is replaced, not reused.
                inflater = (LayoutInflater) getActivity().getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.plan_view, parent, false);
                final ViewHolder holder = new ViewHolder();
               // Names and ids cross over here: holder.amount is the talktime view and shows
               // recharge_talktime, while input_layout_rupees is the amount view and shows
               // recharge_value.
               holder.amount = (CustomTextView) convertView.findViewById(R.id.talktime);
                holder.validity = (CustomTextView) convertView.findViewById(R.id.validity);
                holder.discription = (CustomTextView) convertView.findViewById(R.id.discription);
               holder.input_layout_rupees = (CustomTextView) convertView.findViewById(R.id.amount);
                holder.card_view = (CardView) convertView.findViewById(R.id.card_view);

           // The value gets the rupee sign, a colon and a space, so a recharge_value of 199 shows
           // as ₹: 199.
           holder.input_layout_rupees.setText("\u20B9: "+PlanList.get(position).get("recharge_value"));
               holder.amount.setText(PlanList.get(position).get("recharge_talktime"));
               holder.discription.setText(PlanList.get(position).get("recharge_description"));
               holder.validity.setText(PlanList.get(position).get("recharge_validity"));

                holder.card_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The intent that started the activity is reused as the result, so a
                        // caller that started it for a result receives PLAN_AMOUNT with RESULT_OK
                        // once finish() runs.
                        Intent intent = getActivity().getIntent();
                        intent.putExtra("PLAN_AMOUNT", PlanList.get(position).get("recharge_value"));
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    }

                });

             return convertView;
        }

    }
}
