/*
 * Signs in through the login screen and checks what sign-in stores on the device, what a wrong
 * password shows, and that an empty field is refused by the screen itself.
 */
package com.welbenor.activity;

import static com.welbenor.Screens.RETAILER;
import static com.welbenor.Screens.RETAILER_PASSWORD;
import static com.welbenor.Screens.awaitSnackbar;
import static com.welbenor.Screens.open;
import static com.welbenor.Screens.start;
import static com.welbenor.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.welbenor.R;
import com.welbenor.Screens;
import com.welbenor.database.DBHandler;
import com.welbenor.utils.SettingHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void theRightPasswordKeepsTheUserAndOpensTheHome() {
        MasterActivity home = Screens.signIn(RETAILER, RETAILER_PASSWORD);

        // Sign-in stores the account locally, and this retailer's reseller type is "3".
        assertEquals("3", new DBHandler(home).getAllData().getResellertype());
        // After a successful login the first-time flag is cleared.
        assertFalse(new SettingHelper(home).isFirtTime());
        // A key longer than 100 characters must have been saved.
        assertTrue(new SettingHelper(home).getPublickeySelf().length() > 100);
    }

    @Test
    public void aWrongPasswordShowsTheBackendsRefusal() {
        LoginActivity login = open(start());
        type(login, R.id.edt_mobile, RETAILER);
        type(login, R.id.edt_password, "not-the-password");
        login.findViewById(R.id.btn_login).performClick();

        assertEquals("Invalid mobile number or password", awaitSnackbar(login));
        // A refused login starts no other screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void anEmptyFieldIsRefusedByTheScreen() {
        LoginActivity login = open(start());
        type(login, R.id.edt_mobile, RETAILER);
        login.findViewById(R.id.btn_login).performClick();

        // Without a password the screen shows its own message and sends nothing.
        assertEquals("Please Enter Password", awaitSnackbar(login));
    }
}
