/*
 * Checks DBHandler's profile store: getAllData is null before any profile is added and then
 * returns the last profile added, and updateProfileData changes the stored balance only when the
 * reply's customerid matches that profile's userid.
 */
package com.welbenor.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.welbenor.model.MobileRechargeModel;
import com.welbenor.model.ProfileModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBHandlerTest {

    private static ProfileModel user(int userid, String name, String balance) {
        ProfileModel profile = new ProfileModel();
        profile.setUserid(userid);
        profile.setName(name);
        profile.setBalance(balance);
        profile.setResellertype("3");
        return profile;
    }

    @Test
    public void keepsTheSignedInUserAndMovesItsBalance() {
        DBHandler db = new DBHandler(RuntimeEnvironment.getApplication());
        assertNull(db.getAllData());

        db.addProfileData(user(10181, "Asha", "100.00"));
        db.addProfileData(user(10182, "Ravi", "250.00"));
        assertEquals(10182, db.getAllData().getUserid());
        assertEquals("Ravi", db.getAllData().getName());

        MobileRechargeModel reply = new MobileRechargeModel();
        reply.customerid = "10181";
        reply.balance = "1.00";
        // This reply names 10181, which is no longer the profile getAllData returns, so the stored
        // 250.00 stays.
        db.updateProfileData(reply);
        assertEquals("250.00", db.getAllData().getBalance());

        reply.customerid = "10182";
        reply.balance = "150.00";
        // With 10182 the reply matches, and the balance becomes the reply's 150.00 as given, not
        // 250.00 reduced by anything.
        db.updateProfileData(reply);
        assertEquals("150.00", db.getAllData().getBalance());
    }
}
