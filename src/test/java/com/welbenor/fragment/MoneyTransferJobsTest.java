/*
 * Drives the money-transfer screens end to end under Robolectric: checking a remitter, creating or
 * verifying one with an OTP, Aadhaar KYC, adding and deleting beneficiaries, sending money,
 * refunding a failed transfer and refusing bad input. The static helpers build on each other:
 * checkRemitter opens the check screen from home, dashboard follows the activity it starts,
 * addBeneficiary fills the Add tab, beneficiaries waits for the list tab, and remit takes a row
 * through the PIN and confirmation dialogs. Replies arrive asynchronously, so each step that needs
 * one waits with waitUntil or nextDialog before reading views. The tests do not assume the known
 * remitter has no beneficiaries: they count rows first or act on the last row.
 */
package com.welbenor.fragment;

import static com.welbenor.Screens.dialog;
import static com.welbenor.Screens.fragmentView;
import static com.welbenor.Screens.nextDialog;
import static com.welbenor.Screens.nextStarted;
import static com.welbenor.Screens.open;
import static com.welbenor.Screens.openFromHome;
import static com.welbenor.Screens.otp;
import static com.welbenor.Screens.type;
import static com.welbenor.Screens.waitUntil;
import static com.welbenor.Screens.walletBalance;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.welbenor.R;
import com.welbenor.Screens;
import com.welbenor.activity.CheckCustomerMoneyTransferActivity;
import com.welbenor.activity.DashboardMoneyTransferActivity;
import com.welbenor.activity.MasterActivity;
import com.welbenor.activity.TransactionInfoActivity;
import com.welbenor.activity.TransferMoneyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoneyTransferJobsTest {
    /**
     * The remitter mobile that the check screen sends straight to the dashboard, as the first test
     * asserts; every beneficiary the helpers add goes to this remitter.
     */
    static final String KNOWN = "9811111111";

    /** Home → money transfer → the remitter's mobile; returns the check screen after the reply. */
    static CheckCustomerMoneyTransferActivity checkRemitter(MasterActivity home, String mobile) {
        CheckCustomerMoneyTransferActivity check = openFromHome(home, R.id.gridview, 2);
        type(check, R.id.edt_mobile, mobile);
        // The reply decides what comes next: the dashboard for a known remitter, the create form
        // for a new one, or an OTP dialog for an unverified one, as the tests below expect.
        check.findViewById(R.id.btn_submit).performClick();
        return check;
    }

    static DashboardMoneyTransferActivity dashboard(MasterActivity home, String mobile) {
        CheckCustomerMoneyTransferActivity check = checkRemitter(home, mobile);
        return open(nextStarted(check));
    }

    /** Adds a beneficiary on the dashboard's Add tab: bank, IFSC lookup, account-name check, add. */
    static void addBeneficiary(DashboardMoneyTransferActivity dashboard, int bank, String account) {
        View add = fragmentView(dashboard, AddBeneficiaryFragment.class);
        // BankData is filled from the bank-list reply; the pick below would otherwise choose from
        // an empty list.
        waitUntil(() -> !AddBeneficiaryFragment.BankData.isEmpty());
        Screens.pick(add.findViewById(R.id.spinner_banks), R.id.list_view, bank);
        EditText ifsc = add.findViewById(R.id.edt_ifsc);
        // Choosing a bank fills the IFSC from a lookup; an IFSC is 11 characters, so the wait ends
        // only once the whole code has been written.
        waitUntil(() -> ifsc.getText().length() == 11);
        ((EditText) add.findViewById(R.id.edt_account)).setText(account);
        ((EditText) add.findViewById(R.id.edt_accountcustomermobile)).setText("9000011111");
        // The account-name check fills the holder field from its reply, and the test waits for
        // that name before submitting.
        add.findViewById(R.id.btn_bankcheck).performClick();
        EditText holder = add.findViewById(R.id.edt_holder);
        waitUntil(() -> holder.getText().length() > 0);
        add.findViewById(R.id.btn_submit).performClick();
        // A successful add starts the dashboard again, which is why callers open a new
        // DashboardMoneyTransferActivity to see the added row.
        assertEquals(DashboardMoneyTransferActivity.class.getName(), nextStarted(dashboard).getComponent().getClassName());
    }

    /** Adds a beneficiary to the known remitter and returns the rows of a dashboard opened again. */
    static ListView withNewBeneficiary(MasterActivity home, int bank, String account) {
        addBeneficiary(dashboard(home, KNOWN), bank, account);
        // A count of -1 waits only for the list to load or show its empty view, since the number
        // of rows earlier tests left is not known here.
        return beneficiaries(open(new Intent(home, DashboardMoneyTransferActivity.class)), -1);
    }

    /** The beneficiary rows of the dashboard's list tab, once loaded with the given count. */
    static ListView beneficiaries(DashboardMoneyTransferActivity dashboard, int count) {
        ListView rows = fragmentView(dashboard, BeneficiaryListFrafment.class).findViewById(R.id.recycler_view);
        View empty = fragmentView(dashboard, BeneficiaryListFrafment.class).findViewById(R.id.no_data);
        // With a negative count the wait ends once an adapter exists or no_data is visible;
        // otherwise the adapter must hold exactly count rows, so with count 3 it keeps waiting
        // while an older adapter still shows 2.
        waitUntil(() -> count < 0 ? rows.getAdapter() != null || empty.getVisibility() == View.VISIBLE
                : rows.getAdapter() != null && rows.getAdapter().getCount() == count);
        return rows;
    }

    /** Sends an amount to a beneficiary row: MPIN, then the surcharge confirmation. */
    static void remit(ListView rows, int position, String amount, String mpin) {
        // getView with no view to reuse builds a new row bound to the item at position; the clicks
        // below go to that view.
        View row = rows.getAdapter().getView(position, null, rows);
        ((EditText) row.findViewById(R.id.amounttext)).setText(amount);
        // The dialog showing now is kept so nextDialog can tell the PIN dialog apart from it.
        Dialog before = dialog();
        row.findViewById(R.id.btn_tranfer).performClick();
        Dialog pin = nextDialog(before, R.id.pin_edt);
        ((EditText) pin.findViewById(R.id.pin_edt)).setText(mpin);
        pin.findViewById(R.id.subbmit).performClick();
        // Only this MPIN leads on to the surcharge dialog holding tranfertype; any other MPIN
        // stops at the PIN step, which the wrong-MPIN test relies on.
        if (mpin.equals("123456")) {
            nextDialog(pin, R.id.tranfertype).findViewById(R.id.subbmit).performClick();
        }
    }

    @Test
    public void aKnownRemitterOpensTheDashboardAndANewOneIsCreatedWithAnOtp() {
        MasterActivity home = Screens.signIn(Screens.RETAILER, Screens.RETAILER_PASSWORD);
        assertEquals(DashboardMoneyTransferActivity.class.getName(),
                nextStarted(checkRemitter(home, KNOWN)).getComponent().getClassName());

        // A mobile with no remitter record leads to TransferMoneyActivity, where first and last
        // names create one.
        CheckCustomerMoneyTransferActivity check = checkRemitter(home, "9833333333");
        TransferMoneyActivity create = open(nextStarted(check));
        type(create, R.id.edt_fname, "Kavita");
        type(create, R.id.edt_lname, "Rao");
        Dialog before = dialog();
        create.findViewById(R.id.btn_submit).performClick();
        // The OTP dialog is recognised by its resend view; the code typed is read through
        // Screens.otp under the purpose "customer " plus the mobile.
        Dialog otpDialog = nextDialog(before, R.id.resend);
        ((EditText) otpDialog.findViewById(R.id.otp)).setText(otp("customer 9833333333"));
        otpDialog.findViewById(R.id.submit).performClick();
        assertEquals(DashboardMoneyTransferActivity.class.getName(), nextStarted(create).getComponent().getClassName());
    }

    @Test
    public void anUnverifiedRemitterIsVerifiedWithTheResentOtp() {
        MasterActivity home = Screens.signIn(Screens.RETAILER, Screens.RETAILER_PASSWORD);
        // The check reply itself opens the OTP dialog for this unverified remitter, so the current
        // dialog is kept before checkRemitter runs.
        Dialog before = dialog();
        CheckCustomerMoneyTransferActivity check = checkRemitter(home, "9822222222");
        Dialog otpDialog = nextDialog(before, R.id.resend);
        String first = otp("customer 9822222222");
        otpDialog.findViewById(R.id.resend).performClick();
        // Passes whether resending issues a new code under this purpose or only shows a toast
        // mentioning OTP.
        waitUntil(() -> !otp("customer 9822222222").equals(first) || String.valueOf(Screens.latestToast()).contains("OTP"));
        ((EditText) otpDialog.findViewById(R.id.otp)).setText(otp("customer 9822222222"));
        otpDialog.findViewById(R.id.submit).performClick();
        assertEquals(DashboardMoneyTransferActivity.class.getName(), nextStarted(check).getComponent().getClassName());
    }

    @Test
    public void theRemittersAadhaarIsVerifiedWithAnOtp() {
        CheckCustomerMoneyTransferActivity check = openFromHome(Screens.signIn(Screens.RETAILER, Screens.RETAILER_PASSWORD), R.id.gridview, 2);
        check.findViewById(R.id.kyc_btn).performClick();
        type(check, R.id.edt_remitter, KNOWN);
        type(check, R.id.edt_adhar, "234567890123");
        type(check, R.id.edt_adhar_name, "Rakesh Kumar");
        type(check, R.id.edt_adhar_pincode, "800001");
        type(check, R.id.edt_adhar_dob, "01/01/1990");
        check.findViewById(R.id.btn_submit_kyc).performClick();
        EditText client = check.findViewById(R.id.edt_client_code);
        // The first KYC submit fills the client code, which is part of the OTP purpose, so the OTP
        // can only be read once it appears.
        waitUntil(() -> client.getText().length() > 0);
        type(check, R.id.edt_adhar_otp, otp("aadhaar " + KNOWN + " " + client.getText()));
        Dialog before = dialog();
        check.findViewById(R.id.btn_submit_kyc_final).performClick();
        assertEquals("Aadhaar KYC completed", Screens.awaitMessageDialog(before));
    }

    @Test
    public void anAddedBeneficiaryTakesATransferThatMovesTheBalanceAndShowsInTheHistory() {
        MasterActivity home = Screens.signIn(Screens.RETAILER, Screens.RETAILER_PASSWORD);
        double before = walletBalance(home);
        DashboardMoneyTransferActivity dashboard = dashboard(home, KNOWN);
        ListView start = beneficiaries(dashboard, -1);
        // A null adapter means the list showed its empty view, so zero rows; the added beneficiary
        // then sits at index count.
        int count = start.getAdapter() == null ? 0 : start.getAdapter().getCount();
        addBeneficiary(dashboard, 0, "30012345678");
        dashboard = open(new Intent(home, DashboardMoneyTransferActivity.class));
        ListView rows = beneficiaries(dashboard, count + 1);
        assertEquals("Holder Name: Rakesh Kumar", ((TextView) rows.getAdapter().getView(count, null, rows).findViewById(R.id.name)).getText().toString());

        Dialog confirm = dialog();
        remit(rows, count, "1000", "123456");
        // The result dialog is recognised by its date view; its title ends with the success text
        // once the reply arrives.
        TextView result = nextDialog(confirm, R.id.txv_date).findViewById(R.id.title);
        waitUntil(() -> result.getText().toString().endsWith("Transaction Successful"));
        // Sending 1000 takes 1010 from the wallet, so a balance of 5000.00 must read 3990.00 on a
        // newly opened home screen.
        assertEquals(before - 1010, walletBalance(open(new Intent(home, MasterActivity.class))), 0.001);

        ((ViewPager) dashboard.findViewById(R.id.container)).setCurrentItem(2);
        ListView history = fragmentView(dashboard, TransactionFragment.class).findViewById(R.id.gridView);
        waitUntil(() -> history.getAdapter() != null && history.getAdapter().getCount() > 0);
        // The newest transfer is expected as the last history row; clicking it starts
        // TransactionInfoActivity with the amount as an extra in two-decimal form.
        history.getAdapter().getView(history.getAdapter().getCount() - 1, null, history).findViewById(R.id.viewpage).performClick();
        Intent info = nextStarted(dashboard);
        assertEquals(TransactionInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("1000.00", info.getStringExtra("amount"));
        open(info);
    }

    @Test
    public void aBeneficiaryIsDeletedWithTheResentOtp() {
        MasterActivity home = Screens.signIn(Screens.RETAILER, Screens.RETAILER_PASSWORD);
        ListView rows = withNewBeneficiary(home, 2, "000401234567");
        int count = rows.getAdapter().getCount();
        Dialog before = dialog();
        // The added beneficiary is the last row, so deleting index count - 1 must leave count - 1
        // rows, as the final wait checks.
        rows.getAdapter().getView(count - 1, null, rows).findViewById(R.id.btn_delete).performClick();
        Dialog ask = nextDialog(before, R.id.btn_cancel);
        ask.findViewById(R.id.btn_ok).performClick();
        Dialog otpDialog = nextDialog(ask, R.id.resent);
        otpDialog.findViewById(R.id.resent).performClick();
        waitUntil(() -> "OTP Sent Successfully".equals(Screens.latestToast()));
        // The delete OTP's purpose names a beneficiary id the test cannot see, so it is read back
        // from the backend log once the toast shows a fresh OTP was sent.
        String bene = otpPurposeOfLastDelete();
        ((EditText) otpDialog.findViewById(R.id.otp)).setText(otp(bene));
        otpDialog.findViewById(R.id.submit).performClick();
        waitUntil(() -> "Deleted Successfully".equals(Screens.latestToast()));
        beneficiaries(open(new Intent(home, DashboardMoneyTransferActivity.class)), count - 1);
    }

    /** The purpose under which the stand-in logged the last delete OTP ("delete BEN…"). */
    private static String otpPurposeOfLastDelete() {
        try {
            // The path is relative to the directory the tests run in.
            String log = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("target/backend/backend.log")), "UTF-8");
            int at = log.lastIndexOf("OTP for delete ");
            // lastIndexOf finds the latest delete entry; adding 8 skips "OTP for ", and the
            // purpose runs up to the next colon, so "OTP for delete BEN7: 4821" gives "delete
            // BEN7".
            return log.substring(at + 8, log.indexOf(':', at));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aTransferThatFailsAtTheBankIsRefundedWithAnOtp() {
        MasterActivity home = Screens.signIn(Screens.RETAILER, Screens.RETAILER_PASSWORD);
        ListView rows = withNewBeneficiary(home, 4, "22330100004444");
        double before = walletBalance(open(new Intent(home, MasterActivity.class)));
        Dialog confirm = dialog();
        remit(rows, rows.getAdapter().getCount() - 1, "500", "123456");
        String failure = Screens.awaitMessageDialog(confirm);
        // Keeps only the digits after "Transaction ", so "Transaction 7731 failed at the bank"
        // gives "7731"; if the pattern does not match, replaceAll returns the whole message
        // unchanged.
        String tid = failure.replaceAll(".*Transaction (\\d+) failed.*", "$1");

        DashboardMoneyTransferActivity refunds = open(new Intent(home, DashboardMoneyTransferActivity.class));
        ((ViewPager) refunds.findViewById(R.id.container)).setCurrentItem(3);
        View refund = fragmentView(refunds, TransactionRefundFragment.class);
        ((EditText) refund.findViewById(R.id.edt_transaction)).setText(tid);
        ((EditText) refund.findViewById(R.id.edt_amount)).setText("500");
        refund.findViewById(R.id.resend).performClick();
        waitUntil(() -> String.valueOf(Screens.latestToast()).startsWith("OTP sent"));
        ((EditText) refund.findViewById(R.id.edt_otp)).setText(otp("refund " + tid));
        refund.findViewById(R.id.transfer).performClick();
        // The refund reported is 510.00 for a 500 transfer, and the next line requires the wallet
        // to end at exactly its balance before the transfer.
        waitUntil(() -> String.valueOf(Screens.latestToast()).startsWith("Refund of 510.00"));
        assertEquals(before, walletBalance(open(new Intent(home, MasterActivity.class))), 0.001);
    }

    @Test
    public void aWrongMpinOrAnAmountOutOfRangeStopsTheTransfer() {
        MasterActivity home = Screens.signIn(Screens.RETAILER, Screens.RETAILER_PASSWORD);
        ListView rows = withNewBeneficiary(home, 3, "1234000100012345");
        int last = rows.getAdapter().getCount() - 1;

        View row = rows.getAdapter().getView(last, null, rows);
        ((EditText) row.findViewById(R.id.amounttext)).setText("5");
        Dialog before = dialog();
        row.findViewById(R.id.btn_tranfer).performClick();
        assertEquals("Please enter minimum amount ₹ 10", Screens.awaitMessageDialog(before));

        // 100 is in range, but this MPIN is not the one remit continues with, so it stops after
        // the PIN dialog and the test waits for the mismatch toast.
        remit(rows, last, "100", "000000");
        waitUntil(() -> "MPIN not Match".equals(Screens.latestToast()));
    }
}
