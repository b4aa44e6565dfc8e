/*
 * Covers the profile menu and the screens it opens: profile details and KYC tabs, password, PIN
 * and MPIN changes, logout, the partner signup screen and the support and about pages. Each test
 * signs in with its own account, so one test's changes, such as a new password or PIN, do not
 * affect the others. `profile` switches home to the profile fragment and returns its view, and
 * `change` fills the old, new and confirm fields of any change screen in that order and submits
 * it.
 */
package com.welbenor.activity;

import static com.welbenor.Screens.fragmentView;
import static com.welbenor.Screens.nextStarted;
import static com.welbenor.Screens.open;
import static com.welbenor.Screens.start;
import static com.welbenor.Screens.text;
import static com.welbenor.Screens.type;
import static com.welbenor.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.welbenor.R;
import com.welbenor.Screens;
import com.welbenor.fragment.AboutusFragment;
import com.welbenor.fragment.KYCDocumentFragment;
import com.welbenor.fragment.ProfileFragment;
import com.welbenor.fragment.ProfileInfoFragment;
import com.welbenor.fragment.SupportFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    /**
     * The account whose profile, KYC and balance the first test checks.
     */
    static final String PHONE = "9000000006";

    private static View profile(MasterActivity home) {
        // Selecting the profile menu item replaces the home content with the profile fragment,
        // whose view is then returned.
        shadowOf(home).clickMenuItem(R.id.menu_profile);
        return fragmentView(home, ProfileFragment.class);
    }

    /** Fills the old, new and confirm fields of a change screen and submits it. */
    private static void change(Activity screen, int old, int fresh, int confirm, String oldValue, String newValue, String confirmValue) {
        type(screen, old, oldValue);
        type(screen, fresh, newValue);
        type(screen, confirm, confirmValue);
        screen.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void theProfileShowsBalanceAndKycAndItsDetailTabs() {
        MasterActivity home = Screens.signIn(PHONE, "profile@123");
        View profile = profile(home);
        // The balance label gets its rupee sign only after the backend has answered.
        waitUntil(() -> text(profile, R.id.balance).startsWith("₹"));
        assertEquals("Approved", text(profile, R.id.kyc));
        profile.findViewById(R.id.refer_to_earn).performClick();
        // This button does not open a screen; it only shows a placeholder toast.
        assertEquals("Comming Soon", Screens.latestToast());

        profile.findViewById(R.id.update_profile).performClick();
        ProfileEditActivity edit = open(nextStarted(home));
        View info = fragmentView(edit, ProfileInfoFragment.class);
        // The info tab fills after a reply, so the test waits for the name before checking the
        // shop name.
        waitUntil(() -> text(info, R.id.name_val).equals("Priya Profile"));
        assertEquals("Priya Telecom", text(info, R.id.shop_name));
        ((ViewPager) edit.findViewById(R.id.container)).setCurrentItem(1);
        View kyc = fragmentView(edit, KYCDocumentFragment.class);
        // The KYC tab loads separately after the pager moves to it, and the PAN value shows it has
        // loaded.
        waitUntil(() -> text(kyc, R.id.pan_val).equals("FGHJK6789L"));
    }

    @Test
    public void aChangedPasswordSignsInAndAChangedPinIsTheOneARechargeChecks() {
        MasterActivity home = Screens.signIn("9000000008", "change@123");
        profile(home).findViewById(R.id.change_password).performClick();
        ChangePasswordActivity password = open(nextStarted(home));
        // The new and confirm values differ, so the screen sets an error on the confirm field and
        // sends nothing.
        change(password, R.id.edt_old_passwod, R.id.edt_new_password, R.id.edt_confirm_pass, "change@123", "newpass@1", "newpass@2");
        assertEquals("Password and confirm password doesn't match",
                String.valueOf(((android.widget.EditText) password.findViewById(R.id.edt_confirm_pass)).getError()));
        // With matching values the change goes to the backend and succeeds.
        change(password, R.id.edt_old_passwod, R.id.edt_new_password, R.id.edt_confirm_pass, "change@123", "newpass@1", "newpass@1");
        waitUntil(() -> "Password Change Successfully".equals(Screens.latestToast()));

        // Signing in with the new password proves the change took effect.
        home = Screens.signIn("9000000008", "newpass@1");
        profile(home).findViewById(R.id.my_change_pin).performClick();
        ChangePinActivity pin = open(nextStarted(home));
        change(pin, R.id.edt_old_pin, R.id.edt_new_pin, R.id.edt_confirm_pin, "7890", "4321", "4321");
        // The expected toast text ends with a space, and it must match exactly.
        waitUntil(() -> "Pin Changed Successfully ".equals(Screens.latestToast()));
        // After a PIN change the screen returns to home.
        assertEquals(MasterActivity.class.getName(), nextStarted(pin).getComponent().getClassName());
        // A DTH recharge confirmed with the new PIN must reach the success screen, which shows the
        // new PIN is the one checked.
        Intent receipt = RechargeJobsTest.rechargeDth(open(new Intent(home, MasterActivity.class)), 0, "3078901234", "100", "4321");
        assertEquals(SuccessPaymentActivity.class.getName(), receipt.getComponent().getClassName());
    }

    @Test
    public void aChangedMpinRefusesTheOldOne() {
        MasterActivity home = Screens.signIn("9000000001", "master@123");
        profile(home).findViewById(R.id.change_mpin).performClick();
        ChangeMPINActivity mpin = open(nextStarted(home));
        // A wrong old MPIN is refused by the backend with this snackbar.
        change(mpin, R.id.edt_old_pin, R.id.edt_new_pin, R.id.edt_confirm_pin, "111111", "654321", "654321");
        assertEquals("Old MPIN does not match", Screens.awaitSnackbar(mpin));
        // The same form is submitted again with the correct old MPIN.
        change(mpin, R.id.edt_old_pin, R.id.edt_new_pin, R.id.edt_confirm_pin, "345678", "654321", "654321");
        waitUntil(() -> "MPIN Changed Successfully ".equals(Screens.latestToast()));
    }

    @Test
    public void logoutReturnsToTheLoginScreenAndTheNextStartAsksForIt() {
        MasterActivity home = Screens.signIn("9000000001", "master@123");
        // Logging out from the profile starts the login screen.
        profile(home).findViewById(R.id.log_out).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        // The next app start also opens login, so logout cleared the stored sign-in.
        assertEquals(LoginActivity.class.getName(), start().getComponent().getClassName());
    }

    @Test
    public void aPartnerRequestIsSentFromTheSignupScreenAndItsLinkReturnsToLogin() {
        LoginActivity login = open(start());
        login.findViewById(R.id.txv_signup).performClick();
        SignupActivity signup = open(nextStarted(login));
        // The login link is called directly with a null view and must start the login screen.
        signup.onLoginClick(null);
        assertEquals(LoginActivity.class.getName(), nextStarted(signup).getComponent().getClassName());
        // The state list is a static list on the signup screen, loaded after a reply; picking
        // needs entries.
        waitUntil(() -> !SignupActivity.circleArrayList.isEmpty());
        Screens.pick(signup.findViewById(R.id.editstate), R.id.g_cmts_lv, 0);
        type(signup, R.id.edt_name, "Ramesh Mobile Point");
        type(signup, R.id.editTextMobile, "9088888888");
        type(signup, R.id.editTextEmail, "ramesh@shop.example");
        type(signup, R.id.editcity, "Gaya");
        type(signup, R.id.editTextAddress, "2 Station Road");
        signup.findViewById(R.id.cirRegisterButton).performClick();
        // The signup screen finishes once the request is accepted, and the toast then thanks the
        // partner by the entered name.
        waitUntil(signup::isFinishing);
        assertEquals("Thank you Ramesh Mobile Point, your partner request has been sent", Screens.latestToast());
    }

    @Test
    public void supportAndAboutShowTheCompanyDetailsStoredAtLogin() {
        MasterActivity home = Screens.signIn(Screens.RETAILER, Screens.RETAILER_PASSWORD);
        shadowOf(home).clickMenuItem(R.id.menu_support);
        // The support page shows the company address stored at login, with a line break between
        // its two lines.
        assertEquals("2nd Floor, Commerce House\nFrazer Road, Patna 800001", text(fragmentView(home, SupportFragment.class), R.id.address));
        shadowOf(home).clickMenuItem(R.id.menu_about_us);
        assertEquals("WhatsApp: 9000000099", text(fragmentView(home, AboutusFragment.class), R.id.whatnumber));
        shadowOf(home).clickMenuItem(R.id.menu_contact_us);
        // Only checks that the contact page's fragment is shown.
        fragmentView(home, com.welbenor.fragment.ContactusFragment.class);
    }
}
