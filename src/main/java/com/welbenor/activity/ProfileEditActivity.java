/*
 * Shows a profile screen with a balance header and three swipeable tabs: profile info, KYC
 * documents and AEPS onboarding. onCreate reads the stored profile for the user id and cached
 * balance, shows that balance, then attaches SectionsPagerAdapter to the ViewPager and links the
 * TabLayout to it. On each onResume with a network, getBalanceAsyncTask posts the user id,
 * Auth_token and action "profile", and replaces the shown balance with the server's value when
 * json_data's status is "true".
 */
package com.welbenor.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.welbenor.R;
import com.welbenor.customWidgets.CustomTextView;
import com.welbenor.database.DBHandler;
import com.welbenor.fragment.AEPSOnboardingFragment;
import com.welbenor.fragment.KYCDocumentFragment;
import com.welbenor.fragment.ProfileInfoFragment;
import com.welbenor.managers.JSONParser;
import com.welbenor.model.ProfileModel;
import com.welbenor.rsa.FileEncryptionManager;
import com.welbenor.utils.Utilities;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileEditActivity extends BaseActivity {
    private SectionsPagerAdapter mSectionsPagerAdapter;
    ViewPager mViewPager;
    CustomTextView input_balance,title;
    LinearLayout bck_ly;
    CoordinatorLayout coordinatorLayout;
    String balance;
    DBHandler db;
    FileEncryptionManager fm;
    ProfileModel profileDB;
    int userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit);
        coordinatorLayout=(CoordinatorLayout)findViewById(R.id.coordinatorLayout);
        title=(CustomTextView) findViewById(R.id.title);
        title.setText("Profile KYC Info");
        bck_ly = (LinearLayout) findViewById(R.id.bck_ly);
        db = new DBHandler(this);
        profileDB = db.getAllData();
        userid=profileDB.getUserid();
        // The locally stored balance is shown at once, so the header has a value before the server
        // refresh finishes or when there is no network.
        balance=profileDB.getBalance();
        fm = FileEncryptionManager.getInstance();
        bck_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        input_balance=(CustomTextView) findViewById(R.id.input_balance);
        // Uses the same rupee-prefixed format as onPostExecute, so a refresh only changes the
        // number.
        input_balance.setText("₹ "+balance);
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Without a network no refresh runs, and the cached balance from onCreate stays on screen.
        if (Utilities.isNetworkAvailable(this))
        {
            new getBalanceAsyncTask(ProfileEditActivity.this).execute();
        }
    }
    /**
     * An inner class that reads the activity's userid, dialog, input_balance and
     * coordinatorLayout.
     */
    public class getBalanceAsyncTask extends AsyncTask<String, Void, String> {

        Context c;

        public getBalanceAsyncTask(Context context) {
            c = context;
            // The progress dialog is shown when the task is constructed, before execute, and
            // onPostExecute closes it before it parses anything.
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... aurl) {
            HashMap<String, String> postDataParams = new HashMap<>();
            // Unlike the payment request, userid is sent as plain text here.
            postDataParams.put("userid",String.valueOf(userid));
            postDataParams.put("auth_token", Auth_token);
            postDataParams.put("action", "profile");
            String url = "https://payments.example/ws/dg_customerinfo.php";
            JSONParser jsonParser = new JSONParser();
            String responseResult = jsonParser.makeHttpRequest(url, "POST", postDataParams);

            return responseResult;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Utilities.exitdialog(dialog);
            try
            {
                // The response must be a JSON object with a "json_data" object inside it.
                // Malformed JSON or a missing key throws JSONException, which is printed, and the
                // balance is left as it was.
                JSONObject pjp = new JSONObject(result);
                JSONObject userinfodata = pjp.getJSONObject("json_data");
                String getstatus=userinfodata.optString("status");

                // Compared case-insensitively, so "true" and "TRUE" both update the balance; any
                // other value shows json_data's message.
                if(getstatus.equalsIgnoreCase("true"))
                {
                    String getbalance = userinfodata.optString("balance");
                    input_balance.setText("₹ "+getbalance);
                }
                else {
                    Utilities.showDialog(coordinatorLayout,userinfodata.optString("message"));
                }

            }catch (JSONException e)
            {
                e.printStackTrace();
            }

        }
    }

    /**
     * Must be created through newInstance, because onCreateView reads the section number from the
     * arguments bundle that newInstance fills.
     */
    public static class PlaceholderFragment extends Fragment {



        private static final String ARG_SECTION_NUMBER = "section_number";

        public PlaceholderFragment() {
        }

        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_main2, container, false);
            TextView textView = (TextView) rootView.findViewById(R.id.section_label);
            // Puts the section number into the section_format string resource, for example turning
            // 2 into that string with 2 filled in.
            textView.setText(getString(R.string.section_format, getArguments().getInt(ARG_SECTION_NUMBER)));
            return rootView;
        }
    }


    public static class SectionsPagerAdapter extends FragmentPagerAdapter {

        /**
         * Must match the cases in getItem and getPageTitle, which cover positions 0 to 2; any
         * other position returns null from both.
         */
        private static int NUM_ITEMS = 3;

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment pf = new Fragment();
            switch (position) {
                case 0:
                    return new ProfileInfoFragment();
                case 1:
                    return new KYCDocumentFragment();
                case 2:
                    return new AEPSOnboardingFragment();
            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Profile Info";
                case 1:
                    return "Acme Pay KYC";
                case 2:
                    return "AEPS KYC";
            }
            return null;
        }
    }
}
