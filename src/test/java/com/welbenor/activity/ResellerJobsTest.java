/*
 * Tests the reseller side: which home fragment each reseller type gets, adding a retailer with KYC
 * uploads, the account list and the daybooks and sales reports its rows open, the field sales
 * report and editing a sub-account's profit. `homeOf` reads the fragment shown in home's main
 * content after sign-in. `submitSubAccount` fills the details step of the add retailer screen, and
 * `closingOf` opens an agent daybook intent and reads its closing balance. The KYC test relies on
 * the shared `WalletJobsTest.Gallery` provider to return a picture for each upload.
 */
package com.welbenor.activity;

import static com.welbenor.Screens.dialog;
import static com.welbenor.Screens.fragmentView;
import static com.welbenor.Screens.nextDialog;
import static com.welbenor.Screens.nextStarted;
import static com.welbenor.Screens.open;
import static com.welbenor.Screens.openFromHome;
import static com.welbenor.Screens.tap;
import static com.welbenor.Screens.text;
import static com.welbenor.Screens.type;
import static com.welbenor.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.welbenor.R;
import com.welbenor.Screens;
import com.welbenor.fragment.FosMasterFragment;
import com.welbenor.fragment.MasterFragment;
import com.welbenor.fragment.MasterReportFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResellerJobsTest {
    /**
     * The distributor account's mobile number, also used by the report tests.
     */
    static final String DISTRIBUTOR = "9000000002";

    private static Class<?> homeOf(MasterActivity home) {
        // The home fragment is chosen after sign-in, so the main content is polled until it holds
        // a fragment.
        waitUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.main_content) != null);
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.main_content);
        return shown.getClass();
    }

    private static ListView loaded(ListView rows) {
        // Waits until the list has an adapter with at least one row, then returns the same list
        // for chaining.
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        return rows;
    }

    /** Opens an agent daybook and returns its closing balance once the backend has answered. */
    private static String closingOf(Intent daybook) {
        // Fails early if the intent does not target the agent daybook screen.
        assertEquals(ResellerCommissionActivity.class.getName(), daybook.getComponent().getClassName());
        ResellerCommissionActivity screen = open(daybook);
        // The closing balance is blank until the backend reply arrives.
        waitUntil(() -> text(screen, R.id.closing_balance).length() > 0);
        return text(screen, R.id.closing_balance);
    }

    @Test
    public void eachResellerTypeGetsItsHome() {
        // Distributor and master accounts both get the report home, while the field sales account
        // gets its own fragment.
        assertEquals(MasterReportFragment.class, homeOf(Screens.signIn(DISTRIBUTOR, "dist@123")));
        assertEquals(MasterReportFragment.class, homeOf(Screens.signIn("9000000001", "master@123")));
        assertEquals(FosMasterFragment.class, homeOf(Screens.signIn("9000000007", "fos@123")));
    }

    /** Home → Add Retailer: fills the details step for a mobile number and submits it. */
    private static AddRetailerActivity submitSubAccount(MasterActivity home, String mobile) {
        // Position 3 of the home grid opens the add retailer screen.
        AddRetailerActivity add = openFromHome(home, R.id.gridview, 3);
        // The circle list is a static list on the screen, loaded after a reply; picking an entry
        // needs it filled.
        waitUntil(() -> !((List<?>) org.robolectric.util.ReflectionHelpers.getStaticField(AddRetailerActivity.class, "circleArrayList")).isEmpty());
        Screens.pick(add.findViewById(R.id.circle), R.id.g_cmts_lv, 0);
        type(add, R.id.edt_name, "Gopal Store");
        type(add, R.id.edt_mobile, mobile);
        type(add, R.id.edt_email, "gopal@shop.example");
        type(add, R.id.edt_shop, "Gopal General Store");
        type(add, R.id.edt_city, "Patna");
        type(add, R.id.edt_address, "3 Ashok Rajpath");
        type(add, R.id.edt_pincode, "800006");
        type(add, R.id.edt_adhar, "789012345678");
        type(add, R.id.edt_pan_no, "GHJKL6789M");
        // Submitting sends the details step; what follows depends on the backend's answer.
        add.findViewById(R.id.submit_button).performClick();
        return add;
    }

    @Test
    public void aSubAccountWithABadMobileIsRefusedOnTheDetailsStep() {
        // A five-digit mobile number is refused by the backend with this snackbar.
        AddRetailerActivity add = submitSubAccount(Screens.signIn(DISTRIBUTOR, "dist@123"), "90666");
        assertEquals("Data not found", Screens.awaitSnackbar(add));
        // The details step stays visible after a refusal, so the KYC step is never reached.
        assertEquals(View.VISIBLE, add.findViewById(R.id.first_row).getVisibility());
    }

    @Test
    public void aCreatedRetailerSendsItsKycShowsInTheListAndSignsIn() throws Exception {
        // The shared gallery provider serves this temp file as the picked picture.
        WalletJobsTest.Gallery.picture = File.createTempFile("kyc", ".jpg");
        try (FileOutputStream out = new FileOutputStream(WalletJobsTest.Gallery.picture)) {
            // Writes four fixed bytes so the file has content to upload.
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        // Registers the gallery provider under the "media" authority, so the content URIs returned
        // below resolve to the temp file.
        Robolectric.setupContentProvider(WalletJobsTest.Gallery.class, "media");
        MasterActivity home = Screens.signIn(DISTRIBUTOR, "dist@123");
        AddRetailerActivity add = submitSubAccount(home, "9077777777");
        // An accepted details step is hidden, which shows the KYC step is now in front.
        waitUntil(() -> add.findViewById(R.id.first_row).getVisibility() == View.GONE);
        for (int button : new int[]{R.id.btn_uploadadhar, R.id.btn_pan, R.id.btn_shop}) {
            // Each upload button starts a picker; the test answers it with OK and a media URI from
            // the registered provider.
            add.findViewById(button).performClick();
            Intent pick = nextStarted(add);
            shadowOf(add).receiveResult(pick, android.app.Activity.RESULT_OK,
                    new Intent().setData(Uri.parse("content://media/external/images/media/2")));
        }
        add.findViewById(R.id.submit_button_kyc).performClick();
        // The screen finishes once the KYC upload is accepted.
        waitUntil(add::isFinishing);

        // Position 3 of the recharge grid on a fresh home screen opens the retailer account list.
        RetailerAccountListActivity list = openFromHome(open(new Intent(home, MasterActivity.class)), R.id.gridview_reacharge, 3);
        ListView rows = loaded(list.findViewById(R.id.gridView));
        // The new retailer is expected as the last row, with its name shown in upper case.
        assertTrue(text(rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows), R.id.name).contains("GOPAL STORE"));
        // The new account's password is read from the backend log, and signing in with it must
        // show the retailer home.
        assertEquals(MasterFragment.class, homeOf(Screens.signIn("9077777777", Screens.fromBackendLog("Password for 9077777777"))));
    }

    @Test
    public void aDistributorRowOpensItsSalesReportAndARetailerRowItsDaybook() {
        RetailerAccountListActivity list = openFromHome(Screens.signIn("9000000001", "master@123"), R.id.gridview_reacharge, 3);
        ListView rows = loaded(list.findViewById(R.id.gridView));
        // For a master account, row 0 is a distributor, and its arrow opens the sales report.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.imv_arrow).performClick();
        ResellerDaybookDetailsActivity sales = open(nextStarted(list));
        // The sales report is loaded once its closing balance field has text.
        waitUntil(() -> text(sales, R.id.input_close_bal).length() > 0);

        RetailerAccountListActivity retailers = openFromHome(Screens.signIn(DISTRIBUTOR, "dist@123"), R.id.gridview_reacharge, 3);
        ListView retailerRows = loaded(retailers.findViewById(R.id.gridView));
        View retailer = retailerRows.getAdapter().getView(0, null, retailerRows);
        retailer.findViewById(R.id.imv_arrow).performClick();
        // For a distributor, row 0 is a retailer; its arrow opens the daybook, whose closing
        // balance must equal the row's balance with a rupee sign and a space in front.
        assertEquals("\u20B9 " + text(retailer, R.id.balance), closingOf(nextStarted(retailers)));
    }

    @Test
    public void theFosRechargeReportListsItsRetailersRecharges() {
        // A retailer under the field sales account makes a recharge so the report has a row to
        // show.
        RechargeJobsTest.rechargeDth(Screens.signIn("9000000009", "fosret@123"), 0, "3067890123", "180", "8901");
        ResellerRechargeActivity report = openFromHome(Screens.signIn("9000000007", "fos@123"), R.id.gridview_reacharge, 0);
        // The reseller list is filled after a reply, and the loop below searches it.
        waitUntil(() -> report.operatorArrayList != null && !report.operatorArrayList.isEmpty());
        int position = 0;
        // Keeps the last index whose phone matches the retailer; if none matches, entry 0 is
        // picked.
        for (int i = 0; i < report.operatorArrayList.size(); i++) {
            position = "9000000009".equals(report.operatorArrayList.get(i).get("phone")) ? i : position;
        }
        Screens.pick(report.findViewById(R.id.reseller), R.id.g_cmts_lv, position);
        // Picking that retailer must load at least one recharge row.
        loaded(report.findViewById(R.id.gridView));
    }

    @Test
    public void aSubAccountsProfitsAreEditedFromTheResellerListWhichOpensItsDaybook() {
        // The retailer's wallet balance is read first; it is compared with the daybook closing
        // later.
        double asha = Screens.walletBalance(Screens.signIn(Screens.RETAILER, Screens.RETAILER_PASSWORD));
        MasterActivity home = Screens.signIn(DISTRIBUTOR, "dist@123");
        shadowOf(home).clickMenuItem(R.id.menu_resellers);
        androidx.recyclerview.widget.RecyclerView rows = fragmentView(home, com.welbenor.fragment.ResellerFragment.class).findViewById(R.id.recycler_view);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        // Row 0 is created and bound straight from the adapter, so its buttons can be clicked
        // without waiting for layout.
        androidx.recyclerview.widget.RecyclerView.ViewHolder row = rows.getAdapter().createViewHolder(rows, 0);
        rows.getAdapter().bindViewHolder(row, 0);
        // The dialog showing before the click is kept so the edit dialog can be told apart from
        // it.
        Dialog before = dialog();
        row.itemView.findViewById(R.id.btn_update).performClick();
        Dialog edit = nextDialog(before, R.id.edt_aeps);
        ((EditText) edit.findViewById(R.id.edt_aeps)).setText("0.25");
        // Saving the profit starts the home screen again.
        edit.findViewById(R.id.btn_update).performClick();
        assertEquals(MasterActivity.class.getName(), nextStarted(home).getComponent().getClassName());

        row.itemView.performClick();
        // Clicking the row opens the daybook, whose closing must equal the retailer balance read
        // at the start, formatted with a rupee sign, a space and two decimals.
        assertEquals(String.format(java.util.Locale.US, "\u20B9 %.2f", asha), closingOf(nextStarted(home)));
    }

    @Test
    public void theSubAccountsMenuOpensTheRetailerList() {
        MasterActivity home = Screens.signIn(DISTRIBUTOR, "dist@123");
        shadowOf(home).clickMenuItem(R.id.menu_sub_accounts);
        android.widget.GridView grid = fragmentView(home, com.welbenor.fragment.SubAccountReportFragment.class).findViewById(R.id.gridview);
        // Tapping the first entry of the sub-account grid must start the retailer account list.
        tap(grid, 0);
        assertEquals(RetailerAccountListActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }
}
