/*
 * Picks the home fragment once, from the reseller type of the stored profile, and places it in
 * main_content. Each menu item either swaps a fragment into that same container, kept on the back
 * stack so Back returns to the previous one, or starts a separate activity. Items not matched fall
 * through to the default menu handling.
 */
package com.welbenor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.welbenor.NEFTDMTTransaction.CheckCustomerNEFTMoneyTransferActivity;
import com.welbenor.R;
import com.welbenor.fragment.AboutusFragment;
import com.welbenor.fragment.AddedFragment;
import com.welbenor.fragment.ContactusFragment;
import com.welbenor.fragment.DaybookFragment;
import com.welbenor.fragment.FosMasterFragment;
import com.welbenor.fragment.HistoryFragment;
import com.welbenor.fragment.MasterFragment;
import com.welbenor.fragment.MasterReportFragment;
import com.welbenor.fragment.PaymentRequestFragment;
import com.welbenor.fragment.ProfileFragment;
import com.welbenor.fragment.RecivedMoneyByAdminFragment;
import com.welbenor.fragment.ResellerFragment;
import com.welbenor.fragment.SubAccountReportFragment;
import com.welbenor.fragment.SupportFragment;

/**
 * The home shell: the dashboard of the signed-in user's reseller type (retailer "3",
 * distributor "1" or "2", FOS "7"), and a menu to the other screens and fragments.
 */
public class MasterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // On recreation the FragmentManager restores the fragment already in main_content, so
        // adding one again would stack a second home.
        if (savedInstanceState == null) {
            String type = profileDB.getResellertype();
            // Type 7 gets FosMasterFragment, 1 or 2 gets MasterReportFragment, and any other
            // value, null included, gets MasterFragment.
            Fragment home = "7".equals(type) ? new FosMasterFragment()
                    : "1".equals(type) || "2".equals(type) ? new MasterReportFragment() : new MasterFragment();
            // The home is not added to the back stack, so Back from the home leaves the activity.
            getSupportFragmentManager().beginTransaction().replace(R.id.main_content, home).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_master, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each case returns true through show or open, which marks the item as handled.
        switch (item.getItemId()) {
            case R.id.menu_history: return show(new HistoryFragment());
            case R.id.menu_profile: return show(new ProfileFragment());
            case R.id.menu_payment_requests: return show(new PaymentRequestFragment());
            case R.id.menu_daybook: return show(new DaybookFragment());
            case R.id.menu_resellers: return show(new ResellerFragment());
            case R.id.menu_sub_accounts: return show(new SubAccountReportFragment());
            case R.id.menu_added_money: return show(new AddedFragment());
            case R.id.menu_received_from_admin: return show(new RecivedMoneyByAdminFragment());
            case R.id.menu_support: return show(new SupportFragment());
            case R.id.menu_contact_us: return show(new ContactusFragment());
            case R.id.menu_about_us: return show(new AboutusFragment());
            case R.id.menu_passbook: return open(PassBooksActivity.class);
            case R.id.menu_notifications: return open(NotificationActivity.class);
            case R.id.menu_add_money: return open(AddMoney.class);
            case R.id.menu_neft: return open(CheckCustomerNEFTMoneyTransferActivity.class);
            case R.id.menu_datacard: return open(DatacardActivity.class);
            case R.id.menu_postpaid: return open(PostpaidRechargeActivity.class);
            case R.id.menu_insurance: return open(InsuranceActivity.class);
            case R.id.menu_insurance_renewal: return open(InsuranceRenewActivity.class);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Replaces whatever is in main_content. Each tap makes a new fragment instance, and repeated
     * taps add one back-stack entry each.
     */
    private boolean show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment)
                .addToBackStack(null).commit();
        return true;
    }

    /**
     * Starts the screen on top of this one and leaves the current fragment as it is.
     */
    private boolean open(Class<?> screen) {
        startActivity(new Intent(this, screen));
        return true;
    }
}
