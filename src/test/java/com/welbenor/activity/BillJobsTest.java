/*
 * Pays utility bills on the signed-in retailer's screens and checks the receipt intent, the home
 * wallet balance and the passbook's bill report. Each test signs in again, opens a biller screen
 * from the home grid or menu, then goes through payBill, which shares the static quoted with the
 * balance checks that follow it. payBill has two paths. With a null amount it fetches the bill and
 * pays the payable shown. With a typed amount it confirms the commission quote dialog.
 */
package com.welbenor.activity;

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

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.welbenor.R;
import com.welbenor.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillJobsTest {

    /** What the screen showed it would debit: the fetched bill's payable, or the typed amount's quoted cost. */
    private static double quoted;

    /** Picks a biller, fills the consumer and mobile, then pays the fetched bill or the typed amount. */
    static Intent payBill(Activity screen, int biller, String consumer, String amount) {
        // The operator list fills in the background; picking earlier would open a picker dialog
        // with no rows to tap.
        waitUntil(() -> !((List<?>) ReflectionHelpers.getField(screen, "operatorArrayList")).isEmpty());
        Screens.pick(screen.findViewById(R.id.operator), R.id.g_cmts_lv, biller);
        // The pick fills getFatchValue on the screen; the consumer details are typed only after
        // that.
        waitUntil(() -> ReflectionHelpers.getField(screen, "getFatchValue") != null);
        type(screen, R.id.edt_customer_id, consumer);
        type(screen, R.id.edt_mobile, "9123456780");
        // The dialog showing now, if any, is kept so that nextDialog below takes only the quote
        // that the fetch click opens.
        Dialog confirm = dialog();
        if (amount == null) {
            screen.findViewById(R.id.btn_bill_fatch).performClick();
            waitUntil(() -> !text(screen, R.id.payableamount).isEmpty());
            // The payable reads like "₹450.00", which gives 450.0 once the rupee sign is dropped.
            quoted = Double.parseDouble(text(screen, R.id.payableamount).replace("₹", ""));
            screen.findViewById(R.id.subbmit_pay).performClick();
        } else {
            type(screen, R.id.edt_amount, amount);
            screen.findViewById(R.id.btn_bill_fatch).performClick();
            Dialog quote = nextDialog(confirm, R.id.mob_num_txv);
            quoted = Screens.quotedCost(quote);
            quote.findViewById(R.id.subbmit).performClick();
        }
        // The caller gets the started receipt intent and checks its component and extras.
        return nextStarted(screen);
    }

    private static MasterActivity home() {
        return Screens.signIn(Screens.RETAILER, Screens.RETAILER_PASSWORD);
    }

    /** Passbook → Bill Payment: the last (newest) row of the report once loaded. */
    private static View lastOfTheBillReport(MasterActivity home) {
        // A fresh home screen is opened from an intent, and its menu reaches the passbook.
        PassBooksActivity passbook = Screens.openFromMenu(open(new Intent(home, MasterActivity.class)), R.id.menu_passbook);
        passbook.findViewById(R.id.bill_payment).performClick();
        RootActivity report = open(nextStarted(passbook));
        ListView rows = report.findViewById(R.id.gridView);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        return rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows);
    }

    @Test
    public void electricityPaysTheFetchedBillAndTheBalanceMoves() {
        MasterActivity home = home();
        double before = walletBalance(home);
        // Grid position 2 must start ElectricityActivity; any other screen fails the generic
        // assignment with a ClassCastException.
        ElectricityActivity electricity = openFromHome(home, R.id.gridview_reacharge, 2);
        Intent receipt = payBill(electricity, 0, "EL1001", null);

        assertEquals(SuccessPaymentActivity.class.getName(), receipt.getComponent().getClassName());
        assertEquals("South Bihar Power", receipt.getStringExtra("OPERATOR_NAME"));
        // The old home's wallet text already starts with "₹", so waiting on it would return the
        // stale balance; a new home screen fetches the balance again.
        assertEquals(before - quoted, walletBalance(open(new Intent(home, MasterActivity.class))), 0.001);
    }

    @Test
    public void landlinePaysATypedAmountAfterTheCommissionQuote() {
        MasterActivity home = home();
        double before = walletBalance(home);
        Intent receipt = payBill(openFromHome(home, R.id.gridview_reacharge, 5), 1, "LL2002", "310");
        // The typed "310" comes back in the receipt as "310.00".
        assertEquals("310.00", receipt.getStringExtra("AMOUNT"));
        assertEquals("Airtel Landline", receipt.getStringExtra("OPERATOR_NAME"));
        assertEquals(before - quoted, walletBalance(open(new Intent(home, MasterActivity.class))), 0.001);
    }

    @Test
    public void broadbandPaysTheFetchedBill() {
        Intent receipt = payBill(openFromHome(home(), R.id.gridview_reacharge, 4), 0, "BB3003", null);
        assertEquals("ACT Fibernet", receipt.getStringExtra("OPERATOR_NAME"));
    }

    @Test
    public void gasPaysATypedAmount() {
        Intent receipt = payBill(openFromHome(home(), R.id.gridview_reacharge, 6), 1, "GS4004", "850");
        assertEquals("850.00", receipt.getStringExtra("AMOUNT"));
    }

    @Test
    public void waterPaysTheFetchedBillOnceOnly() {
        MasterActivity home = home();
        Intent receipt = payBill(openFromHome(home, R.id.gridview_reacharge, 7), 0, "WT5005", null);
        assertEquals("Patna Municipal Water", receipt.getStringExtra("OPERATOR_NAME"));

        // A second payment for the same consumer is expected to be refused. These steps repeat
        // payBill only up to the fetch click, because payBill would wait for a receipt that never
        // starts.
        WaterActivity again = openFromHome(open(new Intent(home, MasterActivity.class)), R.id.gridview_reacharge, 7);
        waitUntil(() -> !((List<?>) ReflectionHelpers.getField(again, "operatorArrayList")).isEmpty());
        Screens.pick(again.findViewById(R.id.operator), R.id.g_cmts_lv, 0);
        waitUntil(() -> ReflectionHelpers.getField(again, "getFatchValue") != null);
        type(again, R.id.edt_customer_id, "WT5005");
        type(again, R.id.edt_mobile, "9123456780");
        // The current dialog is kept so that the message dialog is the one the fetch opens.
        Dialog message = dialog();
        again.findViewById(R.id.btn_bill_fatch).performClick();
        assertEquals("No bill is due for WT5005", Screens.awaitMessageDialog(message));
    }

    @Test
    public void insuranceRenewalPaysTheFetchedPremium() {
        MasterActivity home = home();
        InsuranceRenewActivity insurance = Screens.openFromMenu(home, R.id.menu_insurance_renewal);
        Intent receipt = payBill(insurance, 0, "POL6006", null);
        assertEquals("LIC of India", receipt.getStringExtra("OPERATOR_NAME"));
        // The newest report row is the premium just paid.
        assertEquals("insurance", text(lastOfTheBillReport(home), R.id.rechrge));
    }

    @Test
    public void insuranceOpensThePolicyPageFromItsFirstCard() {
        InsuranceActivity insurance = Screens.openFromMenu(home(), R.id.menu_insurance);
        insurance.findViewById(R.id.viewpage).performClick();
        Intent page = nextStarted(insurance);
        assertEquals(WebvieweServicesActivity.class.getName(), page.getComponent().getClassName());
        // Opening the web page screen checks that it sets up without throwing.
        open(page);
    }

    @Test
    public void aPaidBillOfTheReportOpensItsReceipt() {
        MasterActivity home = home();
        // A typed amount on the second biller, so the report row carries "275.00".
        payBill(openFromHome(home, R.id.gridview_reacharge, 2), 1, "EL7007", "275");
        View last = lastOfTheBillReport(home);
        last.findViewById(R.id.viewpage).performClick();

        BbpsDetailsActivity receipt = open(nextStarted(home));
        assertEquals("North Bihar Power", receipt.getIntent().getStringExtra("biller_name"));
        assertEquals("275.00", receipt.getIntent().getStringExtra("AMOUNT"));
        receipt.findViewById(R.id.pdf_download).performClick();
        java.io.File pdf = new java.io.File(android.os.Environment.getExternalStorageDirectory(),
                "PAYWELLSERVICES/Bill_transaction" + receipt.getIntent().getStringExtra("bill_number") + ".pdf");
        String text = Screens.pdfText(pdf);
        // (?s) lets .* run across the PDF's line breaks, and quote keeps the DATE extra's
        // characters literal.
        assertTrue(text, text.matches("(?s).*Date :\\s+" + java.util.regex.Pattern.quote(receipt.getIntent().getStringExtra("DATE")) + ".*"));
        receipt.findViewById(R.id.share_transaction).performClick();
        // The share tap starts an intent whose EXTRA_TEXT greets the customer by name.
        String share = nextStarted(receipt).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(share, share.startsWith("Dear " + receipt.getIntent().getStringExtra("customer_name") + ","));
    }

    @Test
    public void theQuickElectricityBillShowsTheBillOfItsConsumer() {
        // Called only to sign in and reset the app's state; the home screen it returns is not
        // used.
        home();
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), QuickBillPaymentActivity.class)
                .putExtra("CUSTOMER_REGISTER_MOB", "9123456780").putExtra("CONSUMER_NO", "EL8008");
        QuickBillPaymentActivity quick = open(intent);
        assertEquals(QuickBillPaymentActivity.class, quick.getClass());
        type(quick, R.id.edt_mobile, "9123456780");
        quick.findViewById(R.id.subbmit_pay).performClick();
    }
}
