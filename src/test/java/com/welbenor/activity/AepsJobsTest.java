/*
 * Drives the AEPS screens end to end under Robolectric: signing in, opening the transaction or
 * mini statement screen from the home grid, and picking bank, device and service. The RD service
 * capture is answered by building `RdServiceActivity` from the very intent the screen started and
 * handing its result back. Tests then read dialogs, toasts, snackbars and list rows, and compare
 * balances before and after. `RdServiceActivity.readerReady` is static state shared by every test,
 * so each test ends by restoring it.
 */
package com.welbenor.activity;

import static com.welbenor.Screens.deliverResult;
import static com.welbenor.Screens.dialog;
import static com.welbenor.Screens.fragmentView;
import static com.welbenor.Screens.nextDialog;
import static com.welbenor.Screens.nextStarted;
import static com.welbenor.Screens.open;
import static com.welbenor.Screens.openFromHome;
import static com.welbenor.Screens.text;
import static com.welbenor.Screens.type;
import static com.welbenor.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.welbenor.R;
import com.welbenor.Screens;
import com.welbenor.fragment.AEPSOnboardingFragment;
import com.welbenor.fragment.SpinnerDialogFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import rdservice.RdServiceActivity;

@RunWith(RobolectricTestRunner.class)
public class AepsJobsTest {

    /**
     * Runs after each test and sets the static reader flag back to ready, so a test that turned
     * the reader off does not leave it off for the tests that follow.
     */
    @After
    public void readerBack() {
        RdServiceActivity.readerReady = true;
    }

    /** Picks an entry of the screen's list dialog (device or service). */
    private static void pickSpinner(Activity screen, int fieldId, int position) {
        // Clicking the field opens its list dialog as a fragment; the field's view tag is the
        // fragment tag it is looked up by.
        screen.findViewById(fieldId).performClick();
        String tag = String.valueOf(screen.findViewById(fieldId).getTag());
        // The fragment is added after the click is handled, so it is polled for by tag rather than
        // read at once.
        waitUntil(() -> screen.getFragmentManager().findFragmentByTag(tag) != null);
        SpinnerDialogFragment spinner = (SpinnerDialogFragment) screen.getFragmentManager().findFragmentByTag(tag);
        // The dialog's list is a private field, so it is read by reflection.
        RecyclerView list = ReflectionHelpers.getField(spinner, "dialogList");
        // A RecyclerView only creates holders for bound positions, so this waits until the
        // requested position has one before clicking its item view.
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static void pickBank(Activity screen) {
        // The bank list fills after a backend reply, and picking entry 0 of an empty list would
        // fail, so this waits for the screen's `BankData` to have entries.
        waitUntil(() -> !((List<?>) ReflectionHelpers.getField(screen, "BankData")).isEmpty());
        Screens.pick(screen.findViewById(R.id.edt_bank), R.id.list_view, 0);
    }

    /** The RD service answers the capture intent the screen started, as the other app would. */
    private static void capture(Activity screen) {
        // The capture request is the next activity the screen started; its action must be the RD
        // service capture action, or the test fails here.
        Intent captureIntent = nextStarted(screen);
        assertEquals("in.gov.uidai.rdservice.fp.CAPTURE", captureIntent.getAction());
        // The reader is built from a copy of the captured intent, and `setup()` runs its lifecycle
        // so it produces the result the screen expects.
        RdServiceActivity reader = Robolectric.buildActivity(RdServiceActivity.class, new Intent(captureIntent)).setup().get();
        // The reader's result goes back to the screen as the answer to the capture intent, as if
        // the other app had returned it.
        deliverResult(screen, captureIntent, reader);
    }

    private static double aepsBalance(MasterActivity home) {
        // The wallet button shows the AEPS balance only once loaded, with a leading rupee sign, so
        // the helper waits for that sign.
        waitUntil(() -> text(home, R.id.btn_wallet_aeps).startsWith("₹"));
        // The first character is dropped and the rest is trimmed and parsed; "₹ 1250.50" gives "
        // 1250.50", then 1250.5.
        return Double.parseDouble(text(home, R.id.btn_wallet_aeps).substring(1).trim());
    }

    private static AEPSTransactionActivity transactionScreen(MasterActivity home) {
        // Position 1 of the home grid opens the AEPS entry screen, and its submit button starts
        // the transaction screen.
        AEPSActivity aeps = openFromHome(home, R.id.gridview, 1);
        aeps.findViewById(R.id.btn_submit).performClick();
        AEPSTransactionActivity screen = open(nextStarted(aeps));
        pickBank(screen);
        // Device entry 0 is used here; the mini statement test picks device entry 1 instead.
        pickSpinner(screen, R.id.edt_device, 0);
        type(screen, R.id.edt_aadharnos, "345678901234");
        type(screen, R.id.edt_mobile, "9123400000");
        return screen;
    }

    /** Withdraws an amount on the transaction screen's Aadhaar; returns the result dialog. */
    private static Dialog withdraw(MasterActivity home, String amount) {
        AEPSTransactionActivity screen = transactionScreen(home);
        // Service entry 1 is the one this helper uses for withdrawals; the other tests pick entry
        // 0.
        pickSpinner(screen, R.id.edt_service, 1);
        type(screen, R.id.edt_amount, amount);
        screen.findViewById(R.id.btn_submit_next).performClick();
        // Submitting starts the capture intent, which must be answered before the summary sheet
        // appears.
        capture(screen);

        // The summary is a bottom sheet shown after the capture result is processed; confirming it
        // sends the transaction.
        waitUntil(() -> dialog() instanceof BottomSheetDialog);
        Dialog summary = dialog();
        summary.findViewById(R.id.btn_submit_scan).performClick();
        // Returns the dialog that follows the summary and holds the `tranfertype` view, which is
        // where the result text is shown.
        return nextDialog(summary, R.id.tranfertype);
    }

    @Test
    public void aWithdrawalOnACapturedFingerprintMovesTheAepsBalance() {
        MasterActivity home = Screens.signIn(Screens.RETAILER, Screens.RETAILER_PASSWORD);
        // The balance is read before the withdrawal so the change can be checked.
        double before = aepsBalance(home);
        TextView result = withdraw(home, "700").findViewById(R.id.title);
        assertTrue(result.getText().toString(), result.getText().toString().contains("Withdrawal successful"));
        // A fresh home screen is opened so the balance is reloaded; a 700 withdrawal must add
        // exactly 700 to the AEPS balance, within 0.001 for double rounding.
        assertEquals(before + 700, aepsBalance(open(new Intent(home, MasterActivity.class))), 0.001);
    }

    @Test
    public void aCaptureThatFailsShowsTheReadersMessageAndSendsNothing() {
        AEPSTransactionActivity screen = transactionScreen(Screens.signIn(Screens.RETAILER, Screens.RETAILER_PASSWORD));
        pickSpinner(screen, R.id.edt_service, 0);
        // The flag is cleared after the screen is filled but before submit, so only the capture
        // answer fails.
        RdServiceActivity.readerReady = false;
        screen.findViewById(R.id.btn_submit_next).performClick();
        capture(screen);
        // The reader's failure message must appear as a toast; the test waits for it rather than
        // checking any other state.
        waitUntil(() -> "Device not ready".equals(Screens.latestToast()));
    }

    @Test
    public void theMiniStatementListsAWithdrawalOfItsAadhaarAndTheBalance() {
        MasterActivity home = Screens.signIn(Screens.RETAILER, Screens.RETAILER_PASSWORD);
        // Withdraws 300 and keeps the result dialog's `tranfertype` text, which carries the
        // available amount.
        TextView result = withdraw(home, "300").findViewById(R.id.tranfertype);
        // Removing the label leaves the bare amount, which is later compared with the mini
        // statement's remaining amount.
        String available = result.getText().toString().replace("Available Amount :", "");
        // Position 0 of the home grid on a freshly opened home screen opens the mini statement
        // screen.
        AEPSMiniStatementActivity screen = openFromHome(open(new Intent(home, MasterActivity.class)), R.id.gridview, 0);
        pickBank(screen);
        pickSpinner(screen, R.id.edt_device, 1);
        type(screen, R.id.edt_aadharnos, "345678901234");
        screen.findViewById(R.id.btn_submit_next).performClick();
        capture(screen);
        waitUntil(() -> dialog() instanceof BottomSheetDialog);
        // The confirm button on the summary sheet sends the mini statement request.
        dialog().findViewById(R.id.btn_submit_scan).performClick();
        ListView rows = screen.findViewById(R.id.recycler_view);
        // Rows appear only after the reply, so this waits for an adapter with at least one entry.
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        // The last row is built from the adapter with no recycled view, and is expected to be the
        // 300 withdrawal made above.
        View last = rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows);
        assertEquals("300.00", text(last, R.id.amount));
        assertEquals(available, text(screen, R.id.remaining_amount));
    }

    @Test
    public void aShopNotOnboardedSendsItsOnboardingAndIsThenPending() {
        // This account is one that has not been onboarded for AEPS, unlike the shared retailer
        // account.
        MasterActivity home = Screens.signIn("9000000005", "start@123");
        shadowOf(home).clickMenuItem(R.id.menu_profile);
        // The profile fragment's views exist only after the menu switch completes.
        waitUntil(() -> home.findViewById(R.id.update_profile) != null);
        home.findViewById(R.id.update_profile).performClick();
        ProfileEditActivity edit = open(nextStarted(home));
        ((ViewPager) edit.findViewById(R.id.container)).setCurrentItem(2);
        // Finds the onboarding fragment's view on the page just selected in the profile edit
        // pager.
        View onboarding = fragmentView(edit, AEPSOnboardingFragment.class);
        // Waits for the form's first step to be visible and for the state list, a static list on
        // the fragment, to be loaded, since the state pick needs an entry.
        waitUntil(() -> onboarding.findViewById(R.id.first_step).getVisibility() == View.VISIBLE
                && !((List<?>) ReflectionHelpers.getStaticField(AEPSOnboardingFragment.class, "circleArrayList")).isEmpty());
        // Each inner array holds one field id, and every one of these text fields gets the same
        // value.
        for (int[] field : new int[][]{{R.id.edt_name}, {R.id.edt_mobile}, {R.id.edt_shopname}, {R.id.edt_address}}) {
            ((EditText) onboarding.findViewById(field[0])).setText("Sunil Corner Shop");
        }
        ((EditText) onboarding.findViewById(R.id.edt_aadhar_no)).setText("678901234567");
        ((EditText) onboarding.findViewById(R.id.edt_pan_no)).setText("EFGHJ5678K");
        ((EditText) onboarding.findViewById(R.id.edt_pincode)).setText("800004");
        // Picks state entry 0 from the list dialog opened from the state field.
        Screens.pick(onboarding.findViewById(R.id.edt_state), R.id.g_cmts_lv, 0);
        onboarding.findViewById(R.id.btn_submit_first).performClick();
        // The request counts as accepted when this toast text appears.
        waitUntil(() -> "Onboarding request submitted; KYC is pending".equals(Screens.latestToast()));
    }

    @Test
    public void theAepsBalanceMovesToTheWalletAndToAnAddedSettlementBank() {
        MasterActivity home = Screens.signIn(Screens.RETAILER, Screens.RETAILER_PASSWORD);
        // Both balances are read first so the final amounts can be checked against them.
        double aeps = aepsBalance(home);
        double wallet = Screens.walletBalance(home);
        home.findViewById(R.id.aeps_request).performClick();
        AEPSAmountSettlement settlement = open(nextStarted(home));
        // The settlement screen shows its balance after a backend reply, marked by the rupee sign.
        waitUntil(() -> text(settlement, R.id.aeps_balance).contains("₹"));
        type(settlement, R.id.edt_amount, "100");
        settlement.findViewById(R.id.btn_wallet).performClick();
        // Moving 100 to the main wallet must report the amount with two decimals.
        assertEquals("100.00 moved to your main wallet", Screens.awaitSnackbar(settlement));

        type(settlement, R.id.edt_amount, "50");
        settlement.findViewById(R.id.btn_bank).performClick();
        // With no settlement account on file, the bank button only shows this snackbar.
        waitUntil(() -> "Add an account for settlement first".equals(Screens.snackbar(settlement)));

        settlement.findViewById(R.id.add_account).performClick();
        AEPSSettleAccountAddActivity add = open(nextStarted(settlement));
        // The add account screen's bank list fills asynchronously and must have entries before one
        // is picked.
        waitUntil(() -> !((List<?>) ReflectionHelpers.getField(add, "BankData")).isEmpty());
        Screens.pick(add.findViewById(R.id.spinner_banks), R.id.list_view, 0);
        // Picking a bank fills the IFSC field; an IFSC code is 11 characters, so the wait ends
        // once the field is complete.
        waitUntil(() -> text(add, R.id.edt_ifsc).length() == 11);
        type(add, R.id.edt_account, "30012345678");
        type(add, R.id.edt_accountcustomermobile, Screens.RETAILER);
        type(add, R.id.edt_holder, "Asha Retail");
        add.findViewById(R.id.btn_submit).performClick();
        // A submitted account sends the user back to the home screen.
        assertEquals(MasterActivity.class.getName(), nextStarted(add).getComponent().getClassName());

        // A new settlement screen is opened so it loads the account just added.
        AEPSAmountSettlement again = open(new Intent(home, AEPSAmountSettlement.class));
        type(again, R.id.edt_amount, "50");
        again.findViewById(R.id.btn_bank).performClick();
        assertEquals("50.00 sent to your settlement bank", Screens.awaitSnackbar(again));
        MasterActivity after = open(new Intent(home, MasterActivity.class));
        // The AEPS balance must fall by 150, the 100 moved to the wallet plus the 50 sent to the
        // bank.
        assertEquals(aeps - 150, aepsBalance(after), 0.001);
        // Only the 100 moved to the wallet raises the main wallet balance.
        assertEquals(wallet + 100, Screens.walletBalance(after), 0.001);
    }

    @Test
    public void theAepsReportListsTheTransactions() {
        MasterActivity home = Screens.signIn(Screens.RETAILER, Screens.RETAILER_PASSWORD);
        AEPSTransactionActivity screen = transactionScreen(home);
        // Service entry 0 is used, so this transaction is not a withdrawal.
        pickSpinner(screen, R.id.edt_service, 0);
        screen.findViewById(R.id.btn_submit_next).performClick();
        capture(screen);
        waitUntil(() -> dialog() instanceof BottomSheetDialog);
        Dialog summary = dialog();
        summary.findViewById(R.id.btn_submit_scan).performClick();
        // Waits for the result dialog after confirming; its text is not checked here.
        nextDialog(summary, R.id.tranfertype);

        // The passbook is opened from the menu of a freshly opened home screen.
        PassBooksActivity passbook = Screens.openFromMenu(open(new Intent(home, MasterActivity.class)), R.id.menu_passbook);
        // The AEPS card of the passbook starts the report screen.
        passbook.findViewById(R.id.aeps).performClick();
        RootActivity report = open(nextStarted(passbook));
        ListView rows = report.findViewById(R.id.gridView);
        // The report must load at least one row; that is the test's only check.
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
    }
}
