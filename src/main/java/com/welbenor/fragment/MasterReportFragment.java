/*
 * Builds a reseller home screen with two grids of shortcut tiles that open other activities, an
 * offer pager that advances by itself, and wallet balances fetched from a server.
 * onActivityCreated loads the stored profile to get the user id, then wires the views and builds
 * both grid adapters from parallel resource arrays. It starts a balance request when the network
 * is available and starts a Timer whose thread posts page changes to the main thread through a
 * Handler. onDestroyView stops that Timer. The inner AsyncTask posts the user id and auth_token,
 * shows both balances on success, stores the main balance in the local database, and briefly hides
 * the refresh icon.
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

public class MasterReportFragment extends BaseFragment {
    /**
     * Created in onActivityCreated and cancelled and set to null in onDestroyView, so each view
     * lifetime owns at most one running Timer.
     */
    Timer timer;
    CustomTextView name;
    GridView gridview;
    GridView grid,grid_view_travel;
    int userid;
    DBHandler db;
    ProfileModel profileDB;
    /**
     * Index of the next page the auto-advance runnable will show; it is read and then
     * post-incremented on each tick.
     */
    int currentPage = 0;
    final long DELAY_MS = 200;//delay in milliseconds before task is to be executed
    /**
     * Interval between automatic page changes, so after the first change at 200 ms the pager moves
     * every 4 seconds.
     */
    final long PERIOD_MS = 4000;
    String getphone;
    FileEncryptionManager fm;
    CustomTextView btn_wallet,btn_wallet_aeps;
    ViewPager mViewPager;
    OfferPagerAdapter mCustomPagerAdapter;
    String getAEPSBlance;
    CoordinatorLayout coordinatorLayout;
    RecyclerView recycler_view;
    LinearLayout aeps_request;
    LinearLayout main_balance_request;
    CustomTextView no_data;
    ImageView refresh_balance;

    /**
     * web and imageId are parallel arrays: index i gives the label and icon of tile i in the first
     * grid. The click switch on this.grid relies on the same order (0 send money, 1 fund transfer
     * list, 2 add FOS, 3 add retailer), so reordering one means updating the other.
     */
    int[] web = {
            R.string.hint_paysend, R.string.hint_fund_report, R.string.hint_add_fos, R.string.hint_add_retailer,

    };

    int[] imageId = {
            R.drawable.fund_transfer, R.drawable.parchment_mini, R.drawable.add_fos, R.drawable.add_user

    };

    /**
     * texts and images are parallel arrays for the second grid, with eight entries matching cases
     * 0 to 7 of its click switch.
     */
    int[] texts = {
            R.string.hint_mob_report, R.string.hint_mt_report, R.string.hint_bill_report, R.string.hint_report_reseller,
            R.string.hint_report_aeps_report, R.string.hint_insurance_report, R.string.hint_aeps_report, R.string.hint_mpos_rport

    };

    int[] images = {
            R.drawable.mobile_prepaid, R.drawable.dmt1_transfer, R.drawable.electricity, R.drawable.add_list,
            R.drawable.aeps_finger, R.drawable.healthcare, R.drawable.aeps_finger, R.drawable.pos
    };

    int[] travel_name = {
            R.string.hint_travel, R.string.hint_hotel, R.string.hint_eservices, R.string.hint_book_my_show
    };

    int[] image_travel = {
            R.drawable.water, R.drawable.water, R.drawable.water, R.drawable.water
    };



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_master_report, container, false);
    }

    /**
     * The profile is read before anything else because the balance task started below reads userid
     * in its background thread and uses db when it finishes.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view=getView();
        db = new DBHandler(getActivity());
        profileDB = db.getAllData();
        userid = profileDB.getUserid();
        getphone = profileDB.getPhone();
        fm = FileEncryptionManager.getInstance();
        // Looked up in the host activity's layout rather than the fragment's view; it is only used
        // to show the server's error message.
        coordinatorLayout = (CoordinatorLayout) getActivity().findViewById(R.id.coordinatorLayout);
        btn_wallet = (CustomTextView)view.findViewById(R.id.btn_wallet);
        btn_wallet_aeps = (CustomTextView)view.findViewById(R.id.btn_wallet_aeps);
        no_data = (CustomTextView)view.findViewById(R.id.no_data);
        refresh_balance = (ImageView) view.findViewById(R.id.refresh_balance);
        aeps_request = (LinearLayout)view.findViewById(R.id.aeps_request);
        main_balance_request = (LinearLayout)view.findViewById(R.id.main_balance_request);
        // This local adapter shares the name of the grid field, which is why the field is written
        // as this.grid further down.
        CustomGrid grid = new CustomGrid(getActivity(), web,imageId);
        CustomGridService service = new CustomGridService(getActivity(), texts, images);
        // The first balance fetch happens only with a connection, while a tap on the refresh icon
        // starts a request without this check.
        if (Utilities.isNetworkAvailable(getActivity()))  {
            new getBalanceAsyncTask(getActivity()).execute();
        }
        refresh_balance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new getBalanceAsyncTask(getActivity()).execute();
            }
        });

        // Both the AEPS balance area and the main balance area open the same settlement screen.
        aeps_request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), AEPSAmountSettlement.class));
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.stay);
            }
        });

        main_balance_request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), AEPSAmountSettlement.class));
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.stay);
            }
        });
        // gridview shows the shortcut tiles and gridview_reacharge shows the report tiles, and
        // each gets the adapter built from its matching arrays.
        this.grid = (GridView) view.findViewById(R.id.gridview);
        this.grid.setAdapter(grid);
        gridview = (GridView) view.findViewById(R.id.gridview_reacharge);
        gridview.setAdapter(service);


        mCustomPagerAdapter = new OfferPagerAdapter(getActivity());
        mViewPager = (ViewPager) view.findViewById(R.id.pager);
        mViewPager.setAdapter(mCustomPagerAdapter);

        CircleIndicator indicator = (CircleIndicator) view.findViewById(R.id.indicator);
        // The indicator is bound after the adapter is set, so it can draw one dot per page.
        indicator.setViewPager(mViewPager);
        mCustomPagerAdapter.getCount();
        mViewPager.setCurrentItem(0, false);

        // Created on the main thread, so runnables posted to it run where views may be touched;
        // the Timer's own thread must not change the pager directly.
        final Handler handler = new Handler();

        // When the counter reaches the adapter's last index it is reset to 0 before use; otherwise
        // the pager moves to the counter's page with animation and the counter advances by one.
        final Runnable Update = new Runnable() {
            public void run() {
                if (currentPage == mCustomPagerAdapter.getCount() - 1) {
                    currentPage = 0;
                }
                mViewPager.setCurrentItem(currentPage++, true);
            }
        };
        // The Timer is cancelled in onDestroyView, so it stops posting page changes once the
        // view is gone.
        timer = new Timer(); // This will create a new Thread
        timer.schedule(new TimerTask() { // task to be scheduled
            @Override
            public void run() {
                // The timer thread only posts; the page change itself runs later on the main
                // thread.
                handler.post(Update);
            }
        }, DELAY_MS, PERIOD_MS);

        this.grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {

                // position follows the order of web and imageId. Cases 2 and 3 open the same
                // activity, and only case 2 adds the FOS_USER extra to tell them apart.
                switch (position) {
                    case 0:
                        Intent icon1= new Intent(getActivity(), SendMoneyActivity.class);
                        startActivity(icon1);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        break;
                    case 1:
                        Intent icon2= new Intent(getActivity(), fundTransferListActivity.class);
                        startActivity(icon2);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        break;
                    case 2:
                        Intent icon3= new Intent(getActivity(), AddRetailerActivity.class);
                        icon3.putExtra("FOS_USER","FOS");
                        startActivity(icon3);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        break;
                    case 3:
                        Intent icon4= new Intent(getActivity(), AddRetailerActivity.class);
                        startActivity(icon4);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        break;

                }
            }
        });
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {

                // Cases 0, 1, 2, 4 and 5 open the same report activity, told apart only by
                // SERVICE_TYPE "1" to "5" and a title; case 3 opens the retailer list, 6 opens
                // AEPS, and 7 only shows a toast.
                switch (position) {
                    case 0:
                        Intent mobreport= new Intent(getActivity(), ResellerRechargeActivity.class);
                        mobreport.putExtra("SERVICE_TITLE","Reseller Recharge Report");
                        mobreport.putExtra("SERVICE_TYPE","1");
                        startActivity(mobreport);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        break;
                    case 1:
                        Intent mtreport= new Intent(getActivity(), ResellerRechargeActivity.class);
                        mtreport.putExtra("SERVICE_TITLE","Reseller DMT Report");
                        mtreport.putExtra("SERVICE_TYPE","2");
                        startActivity(mtreport);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        break;
                    case 2:
                        Intent b_report= new Intent(getActivity(), ResellerRechargeActivity.class);
                        b_report.putExtra("SERVICE_TITLE","Reseller Bill Report");
                        b_report.putExtra("SERVICE_TYPE","3");
                        startActivity(b_report);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        break;
                    case 3:
                        Intent r_report= new Intent(getActivity(), RetailerAccountListActivity.class);
                        startActivity(r_report);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        break;
                    case 4:
                        Intent aeps_report= new Intent(getActivity(), ResellerRechargeActivity.class);
                        aeps_report.putExtra("SERVICE_TITLE"," Reseller AEPS Report");
                        aeps_report.putExtra("SERVICE_TYPE","4");
                        startActivity(aeps_report);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        break;
                    case 5:
                        Intent i_report= new Intent(getActivity(), ResellerRechargeActivity.class);
                        i_report.putExtra("SERVICE_TITLE","Reseller Insurance");
                        i_report.putExtra("SERVICE_TYPE","5");
                        startActivity(i_report);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        break;
                    case 6:
                        Intent aeps_icon= new Intent(getActivity(), AEPSActivity.class);
                        startActivity(aeps_icon);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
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


    @Override
    public void onDestroyView() {
        // Cancelled before the superclass call so no further page changes are posted once the view
        // is gone; the null check covers a view that was never fully set up.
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
     * A non-static inner class, so it reads the fragment's userid and db and writes straight into
     * the fragment's views.
     */
    public class getBalanceAsyncTask extends AsyncTask<String, Void, String> {
        Context context;

        public getBalanceAsyncTask(Context context) {
            this.context = context;
            // The progress dialog is shown when the task is constructed, on the calling thread,
            // before execute; onPostExecute closes it.
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... string) {
            HashMap<String, String> param = new HashMap<>();
            param.put("userid", String.valueOf(userid));
            param.put("auth_token", auth_token);
            param.put("action", "profile");
            String response = new JSONParser().makeHttpRequest("https://payments.example/api/dg_customerinfo.php", "POST", param);

            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is closed before parsing, so it also goes away when the response is not
            // valid JSON.
            Utilities.exitdialog(dialog);
            Log.e("response", "Wallet Balance: " + s);
            try {
                // A body without a "json_data" object throws JSONException, which is caught below,
                // so the balance views keep their old text.
                JSONObject jsonObject = new JSONObject(s);
                JSONObject jsonObjectMain = jsonObject.getJSONObject("json_data");
                // optString returns an empty string when "status" is missing, so such a reply goes
                // to the message branch, as does any value other than "true" in any letter case.
                if (jsonObjectMain.optString("status").equalsIgnoreCase("true")) {
                    btn_wallet.setText("\u20B9 " + jsonObjectMain.optString("balance"));
                    btn_wallet_aeps.setText("\u20B9 " + jsonObjectMain.optString("aepsbalance"));
                    // Only the main balance and the customer id are written to the database; the
                    // AEPS balance is only displayed.
                    MobileRechargeModel mobileRechargeModel = new MobileRechargeModel();
                    mobileRechargeModel.setBalance(jsonObjectMain.optString("balance"));
                    // optInt yields 0 when "customerid" is absent or not a number.
                    mobileRechargeModel.setUserid(jsonObjectMain.optInt("customerid"));
                    db.updateProfileData(mobileRechargeModel);

                    // hide the refresh button for a while to avoid repeated requests
                    refresh_balance.setVisibility(View.GONE);
                    // Runs on the main thread after 6000 ms, making the refresh icon visible again
                    // whether or not the fragment is still shown.
                    refresh_balance.postDelayed(new Runnable() {
                        @Override
                        public void run()   {
                            refresh_balance.setVisibility(View.VISIBLE);
                        }
                    }, 6000);


                }
                else  {
                    // Shows the server's "message" text, or an empty string if it is absent, on
                    // the activity's coordinator layout.
                    Utilities.showDialog(coordinatorLayout, jsonObjectMain.optString("message"));
                }


            } catch (JSONException e) {
                // A parse failure is only printed; the user gets no message and the balances keep
                // their old text.
                e.printStackTrace();
            }


        }
    }
}
