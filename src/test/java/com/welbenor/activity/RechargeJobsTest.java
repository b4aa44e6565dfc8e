package com.welbenor.activity;

import static com.welbenor.Screens.deliverResult;
import static com.welbenor.Screens.dialog;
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

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.welbenor.R;
import com.welbenor.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RechargeJobsTest {

    /** Picks the operator, or the circle, at a position of the screen's picker dialog. */
    private static void pick(DthRechargeActivity screen, int pickerId, int position) {
        Dialog before = dialog();
        screen.findViewById(pickerId).performClick();
        tap((ListView) nextDialog(before).findViewById(R.id.g_cmts_lv), position);
    }

    /** Enters the recharge PIN and confirms the commission quote; returns the receipt it opens. */
    private static Intent payWithPin(DthRechargeActivity screen, String pin) {
        Dialog before = dialog();
        screen.findViewById(R.id.btn_recharge).performClick();
        Dialog pinDialog = nextDialog(before);
        ((EditText) pinDialog.findViewById(R.id.pin_edt)).setText(pin);
        pinDialog.findViewById(R.id.subbmit).performClick();
        nextDialog(pinDialog).findViewById(R.id.subbmit).performClick();
        return nextStarted(screen);
    }

    @Test
    public void mobileRechargeWithABrowsedPlanMovesTheBalanceByTheAmount() {
        MasterActivity home = Screens.signIn(Screens.RETAILER, Screens.RETAILER_PASSWORD);
        double before = walletBalance(home);
        MobileRechargeActivity mobile = openFromHome(home, R.id.gridview_reacharge, 0);
        waitUntil(() -> !DthRechargeActivity.operatorArrayList.isEmpty() && !mobile.circleIds.isEmpty());
        pick(mobile, R.id.operator, 0);
        pick(mobile, R.id.circle, 0);
        type(mobile, R.id.edt_customer_id, "9876543210");

        mobile.findViewById(R.id.txv_browse_plan).performClick();
        Intent browse = nextStarted(mobile);
        assertEquals("BR", browse.getStringExtra("CIRCLE_ID"));
        BrowsePlanActivity plans = open(browse);
        ListView planList = plans.findViewById(R.id.gridView);
        waitUntil(() -> planList.getAdapter().getCount() > 0);
        planList.getAdapter().getView(0, null, planList).findViewById(R.id.card_view).performClick();
        deliverResult(mobile, browse, plans);
        assertEquals("199", text(mobile, R.id.edt_amount));

        Intent receipt = payWithPin(mobile, "1234");
        assertEquals(SuccessPaymentActivity.class.getName(), receipt.getComponent().getClassName());
        assertEquals("SUCCESS", receipt.getStringExtra("RECHARGE_STATUS"));
        open(receipt);
        assertEquals(before - 199, walletBalance(open(new Intent(home, MasterActivity.class))), 0.001);
    }
}
