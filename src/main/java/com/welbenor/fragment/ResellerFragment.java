/*
 * Loads the signed-in user's sub-accounts from a server and shows them in a vertical list, and
 * tapping an entry opens ResellerCommissionActivity with that entry's details. onActivityCreated
 * reads the stored profile to get the user id, sets up the RecyclerView, then calls
 * getRechargeAll. getRechargeAll starts an AllResellerListAsyncTask only when the network is up
 * and the id is non-zero. The task shows a blocking progress dialog and posts the encrypted id
 * with auth_token off the main thread. Back on the main thread it fills the adapter, reveals the
 * no-data image or shows a message over coordinatorLayout; onDestroyView cancels a running task so
 * its dialog does not outlive the view.
 */
package com.welbenor.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welbenor.R;
import com.welbenor.activity.JustpayindiaApplication;
import com.welbenor.activity.ResellerCommissionActivity;
import com.welbenor.adapter.ResellerListAdapter;
import com.welbenor.database.DBHandler;
import com.welbenor.managers.NetworkManager;
import com.welbenor.model.MobileRechargeModel;
import com.welbenor.model.ProfileModel;
import com.welbenor.model.RechargeModel;
import com.welbenor.model.RechargeRootModel;
import com.welbenor.rsa.FileEncryptionManager;
import com.welbenor.utils.Utilities;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public class ResellerFragment extends BaseFragment {
    JustpayindiaApplication mPayin;
    DBHandler db;
    ProfileModel profileDB;
    /**
     * Copied from the stored profile; 0 makes getRechargeAll skip the request without any message.
     */
    int userid;
    /**
     * Found on the host activity rather than on this fragment's view, and used as the anchor for
     * every Utilities.showDialog message this class shows.
     */
    CoordinatorLayout coordinatorLayout;
    FileEncryptionManager fm;
    ImageView no_data;
    private RecyclerView recycler_view;
    ResellerListAdapter mAdapter;
    /**
     * Kept so onDestroyView can cancel an in-flight request; cleared to null there.
     */
    private AllResellerListAsyncTask resellerListTask;

    public ResellerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_reseller, container, false);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final View view = getView();
        db = new DBHandler(getActivity());
        mPayin = JustpayindiaApplication.getInstance();
        // The profile comes from the local database, so the list request depends on a user already
        // having been saved there.
        profileDB = db.getAllData();
        userid = profileDB.getUserid();
        fm = FileEncryptionManager.getInstance();
        coordinatorLayout=(CoordinatorLayout)getActivity().findViewById(R.id.coordinatorLayout);
        no_data = (ImageView)view.findViewById(R.id.no_data);

        recycler_view = (RecyclerView)view.findViewById(R.id.recycler_view);
        // use a linear layout manager
        RecyclerView.LayoutManager manager = new LinearLayoutManager(getActivity());
        recycler_view.setLayoutManager(manager);
        recycler_view.addItemDecoration(new DividerItemDecoration(getActivity(),DividerItemDecoration.VERTICAL));
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        // Called last, after the RecyclerView has its layout manager, so the adapter set in
        // onPostExecute has a configured list to fill.
        getRechargeAll();
    }

    @Override
    public void onDestroyView() {
        if (resellerListTask != null) {
            // cancel(true) may interrupt the background call; a cancelled AsyncTask does not run
            // onPostExecute, so the dismissal there never happens and the dialog must be closed
            // here.
            resellerListTask.cancel(true);
            if (resellerListTask.dialog != null && resellerListTask.dialog.isShowing()) {
                resellerListTask.dialog.dismiss();
            }
            resellerListTask = null;
        }
        super.onDestroyView();
    }

    /**
     * Network check first, then the user id; only when both pass is a new task created and
     * started.
     */
    public void getRechargeAll() {
        if (Utilities.isNetworkAvailable(getActivity())) {
           {
             if (userid!=0) {
                 resellerListTask = new AllResellerListAsyncTask(getContext());
                 // The argument order is fixed: doInBackground reads params[0] as the endpoint and
                 // params[1] as the user id string.
                 resellerListTask.execute("https://rechargeportal.example/Jpilatestws/dg_subaccountlist.php", String.valueOf(userid));
            }
             }
        } else {
            Toast.makeText(getContext(), "Network is not available", Toast.LENGTH_LONG).show();
        }
    }

    class AllResellerListAsyncTask extends AsyncTask<String, Void, RechargeRootModel> {

        /**
         * Created in the constructor from the passed context; onPostExecute sets it to null after
         * dismissing, which is why onDestroyView checks it for null.
         */
        private ProgressDialog dialog;

        public AllResellerListAsyncTask(Context activity) {
            dialog = new ProgressDialog(activity);
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage(getResources().getString(R.string.please_wait_msg));
            // Neither back nor an outside tap closes it, so the list cannot be used until the
            // request ends.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected RechargeRootModel doInBackground(String... params) {
            HashMap<String, String> map = new HashMap<>();
            // This local String shadows the fragment's int userid; it holds the same value, passed
            // in as text.
            String userid = params[1];
            // The id is encrypted with FileEncryptionManager before it is put in the form body.
            String userids = fm.encryptByUniversPublicKey(userid);
            map.put("userid", userids);
            map.put("auth_token", auth_token);
            String postData = null;
            try {
                // If encoding throws, postData stays null and is still handed to the request
                // below.
                postData = Utilities.getPostDataString(map);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // A null result is what onPostExecute reports as a slow connection.
            RechargeRootModel responseModel = (RechargeRootModel) NetworkManager.requestDataFromServer(params[0], RechargeRootModel.class, postData);
            if (responseModel != null) {
                return responseModel;
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(RechargeRootModel responseModel) {
            super.onPostExecute(responseModel);
            if (responseModel != null) {
                // A null top-level status is taken as success; a non-null status means the server
                // sent an error, and its message is shown in the else branch.
                if (responseModel.getStatus()==null) {
                    MobileRechargeModel objJSON_DATA = responseModel.getJson_data();
                    // Compared case-insensitively, so "true" also passes; any other value leaves
                    // the list and the no-data image as they are.
                    if (objJSON_DATA.getStatus().equalsIgnoreCase("TRUE")) {
                        ArrayList<RechargeModel> listDataModel = objJSON_DATA.getSubaccount_list();
                        // An empty list shows the no_data image instead of setting an adapter.
                        if (listDataModel.size() > 0) {
                            mAdapter = new ResellerListAdapter(getActivity(),coordinatorLayout, listDataModel,new ResellerListAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(RechargeModel item) {
                                    Intent intent = new Intent(getContext(),ResellerCommissionActivity.class);
                                    intent.putExtra("Name",item.getName());
                                    // The id is passed as a String, so the receiving activity must
                                    // read AGENT_ID as a string extra.
                                    intent.putExtra("AGENT_ID",String.valueOf(item.getId()));
                                    intent.putExtra("MOBILE",item.getPhone());
                                    intent.putExtra("Email",item.getEmail_id());
                                    intent.putExtra("balance",item.getBalance());
                                    intent.putExtra("profit_slab",item.getProfit_slab());
                                    intent.putExtra("moneytransfer_profit",item.getMoneytransfer_profit());
                                    intent.putExtra("postpaid_profit",item.getPostpaid_profit());
                                    intent.putExtra("landline_profit",item.getLandline_profit());
                                    intent.putExtra("insurance_profit",item.getInsurance_profit());
                                    intent.putExtra("electricity_profit",item.getElectricity_profit());
                                    intent.putExtra("gas_profit",item.getGas_profit());
                                    intent.putExtra("lender_profit",item.getLender_profit());
                                    intent.putExtra("city",item.getCity());
                                    intent.putExtra("shopname",item.getShopname());
                                    intent.putExtra("address",item.getAddress());
                                    intent.putExtra("aadhaarnumber",item.getAadhaarnumber());
                                    intent.putExtra("pannumber",item.getPannumber());
                                    intent.putExtra("gstnumber",item.getGstnumber());
                                    startActivity(intent);
                                }
                            });
                            recycler_view.setAdapter(mAdapter);
                        }else
                            no_data.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Error path: shows the server's message text.
                    Utilities.showDialog(coordinatorLayout, responseModel.getMessage());
                }
            } else {
                Utilities.showDialog(coordinatorLayout, "It seems your internet connection is slow.");
            }
            // Reached on every result path, so the progress dialog is always closed; nulling it
            // keeps onDestroyView from dismissing it again.
            dialog.dismiss();
            dialog.cancel();
            dialog = null;
        }
    }
}
