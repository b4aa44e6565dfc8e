/*
 * Tests the Insta and NEFT money transfer flows under Robolectric: checking a remitter number,
 * adding a beneficiary, sending to it through the MPIN and confirm dialogs, verifying a
 * beneficiary, and creating new remitters with an OTP. The helpers chain together. check submits a
 * number and opens the screen it starts; addBeneficiary fills a dashboard's Add tab and expects
 * the dashboard to restart; remitToLast sends from the last row of a list tab and returns the
 * confirmed total; createRemitter walks the create form and the OTP dialog. Dialogs are followed
 * in order by taking dialog() before a tap and passing it to nextDialog with a view id that the
 * next dialog must hold.
 */
package com.welbenor.fragment;

import static com.welbenor.Screens.awaitMessageDialog;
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
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welbenor.NEFTDMTTransaction.AddNEFTBeneficiaryFragment;
import com.welbenor.NEFTDMTTransaction.DashboardNEFTMoneyTransferActivity;
import com.welbenor.NEFTDMTTransaction.NEFTBeneficiaryListFrafment;
import com.welbenor.R;
import com.welbenor.Screens;
import com.welbenor.activity.CheckCustomerInstaActivity;
import com.welbenor.activity.DashboardInstaMontransferActivity;
import com.welbenor.activity.MasterActivity;
import com.welbenor.activity.SuccessMoneyTransferActivity;
import com.welbenor.activity.TransferMoneyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class InstaNeftJobsTest {

    /**
     * The started screen's type T is inferred at the call, and because of erasure a different
     * screen fails with ClassCastException where the caller assigns the result.
     */
    private static <T extends Activity> T check(Activity screen, String mobile) {
        type(screen, R.id.edt_mobile, mobile);
        screen.findViewById(R.id.btn_submit).performClick();
        return open(nextStarted(screen));
    }

    /** Adds a beneficiary on an Add tab: bank from its picker, IFSC, account-name check, add. */
    private static void addBeneficiary(Activity dashboard, Class<?> addFragment, int picker, int bank, String ifsc, String account) {
        // The dashboard must be a FragmentActivity; the cast fails otherwise.
        View add = fragmentView((androidx.fragment.app.FragmentActivity) dashboard, addFragment);
        // BankData is read by reflection, so addFragment needs a static List field of that name;
        // the bank picker is used only once that list holds banks.
        waitUntil(() -> !((List<?>) ReflectionHelpers.getStaticField(addFragment, "BankData")).isEmpty());
        // picker is the id of the list the bank choices appear in, and bank is the row index
        // chosen there.
        Screens.pick(add.findViewById(R.id.spinner_banks), picker, bank);
        EditText ifscField = add.findViewById(R.id.edt_ifsc);
        // Choosing a bank fills the IFSC field; the test waits for at least four characters there
        // before replacing them with the full code.
        waitUntil(() -> ifscField.getText().length() >= 4);
        ifscField.setText(ifsc);
        ((EditText) add.findViewById(R.id.edt_account)).setText(account);
        ((EditText) add.findViewById(R.id.edt_accountcustomermobile)).setText("9000022222");
        add.findViewById(R.id.btn_bankcheck).performClick();
        EditText holder = add.findViewById(R.id.edt_holder);
        // The bank check fills the holder name asynchronously, so submitting waits until that name
        // is non-empty.
        waitUntil(() -> holder.getText().length() > 0);
        add.findViewById(R.id.btn_submit).performClick();
        // A successful add restarts the same dashboard class, which this assertion checks.
        assertEquals(dashboard.getClass().getName(), nextStarted(dashboard).getComponent().getClassName());
    }

    /**
     * The last beneficiary row once the list has loaded; sends it an amount, in the mode of the
     * row's radio button if one is given, with the MPIN and confirms. Returns the confirmed total.
     */
    private static double remitToLast(Activity dashboard, Class<?> listFragment, String amount, int mode) {
        ListView rows = fragmentView((androidx.fragment.app.FragmentActivity) dashboard, listFragment).findViewById(R.id.recycler_view);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        // getView with a null convertView builds a fresh row for the last position outside the
        // ListView, and its buttons act on that row's item.
        View row = rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows);
        // A mode of 0 skips the radio button, since resource ids are never 0.
        if (mode != 0) {
            row.findViewById(mode).performClick();
        }
        ((EditText) row.findViewById(R.id.amounttext)).setText(amount);
        // The dialog current before the tap, so nextDialog waits for the MPIN dialog that follows
        // it.
        Dialog before = dialog();
        row.findViewById(R.id.btn_tranfer).performClick();
        Dialog pin = nextDialog(before, R.id.pin_edt);
        ((EditText) pin.findViewById(R.id.pin_edt)).setText("123456");
        pin.findViewById(R.id.subbmit).performClick();
        // The confirm dialog is the one after the MPIN dialog that holds a tranfertype view.
        Dialog confirm = nextDialog(pin, R.id.tranfertype);
        // Everything except digits and dots is stripped before parsing; for example, "Total:
        // 2,525.00" becomes 2525.00.
        double total = Double.parseDouble(((TextView) confirm.findViewById(R.id.tamount)).getText().toString().replaceAll("[^0-9.]", ""));
        confirm.findViewById(R.id.subbmit).performClick();
        return total;
    }

    /** A new remitter's number on a check screen: the create screen, its name, the OTP; returns the screen it ends on. */
    private static Intent createRemitter(Activity check, String mobile) {
        // Here the check step must lead to TransferMoneyActivity, the form that creates the
        // remitter.
        TransferMoneyActivity create = check(check, mobile);
        type(create, R.id.edt_fname, "Arun");
        type(create, R.id.edt_lname, "Das");
        Dialog before = dialog();
        create.findViewById(R.id.btn_submit).performClick();
        // The OTP dialog is recognised by its resend view.
        Dialog otpDialog = nextDialog(before, R.id.resend);
        ((EditText) otpDialog.findViewById(R.id.otp)).setText(otp("customer " + mobile));
        otpDialog.findViewById(R.id.submit).performClick();
        // The next screen's intent is returned unopened, so each caller can check it or open it.
        return nextStarted(create);
    }

    @Test
    public void instaSendsToAnAddedBeneficiaryInNeftModeAndDebitsTheConfirmedTotal() {
        MasterActivity home = Screens.signIn(Screens.RETAILER, Screens.RETAILER_PASSWORD);
        // Grid position 3 opens the Insta check screen, and the KNOWN number leads to its
        // dashboard.
        DashboardInstaMontransferActivity insta = check(openFromHome(home, R.id.gridview, 3), MoneyTransferJobsTest.KNOWN);
        // Bank row 1 of list_view, the Insta bank picker.
        addBeneficiary(insta, AddInstaBeneFragment.class, R.id.list_view, 1, "HDFC0000123", "50100012345678");
        // The balance is read after the add, so that only the transfer's debit is measured.
        double before = walletBalance(open(new Intent(home, MasterActivity.class)));

        // A fresh dashboard shows the list with the beneficiary just added as its last row.
        DashboardInstaMontransferActivity again = open(new Intent(home, DashboardInstaMontransferActivity.class));
        // The returned total is the figure the confirm dialog showed, which may be more than the
        // 2500 typed.
        double total = remitToLast(again, InstaBeneListFragment.class, "2500", R.id.radio_neft);
        Intent receipt = nextStarted(again);
        assertEquals(SuccessMoneyTransferActivity.class.getName(), receipt.getComponent().getClassName());
        assertEquals("Priya Sharma", receipt.getStringExtra("CUSTOMER_NAME"));
        SuccessMoneyTransferActivity sent = open(receipt);
        sent.findViewById(R.id.download_pdf).performClick();
        // The PDF is shared through a content URI rather than a file one.
        assertEquals("content", nextStarted(sent).getData().getScheme());
        String pdf = Screens.pdfText(new java.io.File(android.os.Environment.getExternalStorageDirectory(), "ACMEPAYMENTS/money_transaction.pdf"));
        assertTrue(pdf, pdf.contains("Via :     BPN"));
        // The debit equals the confirmed total; 10000.00 before and 2525.00 confirmed expect
        // 7475.00.
        assertEquals(before - total, walletBalance(open(new Intent(home, MasterActivity.class))), 0.001);
    }

    @Test
    public void verifyingAnInstaBeneficiaryNamesItsHolderAndStartsNoDeletion() {
        MasterActivity home = Screens.signIn(Screens.RETAILER, Screens.RETAILER_PASSWORD);
        DashboardInstaMontransferActivity insta = check(openFromHome(home, R.id.gridview, 3), MoneyTransferJobsTest.KNOWN);
        addBeneficiary(insta, AddInstaBeneFragment.class, R.id.list_view, 1, "HDFC0000123", "50100012345678");
        DashboardInstaMontransferActivity again = open(new Intent(home, DashboardInstaMontransferActivity.class));
        ListView rows = fragmentView(again, InstaBeneListFragment.class).findViewById(R.id.recycler_view);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        View row = rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows);
        Dialog before = dialog();
        // Verifying first asks for confirmation in a dialog with btn_ok, then reports the holder
        // name in a message dialog.
        row.findViewById(R.id.btn_verify).performClick();
        Dialog ask = nextDialog(before, R.id.btn_ok);
        ask.findViewById(R.id.btn_ok).performClick();
        assertEquals("Bank holder name is Priya Sharma", awaitMessageDialog(ask));
        // every request the tap queued has answered once this one runs
        CountDownLatch answered = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(answered::countDown);
        waitUntil(() -> answered.getCount() == 0);
        // Idling the main looper delivers what those tasks posted back, so any dialog they open is
        // showing before the check.
        shadowOf(Looper.getMainLooper()).idle();
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            // No shown dialog may still be open with an otp field, which would mean the deletion
            // flow started.
            assertFalse("a deletion OTP was asked for", shown.isShowing() && shown.findViewById(R.id.otp) != null);
        }
    }

    @Test
    public void instaCreatesANewRemitterAndOpensTheInstaDashboard() {
        // A new number entered on the Insta check screen.
        CheckCustomerInstaActivity insta = openFromHome(Screens.signIn(Screens.RETAILER, Screens.RETAILER_PASSWORD), R.id.gridview, 3);
        DashboardInstaMontransferActivity dashboard = open(createRemitter(insta, "9855555555"));
        // The test's only check is this fragmentView lookup of the beneficiary list on the opened
        // dashboard.
        fragmentView(dashboard, InstaBeneListFragment.class);
    }

    @Test
    public void neftCreatesARemitterOnTheNeftOperations() {
        MasterActivity home = Screens.signIn(Screens.RETAILER, Screens.RETAILER_PASSWORD);
        // The NEFT check screen comes from the menu, and createRemitter must end on the NEFT
        // dashboard.
        Intent dashboard = createRemitter(Screens.openFromMenu(home, R.id.menu_neft), "9866666666");
        assertEquals(DashboardNEFTMoneyTransferActivity.class.getName(), dashboard.getComponent().getClassName());
    }

    @Test
    public void neftSendsToAnAddedBeneficiaryAndTheBalanceMoves() {
        MasterActivity home = Screens.signIn(Screens.RETAILER, Screens.RETAILER_PASSWORD);
        DashboardNEFTMoneyTransferActivity neft = check(Screens.openFromMenu(home, R.id.menu_neft), MoneyTransferJobsTest.KNOWN);
        // Bank row 0 of g_cmts_lv, the NEFT bank picker.
        addBeneficiary(neft, AddNEFTBeneficiaryFragment.class, R.id.g_cmts_lv, 0, "SBIN0000152", "30012345678");
        double before = walletBalance(open(new Intent(home, MasterActivity.class)));

        DashboardNEFTMoneyTransferActivity again = open(new Intent(home, DashboardNEFTMoneyTransferActivity.class));
        // Taken before the transfer, so nextDialog below waits for a later dialog with a txv_date
        // view, shown once the transfer completes.
        Dialog confirm = dialog();
        // Mode 0 because NEFT rows get no radio choice; the returned total is not used here.
        remitToLast(again, NEFTBeneficiaryListFrafment.class, "1500", 0);
        nextDialog(confirm, R.id.txv_date);
        // The expected debit is 1505, the 1500 sent plus 5; for example, 8000.00 before gives
        // 6495.00.
        assertEquals(before - 1505, walletBalance(open(new Intent(home, MasterActivity.class))), 0.001);
    }
}
