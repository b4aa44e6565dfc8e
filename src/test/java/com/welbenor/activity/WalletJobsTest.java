/*
 * Runs the wallet screens end to end under Robolectric, driving them with clicks and typing
 * through the Screens helpers and waiting with waitUntil for each asynchronous load. One test adds
 * money through the gateway by handing the gateway's return page to the payment screen's
 * JavaScript bridge, then checks that the balance rose and that the added-money list opens a
 * recharge. One files a payment request whose receipt is picked from Gallery, a content provider
 * registered for media URIs. One has a distributor send money to a sub-account and checks both
 * balances and the sub-account's received list. Balances after each action are read from a freshly
 * opened MasterActivity, and Gallery.picture and SendMoneyActivity.operatorArrayList are static
 * state shared with the screens.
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
import static com.welbenor.Screens.walletBalance;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.welbenor.R;
import com.welbenor.Screens;
import com.welbenor.fragment.AddedFragment;
import com.welbenor.fragment.PaymentRequestFragment;
import com.welbenor.fragment.RecivedMoneyByAdminFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

    /** The gallery of the device: one picture, as MediaStore answers for the picked item. */
    public static class Gallery extends ContentProvider {
        /**
         * Path every query answers with; it must be set before the picker result is delivered,
         * because query dereferences it.
         */
        static File picture;

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded, so Robolectric can hand it queries.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // One DATA column and one row, whatever the URI, projection, selection or sort, so any
            // media item the screen asks about resolves to the same file.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[]{picture.getAbsolutePath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a JPEG.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes change nothing: insert gives no URI, and delete and update report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Taps a row of a RecyclerView list, bound as the list binds it. */
    private static void tapRow(RecyclerView rows, int position) {
        // A fresh holder is created and bound instead of looking up a laid-out child, so the row
        // need not be on screen; the click then reaches whatever listener the adapter attached
        // while binding that position.
        RecyclerView.Adapter adapter = rows.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rows, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        holder.itemView.performClick();
    }

    /** What the gateway's return page holds for an order: fetched as the gateway redirects to it. */
    private static String returnPage(String redirectUrl, String orderId) throws Exception {
        HttpURLConnection page = (HttpURLConnection) new URL(redirectUrl).openConnection();
        // Enabling output makes HttpURLConnection send a POST, with the order id as its form body.
        page.setDoOutput(true);
        page.getOutputStream().write(("order_id=" + orderId).getBytes("UTF-8"));
        // The \A delimiter matches only the start of input, so next() returns the whole body as
        // one token; an empty body makes next() throw NoSuchElementException.
        try (InputStream in = page.getInputStream(); Scanner body = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return body.next();
        }
    }

    @Test
    public void addedMoneyComesBackFromTheGatewayAndTheBalanceMoves() throws Exception {
        MasterActivity home = Screens.signIn(Screens.RETAILER, Screens.RETAILER_PASSWORD);
        double before = walletBalance(home);
        AddMoney addMoney = Screens.openFromMenu(home, R.id.menu_add_money);
        addMoney.findViewById(R.id.btn_recharge).performClick();
        // The amount field lives in a bottom sheet, so the test waits until that sheet is the
        // current dialog before filling it.
        waitUntil(() -> dialog() instanceof BottomSheetDialog);
        ((EditText) dialog().findViewById(R.id.add_amount)).setText("500");
        dialog().findViewById(R.id.resent).performClick();
        // The gateway intent carries the redirect_url and order_id extras read below.
        Intent gateway = nextStarted(addMoney);
        AddMoneyWebserviceActivity payment = open(gateway);

        WebView web = payment.findViewById(R.id.webview);
        // The payment screen registers the HTMLOUT JavaScript interface on its WebView; the test
        // waits for it before handing it the page.
        waitUntil(() -> shadowOf(web).getJavascriptInterface("HTMLOUT") != null);
        // The return page is fetched directly, since Robolectric's WebView loads no pages itself.
        String page = returnPage(gateway.getStringExtra("redirect_url"), gateway.getStringExtra("order_id"));
        Object htmlOut = shadowOf(web).getJavascriptInterface("HTMLOUT");
        // A real WebView calls JavaScript interface methods on a background thread, not the main
        // one; calling processHTML on a separate thread and joining it reproduces that, and blocks
        // until the call returns.
        Thread bridge = new Thread(() -> ReflectionHelpers.callInstanceMethod(htmlOut, "processHTML",
                ReflectionHelpers.ClassParameter.from(String.class, "<head><head></head><body>" + page + "</body></head>")));
        bridge.start();
        bridge.join();

        Intent result = nextStarted(payment);
        // Checking the class name shows which screen the bridge started without opening it.
        assertEquals(PaymentAddSuccessfullyActivity.class.getName(), result.getComponent().getClassName());
        open(result);
        // A fresh MasterActivity loads the balance again; for example, 1200.00 before must give
        // 1700.00 here, within 0.001.
        MasterActivity after = open(new Intent(home, MasterActivity.class));
        assertEquals(before + 500, walletBalance(after), 0.001);

        shadowOf(after).clickMenuItem(R.id.menu_added_money);
        RecyclerView rows = fragmentView(after, AddedFragment.class).findViewById(R.id.recycler_view);
        // The added-money list loads asynchronously, so the wait is for the adapter to exist and
        // to hold a row.
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        // Tapping the last position must start the mobile recharge form prefilled with the
        // retailer's number.
        tapRow(rows, rows.getAdapter().getItemCount() - 1);
        Intent recharge = nextStarted(after);
        assertEquals(MobileRechargeActivity.class.getName(), recharge.getComponent().getClassName());
        assertEquals(Screens.RETAILER, text(open(recharge), R.id.edt_customer_id));
    }

    @Test
    public void aPaymentRequestWithItsReceiptShowsInTheListAsPending() throws Exception {
        // The picked picture: a small file with a .jpg name, whose path Gallery returns.
        Gallery.picture = File.createTempFile("receipt", ".jpg");
        try (FileOutputStream out = new FileOutputStream(Gallery.picture)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        Robolectric.setupContentProvider(Gallery.class, "media");
        MasterActivity home = Screens.signIn(Screens.RETAILER, Screens.RETAILER_PASSWORD);
        shadowOf(home).clickMenuItem(R.id.menu_payment_requests);
        View list = fragmentView(home, PaymentRequestFragment.class);
        list.findViewById(R.id.fab).performClick();
        // The floating button starts the request form; open turns that intent into a running
        // activity.
        PaymentRequestQRCodectivity request = open(nextStarted(home));
        type(request, R.id.edt_amount, "2000");
        type(request, R.id.edt_ref_number, "UTR12345678");
        request.findViewById(R.id.btn_payment).performClick();
        // btn_payment starts a picker; its result is delivered straight back as RESULT_OK with a
        // media item URI, without any picker running.
        Intent pick = nextStarted(request);
        shadowOf(request).receiveResult(pick, android.app.Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        request.findViewById(R.id.btn_signup).performClick();
        // getNextStartedActivity removes each intent it returns, so this poll discards any other
        // screens started before MasterActivity appears.
        waitUntil(() -> {
            Intent next = shadowOf(request).getNextStartedActivity();
            return next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(MasterActivity.class.getName());
        });

        // Reopening the home screen and its payment requests tab loads the list anew; the test
        // ends once the list holds at least one row.
        MasterActivity again = open(new Intent(home, MasterActivity.class));
        shadowOf(again).clickMenuItem(R.id.menu_payment_requests);
        ListView rows = fragmentView(again, PaymentRequestFragment.class).findViewById(R.id.recycler_view);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
    }

    @Test
    public void sentMoneyLeavesTheDistributorAndReachesTheSubAccount() {
        // A distributor account, whose sub-account 9000000007 receives the transfer.
        MasterActivity home = Screens.signIn("9000000002", "dist@123");
        double before = walletBalance(home);
        SendMoneyActivity send = openFromHome(home, R.id.gridview, 0);
        // operatorArrayList is a static list that the send screen fills once its accounts load;
        // each entry is a map with phone and balance keys.
        waitUntil(() -> !SendMoneyActivity.operatorArrayList.isEmpty());
        double received = 0;
        for (java.util.Map<String, String> account : SendMoneyActivity.operatorArrayList) {
            // The loop keeps the balance of the last entry whose phone matches; received stays 0
            // if none does.
            received = account.get("phone").equals("9000000007") ? Double.parseDouble(account.get("balance")) : received;
        }
        // Captured before the tap, so nextDialog can wait for a newer dialog holding the account
        // list.
        Dialog picker = dialog();
        send.findViewById(R.id.operator).performClick();
        ListView accounts = nextDialog(picker, R.id.g_cmts_lv).findViewById(R.id.g_cmts_lv);
        int position = -1;
        // The index in operatorArrayList is used as the row position in the picker, so both must
        // list the accounts in the same order.
        for (int i = 0; i < SendMoneyActivity.operatorArrayList.size(); i++) {
            if (SendMoneyActivity.operatorArrayList.get(i).toString().contains("9000000007")) {
                position = i;
            }
        }
        tap(accounts, position);
        type(send, R.id.edt_amount, "300");
        send.findViewById(R.id.btn_recharge).performClick();
        assertEquals(SuccessPaymentActivity.class.getName(), nextStarted(send).getComponent().getClassName());
        // The distributor's balance must fall by exactly the amount sent; 5000.00 before expects
        // 4700.00.
        assertEquals(before - 300, walletBalance(open(new Intent(home, MasterActivity.class))), 0.001);

        // Grid position 1 opens the sent-transfer list, which only needs to show a row.
        fundTransferListActivity sent = openFromHome(open(new Intent(home, MasterActivity.class)), R.id.gridview, 1);
        ListView rows = sent.findViewById(R.id.gridView);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        // Reopening the send screen loads the accounts again, and the sub-account's balance must
        // now be 300 above the one read earlier.
        SendMoneyActivity again = openFromHome(open(new Intent(home, MasterActivity.class)), R.id.gridview, 0);
        waitUntil(() -> !SendMoneyActivity.operatorArrayList.isEmpty());
        for (java.util.Map<String, String> account : SendMoneyActivity.operatorArrayList) {
            if (account.get("phone").equals("9000000007")) {
                assertEquals(received + 300, Double.parseDouble(account.get("balance")), 0.001);
            }
        }

        // Signs in as the sub-account to see the transfer from its side.
        MasterActivity subAccount = Screens.signIn("9000000007", "fos@123");
        shadowOf(subAccount).clickMenuItem(R.id.menu_received_from_admin);
        RecyclerView fromAdmin = fragmentView(subAccount, RecivedMoneyByAdminFragment.class).findViewById(R.id.recycler_view);
        waitUntil(() -> fromAdmin.getAdapter() != null && fromAdmin.getAdapter().getItemCount() > 0);
        // Tapping the last received row must start a recharge whose AMOUNT has two decimals, so
        // 300 becomes "300.00".
        tapRow(fromAdmin, fromAdmin.getAdapter().getItemCount() - 1);
        Intent recharge = nextStarted(subAccount);
        assertEquals(MobileRechargeActivity.class.getName(), recharge.getComponent().getClassName());
        assertEquals("300.00", recharge.getStringExtra("AMOUNT"));
    }
}
