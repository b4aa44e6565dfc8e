/*
 * Builds a home screen with two icon grids, an auto-scrolling offer pager and two wallet balances
 * fetched from a server. onActivityCreated reads the stored profile for the user id, binds the
 * views, starts a balance request when the network is available, and wires click listeners that
 * open other activities. getBalanceAsyncTask posts the user id and auth_token, writes the returned
 * balances into the two text views and updates the local profile record. A Timer posts a Runnable
 * to a main-thread Handler to advance the pager through the shared currentPage field, and
 * onDestroyView cancels that Timer.
 */
package com.welbenor.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.welbenor.R;
import com.welbenor.activity.AEPSActivity;
import com.welbenor.activity.AEPSAmountSettlement;
import com.welbenor.activity.AddRetailerActivity;
import com.welbenor.activity.ResellerMTReportActivity;
import com.welbenor.activity.ResellerRechargeActivity;
import com.welbenor.activity.RetailerAccountListActivity;
import com.welbenor.activity.SendMoneyActivity;
import com.welbenor.activity.fundTransferListActivity;
import com.welbenor.adapter.CustomGrid;
import com.welbenor.adapter.CustomGridService;
import com.welbenor.adapter.OfferPagerAdapter;
import com.welbenor.customWidgets.CustomTextView;
import com.welbenor.database.DBHandler;
import com.welbenor.managers.JSONParser;
import com.welbenor.model.MobileRechargeModel;
import com.welbenor.model.ProfileModel;
import com.welbenor.rsa.FileEncryptionManager;
import com.welbenor.utils.Utilities;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONException;
import org.json.JSONObject;

public class FosMasterFragment extends BaseFragment {


    /**
     * web and imageId are parallel arrays: index i gives the label and icon for position i of the
     * first grid, and the switch in that grid's click listener maps the same index to an activity,
     * so all three must keep the same order.
     */
    int web[] = {R.string.hint_paysend, R.string.hint_fund_report, R.string.hint_aeps_report, R.string.hint_add_retailer};

    int imageId[] = {R.drawable.fund_transfer, R.drawable.parchment_mini, R.drawable.aeps_finger, R.drawable.add_user};

    GridView grid, gridview;

    ViewPager mViewPager;

    OfferPagerAdapter mCustomPagerAdapter;

    /**
     * texts and images are parallel arrays for the second grid; their eight entries match cases 0
     * to 7 of that grid's click listener.
     */
    int texts[] = {R.string.hint_mob_report, R.string.hint_mt_report, R.string.hint_bill_report, R.string.hint_report_reseller, R.string.hint_report_aeps_report, R.string.hint_insurance_report, R.string.hint_tours_report, R.string.hint_mpos_rport};
    int images[] = {R.drawable.mobile_prepaid, R.drawable.dmt1_transfer, R.drawable.electricity,R.drawable.add_list,R.drawable.aeps_finger,R.drawable.healthcare,R.drawable.bus,R.drawable.pos};

    GridView grid_view_travel;


    DBHandler db;
    CoordinatorLayout coordinatorLayout;
    /**
     * Copied from the locally stored profile in onActivityCreated; userid is sent with every
     * balance request.
     */
    int userid;
    String getphone;
    ProfileModel profileDB;
    FileEncryptionManager fm;
    CustomTextView btn_wallet, btn_wallet_aeps, no_data;
    String getAEPSBlance;
    RecyclerView recycler_view;
    LinearLayout aeps_request,main_balance_request;
    ImageView refresh_balance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_fos_master, container, false);
    }

    /**
     * The setup runs here rather than in onCreateView because getView() returns the inflated
     * layout only after onCreateView has returned it.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();

        db = new DBHandler(getActivity());
        // The stored profile row supplies the userid used by the balance request below.
        profileDB = db.getAllData();
        userid = profileDB.getUserid();
        getphone = profileDB.getPhone();
        fm = FileEncryptionManager.getInstance();
        // Looked up in the host activity rather than in this fragment's layout; it anchors the
        // server message shown when the balance request fails.
        coordinatorLayout = (CoordinatorLayout) getActivity().findViewById(R.id.coordinatorLayout);
        btn_wallet = (CustomTextView) view.findViewById(R.id.btn_wallet);
        btn_wallet_aeps = (CustomTextView) view.findViewById(R.id.btn_wallet_aeps);
        no_data = (CustomTextView) view.findViewById(R.id.no_data);
        refresh_balance = (ImageView) view.findViewById(R.id.refresh_balance);
        aeps_request = (LinearLayout) view.findViewById(R.id.aeps_request);
        main_balance_request = (LinearLayout) view.findViewById(R.id.main_balance_request);

        CustomGrid adapter = new CustomGrid(getActivity(), web, imageId);

        CustomGridService adapterService = new CustomGridService(getActivity(), texts, images);

        // The first fetch starts only when a network is available; the refresh click below starts
        // the task without this check.
        if (Utilities.isNetworkAvailable(getActivity())) {
            new getBalanceAsyncTask(getActivity()).execute();
        }

        refresh_balance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new getBalanceAsyncTask(getActivity()).execute();
            }
        });

        // aeps_request and main_balance_request both open the same settlement screen with the same
        // transition.
        aeps_request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), AEPSAmountSettlement.class);
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.stay);
            }
        });

        main_balance_request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), AEPSAmountSettlement.class);
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.stay);
            }
        });


        grid = (GridView) view.findViewById(R.id.gridview);
        grid.setAdapter(adapter);


        gridview = (GridView) view.findViewById(R.id.gridview_reacharge);
        gridview.setAdapter(adapterService);

        mCustomPagerAdapter = new OfferPagerAdapter(getActivity());

        mViewPager = (ViewPager) view.findViewById(R.id.pager);
        mViewPager.setAdapter(mCustomPagerAdapter);

        final CircleIndicator indicator = (CircleIndicator) view.findViewById(R.id.indicator);
        indicator.setViewPager(mViewPager);

        // Auto start of viewpager
        final Handler handler = new Handler();
        mCustomPagerAdapter.getCount();
        // Starts the pager on page 0 without animation, so the timer's first step begins from a
        // known page.
        mViewPager.setCurrentItem(0, false);

        // currentPage is the page to show next. When it equals the last index it is reset to 0
        // before use. With a count of 3, successive runs show pages 0, 1, 0, 1 and so on.
        final Runnable Update = new Runnable() {
            public void run() {
                if (currentPage == mCustomPagerAdapter.getCount() - 1) {
                    currentPage = 0;
                }
                mViewPager.setCurrentItem(currentPage++, true);
            }
        };

        // The timer is created on every call and is cancelled in onDestroyView, so each view has
        // a single schedule advancing its pager.
        timer = new Timer();
        // The TimerTask runs on the Timer's own thread, so it posts Update to the Handler created
        // here on the main thread, where the ViewPager may be changed. The first run comes after
        // DELAY_MS (200 ms), then one every PERIOD_MS (4000 ms).
        timer.schedule(new TimerTask() {
            public void run() {
                handler.post(Update);
            }
        }, DELAY_MS, PERIOD_MS);

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Positions follow the order of web and imageId: send money, fund transfer list,
                // AEPS, add retailer.
                switch (position) {
                    case 0:
                        Intent sent = new Intent(getActivity(), SendMoneyActivity.class);
                        startActivity(sent);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        break;
                    case 1:
                        Intent fund = new Intent(getActivity(), fundTransferListActivity.class);
                        startActivity(fund);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        break;
                    case 2:
                        Intent aeps = new Intent(getActivity(), AEPSActivity.class);
                        startActivity(aeps);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        break;
                    case 3:
                        Intent dth_recharge = new Intent(getActivity(), AddRetailerActivity.class);
                        startActivity(dth_recharge);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        break;
                }
            }
        });


        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // ResellerRechargeActivity serves positions 0, 2, 4 and 5, told apart only by the
                // SERVICE_TITLE and SERVICE_TYPE extras ("1", "3", "4", "5"). Positions 1 and 3
                // open their own activities.
                switch (position) {
                    case 0:
                        Intent recharge = new Intent(getActivity(), ResellerRechargeActivity.class);
                        recharge.putExtra("SERVICE_TITLE", "Reseller Recharge Report");
                        recharge.putExtra("SERVICE_TYPE", "1");
                        startActivity(recharge);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        break;
                    case 1:
                        Intent recharge_prepaid = new Intent(getActivity(), ResellerMTReportActivity.class);
                        startActivity(recharge_prepaid);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        break;
                    case 2:
                        Intent bill_report = new Intent(getActivity(), ResellerRechargeActivity.class);
                        bill_report.putExtra("SERVICE_TITLE", "Reseller Bill Report");
                        bill_report.putExtra("SERVICE_TYPE", "3");
                        startActivity(bill_report);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        break;
                    case 3:
                        Intent user_report = new Intent(getActivity(), RetailerAccountListActivity.class);
                        startActivity(user_report);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        break;
                    case 4:
                        Intent aeps_report = new Intent(getActivity(), ResellerRechargeActivity.class);
                        aeps_report.putExtra("SERVICE_TITLE", " Reseller AEPS Report");
                        aeps_report.putExtra("SERVICE_TYPE", "4");
                        startActivity(aeps_report);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        break;
                    case 5:
                        Intent insurance_report = new Intent(getActivity(), ResellerRechargeActivity.class);
                        insurance_report.putExtra("SERVICE_TITLE", "Reseller Insurance");
                        insurance_report.putExtra("SERVICE_TYPE", "5");
                        startActivity(insurance_report);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        break;
                    // Positions 6 and 7 open nothing and only show a short "Coming Soon" toast.
                    case 6:
                        //Coming Soon
                        Toast.makeText(getActivity(), "Coming Soon", Toast.LENGTH_SHORT).show();
                        break;
                    case 7:
                        Toast.makeText(getActivity(), "Coming Soon", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * An inner (non-static) class, so it reads the fragment's userid, auth_token, dialog, db and
     * views directly. The constructor shows the progress dialog on the thread that creates the
     * task, and onPostExecute dismisses it on the main thread once the response arrives.
     */
    public class getBalanceAsyncTask extends AsyncTask<String, Void, String> {
        Context context;

        public getBalanceAsyncTask(Context context) {
            this.context = context;
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... args) {
            // The POST body carries the user id, the auth_token value and action "profile".
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("userid", String.valueOf(userid));
            params.put("auth_token", auth_token);
            params.put("action", "profile");
            String url = "https://wallet-api.example/service/dg_customerinfo.php";
            JSONParser json = new JSONParser();
            // The raw response string is handed unchanged to onPostExecute, which does all the
            // parsing on the main thread.
            String json_result = json.makeHttpRequest(url, "POST", params);
            return json_result;
        }

        @Override
        protected void onPostExecute(String json_result) {
            super.onPostExecute(json_result);
            // The dialog is closed before parsing, so it is also dismissed when the response
            // cannot be parsed.
            Utilities.exitdialog(dialog);
            Log.e("response", "Wallet Balance: " + json_result);
            try {
                // The response must be a JSON object holding a "json_data" object. If parsing
                // fails or that key is absent, the JSONException is caught and printed, and the
                // balance views keep their previous text.
                JSONObject jObject = new JSONObject(json_result);
                JSONObject jsonObject = jObject.getJSONObject("json_data");
                // optString returns an empty string for a missing key, so a response without
                // "status" takes the else branch. Any casing of "true" counts as success.
                if (jsonObject.optString("status").equalsIgnoreCase("true")) {
                    btn_wallet.setText("\u20b9 " + jsonObject.optString("balance"));
                    btn_wallet_aeps.setText("\u20b9 " + jsonObject.optString("aepsbalance"));


                    // Only the main balance and customerid are written back to the local profile;
                    // the AEPS balance is only displayed.
                    MobileRechargeModel mcData;
                    mcData = new MobileRechargeModel();
                    mcData.setBalance(jsonObject.optString("balance"));
                    mcData.setUserid(jsonObject.optInt("customerid"));
                    db.updateProfileData(mcData);
                    // After a successful refresh the icon is hidden for 6000 ms, so another
                    // request cannot be started from it until then. After a failed request it
                    // stays visible.
                    refresh_balance.setVisibility(View.GONE);
                    refresh_balance.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refresh_balance.setVisibility(View.VISIBLE);
                        }
                    }, 6000);


                } else {
                    Utilities.showDialog(coordinatorLayout, jsonObject.optString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // timer is assigned only in onActivityCreated, hence the null check. Clearing it after
        // cancel makes a repeated call do nothing, and stops the pager from being changed after
        // its view is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Kept as a field so the Runnable can change it between runs. It is not reset when the view is
     * recreated, so a new pager continues from the last index reached.
     */
    int currentPage = 0;
    Timer timer;
    final long DELAY_MS = 200;//delay in milliseconds before task is to be executed
    final long PERIOD_MS = 4000; // time in milliseconds between successive task executions.
}
