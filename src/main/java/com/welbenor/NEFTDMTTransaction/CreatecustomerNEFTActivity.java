package com.welbenor.NEFTDMTTransaction;

import com.welbenor.activity.TransferMoneyActivity;

/**
 * Creates an NEFT money-transfer customer: TransferMoneyActivity's create, OTP and verify steps
 * on the NEFT operations, ending on the NEFT dashboard.
 */
public class CreatecustomerNEFTActivity extends TransferMoneyActivity {

    /**
     * The create step posts here instead of to the parent's operation, so the new customer is made
     * for NEFT.
     */
    @Override
    protected String createCustomerUrl() {
        return "https://acmepayments.example/Jpilatestws/dg_createcustomerneft_tr.php";
    }

    /**
     * The OTP is verified against this NEFT operation.
     */
    @Override
    protected String verifyCustomerUrl() {
        return "https://acmepayments.example/Jpilatestws/dg_verifycustomerneft_tr.php";
    }

    /**
     * Where the flow lands once the customer is verified.
     */
    @Override
    protected Class<?> dashboard() {
        return DashboardNEFTMoneyTransferActivity.class;
    }
}
