/*
 * Supplies the NEFT title and two tabs, the beneficiary list and the add form, to the shared
 * dashboard, whose onCreate builds its pager from these three methods.
 */
package com.welbenor.NEFTDMTTransaction;

import androidx.fragment.app.Fragment;

import com.welbenor.activity.DashboardMoneyTransferActivity;

/**
 * The NEFT money-transfer dashboard: the remitter's beneficiaries and adding one.
 */
public class DashboardNEFTMoneyTransferActivity extends DashboardMoneyTransferActivity {

    @Override
    protected String title() {
        return "NEFT Money Transfer";
    }

    @Override
    protected String[] tabTitles() {
        return new String[]{"Beneficiaries", "Add Beneficiary"};
    }

    @Override
    protected Fragment[] tabs() {
        // Each fragment pairs with the title at the same index in tabTitles.
        return new Fragment[]{new NEFTBeneficiaryListFrafment(), new AddNEFTBeneficiaryFragment()};
    }
}
