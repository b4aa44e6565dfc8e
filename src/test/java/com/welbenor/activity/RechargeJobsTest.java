/*
 * Recharges mobile, DTH and datacard numbers through the retailer's screens and checks receipts,
 * PDFs, wallet balances and recharge reports. Most paths meet in payWithPin: the PIN dialog, then
 * the commission quote dialog, then the started receipt. The quote's cost goes into the static
 * quotedCost, which tests subtract from the balance read before. rechargeDth puts together the DTH
 * steps so that report tests can first create a recharge. The screens' operator lists are static
 * on their activity classes, so a test waits until they are non-empty before picking.
 */
package com.welbenor.activity;

import static com.welbenor.Screens.deliverResult;
import static com.welbenor.Screens.dialog;
import static com.welbenor.Screens.nextDialog;
import static com.welbenor.Screens.nextStarted;
import static com.welbenor.Screens.open;
import static com.welbenor.Screens.openFromHome;
import static com.welbenor.Screens.text;
import static com.welbenor.Screens.type;
import static com.welbenor.Screens.waitUntil;
import static com.welbenor.Screens.walletBalance;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welbenor.R;
import com.welbenor.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RechargeJobsTest {

    /** Picks the operator, or the circle, at a position of the screen's picker dialog. */
    private static void pick(DthRechargeActivity screen, int pickerId, int position) {
        // MobileRechargeActivity is passed here too, so it must be a DthRechargeActivity. The
        // picker dialog's list is g_cmts_lv for both operator and circle.
        Screens.pick(screen.findViewById(pickerId), R.id.g_cmts_lv, position);
    }

    /** The cost that the last confirmed commission quote showed. */
    static double quotedCost;

    /** Enters the recharge PIN and confirms the commission quote; returns the receipt it opens. */
    private static Intent payWithPin(DthRechargeActivity screen, String pin) {
        // Each nextDialog is keyed on the dialog before it, so a stale PIN or quote dialog from an
        // earlier step is never taken.
        Dialog before = dialog();
        screen.findViewById(R.id.btn_recharge).performClick();
        Dialog pinDialog = nextDialog(before, R.id.pin_edt);
        ((EditText) pinDialog.findViewById(R.id.pin_edt)).setText(pin);
        pinDialog.findViewById(R.id.subbmit).performClick();
        Dialog quote = nextDialog(pinDialog, R.id.mob_num_txv);
        // Read before confirming, since the quote's cost is what the wallet is expected to lose.
        quotedCost = Screens.quotedCost(quote);
        quote.findViewById(R.id.subbmit).performClick();
        return nextStarted(screen);
    }

    /** Recharges a DTH connection from the home screen with a typed amount; returns the receipt. */
    static Intent rechargeDth(MasterActivity home, int operator, String number, String amount) {
        // Uses "1234", the PIN that the successful paths use; the five-argument form takes another
        // PIN.
        return rechargeDth(home, operator, number, amount, "1234");
    }

    static Intent rechargeDth(MasterActivity home, int operator, String number, String amount, String pin) {
        // Grid position 1 must start DthRechargeActivity, or the assignment fails with a
        // ClassCastException.
        DthRechargeActivity dth = openFromHome(home, R.id.gridview_reacharge, 1);
        // operatorArrayList is static, so it may already be filled from an earlier screen of the
        // same class.
        waitUntil(() -> !DthRechargeActivity.operatorArrayList.isEmpty());
        pick(dth, R.id.operator, operator);
        type(dth, R.id.edt_customer_id, number);
        type(dth, R.id.edt_amount, amount);
        return payWithPin(dth, pin);
    }

    @Test
    public void mobileRechargeWithABrowsedPlanMovesTheBalanceByTheQuotedCost() {
        MasterActivity home = Screens.signIn(Screens.RETAILER, Screens.RETAILER_PASSWORD);
        double before = walletBalance(home);
        MobileRechargeActivity mobile = openFromHome(home, R.id.gridview_reacharge, 0);
        // Both the operators and the circles must be loaded before either picker has rows.
        waitUntil(() -> !DthRechargeActivity.operatorArrayList.isEmpty() && !mobile.circleIds.isEmpty());
        pick(mobile, R.id.operator, 0);
        pick(mobile, R.id.circle, 0);
        type(mobile, R.id.edt_customer_id, "9876543210");

        mobile.findViewById(R.id.txv_browse_plan).performClick();
        Intent browse = nextStarted(mobile);
        // The first circle's id is sent to the plan browser.
        assertEquals("BR", browse.getStringExtra("CIRCLE_ID"));
        BrowsePlanActivity plans = open(browse);
        ListView planList = plans.findViewById(R.id.gridView);
        waitUntil(() -> planList.getAdapter() != null && planList.getAdapter().getCount() > 0);
        // Tapping the first plan's card sets the plan screen's result; deliverResult then hands it
        // to the recharge screen, which fills in the amount.
        planList.getAdapter().getView(0, null, planList).findViewById(R.id.card_view).performClick();
        deliverResult(mobile, browse, plans);
        assertEquals("199", text(mobile, R.id.edt_amount));

        Intent receipt = payWithPin(mobile, "1234");
        assertEquals(SuccessPaymentActivity.class.getName(), receipt.getComponent().getClassName());
        assertEquals("SUCCESS", receipt.getStringExtra("RECHARGE_STATUS"));
        open(receipt);
        // A new home screen is opened so that the balance is fetched again and not read from the
        // old screen's text.
        assertEquals(before - quotedCost, walletBalance(open(new Intent(home, MasterActivity.class))), 0.001);
    }

    @Test
    public void dthRechargeTakesTheAmountOfAPlanAndShowsTheReceipt() {
        MasterActivity home = Screens.signIn(Screens.RETAILER, Screens.RETAILER_PASSWORD);
        DthRechargeActivity dth = openFromHome(home, R.id.gridview_reacharge, 1);
        waitUntil(() -> !DthRechargeActivity.operatorArrayList.isEmpty());
        pick(dth, R.id.operator, 0);
        type(dth, R.id.edt_customer_id, "3012345678");

        dth.findViewById(R.id.txv_browse_plan).performClick();
        Intent browse = nextStarted(dth);
        BrowsePlanActivity plans = open(browse);
        ListView planList = plans.findViewById(R.id.gridView);
        waitUntil(() -> planList.getAdapter() != null && planList.getAdapter().getCount() > 1);
        // The second plan (index 1) is chosen, so the wait needs more than one row.
        planList.getAdapter().getView(1, null, planList).findViewById(R.id.card_view).performClick();
        deliverResult(dth, browse, plans);
        assertEquals("399", text(dth, R.id.edt_amount));

        SuccessPaymentActivity receipt = open(payWithPin(dth, "1234"));
        assertEquals("Number:3012345678", text(receipt, R.id.txv_acc_no));
        assertEquals("Operator:Tata Play", text(receipt, R.id.txv_bank));
        receipt.findViewById(R.id.download_pdf).performClick();
        java.io.File pdf = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "AcmePayments/utility_transaction.pdf");
        // A written PDF has some bytes, so a length above zero shows it was saved.
        assertEquals(true, pdf.length() > 0);
        // The download then starts a viewer whose data URI uses the content scheme.
        assertEquals("content", nextStarted(receipt).getData().getScheme());
    }

    @Test
    public void aWrongPinOrTooLowABalanceStopsTheRecharge() {
        MasterActivity home = Screens.signIn(Screens.RETAILER, Screens.RETAILER_PASSWORD);
        double balance = walletBalance(home);
        DthRechargeActivity dth = openFromHome(home, R.id.gridview_reacharge, 1);
        waitUntil(() -> !DthRechargeActivity.operatorArrayList.isEmpty());
        pick(dth, R.id.operator, 1);
        type(dth, R.id.edt_customer_id, "3012345678");

        // The whole rupees of the balance plus 100 is always above the balance. For example,
        // 512.75 gives 612, so the low-balance message comes before any PIN dialog.
        type(dth, R.id.edt_amount, String.valueOf((int) balance + 100));
        Dialog before = dialog();
        dth.findViewById(R.id.btn_recharge).performClick();
        assertEquals("Balance is low in your Account", Screens.awaitMessageDialog(before));

        // A small amount passes the balance check, so the PIN dialog opens and the wrong PIN is
        // the only thing that fails.
        type(dth, R.id.edt_amount, "150");
        Dialog pinBefore = dialog();
        dth.findViewById(R.id.btn_recharge).performClick();
        Dialog pinDialog = nextDialog(pinBefore, R.id.pin_edt);
        ((EditText) pinDialog.findViewById(R.id.pin_edt)).setText("9999");
        pinDialog.findViewById(R.id.subbmit).performClick();
        waitUntil(() -> "Invalid Recharge PIN".equals(Screens.latestToast()));
        // A rejected PIN must leave the wallet as it was, checked on a freshly fetched home
        // screen.
        assertEquals(balance, walletBalance(open(new Intent(home, MasterActivity.class))), 0.001);
    }

    @Test
    public void aDatacardOrderPaidFromTheWalletIsRechargedAndListsInTheReport() {
        MasterActivity home = Screens.signIn(Screens.RETAILER, Screens.RETAILER_PASSWORD);
        double before = walletBalance(home);
        DatacardActivity datacard = Screens.openFromMenu(home, R.id.menu_datacard);
        waitUntil(() -> !DatacardActivity.operatorArrayList.isEmpty());
        Screens.pick(datacard.findViewById(R.id.operator), R.id.g_cmts_lv, 0);
        type(datacard, R.id.edt_mobile, "7012345678");
        type(datacard, R.id.edt_amount, "249");
        ((android.widget.CheckBox) datacard.findViewById(R.id.checkbox_wallet)).setChecked(true);
        datacard.findViewById(R.id.btn_recharge).performClick();

        Intent next = nextStarted(datacard);
        assertEquals(AddMoney.class.getName(), next.getComponent().getClassName());
        assertEquals("249.00", next.getStringExtra("AMOUNT"));
        PassBooksActivity passbook = Screens.openFromMenu(open(new Intent(home, MasterActivity.class)), R.id.menu_passbook);
        passbook.findViewById(R.id.recharge_row).performClick();
        RootActivity report = open(nextStarted(passbook));
        ListView rows = report.findViewById(R.id.gridView);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        View last = rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows);
        assertEquals("Number: 7012345678", text(last, R.id.phone_number));
        last.findViewById(R.id.viewpage).performClick();
        // The report row's TOTAL_AMOUNT is the sum the wallet is expected to have lost.
        double debited = Double.parseDouble(nextStarted(report).getStringExtra("TOTAL_AMOUNT"));
        assertEquals(before - debited, walletBalance(open(new Intent(home, MasterActivity.class))), 0.001);
    }

    @Test
    public void postpaidOpensItsScreen() {
        MasterActivity home = Screens.signIn(Screens.RETAILER, Screens.RETAILER_PASSWORD);
        assertEquals(PostpaidRechargeActivity.class, Screens.openFromMenu(home, R.id.menu_postpaid).getClass());
    }

    @Test
    public void aRechargeOfTheReportOpensItsReceiptAndTakesADispute() {
        MasterActivity home = Screens.signIn(Screens.RETAILER, Screens.RETAILER_PASSWORD);
        rechargeDth(home, 1, "3023456789", "120");
        PassBooksActivity passbook = Screens.openFromMenu(home, R.id.menu_passbook);
        passbook.findViewById(R.id.recharge_row).performClick();
        RootActivity report = open(nextStarted(passbook));
        ListView rows = report.findViewById(R.id.gridView);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        // Index 0 is used here, while other report checks take the last row.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.viewpage).performClick();

        RechargeDetailsActivity details = open(nextStarted(report));
        assertTrue(text(details, R.id.credit), text(details, R.id.credit).startsWith("Credit: "));
        details.findViewById(R.id.pdf_download).performClick();
        String pdf = Screens.pdfText(new java.io.File(android.os.Environment.getExternalStorageDirectory(), "JUSTPAYINDIA/recharge_transaction1.pdf"));
        assertTrue(pdf, pdf.contains("Operator Name : " + details.getIntent().getStringExtra("Operator")));
        // The download starts a chooser; the viewer intent it wraps carries the content URI.
        Intent viewer = nextStarted(details).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", viewer.getData().getScheme());
        details.findViewById(R.id.complain).performClick();
        // String.valueOf turns a missing toast into "null", so the check returns false instead of
        // throwing.
        waitUntil(() -> String.valueOf(Screens.latestToast()).startsWith("Recharge Disputed Successfully"));
    }

    @Test
    public void aPendingRechargeOfTheHistoryIsRefreshedToItsStatus() {
        MasterActivity home = Screens.signIn(Screens.RETAILER, Screens.RETAILER_PASSWORD);
        // Operator 3 is expected to leave the recharge Pending, and the history refresh below
        // moves it to SUCCESS.
        assertEquals("Pending", rechargeDth(home, 3, "3034567890", "130").getStringExtra("RECHARGE_STATUS"));
        home = open(new Intent(home, MasterActivity.class));
        shadowOf(home).clickMenuItem(R.id.menu_history);
        // home is reassigned, so the lambda needs this effectively final copy.
        MasterActivity shell = home;
        // The history list is added after the menu click, so its view appears only later.
        waitUntil(() -> shell.findViewById(R.id.gridView) != null);
        ListView rows = home.findViewById(R.id.gridView);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        int last = rows.getAdapter().getCount() - 1;
        View pending = rows.getAdapter().getView(last, null, rows);
        assertEquals("Pending", ((TextView) pending.findViewById(R.id.status)).getText().toString());

        pending.findViewById(R.id.imv_arrow).performClick();
        // getView with a null convertView builds a fresh row on each poll, so the status shown
        // follows the adapter's current data.
        waitUntil(() -> "SUCCESS".equals(((TextView) rows.getAdapter().getView(last, null, rows)
                .findViewById(R.id.status)).getText().toString()));
    }

    @Test
    public void theRechargeReportsFilterSheetKeepsTheRechargesOfOneNumber() {
        MasterActivity home = Screens.signIn(Screens.RETAILER, Screens.RETAILER_PASSWORD);
        rechargeDth(home, 0, "3089012345", "140");
        PassBooksActivity passbook = Screens.openFromMenu(open(new Intent(home, MasterActivity.class)), R.id.menu_passbook);
        passbook.findViewById(R.id.recharge_row).performClick();
        RootActivity report = open(nextStarted(passbook));
        ListView rows = report.findViewById(R.id.gridView);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);

        report.findViewById(R.id.fab).performClick();
        // The filter opens as a bottom sheet; waiting on its type skips any earlier dialog.
        waitUntil(() -> dialog() instanceof com.google.android.material.bottomsheet.BottomSheetDialog);
        Dialog filter = dialog();
        ((EditText) filter.findViewById(R.id.mobileno)).setText("3089012345");
        filter.findViewById(R.id.resent_filter).performClick();
        // Only the recharge of the filtered number should stay.
        waitUntil(() -> rows.getAdapter().getCount() == 1);
        assertEquals("Number: 3089012345", Screens.text(rows.getAdapter().getView(0, null, rows), R.id.phone_number));
    }
}
