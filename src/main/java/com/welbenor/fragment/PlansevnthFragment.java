/*
 * Fetches recharge plans from the same plan service that PlanoneFragment calls and shows them as
 * tappable cards, but it reads only the "Roaming" category by name, for operator "4". The operator
 * and circle arrive as fragment arguments in onCreateView, the user profile is loaded in
 * onActivityCreated, and onResume or a pull to refresh starts a PlanListAsyncTask. That task posts
 * the request in the background and fills PlanList on the main thread, and AdapterList draws each
 * map in PlanList as a card. A tapped card returns its recharge_value to the hosting activity as a
 * RESULT_OK result and finishes that activity.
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

public class PlansevnthFragment extends BaseFragment {
    CoordinatorLayout coordinatorLayout;
    NonScrollListView gridView;
    AdapterList adapterList;
    /**
     * One map per plan, with the same five keys the parser writes; AdapterList shows four of them,
     * and last_updated_dt is stored but never displayed.
     */
    private ArrayList<HashMap<String, String>> PlanList;
    /**
     * Becomes true once a pull to refresh has started a fetch; only onActivityCreated sets it back
     * to false.
     */
    private boolean isPullRefresh = false;
    ImageView no_data;
    String operator_id, circle_id;
    Context context;
    int userid;
    DBHandler db;
    ProfileModel profileDB;
    JSONArray studentJsonArray;

    private SwipeRefreshLayout refreshLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Both arguments must be present. operator_id is compared with equalsIgnoreCase in the
        // background request and in the parser, so it must be non-null before the first task runs.
        operator_id = getArguments().getString("OPERATOR");
        circle_id = getArguments().getString("CIRCLE");

        return inflater.inflate(R.layout.fragment_plan, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view;
        view = getView();
        // onCreateView has already run at this point, so the arguments are read; userid comes from
        // the ProfileModel returned by getAllData.
        db = new DBHandler(getActivity());
        profileDB = db.getAllData();
        userid = profileDB.getUserid();
        PlanList = new ArrayList<>();
        studentJsonArray = new JSONArray();
        // Found in the activity's layout rather than in the fragment view, and used only to anchor
        // the "Network is not available" message.
        coordinatorLayout = (CoordinatorLayout) getActivity().findViewById(R.id.coordinatorLayout);
        no_data = (ImageView) view.findViewById(R.id.no_data);
        gridView = (NonScrollListView) view.findViewById(R.id.gridView);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);

        isPullRefresh = false;
        if (PlanList.size() > 0) {
            PlanList.clear();
        }
        // The spinner is stopped right after the task is started, or after the offline message, so
        // it never waits for the reply; the task's progress dialog covers the wait.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                boolean isNetworkAvalable = Utilities.isNetworkAvailable(getActivity());
                if (isNetworkAvalable) {
                    isPullRefresh = true;
                    new PlanListAsyncTask(getActivity(), String.valueOf(userid)).execute();

                } else {
                    Utilities.showDialog(coordinatorLayout, "Network is not available");
                }
                refreshLayout.setRefreshing(false);
            }
        });

    }

    /**
     * Fires after onActivityCreated, so a task started here sees userid and the views. There is
     * one fetch per resume when online and silent skipping when offline.
     */
    @Override
    public void onResume() {
        super.onResume();
        boolean isNetworkAvalable = Utilities.isNetworkAvailable(getActivity());
        if (isNetworkAvalable) {
            new PlanListAsyncTask(getActivity(), String.valueOf(userid)).execute();
        }
    }

    /**
     * Rows come straight from PlanList by index; getItem returns null and getItemId returns 0 for
     * every position.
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
        public View getView(final int i, View view, ViewGroup parent) {
            // A fresh plan_view row is inflated on every call and the recycled view is not used,
            // so row widgets are looked up again each time.
            inflater = (LayoutInflater) getActivity().getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.plan_view, parent, false);
            final ViewHolder viewholder = new ViewHolder();
            viewholder.talktime = (CustomTextView) view.findViewById(R.id.talktime);
            viewholder.validity = (CustomTextView) view.findViewById(R.id.validity);
            viewholder.discription = (CustomTextView) view.findViewById(R.id.discription);
            viewholder.amount = (CustomTextView) view.findViewById(R.id.amount);
            viewholder.card_view=(CardView)view.findViewById(R.id.card_view);
            // The rupee sign and a colon are put before the raw value, so "49" is shown as "₹:
            // 49".
            viewholder.amount.setText("\u20B9: " +PlanList.get(i).get("recharge_value"));
            viewholder.talktime.setText(PlanList.get(i).get("recharge_talktime") );
            viewholder.discription.setText(PlanList.get(i).get("recharge_description") );
            viewholder.validity.setText( PlanList.get(i).get("recharge_validity"));

            // Return the chosen plan amount to the calling activity
            viewholder.card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The result reuses the Intent that started the activity, so its existing
                    // extras travel back together with PLAN_AMOUNT, which holds the unprefixed
                    // recharge_value.
                    Intent intent=getActivity().getIntent();
                    intent.putExtra("PLAN_AMOUNT",PlanList.get(i).get("recharge_value"));
                    getActivity().setResult(Activity.RESULT_OK,intent);
                    getActivity().finish();
                }
            });

            return view;
        }
    }

    /**
     * getView fills only validity, discription, amount, talktime and card_view.
     */
    static class ViewHolder {
        public CustomTextView validity, discription, amount, talktime, input_layout_rupees, date, comment, status, number;
        CardView card_view;
    }

    /**
     * Created on the main thread by onResume and onRefresh. The constructor shows the inherited
     * dialog, and onPostExecute dismisses it first thing.
     */
    private class PlanListAsyncTask extends AsyncTask<String, Void, String> {
        Context context;

        String userid;

        public PlanListAsyncTask(Context context, String userid) {
            this.context = context;
            this.userid = userid;
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... params) {

            // Map the app's operator id to the plan service's operator code
            HashMap<String, String> arraylist = new HashMap<>();
            // All branches put the same four keys, and only operatorcode varies. For example,
            // operator_id "4" sends "3" and later reads the "Roaming" array, while "3" has no
            // branch here and is sent unchanged as "3".
            if (operator_id.equalsIgnoreCase("14")) {
                arraylist.put("userid", "10181");
                arraylist.put("operatorcode", "123");
                arraylist.put("circle", circle_id);
                arraylist.put("auth_token", auth_token);
            }
            else if(operator_id.equalsIgnoreCase("4")){
                arraylist.put("userid", "10181");
                arraylist.put("operatorcode", "3");
                arraylist.put("circle", circle_id);
                arraylist.put("auth_token", auth_token);

            }
            else if(operator_id.equalsIgnoreCase("5")){
                arraylist.put("userid", "10181");
                arraylist.put("operatorcode", "2");
                arraylist.put("circle", circle_id);
                arraylist.put("auth_token", auth_token);
            }
            else if (operator_id.equalsIgnoreCase("6"))
            {
                arraylist.put("userid", "10181");
                arraylist.put("operatorcode", "5");
                arraylist.put("circle", circle_id);
                arraylist.put("auth_token", auth_token);
            }
            else if (operator_id.equalsIgnoreCase("2"))
            {
                arraylist.put("userid", "10181");
                arraylist.put("operatorcode", "8");
                arraylist.put("circle", circle_id);
                arraylist.put("auth_token", auth_token);
            }

            else {
                arraylist.put("userid", "10181");
                arraylist.put("operatorcode", operator_id);
                arraylist.put("circle", circle_id);
                arraylist.put("auth_token", auth_token);
            }

            // The request runs on the background thread, and its raw string result is handed to
            // onPostExecute.
            JSONParser parser = new JSONParser();


            String json = parser.makeHttpRequest("https://api.rechargeplans.example/app/bp_plan.php", "POST", arraylist);
            return json;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Utilities.exitdialog(dialog);
            try {

                // Expects json_data.status equal to "TRUE" and json_data.plan_list; any
                // JSONException is only printed; a list already cleared is shown empty.
                JSONObject object = new JSONObject(result);
                JSONObject object1 = object.getJSONObject("json_data");
                String s1 = object1.getString("status");
                // A reply whose status is anything else leaves PlanList, the adapter and no_data
                // untouched.
                if (s1.equalsIgnoreCase("TRUE")) {

                    if (isPullRefresh) {
                        if (PlanList.size() > 0) {
                            PlanList.clear();
                        }
                    }
                    // The list is emptied on every accepted reply, pull to refresh or not, before
                    // the new category is read.
                    PlanList.clear();
                    JSONObject object2 = object1.getJSONObject("plan_list");
                   // For operator "4", the reply must hold a plan_list.Roaming array; otherwise
                   // getJSONArray throws JSONException and the catch below runs.
                   if(operator_id.equalsIgnoreCase("4")){
                        studentJsonArray=object2.getJSONArray("Roaming");
                    }
                        else {
                        studentJsonArray = object2.getJSONArray("");
                    }

                    // Every plan object needs all five string fields. A missing one throws
                    // JSONException in the middle of the loop and leaves the earlier rows in
                    // PlanList. Setting a new AdapterList on gridView redraws it from PlanList.
                    if (studentJsonArray.length() > 0 && studentJsonArray != null) {
                        for (int i = 0; i < studentJsonArray.length(); i++) {
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("recharge_value", studentJsonArray.getJSONObject(i).getString("recharge_value"));
                            hashMap.put("recharge_talktime", studentJsonArray.getJSONObject(i).getString("recharge_talktime"));
                            hashMap.put("recharge_validity", studentJsonArray.getJSONObject(i).getString("recharge_validity"));
                            hashMap.put("recharge_description", studentJsonArray.getJSONObject(i).getString("recharge_description"));
                            hashMap.put("last_updated_dt", studentJsonArray.getJSONObject(i).getString("last_updated_dt"));
                            PlanList.add(hashMap);
                        }
                        adapterList = new AdapterList();
                        no_data.setVisibility(View.GONE);
                        gridView.setAdapter(adapterList);
                        adapterList.notifyDataSetChanged();
                    } else {
                        // The no_data image is shown, but gridView keeps its previous adapter, and
                        // that adapter is not notified here.
                        no_data.setVisibility(View.VISIBLE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // An adapter from an earlier successful fetch, if one exists, is told to redraw
                // from PlanList, which may now be empty or partly filled.
                if (adapterList != null) {
                    adapterList.notifyDataSetChanged();
                }
            }
        }
    }
}
