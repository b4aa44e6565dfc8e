/*
 * Builds the home screen fragment. Once its activity exists, it reads the stored profile, asks a
 * web service for the wallet balances, and fills three icon grids and an auto-scrolling offer
 * pager. Each grid is fed by a pair of parallel arrays, one of string resources and one of
 * drawables, and the tapped position picks the screen to open or the notice to show. The balance
 * request runs in an inner AsyncTask that reads the fragment's userid and writes back into the
 * fragment's views and database handle, so those fields must be set before it runs. A Timer
 * started in onActivityCreated drives the pager, and onDestroyView cancels it.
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
import com.welbenor.activity.AEPSMiniStatementActivity;
import com.welbenor.activity.BroadbandActivity;
import com.welbenor.activity.CheckCustomerInstaActivity;
import com.welbenor.activity.CheckCustomerMoneyTransferActivity;
import com.welbenor.activity.DthRechargeActivity;
import com.welbenor.activity.ElectricityActivity;
import com.welbenor.activity.GasActivity;
import com.welbenor.activity.JustpayindiaApplication;
import com.welbenor.activity.LandlineActivity;
import com.welbenor.activity.MobileRechargeActivity;
import com.welbenor.activity.WaterActivity;
import com.welbenor.adapter.CategoryListAdapter;
import com.welbenor.adapter.CustomGrid;
import com.welbenor.adapter.CustomGridService;
import com.welbenor.adapter.CustomGridTravelAdapter;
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

public class MasterFragment extends BaseFragment {

    CategoryListAdapter mAdapter;
    GridView grid, gridview, grid_view_travel;
    RecyclerView recycler_view;
    JustpayindiaApplication mPayin; //Get Application context globally

    //for apply slider function
    OfferPagerAdapter mCustomPagerAdapter;
    ViewPager mViewPager;

    //Wallet Balance
    CustomTextView btn_wallet;
    CustomTextView btn_wallet_aeps;
    ImageView refresh_balance;
    CustomTextView no_data;
    CustomTextView name;
    CoordinatorLayout coordinatorLayout;
    LinearLayout aeps_request;
    LinearLayout main_balance_request;

    //database
    ProfileModel profileDB;
    /**
     * Opened in onActivityCreated. It is used there to read the profile and later in
     * getBalanceAsyncTask to store the fetched balance.
     */
    DBHandler db;
    /**
     * Customer id read from the stored profile and sent as the userid field in each balance
     * request.
     */
    int userid;
    String getphone;
    FileEncryptionManager fm;
    //auto scroll viewpager
    Timer timer;
    final long DELAY_MS = 200;//delay in milliseconds before task is to be executed
    final long PERIOD_MS = 4000;// time in milliseconds between successive task executions.
    /**
     * Index of the pager page the timer selects next. It is read and advanced only inside the
     * Update runnable, which runs on the main thread.
     */
    int currentPage = 0;

    //Banking Array
    int web[] = new int[]{
            R.string.hint_min_state,
            R.string.hint_aadhar_with,
            R.string.hint_imps_tran,
            R.string.hint_moneytranfer
    };
    /**
     * Icons for the banking grid. Position i here pairs with web[i], and the grid click handler
     * maps the same positions 0 to 3 to screens, so reordering one array means reordering the
     * other and the switch.
     */
    int imageId[] = new int[]{
            R.drawable.parchment_mini,
            R.drawable.aeps_finger,
            R.drawable.dmt1_transfer,
            R.drawable.bank_transfer
    };

    /**
     * Labels for the recharge grid, paired by index with images. Positions 0 to 7 match the cases
     * in the gridview click handler.
     */
    int texts[] = new int[]{
            R.string.hint_mob,
            R.string.hint_dth,
            R.string.hint_elictricity,
            R.string.hint_insurance,
            R.string.hint_landline,
            R.string.hint_datacrd,
            R.string.hint_gasname,
            R.string.hint_lender,

    };
    int images[] = new int[]{
            R.drawable.mobile_prepaid,
            R.drawable.dth,
            R.drawable.electricity,
            R.drawable.healthcare,
            R.drawable.broband,
            R.drawable.landline,
            R.drawable.gas,
            R.drawable.water,
    };

    /**
     * Labels for the travel grid, paired by index with image_travel. Each of the four positions
     * only shows a toast when tapped.
     */
    int travel_name[] = new int[]{
            R.string.hint_travel,
            R.string.hint_hotel,
            R.string.hint_eservices,
            R.string.hint_book_my_show,
    };
    int image_travel[] = new int[]{
            R.drawable.mpos,
            R.drawable.aeps,
            R.drawable.pan,
            R.drawable.ic_money_transfer_reports,
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_master, container, false);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() returns the layout inflated by onCreateView, because onActivityCreated runs
        // after it.
        View view = getView();
        db = new DBHandler(getActivity());
        mPayin = JustpayindiaApplication.getInstance();
        // Loads the locally stored profile. Its userid must be copied before the first balance
        // request below reads that field.
        profileDB = db.getAllData();
        userid = profileDB.getUserid();
        getphone = profileDB.getPhone();
        fm = FileEncryptionManager.getInstance();
        // Looked up on the host activity rather than on the fragment view. The
        // Utilities.showDialog messages in this class are anchored to it.
        coordinatorLayout = getActivity().findViewById(R.id.coordinatorLayout);
        btn_wallet = view.findViewById(R.id.btn_wallet);
        no_data = view.findViewById(R.id.no_data);
        refresh_balance = view.findViewById(R.id.refresh_balance);
        aeps_request = view.findViewById(R.id.aeps_request);
        main_balance_request = view.findViewById(R.id.main_balance_request);
        btn_wallet_aeps = view.findViewById(R.id.btn_wallet_aeps);

        CustomGrid adapter = new CustomGrid(getActivity(), web, imageId);

        CustomGridService service = new CustomGridService(getActivity(), texts, images);

        CustomGridTravelAdapter adapter1 = new CustomGridTravelAdapter(getActivity(), travel_name, image_travel);

        // The first balance fetch is skipped when no network is available. The refresh icon below
        // sends the request without this check.
        if (Utilities.isNetworkAvailable(getActivity())) {
            new getBalanceAsyncTask(getActivity()).execute();
        }

        refresh_balance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new getBalanceAsyncTask(getActivity()).execute();
            }
        });

        // The AEPS row and the main balance row both open the same settlement screen with the same
        // slide-in animation.
        aeps_request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AEPSAmountSettlement.class));
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.stay);
            }
        });

        main_balance_request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AEPSAmountSettlement.class));
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.stay);
            }
        });

        grid = (GridView) view.findViewById(R.id.gridview);
        grid.setAdapter(adapter);
        gridview = (GridView) view.findViewById(R.id.gridview_reacharge);
        gridview.setAdapter(service);
        grid_view_travel = (GridView) view.findViewById(R.id.grid_view_travel);
        grid_view_travel.setAdapter(adapter1);
        mCustomPagerAdapter = new OfferPagerAdapter(getActivity());
        mViewPager = (ViewPager) view.findViewById(R.id.pager);
        mViewPager.setAdapter(mCustomPagerAdapter);
        CircleIndicator indicator = view.findViewById(R.id.indicator);
        indicator.setViewPager(mViewPager);
        mCustomPagerAdapter.getCount();
        // Shows the first page without animation. currentPage is also 0, so the first timer tick
        // selects page 0 again.
        mViewPager.setCurrentItem(0, false);

        /*After setting the adapter use the timer */
        final Handler handler = new Handler();
        // Selects currentPage and then advances it, wrapping to 0 once it reaches the last index.
        // With four pages, successive ticks select 0, 1, 2, 0, 1 and so on.
        final Runnable Update = new Runnable() {
            public void run() {
                if (currentPage == mCustomPagerAdapter.getCount() - 1) {
                    currentPage = 0;
                }
                mViewPager.setCurrentItem(currentPage++, true);
            }
        };
        // The Timer runs its task on its own thread, so the task only posts Update to the handler.
        // That handler was created on the main thread here, so Update runs there, where view
        // changes are allowed. The first tick comes after DELAY_MS (200 ms), then one every
        // PERIOD_MS (4000 ms) until onDestroyView cancels it.
        timer = new Timer(); // This will create a new Thread
        timer.schedule(new TimerTask() { // task to be scheduled
            @Override
            public void run() {
                handler.post(Update);
            }
        }, DELAY_MS, PERIOD_MS);

        // Positions follow the web/imageId order: 0 opens the mini statement, 1 opens AEPSActivity
        // with a push-left animation, 2 opens CheckCustomerMoneyTransferActivity and 3 opens
        // CheckCustomerInstaActivity. Any other position does nothing.
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                switch (position) {

                    case 0:
                        Intent mini_state = new Intent(getActivity(), AEPSMiniStatementActivity.class);
                        startActivity(mini_state);
                        break;

                    case 1:
                        Intent aeps = new Intent(getActivity(), AEPSActivity.class);
                        startActivity(aeps);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        break;
                    case 2:
                        Intent money_tranfer1 = new Intent(getActivity(), CheckCustomerMoneyTransferActivity.class);
                        startActivity(money_tranfer1);
                        break;
                    case 3:
                        Intent money_tranfer = new Intent(getActivity(), CheckCustomerInstaActivity.class);
                        startActivity(money_tranfer);
                        break;

                    default:
                        break;
                }
            }
        });

        // Position 3 only shows a Coming Soon message on the coordinator layout. Each other
        // position from 0 to 7 opens its own activity with the default transition.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                switch (position) {

                    case 0:
                        Intent moblie = new Intent(getActivity(), MobileRechargeActivity.class);
                        startActivity(moblie);
                        break;

                    case 1:
                        Intent dth_recharge = new Intent(getActivity(), DthRechargeActivity.class);
                        startActivity(dth_recharge);
                        break;
                    case 2:
                        Intent electricity_recharge = new Intent(getActivity(), ElectricityActivity.class);
                        startActivity(electricity_recharge);
                        break;
                    case 3:
                        Utilities.showDialog(coordinatorLayout, "Coming Soon");
                        break;

                    case 4:
                        Intent broadban_recharge = new Intent(getActivity(), BroadbandActivity.class);
                        startActivity(broadban_recharge);
                        break;
                    case 5:
                        Intent landline_recharge = new Intent(getActivity(), LandlineActivity.class);
                        startActivity(landline_recharge);
                        break;
                    case 6:
                        Intent gas_recharge = new Intent(getActivity(), GasActivity.class);
                        startActivity(gas_recharge);
                        break;
                    case 7:
                        Intent water_recharge = new Intent(getActivity(), WaterActivity.class);
                        startActivity(water_recharge);
                        break;
                    default:
                        break;
                }

            }
        });

        // Each of the four travel tiles shows the same short Coming soon toast and opens nothing.
        grid_view_travel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                switch (position) {

                    case 0:
                        Toast.makeText(getActivity(), "Coming soon", Toast.LENGTH_SHORT).show();
                        break;

                    case 1:
                        Toast.makeText(getActivity(), "Coming soon", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        Toast.makeText(getActivity(), "Coming soon", Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        Toast.makeText(getActivity(), "Coming soon", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    //Main Balance Check Wallet
    public class getBalanceAsyncTask extends AsyncTask<String, Void, String> {

        Context context;

        /**
         * Shows the progress dialog as soon as the task is constructed, on the caller's thread and
         * before execute. onPostExecute closes it. dialog and auth_token are not declared in this
         * class or the fragment, so they are inherited fields.
         */
        public getBalanceAsyncTask(Context context) {
            this.context = context;
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on the background thread. It posts userid, auth_token and action=profile as
            // form fields, and the raw response text is handed to onPostExecute.
            String balanceUrl = "https://payments.example/ws/dg_customerinfo.php";
            HashMap<String, String> blanceparmas = new HashMap<>();
            blanceparmas.put("userid", String.valueOf(userid));
            blanceparmas.put("auth_token", auth_token);
            blanceparmas.put("action", "profile");
            //returing the response
            return new JSONParser().makeHttpRequest(balanceUrl, "POST", blanceparmas);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the main thread. The dialog is closed first, so it goes away even when
            // parsing fails below.
            Utilities.exitdialog(dialog);
            Log.e("response", "Wallet Balance: " + result);
            try {
                // Expects a top-level object holding json_data. Invalid text or a missing
                // json_data throws JSONException, which is only printed, so the balances on screen
                // stay unchanged.
                JSONObject jobjt = new JSONObject(result);
                JSONObject json_data = jobjt.getJSONObject("json_data");
                String status = json_data.optString("status");
                // status is compared to true without regard to case. optString gives an empty
                // string for a missing key, and that takes the else branch.
                if (status.equalsIgnoreCase("true")) {
                    btn_wallet.setText("₹ " + json_data.optString("balance"));
                    btn_wallet_aeps.setText("₹ " + json_data.optString("aepsbalance"));
                    // Saves the main balance and the returned customerid to the local profile. The
                    // AEPS balance is only displayed, not stored.
                    MobileRechargeModel model = new MobileRechargeModel();
                    model.setBalance(json_data.optString("balance"));
                    model.setUserid(json_data.optInt("customerid"));
                    db.updateProfileData(model);
                    // Hides the refresh icon for 6000 ms after a successful fetch, so the balance
                    // cannot be requested again by tapping within those six seconds.
                    refresh_balance.setVisibility(View.GONE);
                    refresh_balance.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refresh_balance.setVisibility(View.VISIBLE);
                        }
                    }, 6000);
                } else {
                    // Shows the message sent with the failed status. It is empty if the response
                    // has no message key.
                    String msg = json_data.optString("message");
                    Utilities.showDialog(coordinatorLayout, msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops further ticks, so Update no longer moves a pager whose view is being
        // destroyed. Setting the field to null marks it done, and the next onActivityCreated
        // creates a new Timer.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
