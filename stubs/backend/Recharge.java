/*
 * Part of the backend stand-in (see Backend.java): operators, circles, plans, recharge PIN,
 * commission, recharges, their status and disputes, and the recharge report.
 */

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Recharge extends Backend {
    /** Commission in percent of the amount, by recharge or biller type. */
    static final Map<String, Double> COMMISSION = new LinkedHashMap<>();

    static {
        COMMISSION.put("mobile", 2.5);
        COMMISSION.put("dth", 3.0);
        COMMISSION.put("datacard", 2.0);
    }

    static void register() {
        OPS.put("dg_operatorlist", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] op : table("operators.tsv")) {
                if (op[0].equalsIgnoreCase(r.get("recharge_type"))) {
                    list.add(map("str_id", op[1], "name", op[2]));
                }
            }
            return list.isEmpty() ? fail("No operator available") : ok("Operators", "operator_list", list);
        });
        OPS.put("dg_circle", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] c : table("circles.tsv")) {
                list.add(map("id", c[0], "name", c[1]));
            }
            return ok("Circles", "circle_list", list);
        });
        OPS.put("bp_plan", Recharge::plans);
        OPS.put("dg_verifypin", r -> {
            Account a = r.account();
            return a != null && a.pin.equals(r.get("pin")) ? ok("PIN verified") : fail("Invalid Recharge PIN");
        });
        OPS.put("dg_getcommission", r -> {
            double amount = amount(r.get("amount"));
            if (r.account() == null || amount <= 0) {
                return map("status", "FALSE", "msg", "Enter a valid amount");
            }
            double commission = commissionOn(r.get("type"), amount);
            return map("status", "TRUE", "yourcost", money(amount - commission), "commission", money(commission));
        });
        OPS.put("dg_rechargetransaction1", Recharge::recharge);
        OPS.put("dg_recharge", Recharge::datacard);
        OPS.put("dg_checkrechargestatus", r -> {
            Map<String, Object> row = find("recharge", "transactionid", r.get("txnid"));
            if (row == null || !row.get("userid").equals(r.userid())) {
                return fail("Recharge not found");
            }
            row.put("rechargestatus", "SUCCESS");
            return ok("Recharge " + row.get("transactionid") + " is SUCCESS");
        });
        OPS.put("dg_raisedispute", r -> {
            Account a = r.account();
            if (a == null || find("recharge", "transactionid", r.get("orderid")) == null) {
                return fail("Recharge not found");
            }
            record(a, "dispute", "orderid", r.get("orderid"), "message", r.get("message"), "recharge_no", r.get("recharge_no"));
            return ok("Dispute raised for order " + r.get("orderid"));
        });
        Session.CUSTOMER_INFO.put("recharge", r -> ok("Recharges", "recharge_list", rows(r.account(), "recharge", r)));
    }

    static String[] operator(String type, String id) {
        for (String[] op : table("operators.tsv")) {
            if (op[0].equalsIgnoreCase(type) && op[1].equals(id)) {
                return op;
            }
        }
        return null;
    }

    static Object plans(Req r) {
        Map<String, List<Map<String, Object>>> byCategory = new LinkedHashMap<>();
        for (String[] p : table("plans.tsv")) {
            if (p[0].equals(r.get("operatorcode"))) {
                byCategory.computeIfAbsent(p[1], k -> new ArrayList<>()).add(map("recharge_value", p[2],
                        "recharge_talktime", p[3], "recharge_validity", p[4], "recharge_description", p[5],
                        "last_updated_dt", "2026-12-01"));
            }
        }
        return byCategory.isEmpty() ? fail("No plans for this operator") : ok("Plans", "plan_list", byCategory);
    }

    /** The commission on an amount of a recharge type, in whole paise, as it is quoted and credited. */
    static double commissionOn(String type, double amount) {
        return rounded(amount * COMMISSION.getOrDefault(type, 1.0) / 100);
    }

    /**
     * Recharges a number from the wallet: debits the amount less the commission, records the
     * recharge (its commission as a credit, a negative profitcharge) and its notification. Null if
     * the balance is too low.
     */
    static Map<String, Object> settle(Account a, String type, String[] op, String phone, double amount) {
        double commission = commissionOn(type, amount);
        if (!move(a, -(amount - commission), type + " recharge " + phone, phone, 0, commission)) {
            return null;
        }
        String status = "pending".equals(op[4]) ? "Pending" : "SUCCESS";
        Map<String, Object> row = record(a, "recharge", "resellertransactionid", "R" + nextId, "mobileno", phone,
                "amount", money(amount), "operator", op[2], "profitcharge", money(-commission),
                "totalamount", money(amount - commission), "rechargestatus", status, "icon", "", "paymentstatus", "SUCCESS");
        row.put("rechargedate", row.get("date"));
        record(a, "notification", "notification_id", row.get("transactionid"), "notification_subject", op[2] + " recharge " + status,
                "message", phone, "attachment", money(amount));
        return row;
    }

    static Object recharge(Req r) {
        Account a = r.account();
        String type = r.get("rechargetype");
        String[] op = operator(type, r.get("operatorid"));
        double amount = amount(r.get("amount"));
        if (a == null || op == null || amount <= 0 || r.get("phone").isEmpty()) {
            return fail("Invalid recharge request");
        }
        Map<String, Object> row = settle(a, type, op, r.get("phone"), amount);
        if (row == null) {
            return map("json_data", map("status", "FALSE", "message", "Insufficient balance", "str_orderid", "0"));
        }
        String status = (String) row.get("rechargestatus");
        return ok("Recharge of " + money(amount) + " to " + r.get("phone") + " is " + status, "balance", money(a.balance),
                "customerid", String.valueOf(a.userid), "date", row.get("date"), "phone", r.get("phone"),
                "amount", money(amount), "name", a.name, "str_orderid", row.get("transactionid"),
                "recharge_status", status, "payment_status", "SUCCESS", "operator_name", op[2]);
    }

    /**
     * A datacard order: paid from the wallet (WALLET), the recharge is made at once; else it is
     * kept pending for the payment gateway that AddMoney opens next.
     */
    static Object datacard(Req r) {
        Account a = r.account();
        String[] op = operator("datacard", r.get("operatorid"));
        double amount = amount(r.get("amount"));
        if (a == null || op == null || amount <= 0) {
            return fail("Invalid recharge request");
        }
        if ("WALLET".equals(r.get("paymenttype")) && settle(a, "datacard", op, r.get("phone"), amount) == null) {
            return fail("Insufficient balance");
        }
        Map<String, Object> row = record(a, "datacard", "phone", r.get("phone"), "amount", money(amount), "operator", op[2],
                "paymenttype", r.get("paymenttype"), "status", "WALLET".equals(r.get("paymenttype")) ? "SUCCESS" : "Pending");
        return ok("Datacard order placed", "phone", r.get("phone"), "str_orderid", row.get("transactionid"),
                "operator", op[2], "amount", money(amount), "txnid", "T" + row.get("transactionid"),
                "productinfo", "datacard", "firstname", a.name, "email", a.email, "rechargetype", "datacard",
                "udf1", r.get("optpayfor"), "udf2", "");
    }
}
