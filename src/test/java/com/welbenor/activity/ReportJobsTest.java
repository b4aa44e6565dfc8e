/*
 * Checks the passbook reports, the daybook, the commission tabs, notifications and the report
 * filter. Data is first created through other test classes' helpers, such as a DTH recharge or a
 * bill payment, then the matching report is opened and its rows are read. `report` goes from the
 * passbook menu to a card's report and waits for either rows or the "no data" view. `search`
 * refilters an open report by picking dates relative to today on its filter sheet.
 */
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

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welbenor.R;
import com.welbenor.Screens;
import com.welbenor.fragment.DaybookFragment;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {

    /** Passbook → the report of a card; returns its rows once loaded, or null when it says there are none. */
    private static ListView report(MasterActivity home, int card) {
        // Opens the passbook from the menu, then starts the report for the card clicked.
        PassBooksActivity passbook = Screens.openFromMenu(home, R.id.menu_passbook);
        passbook.findViewById(card).performClick();
        RootActivity report = open(nextStarted(passbook));
        ListView rows = report.findViewById(R.id.gridView);
        View none = report.findViewById(R.id.no_data);
        // A report ends in one of two states, rows loaded or the "no data" view shown, so the wait
        // accepts either.
        waitUntil(() -> (rows.getAdapter() != null && rows.getAdapter().getCount() > 0) || none.getVisibility() == View.VISIBLE);
        // Returns null when the report came back empty, which lets a test assert that a report has
        // no rows.
        return rows.getAdapter() != null && rows.getAdapter().getCount() > 0 ? rows : null;
    }

    @Test
    public void theTransactionLogShowsARechargeDebitAndTheRefundReportSaysWhenEmpty() {
        MasterActivity home = Screens.signIn(Screens.RETAILER, Screens.RETAILER_PASSWORD);
        // Recharge entry 2 for 210; the debit that recharge quoted is left in
        // `RechargeJobsTest.quotedCost`.
        RechargeJobsTest.rechargeDth(home, 2, "3045678901", "210");
        ListView log = report(open(new Intent(home, MasterActivity.class)), R.id.Transaction_history);
        View last = log.getAdapter().getView(log.getAdapter().getCount() - 1, null, log);
        // The quoted cost is formatted with US two-decimal style, so 205.8 would be sought as
        // "205.80".
        String debit = String.format(java.util.Locale.US, "%.2f", RechargeJobsTest.quotedCost);
        assertTrue(((TextView) last.findViewById(R.id.amount)).getText().toString().contains(debit));

        MasterActivity fos = Screens.signIn("9000000007", "fos@123");
        // This account has no refunds, so its refund report returns null.
        assertEquals(null, report(fos, R.id.refund_mon));
    }

    @Test
    public void theDaybookClosesOnTheBalanceTheBackendHolds() {
        MasterActivity home = Screens.signIn(Screens.RETAILER, Screens.RETAILER_PASSWORD);
        // The wallet balance is read from home before the daybook is opened.
        double balance = walletBalance(home);
        shadowOf(home).clickMenuItem(R.id.menu_daybook);
        View daybook = fragmentView(home, DaybookFragment.class);
        TextView closing = daybook.findViewById(R.id.closing_balance);
        // The closing balance is blank until the daybook's reply arrives.
        waitUntil(() -> closing.getText().length() > 0);
        // The closing text must contain the wallet balance formatted to two decimals.
        assertTrue(closing.getText().toString(), closing.getText().toString().contains(String.format(java.util.Locale.US, "%.2f", balance)));
    }

    @Test
    public void theCommissionTabsListEachServicesOperators() {
        MasterActivity home = Screens.signIn(Screens.RETAILER, Screens.RETAILER_PASSWORD);
        shadowOf(home).clickMenuItem(R.id.menu_profile);
        // The commission button exists only after the profile fragment is shown.
        waitUntil(() -> home.findViewById(R.id.my_commission) != null);
        home.findViewById(R.id.my_commission).performClick();
        CommisionActivity commission = open(nextStarted(home));
        ListView prepaid = commission.findViewById(R.id.gridView);
        // The prepaid list is the first shown; the tabs are clicked only once its adapter is set.
        waitUntil(() -> prepaid.getAdapter() != null);
        // each category's list, and the number of its operators
        int[][] tabs = {{R.id.layout_post, R.id.gridView_postpaid, 0}, {R.id.layout_dth, R.id.gridView_dth, 6},
                {R.id.layout_dmt, R.id.gridView_dmt, 0}, {R.id.layout_utility, R.id.gridView_utility, 12},
                {R.id.layout_aeps, R.id.gridView_aeps, 0}, {R.id.layout_datacard, R.id.gridView_datacard, 2},
                {R.id.layout_prepaid, R.id.gridView, 6}};
        // For each tab: click it, wait for the progress dialog that click shows to close, then run
        // pending main-looper work so the list's update is applied before it is read.
        for (int[] tab : tabs) {
            commission.findViewById(tab[0]).performClick();
            Dialog progress = Screens.dialog();
            waitUntil(() -> !progress.isShowing());
            shadowOf(android.os.Looper.getMainLooper()).idle();
            ListView rows = commission.findViewById(tab[1]);
            assertTrue(rows.isShown());
            // A tab whose list has no adapter counts as 0 rows, which matches the zero expected
            // for the categories with no operators.
            assertEquals(tab[2], rows.getAdapter() == null ? 0 : rows.getAdapter().getCount());
        }
        // a list shown before keeps its own category's rows
        assertEquals(12, ((ListView) commission.findViewById(R.id.gridView_utility)).getAdapter().getCount());
    }

    @Test
    public void aNotificationOfARechargeOpensItsDetails() {
        MasterActivity home = Screens.signIn(Screens.RETAILER, Screens.RETAILER_PASSWORD);
        // Recharge entry 4 for 160 to this number; the notification's last row should be this
        // recharge.
        RechargeJobsTest.rechargeDth(home, 4, "3056789012", "160");
        NotificationActivity notifications = Screens.openFromMenu(open(new Intent(home, MasterActivity.class)), R.id.menu_notifications);
        ListView rows = notifications.findViewById(R.id.gridView);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        View last = rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows);
        // The amount in the notification row is formatted with a rupee sign, a space and two
        // decimals.
        assertEquals("₹ 160.00", text(last, R.id.amount));
        // The row's view button opens the recharge details screen.
        last.findViewById(R.id.viewpage).performClick();
        RechargeDetailsActivity receipt = open(nextStarted(notifications));
        assertEquals("3056789012", text(receipt, R.id.number));
        assertEquals("Videocon d2h", text(receipt, R.id.operator_name));
        assertEquals("SUCCESS", text(receipt, R.id.status_transfer));
        // The date line must start with its label followed by a four-digit year and a hyphen.
        assertTrue(text(receipt, R.id.trans_date), text(receipt, R.id.trans_date).matches("Recharge Date: \\d{4}-.*"));
    }

    /** Searches the report again from its filter sheet, from today+from to today+to days, and waits for the reply. */
    private static void search(ListView rows, int from, int to) {
        // The filter button is found through the report's root view, since only the list is passed
        // in.
        rows.getRootView().findViewById(R.id.fab).performClick();
        waitUntil(() -> Screens.dialog() instanceof com.google.android.material.bottomsheet.BottomSheetDialog);
        Dialog sheet = Screens.dialog();
        // Both date fields are set the same way, each through its own date picker dialog.
        for (int field : new int[]{R.id.from_date, R.id.to_date}) {
            sheet.findViewById(field).performClick();
            DatePickerDialog picker = (DatePickerDialog) Screens.dialog();
            Calendar day = Calendar.getInstance();
            // Offsets today by the given number of days; 1 and 3 pick a range of future days.
            day.add(Calendar.DAY_OF_MONTH, field == R.id.from_date ? from : to);
            // Calls the picker's date-set listener directly, as a user confirming a date would;
            // `Calendar.MONTH` is zero based, as this callback expects.
            shadowOf(picker).getOnDateSetListenerCallback().onDateSet(picker.getDatePicker(),
                    day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        }
        // The filter button on the sheet sends the search and shows a progress dialog until the
        // reply.
        sheet.findViewById(R.id.resent_filter).performClick();
        Dialog progress = Screens.dialog();
        waitUntil(() -> !progress.isShowing());
    }

    @Test
    public void aReportSearchedAgainListsEachRowOnceAndAnEmptyRangeNone() {
        MasterActivity home = Screens.signIn(Screens.RETAILER, Screens.RETAILER_PASSWORD);
        // Pays a bill from position 5 of the recharge grid, with biller entry 1, so the bill
        // payment report has a row.
        BillJobsTest.payBill(Screens.openFromHome(home, R.id.gridview_reacharge, 5), 1, "LL8008", "320");
        ListView rows = report(open(new Intent(home, MasterActivity.class)), R.id.bill_payment);
        // The row count before searching again is kept for comparison.
        int paid = rows.getAdapter().getCount();
        search(rows, 0, 0);
        // Searching today's range again must show the same count, so rows are not appended twice.
        assertEquals(paid, rows.getAdapter().getCount());
        // A range only in the future must return nothing.
        search(rows, 1, 3);
        // Runs pending main-looper work so the emptied adapter and the "no data" view are applied
        // before they are checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, rows.getAdapter().getCount());
        assertEquals(View.VISIBLE, rows.getRootView().findViewById(R.id.no_data).getVisibility());
    }

    @Test
    public void theFundTransferReportListsMoneySentToASubAccount() {
        MasterActivity home = Screens.signIn(ResellerJobsTest.DISTRIBUTOR, "dist@123");
        // Position 0 of the distributor's home grid opens the send money screen.
        SendMoneyActivity send = Screens.openFromHome(home, R.id.gridview, 0);
        // The sub-account list is static on the screen and must be loaded before the operator
        // dialog can list it.
        waitUntil(() -> !SendMoneyActivity.operatorArrayList.isEmpty());
        // The dialog showing before the click is kept so the next dialog found is the one the
        // click opens.
        android.app.Dialog before = Screens.dialog();
        send.findViewById(R.id.operator).performClick();
        Screens.tap((ListView) Screens.nextDialog(before, R.id.g_cmts_lv).findViewById(R.id.g_cmts_lv), 0);
        Screens.type(send, R.id.edt_amount, "125");
        send.findViewById(R.id.btn_recharge).performClick();
        // The transfer starts another screen; that started intent is taken here and not checked.
        nextStarted(send);

        ListView sent = report(open(new Intent(home, MasterActivity.class)), R.id.fund_transfer);
        View last = sent.getAdapter().getView(sent.getAdapter().getCount() - 1, null, sent);
        // The last fund transfer row must include the 125 sent, with two decimals.
        assertTrue(text(last, R.id.amount), text(last, R.id.amount).contains("125.00"));
    }
}
