/*
 * Shows the recharge plans of one operator as swipeable tabs. onCreate reads OPERATOR_ID and
 * CIRCLE_ID from the launching intent into fields, hands a SectionsPagerAdapter to the ViewPager,
 * and binds the TabLayout to it. The adapter's getCount, getItem and getPageTitle each branch on
 * the same operator id. The tab count, the fragment behind each position and its label must
 * therefore be kept in step across all three. Every fragment built by getItem receives a new
 * Bundle carrying the operator and circle ids under the keys OPERATOR and CIRCLE.
 */
package com.welbenor.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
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
import com.welbenor.fragment.DthPlanFragment;
import com.welbenor.fragment.PlanFourFragment;
import com.welbenor.fragment.PlaneightFragment;
import com.welbenor.fragment.PlanfiveFragment;
import com.welbenor.fragment.PlanoneFragment;
import com.welbenor.fragment.PlansevnthFragment;
import com.welbenor.fragment.PlansixFragment;
import com.welbenor.fragment.PlanthreeFragment;
import com.welbenor.fragment.PlantwoFragment;

/**
 * Holds the ids read from the intent. The inner adapter is a non-static inner class, so it reads
 * them through this outer instance on every call.
 */
public class BrowsePlanActivity extends BaseActivity {

    // title and back button
    TextView title;
    LinearLayout bck_ly;


    private ViewPager mViewPager;
    CoordinatorLayout coordinatorLayout;
    /**
     * operator_id selects the tab layout in every adapter method; circle_id is only forwarded to
     * the page fragments.
     */
    String circle_id, operator_id, phone;
    int userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse_plan);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.main_content);

        title = (TextView) findViewById(R.id.title);
        bck_ly = (LinearLayout) findViewById(R.id.bck_ly);

        // Extras come from whoever started this activity; when there are none, both ids stay null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            operator_id = bundle.getString("OPERATOR_ID");
            circle_id = bundle.getString("CIRCLE_ID");
        }

        title.setText("Operator Recharge Plan");

        // Create the adapter that will return a fragment for each plan section
        // of the selected operator.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);
        // Attaching the adapter makes the ViewPager ask it for getCount and, as pages are needed,
        // for getItem. FragmentPagerAdapter keeps created fragments in the FragmentManager and
        // reuses them, so getItem normally runs once per position rather than on every swipe.
        mViewPager.setAdapter(mSectionsPagerAdapter);

        /*TabLayout*/
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Creates one tab per adapter page, labelled by getPageTitle, and keeps tab selection and
        // swiping in sync. It runs after setAdapter, so the tabs are filled from the adapter
        // straight away.
        tabLayout.setupWithViewPager(mViewPager);
        /**Back Button Click Event*/
        bck_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up/Home action is handled here; every other item falls through to the default
        // handling.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                // The activity still closes even though false is returned, because finish() has
                // already been called.
                return false;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Assigned once in onCreate and kept for the life of the activity.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;


    /**
     * Maps an operator id and a tab position to a plan fragment and its tab label. The operator
     * branches are tested in the same order in all three methods. Any id not matched earlier lands
     * in the final else, which has three tabs.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        /**
         * Uses the activity's FragmentManager, where the created page fragments are stored and
         * looked up again.
         */
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // A fresh Bundle per call, so each fragment owns its own arguments. The keys here are
            // OPERATOR and CIRCLE, not the OPERATOR_ID and CIRCLE_ID keys read from the intent.
            Bundle bundle = new Bundle();
            bundle.putString("OPERATOR", operator_id);
            bundle.putString("CIRCLE", circle_id);
            // Each branch reuses the same fragment classes in position order, with only the labels
            // differing. For example, position 3 gives PlanFourFragment for both id "1" and id
            // "4", labelled Data and Talktime respectively.
            if (operator_id.equalsIgnoreCase("1")) {
                switch (position) {
                    case 0:
                        // Smart Recharge
                        PlanoneFragment planoneFragment = new PlanoneFragment();
                        planoneFragment.setArguments(bundle);
                        return planoneFragment;
                    case 1:
                        // Talktime
                        PlantwoFragment plantwoFragment = new PlantwoFragment();
                        plantwoFragment.setArguments(bundle);
                        return plantwoFragment;
                    case 2:
                        // Unlimited Packs
                        PlanthreeFragment planthreeFragment = new PlanthreeFragment();
                        planthreeFragment.setArguments(bundle);
                        return planthreeFragment;
                    case 3:
                        // Data
                        PlanFourFragment planFourFragment = new PlanFourFragment();
                        planFourFragment.setArguments(bundle);
                        return planFourFragment;
                    case 4:
                        //ISD Pack
                        PlanfiveFragment planfiveFragment = new PlanfiveFragment();
                        planfiveFragment.setArguments(bundle);
                        return planfiveFragment;
                    case 5:
                        //International Roaming
                        PlansixFragment plansixFragment = new PlansixFragment();
                        plansixFragment.setArguments(bundle);
                        return plansixFragment;
                }
            } else if (operator_id.equalsIgnoreCase("4")) {
                // Id "4" has eight positions, 0 to 7, matching the 8 returned by getCount.
                // Positions 6 and 7 add PlansevnthFragment and PlaneightFragment.
                switch (position) {
                    case 0:
                        // Internet
                        PlanoneFragment planoneFragment = new PlanoneFragment();
                        planoneFragment.setArguments(bundle);
                        return planoneFragment;
                    case 1:
                        // All-rounder packs
                        PlantwoFragment plantwoFragment = new PlantwoFragment();
                        plantwoFragment.setArguments(bundle);
                        return plantwoFragment;
                    case 2:
                        // Unlimited
                        PlanthreeFragment planthreeFragment = new PlanthreeFragment();
                        planthreeFragment.setArguments(bundle);
                        return planthreeFragment;
                    case 3:
                        // Talk time
                        PlanFourFragment planFourFragment = new PlanFourFragment();
                        planFourFragment.setArguments(bundle);
                        return planFourFragment;
                    case 4:
                        //SMS
                        PlanfiveFragment planfiveFragment = new PlanfiveFragment();
                        planfiveFragment.setArguments(bundle);
                        return planfiveFragment;
                    case 5:
                        //Plan Voucher
                        PlansixFragment plansixFragment = new PlansixFragment();
                        plansixFragment.setArguments(bundle);
                        return plansixFragment;

                    case 6:
                        //Roaming
                        PlansevnthFragment plansevnthFragment = new PlansevnthFragment();
                        plansevnthFragment.setArguments(bundle);
                        return plansevnthFragment;

                    case 7:
                        //First Recharge
                        PlaneightFragment planeightFragment = new PlaneightFragment();
                        planeightFragment.setArguments(bundle);
                        return planeightFragment;
                }
            } else if (operator_id.equalsIgnoreCase("5")) {
                // Ids "5" and "14" each have three tabs, built from the first three plan fragment
                // classes.
                switch (position) {
                    case 0:
                        // Top-up
                        PlanoneFragment planoneFragment = new PlanoneFragment();
                        planoneFragment.setArguments(bundle);
                        return planoneFragment;
                    case 1:
                        // 2G/3G/4G Data
                        PlantwoFragment plantwoFragment = new PlantwoFragment();
                        plantwoFragment.setArguments(bundle);
                        return plantwoFragment;
                    case 2:
                        // Special Recharge
                        PlanthreeFragment planthreeFragment = new PlanthreeFragment();
                        planthreeFragment.setArguments(bundle);
                        return planthreeFragment;
                }
            } else if (operator_id.equalsIgnoreCase("14")) {
                switch (position) {
                    case 0:
                        // Talktime
                        PlanoneFragment planoneFragment = new PlanoneFragment();
                        planoneFragment.setArguments(bundle);
                        return planoneFragment;
                    case 1:
                        //Special
                        PlantwoFragment plantwoFragment = new PlantwoFragment();
                        plantwoFragment.setArguments(bundle);
                        return plantwoFragment;
                    case 2:
                        // For Jio phone customers Only
                        PlanthreeFragment planthreeFragment = new PlanthreeFragment();
                        planthreeFragment.setArguments(bundle);
                        return planthreeFragment;
                }
            } else if (operator_id.equalsIgnoreCase("3")) {
                // Ids "3" and "2" have identical four-tab layouts here and in getPageTitle, but
                // each is written out separately, so changing one leaves the other as it was.
                switch (position) {
                    case 0:
                        //Top up
                        PlanoneFragment planoneFragment = new PlanoneFragment();
                        planoneFragment.setArguments(bundle);
                        return planoneFragment;
                    case 1:
                        // Full Talktime
                        PlantwoFragment plantwoFragment = new PlantwoFragment();
                        plantwoFragment.setArguments(bundle);
                        return plantwoFragment;
                    case 2:
                        //3G Data
                        PlanthreeFragment planthreeFragment = new PlanthreeFragment();
                        planthreeFragment.setArguments(bundle);
                        return planthreeFragment;
                    case 3:
                        //Special Recharge
                        PlanFourFragment planFourFragment = new PlanFourFragment();
                        planFourFragment.setArguments(bundle);
                        return planFourFragment;
                }
            } else if (operator_id.equalsIgnoreCase("2")) {
                switch (position) {
                    case 0:
                        //Top up
                        PlanoneFragment planoneFragment = new PlanoneFragment();
                        planoneFragment.setArguments(bundle);
                        return planoneFragment;
                    case 1:
                        // Full Talktime
                        PlantwoFragment plantwoFragment = new PlantwoFragment();
                        plantwoFragment.setArguments(bundle);
                        return plantwoFragment;
                    case 2:
                        //3G Data
                        PlanthreeFragment planthreeFragment = new PlanthreeFragment();
                        planthreeFragment.setArguments(bundle);
                        return planthreeFragment;
                    case 3:
                        //Special Recharge
                        PlanFourFragment planFourFragment = new PlanFourFragment();
                        planFourFragment.setArguments(bundle);
                        return planFourFragment;
                }
            } else if (operator_id.equalsIgnoreCase("8") || operator_id.equalsIgnoreCase("9")
                    || operator_id.equalsIgnoreCase("10") || operator_id.equalsIgnoreCase("11")
                    || operator_id.equalsIgnoreCase("12") || operator_id.equalsIgnoreCase("13")) {

                // These six ids share a single page, so only position 0 returns a fragment.
                // getCount returns 1 for them, so no other position is requested.
                if (position == 0) {
                    // DTH PLAN
                    DthPlanFragment dthPlanFragment = new DthPlanFragment();
                    dthPlanFragment.setArguments(bundle);
                    return dthPlanFragment;
                }
            } else {
                // Fallback for every id not matched above; its three positions match the default
                // count of 3 in getCount.
                switch (position) {
                    case 0:
                        //Top Up
                        PlanoneFragment planoneFragment = new PlanoneFragment();
                        planoneFragment.setArguments(bundle);
                        return planoneFragment;
                    case 1:
                        // Full Talktime
                        PlaneightFragment plantwoFragment = new PlaneightFragment();
                        plantwoFragment.setArguments(bundle);
                        return plantwoFragment;

                    case 2:
                        //Special Recharge
                        PlantwoFragment planthreeFragment = new PlantwoFragment();
                        planthreeFragment.setArguments(bundle);
                        return planthreeFragment;
                }

            }
            // Reached only for a position outside the branch's cases. While getCount stays in
            // step, the ViewPager does not ask for such positions.
            return null;
        }

        @Override
        public int getCount() {

            // Each count must equal the number of cases that getItem and getPageTitle handle for
            // that id. For example, id "1" has cases 0 to 5, so it returns 6.
            if (operator_id.equalsIgnoreCase("1")) {
                return 6;
            } else if (operator_id.equalsIgnoreCase("4")) {
                return 8;
            } else if (operator_id.equalsIgnoreCase("5")) {
                return 3;
            } else if (operator_id.equalsIgnoreCase("14")) {
                return 3;
            } else if (operator_id.equalsIgnoreCase("3")) {
                return 4;
            } else if (operator_id.equalsIgnoreCase("2")) {
                return 4;
            } else if (operator_id.equalsIgnoreCase("8") || operator_id.equalsIgnoreCase("9")
                    || operator_id.equalsIgnoreCase("10") || operator_id.equalsIgnoreCase("11")
                    || operator_id.equalsIgnoreCase("12") || operator_id.equalsIgnoreCase("13")) {
                // it is dth
                return 1;
            } else {
                // Default for unlisted ids, matching the three fallback cases in getItem and
                // getPageTitle.
                return 3;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // Supplies the text TabLayout shows on each tab, with positions aligned to getItem.
            // For id "5", position 1 is the tab "2G/3G/4G Data" backed by PlantwoFragment.
            if (operator_id.equalsIgnoreCase("1")) {
                switch (position) {
                    case 0:
                        return "Smart Recharge";
                    case 1:
                        return "Talktime";
                    case 2:
                        return "Unlimited Packs";
                    case 3:
                        return "Data";
                    case 4:
                        return "ISD Pack";
                    case 5:
                        return "International Roaming";
                }
            } else if (operator_id.equalsIgnoreCase("4")) {
                switch (position) {
                    case 0:
                        return "Internet";
                    case 1:
                        return "All-rounder packs";
                    case 2:
                        return "Unlimited";
                    case 3:
                        return "Talktime";
                    case 4:
                        return "SMS";
                    case 5:
                        return "Plan Voucher";

                    case 6:
                        return "Roaming";

                    case 7:
                        return "First Recharge";

                }
            } else if (operator_id.equalsIgnoreCase("5")) {
                switch (position) {
                    case 0:
                        return "Top-up";
                    case 1:
                        return "2G/3G/4G Data";
                    case 2:
                        return "Special Recharge";
                }
            } else if (operator_id.equalsIgnoreCase("14")) {
                switch (position) {
                    case 0:
                        return "TALKTIME";
                    case 1:
                        return "SPECIAL";
                    case 2:
                        return "For Jio Phone Customers Only";
                }
            } else if (operator_id.equalsIgnoreCase("3")) {
                switch (position) {
                    case 0:
                        return "Top up";
                    case 1:
                        return "Full Talktime";
                    case 2:
                        return "3G Data";
                    case 3:
                        return "Special Recharge";
                }
            } else if (operator_id.equalsIgnoreCase("2")) {
                switch (position) {

                    case 0:
                        return "Top up";
                    case 1:
                        return "Full Talktime";
                    case 2:
                        return "3G Data";
                    case 3:
                        return "Special Recharge";
                }
            } else if (operator_id.equalsIgnoreCase("8") || operator_id.equalsIgnoreCase("9")
                    || operator_id.equalsIgnoreCase("10") || operator_id.equalsIgnoreCase("11")
                    || operator_id.equalsIgnoreCase("12") || operator_id.equalsIgnoreCase("13")) {
                // it is dth
                if (position == 0) {
                    return "DTH PALN";
                }
            } else {

                switch (position) {
                    case 0:
                        return "Top Up";
                    case 1:
                        return "Full Talktime";
                    case 2:
                        return "Special Recharge";
                }

            }
            // A null title is returned for any position outside the handled cases.
            return null;
        }
    }


    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * No-argument constructor, which the framework uses when it recreates the fragment; state
         * travels through the arguments Bundle instead.
         */
        public PlaceholderFragment() {
        }

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            // Storing the section number in the arguments lets it survive recreation, which a
            // constructor parameter would not.
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_browse_plan, container, false);
            TextView textView = (TextView) rootView.findViewById(R.id.section_label);
            // Formats the section number with the section_format string resource. This relies on
            // the fragment having been created through newInstance, which sets the arguments.
            textView.setText(getString(R.string.section_format, getArguments().getInt(ARG_SECTION_NUMBER)));
            return rootView;
        }
    }


}
