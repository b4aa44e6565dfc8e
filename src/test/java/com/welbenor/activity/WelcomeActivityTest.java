/*
 * Checks which screen the launch intent from Screens.start names: the login screen when no user is
 * stored, and the home screen once Screens.signIn has stored one.
 */
package com.welbenor.activity;

import static com.welbenor.Screens.open;
import static com.welbenor.Screens.start;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.welbenor.R;
import com.welbenor.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void withNoStoredUserTheAppOpensTheLoginScreen() {
        assertEquals(LoginActivity.class.getName(), start().getComponent().getClassName());
    }

    @Test
    public void withAStoredUserTheAppOpensTheHomeWithTheBalanceTheBackendHolds() {
        Screens.signIn("9000000005", "start@123");

        Intent next = start();
        assertEquals(MasterActivity.class.getName(), next.getComponent().getClassName());
        MasterActivity home = open(next);
        // The wallet text is filled from a backend reply after the screen opens, so the test waits
        // for the rupee prefix before comparing the exact amount.
        Screens.waitUntil(() -> Screens.text(home, R.id.btn_wallet).startsWith("₹"));
        assertEquals("₹ 2500.00", Screens.text(home, R.id.btn_wallet));
    }
}
