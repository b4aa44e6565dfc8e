package com.welbenor.activity;

import static com.welbenor.Screens.fragmentView;
import static com.welbenor.Screens.nextStarted;
import static com.welbenor.Screens.open;
import static com.welbenor.Screens.text;
import static com.welbenor.Screens.waitUntil;
import static com.welbenor.Screens.walletBalance;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welbenor.R;
import com.welbenor.Screens;
import com.welbenor.fragment.DaybookFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {

    /** Passbook → the report of a card; returns its rows once loaded, or null when it says there are none. */
    private static ListView report(MasterActivity home, int card) {
        PassBooksActivity passbook = Screens.openFromMenu(home, R.id.menu_passbook);
        passbook.findViewById(card).performClick();
        RootActivity report = open(nextStarted(passbook));
        ListView rows = report.findViewById(R.id.gridView);
        View none = report.findViewById(R.id.no_data);
        waitUntil(() -> (rows.getAdapter() != null && rows.getAdapter().getCount() > 0) || none.getVisibility() == View.VISIBLE);
        return rows.getAdapter() != null && rows.getAdapter().getCount() > 0 ? rows : null;
    }

    @Test
    public void theTransactionLogShowsARechargeDebitAndTheRefundReportSaysWhenEmpty() {
        MasterActivity home = Screens.signIn(Screens.RETAILER, Screens.RETAILER_PASSWORD);
        RechargeJobsTest.rechargeDth(home, 2, "3045678901", "210");
        ListView log = report(open(new Intent(home, MasterActivity.class)), R.id.Transaction_history);
        View last = log.getAdapter().getView(log.getAdapter().getCount() - 1, null, log);
        assertTrue(((TextView) last.findViewById(R.id.amount)).getText().toString().contains("210.00"));

        MasterActivity fos = Screens.signIn("9000000007", "fos@123");
        assertEquals(null, report(fos, R.id.refund_mon));
    }

    @Test
    public void theDaybookClosesOnTheBalanceTheBackendHolds() {
        MasterActivity home = Screens.signIn(Screens.RETAILER, Screens.RETAILER_PASSWORD);
        double balance = walletBalance(home);
        shadowOf(home).clickMenuItem(R.id.menu_daybook);
        View daybook = fragmentView(home, DaybookFragment.class);
        TextView closing = daybook.findViewById(R.id.closing_balance);
        waitUntil(() -> closing.getText().length() > 0);
        assertTrue(closing.getText().toString(), closing.getText().toString().contains(String.format(java.util.Locale.US, "%.2f", balance)));
    }

    @Test
    public void theCommissionTabsListEachServicesOperators() {
        MasterActivity home = Screens.signIn(Screens.RETAILER, Screens.RETAILER_PASSWORD);
        shadowOf(home).clickMenuItem(R.id.menu_profile);
        waitUntil(() -> home.findViewById(R.id.my_commission) != null);
        home.findViewById(R.id.my_commission).performClick();
        CommisionActivity commission = open(nextStarted(home));
        commission.findViewById(R.id.layout_dth).performClick();
        ListView rows = commission.findViewById(R.id.gridView_dth);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 6);
    }

    @Test
    public void aNotificationOfARechargeOpensItsDetails() {
        MasterActivity home = Screens.signIn(Screens.RETAILER, Screens.RETAILER_PASSWORD);
        RechargeJobsTest.rechargeDth(home, 4, "3056789012", "160");
        NotificationActivity notifications = Screens.openFromMenu(open(new Intent(home, MasterActivity.class)), R.id.menu_notifications);
        ListView rows = notifications.findViewById(R.id.gridView);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        View last = rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows);
        assertEquals("₹ 160.00", text(last, R.id.amount));
        last.findViewById(R.id.viewpage).performClick();
        Intent details = nextStarted(notifications);
        assertEquals(RechargeDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("3056789012", details.getStringExtra("MOBILE"));
    }

    @Test
    public void theFundTransferReportListsMoneySentToASubAccount() {
        MasterActivity home = Screens.signIn(ResellerJobsTest.DISTRIBUTOR, "dist@123");
        SendMoneyActivity send = Screens.openFromHome(home, R.id.gridview, 0);
        waitUntil(() -> !SendMoneyActivity.operatorArrayList.isEmpty());
        android.app.Dialog before = Screens.dialog();
        send.findViewById(R.id.operator).performClick();
        Screens.tap((ListView) Screens.nextDialog(before, R.id.g_cmts_lv).findViewById(R.id.g_cmts_lv), 0);
        Screens.type(send, R.id.edt_amount, "125");
        send.findViewById(R.id.btn_recharge).performClick();
        nextStarted(send);

        ListView sent = report(open(new Intent(home, MasterActivity.class)), R.id.fund_transfer);
        View last = sent.getAdapter().getView(sent.getAdapter().getCount() - 1, null, sent);
        assertTrue(text(last, R.id.amount), text(last, R.id.amount).contains("125.00"));
    }
}
