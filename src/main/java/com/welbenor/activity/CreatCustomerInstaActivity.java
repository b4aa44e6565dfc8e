package com.welbenor.activity;

/**
 * Creates an Insta money-transfer customer: TransferMoneyActivity's create, OTP and verify steps
 * on the IMPS operations, ending on the Insta dashboard.
 */
public class CreatCustomerInstaActivity extends TransferMoneyActivity {

    /**
     * Keeps the parent's IMPS endpoints; only the landing screen differs.
     */
    @Override
    protected Class<?> dashboard() {
        return DashboardInstaMontransferActivity.class;
    }
}
