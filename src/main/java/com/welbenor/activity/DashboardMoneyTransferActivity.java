/*
 * Builds a toolbar and a tabbed pager from three hooks, title, tabTitles and tabs, which
 * subclasses override to reuse the screen for other transfer types. onCreate calls each hook once,
 * so the fragment instances are made once and the adapter hands back those same objects. The up
 * arrow closes the screen.
 */
package com.welbenor.activity;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.welbenor.R;
import com.welbenor.fragment.AddBeneficiaryFragment;
import com.welbenor.fragment.BeneficiaryListFrafment;
import com.welbenor.fragment.TransactionFragment;
import com.welbenor.fragment.TransactionRefundFragment;

/**
 * The money-transfer (IMPS) dashboard of the remitter stored in BusData: its beneficiaries, adding
 * one, its transfers and refunds, each a tab.
 */
public class DashboardMoneyTransferActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_money_transfer);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(title());
        // The two arrays must have the same length: getCount uses the fragment count, and
        // getPageTitle indexes titles by the same position.
        final String[] titles = tabTitles();
        final Fragment[] fragments = tabs();
        ViewPager pager = (ViewPager) findViewById(R.id.container);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true marks up navigation as handled once the screen is finished.
        finish();
        return true;
    }

    /**
     * The default hooks give the four-tab IMPS layout; subclasses replace all three together.
     */
    protected String title() {
        return getString(R.string.hint_moneytranfer);
    }

    protected String[] tabTitles() {
        return new String[]{"Beneficiaries", "Add Beneficiary", "Transactions", "Refund"};
    }

    protected Fragment[] tabs() {
        return new Fragment[]{new BeneficiaryListFrafment(), new AddBeneficiaryFragment(),
                new TransactionFragment(), new TransactionRefundFragment()};
    }
}
