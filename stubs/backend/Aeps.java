/*
 * Part of the backend stand-in (see Backend.java): AEPS (Aadhaar banking): onboarding, banks,
 * cash withdrawal, balance enquiry and mini statement on a fingerprint capture, the AEPS balance's
 * settlement to the bank or the main wallet, and the AEPS report.
 */

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Aeps extends Backend {
    /** Onboarding state by user: absent = not onboarded, "0" = KYC pending, "1" = active. */
    static final Map<Integer, String> ONBOARDED = new HashMap<>();
    static final Map<Integer, Map<String, Object>> SETTLEMENT_BANKS = new HashMap<>();
    /** Each Aadhaar holder's bank entries, oldest first, from the account's opening credit; they sum to what it holds. */
    static final Map<String, List<Map<String, Object>>> ENTRIES = new HashMap<>();

    static void register() {
        ONBOARDED.put(10181, "1");
        OPS.put("dg_aepscheckstatus", r -> r.account() == null ? fail("Unknown user")
                : ok(ONBOARDED.getOrDefault(r.userid(), "")));
        OPS.put("dg_aepsonboard", r -> {
            if (r.account() == null || !r.get("aadhar_no").matches("[0-9]{12}") || r.get("pan_no").isEmpty()) {
                return fail("Enter the Aadhaar and PAN numbers");
            }
            ONBOARDED.put(r.userid(), "0");
            return ok("Onboarding request submitted; KYC is pending");
        });
        OPS.put("dg_aepsbanklist_tr", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] b : table("banks.tsv")) {
                list.add(map("str_id", "60" + b[0] + "00", "bankname", b[2]));
            }
            return map("json_data", map("code", "SUCCESS", "bank_list", list));
        });
        OPS.put("dg_aepstransaction_tr", Aeps::transaction);
        OPS.put("dg_moveaepsbaltobank", r -> settle(r, true));
        OPS.put("dg_moveaepsbaltojpi", r -> settle(r, false));
        OPS.put("dg_addaepssettlementbank", r -> {
            Account a = r.account();
            if (a == null || r.get("account_no").isEmpty() || !r.get("ifsc").toUpperCase().matches("[A-Z]{4}0[A-Z0-9]{6}")) {
                return map("status", "FALSE", "message", "Enter the account number and a valid IFSC");
            }
            SETTLEMENT_BANKS.put(a.userid, map("account_no", r.get("account_no"), "holder_name", r.get("holder_name"),
                    "bank", r.get("bank_id"), "ifsc", r.get("ifsc").toUpperCase()));
            return map("status", "TRUE", "message", "Settlement bank added");
        });
        Session.CUSTOMER_INFO.put("aeps", r -> ok("AEPS", "aeps_list", rows(r.account(), "aeps", r),
                "recharge_list", asRecharges(rows(r.account(), "aeps", r), "customer_id", "servicetype")));
    }

    static Object transaction(Req r) {
        Account a = r.account();
        String type = r.get("transactionType"), aadhaar = r.get("aadhaarNumber");
        if (a == null || !"1".equals(ONBOARDED.get(a.userid))) {
            return map("status", "FALSE", "message", "AEPS is not active for this account");
        }
        if (!aadhaar.matches("[0-9]{12}") || !r.get("biometricData").contains("errCode=\"0\"")) {
            return map("status", "FALSE", "message", "Aadhaar number or fingerprint not valid");
        }
        List<Map<String, Object>> entries = ENTRIES.computeIfAbsent(aadhaar, k -> new ArrayList<>(java.util.Collections.singletonList(
                map("date", now().substring(0, 10), "amount", money(10000), "txntype", "Cr", "narration", "Opening balance"))));
        double held = 0;
        for (Map<String, Object> entry : entries) {
            held += ("Cr".equals(entry.get("txntype")) ? 1 : -1) * amount((String) entry.get("amount"));
        }
        double amount = "CW".equals(type) ? amount(r.get("amount")) : 0;
        if ("CW".equals(type) && (amount <= 0 || amount > held)) {
            return map("status", "FALSE", "message", "Insufficient funds in the customer's account");
        }
        a.aepsBalance += amount;
        Map<String, Object> row = record(a, "aeps", "customer_id", r.get("customerNumber"), "agent_id", String.valueOf(a.userid),
                "amount", money(amount), "commission", money("CW".equals(type) ? amount * 0.002 : 0), "status", "SUCCESS",
                "available_bal", money(held - amount), "bank_ref_no", "BRN" + nextId, "aadharno", "XXXXXXXX" + aadhaar.substring(8),
                "servicetype", type);
        row.put("transaction_id", row.get("transactionid"));
        row.put("txn_date", row.get("date"));
        if (amount > 0) {
            entries.add(map("date", now().substring(0, 10), "amount", money(amount), "txntype", "Dr",
                    "narration", "AEPS withdrawal " + row.get("bank_ref_no")));
        }
        if ("MS".equals(type)) {
            // the last five entries, oldest first
            return map("status", "TRUE", "message", "Mini statement", "date", row.get("date"), "balance", money(held - amount),
                    "mini_statement", entries.subList(Math.max(0, entries.size() - 5), entries.size()));
        }
        return map("status", "TRUE", "message", "CW".equals(type) ? "Withdrawal successful" : "Balance enquiry successful",
                "transactonAmount", money(amount), "availableAmount", money(held - amount), "txnTime", row.get("date"),
                "txnId", row.get("transactionid"), "bankRef", row.get("bank_ref_no"));
    }

    static Object settle(Req r, boolean toBank) {
        Account a = r.account();
        double amount = amount(r.get("amount"));
        if (a == null || amount <= 0 || amount > a.aepsBalance) {
            return fail("The AEPS balance is " + (a == null ? "0.00" : money(a.aepsBalance)));
        }
        if (toBank && !SETTLEMENT_BANKS.containsKey(a.userid)) {
            return fail("Add an account for settlement first");
        }
        a.aepsBalance -= amount;
        if (toBank) {
            record(a, "settlement", "amount", money(amount), "bank", SETTLEMENT_BANKS.get(a.userid).get("account_no"));
            return ok(money(amount) + " sent to your settlement bank");
        }
        move(a, amount, "AEPS balance moved to wallet", "", 0);
        return ok(money(amount) + " moved to your main wallet");
    }
}
