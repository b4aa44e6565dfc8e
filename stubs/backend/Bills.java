/*
 * Part of the backend stand-in (see Backend.java): billers, bills (fetched or typed), commission,
 * payment and the bill report.
 */

import java.util.HashMap;
import java.util.Map;

class Bills extends Backend {
    /** The open bill of each biller (spkey) and account, made when it is first fetched. */
    static final Map<String, Map<String, Object>> BILLS = new HashMap<>();
    static final double COMMISSION_PERCENT = 0.5;

    static void register() {
        OPS.put("dg_serviceproviderdetails_instant", r -> {
            String[] op = biller(r.get("spkey"));
            return op == null ? fail("Unknown biller") : ok(op[2], "billfetch", op[3], "service_provider", op[2]);
        });
        OPS.put("dg_billcheck", r -> r.form.containsKey("billerid") ? quickBill(r) : fetch(r));
        OPS.put("dg_billcommission", r -> {
            double amount = amount(r.get("amount"));
            if (r.account() == null || amount <= 0) {
                return map("status", "FALSE", "msg", "Enter a valid amount");
            }
            double commission = commissionOn(amount);
            return map("status", "TRUE", "yourcost", money(amount - commission), "Surcharge", money(commission));
        });
        OPS.put("dg_billpay", Bills::pay);
        Session.CUSTOMER_INFO.put("bbps", r -> ok("Bill payments", "bbps_list", rows(r.account(), "bbps", r)));
    }

    /** The commission on a bill amount, in whole paise, as it is quoted and credited. */
    static double commissionOn(double amount) {
        return rounded(amount * COMMISSION_PERCENT / 100);
    }

    static String[] biller(String spkey) {
        for (String[] op : table("operators.tsv")) {
            if (op[1].equals(spkey)) {
                return op;
            }
        }
        return null;
    }

    /** The open bill of an account: its amount follows from the account number, its dates from today. */
    static Map<String, Object> bill(String spkey, String account, String mobile) {
        return BILLS.computeIfAbsent(spkey + "/" + account, key -> {
            double due = 100 + Math.floorMod(account.hashCode(), 1900);
            String[] op = biller(spkey);
            return map("reference_id", "REF" + nextId++, "dueamount", money(due), "billnumber", "B" + account,
                    "customername", "Consumer " + account, "billdate", now().substring(0, 10), "billdetails", "0.00",
                    "billperiod", "Monthly", "duedate", now().substring(0, 10), "commission", money(commissionOn(due)),
                    "yourcost", money(due - commissionOn(due)), "biller_name", op == null ? spkey : op[2],
                    "cust_id", mobile, "bill_status", "Unpaid");
        });
    }

    static Object fetch(Req r) {
        String[] op = biller(r.get("spkey"));
        if (r.account() == null || op == null || !op[0].equals(r.get("type")) || r.get("account").isEmpty()) {
            return fail("Biller or consumer number not found");
        }
        Map<String, Object> bill = bill(r.get("spkey"), r.get("account"), r.get("cust_id"));
        if ("Paid".equals(bill.get("bill_status"))) {
            return fail("No bill is due for " + r.get("account"));
        }
        Map<String, Object> reply = ok("Bill fetched");
        ((Map<String, Object>) reply.get("json_data")).putAll(bill);
        return reply;
    }

    /** The quick electricity bill: looked up by the consumer number alone. */
    static Object quickBill(Req r) {
        for (String[] op : table("operators.tsv")) {
            if (op[0].equals("electricity") && "1".equals(op[3])) {
                Map<String, Object> bill = bill(op[1], r.get("billerid"), r.get("customermobile"));
                return ok("Bill fetched", "requestid", bill.get("reference_id"), "totalamount", bill.get("dueamount"));
            }
        }
        return fail("No biller");
    }

    static Object pay(Req r) {
        Account a = r.account();
        String[] op = biller(r.get("spkey"));
        double amount = amount(r.get("amount"));
        if (a == null || op == null || amount <= 0 || r.get("account").isEmpty()) {
            return fail("Invalid bill payment");
        }
        Map<String, Object> bill = BILLS.get(r.get("spkey") + "/" + r.get("account"));
        if (bill != null && !r.get("refid").isEmpty() && !bill.get("reference_id").equals(r.get("refid"))) {
            return fail("The bill reference does not match");
        }
        if (bill != null && !r.get("refid").isEmpty()) {
            // a fetched bill is settled at its due amount, whichever of due or payable the screen sends
            amount = amount((String) bill.get("dueamount"));
        }
        double commission = commissionOn(amount);
        if (!move(a, -(amount - commission), op[0] + " bill " + r.get("account"), r.get("account"), 0, commission)) {
            return map("json_data", map("status", "FALSE", "message", "Insufficient balance", "str_orderid", "0",
                    "recharge_status", "Failed"));
        }
        if (bill != null) {
            bill.put("bill_status", "Paid");
        }
        // the commission is a credit: a negative charge beside the total debited
        Map<String, Object> row = record(a, "bbps", "customer_id", r.get("account"), "bill_number",
                bill == null ? "B" + r.get("account") : bill.get("billnumber"), "amount", money(amount),
                "customer_name", bill == null ? "" : bill.get("customername"), "ccf", money(-commission),
                "collectable_amount", money(amount - commission), "due_date", bill == null ? "" : bill.get("duedate"),
                "status", "Successful", "biller_name", op[2], "biller_cat", r.get("rechargetype"));
        row.put("transaction_id", row.get("transactionid"));
        row.put("payment_date", row.get("date"));
        return ok("Bill of " + money(amount) + " paid to " + op[2], "balance", money(a.balance),
                "customerid", String.valueOf(a.userid), "date", row.get("date"), "phone", r.get("account"),
                "amount", money(amount), "name", a.name, "str_orderid", row.get("transactionid"),
                "recharge_status", "SUCCESS", "payment_status", "SUCCESS", "operator_name", op[2]);
    }
}
