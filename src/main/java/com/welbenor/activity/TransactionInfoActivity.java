/*
 * Lists the transfer's extras as "label: value" rows in the details layout, in FIELDS order, then
 * adds a status row worked out from the status and message extras.
 */
package com.welbenor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbenor.R;

/**
 * Shows one money transfer of the transaction list, as MoneyTransferLogAdapter passes it.
 */
public class TransactionInfoActivity extends BaseActivity {
    /**
     * Each pair holds the extra key first and then the label shown for it.
     */
    private static final String[][] FIELDS = {{"TRAN_ID", "Transaction Id"}, {"RECEIPINT_ID", "Recipient Id"},
            {"benename", "Beneficiary"}, {"bankname", "Bank"}, {"account", "Account"}, {"ifsccode", "IFSC"},
            {"amount", "Amount"}, {"surcharge", "Surcharge"}, {"channel_desc", "Channel"},
            {"transactiondate", "Date"}, {"balance", "Balance"}, {"message", "Message"}};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_info);
        ((TextView) findViewById(R.id.title)).setText("Transaction Info");
        findViewById(R.id.bck_ly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayout details = (LinearLayout) findViewById(R.id.details);
        Bundle extras = getIntent().getExtras();
        for (String[] field : FIELDS) {
            // A key absent from the extras gives null, which addRow shows as an empty value.
            addRow(details, field[1], extras.getString(field[0]));
        }
        addRow(details, "Status", statusText(extras.getString("status"), extras.getString("message")));
    }

    /** As the transaction list reads it: "1" or a successful message, "2" failed, else pending. */
    static String statusText(String status, String message) {
        // For example, status 0 with the message "transaction successful" in any case gives
        // Success; status 2 gives Failed; status 0 with any other message gives Pending.
        if ("1".equals(status) || "Transaction Successful".equalsIgnoreCase(message)) {
            return "Success";
        }
        return "2".equals(status) ? "Failed" : "Pending";
    }

    private void addRow(LinearLayout details, String label, String value) {
        TextView row = new TextView(this);
        row.setPadding(0, 8, 0, 8);
        row.setTextColor(0xFF212121);
        // Each row reads like "Amount: 100".
        row.setText(label + ": " + (value == null ? "" : value));
        details.addView(row);
    }
}
