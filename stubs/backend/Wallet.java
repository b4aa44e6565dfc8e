/*
 * Part of the backend stand-in (see Backend.java): wallet top-up (order, the merchant's gateway
 * key and return page, the result), payment requests, money sent to sub-accounts, and the wallet
 * histories. The payment gateway itself is a third-party site and is not rebuilt: the return page
 * reports the order the stand-in issued as paid.
 */

import java.security.KeyPair;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Wallet extends Backend {
    static final KeyPair GATEWAY = newKeyPair();
    static final Map<String, Map<String, Object>> ORDERS = new HashMap<>();

    static void register() {
        OPS.put("dg_addmoney", r -> {
            Account a = r.account();
            double amount = amount(r.get("amount"));
            if (a == null || amount <= 0) {
                return fail("Enter a valid amount");
            }
            String order = String.valueOf(nextId++);
            ORDERS.put(order, map("userid", a.userid, "amount", money(amount), "status", "Initiated"));
            return ok("Order created", "str_orderid", order, "amount", money(amount), "phone", a.phone,
                    "txnid", "T" + order, "productinfo", "wallet", "firstname", a.name, "email", a.email, "udf1", "", "udf2", "");
        });
        OPS.put("GetRSA", r -> ORDERS.containsKey(r.get("order_id")) ? text(GATEWAY.getPublic()) : "!ERROR!Order not found");
        OPS.put("ccavResponseHandler", r -> {
            Map<String, Object> order = ORDERS.get(r.get("order_id"));
            if (order == null) {
                return "!ERROR!Order not found";
            }
            return json(map("order_id", r.get("order_id"), "amount", order.get("amount"), "order_status", "Success",
                    "bank_ref_no", "BR" + r.get("order_id"), "tracking_id", "TR" + r.get("order_id")));
        });
        OPS.put("dg_response_test1", r -> {
            Account a = r.account();
            Map<String, Object> order = ORDERS.get(r.get("orderid"));
            if (a == null || order == null || !order.get("userid").equals(a.userid) || !"Initiated".equals(order.get("status"))) {
                return fail("Order not found or already settled");
            }
            boolean paid = "Success".equalsIgnoreCase(r.get("status"));
            order.put("status", paid ? "Success" : "Failed");
            double amount = amount((String) order.get("amount"));
            if (paid) {
                move(a, amount, "Wallet top-up " + r.get("orderid"), r.get("txnid"), 0);
                record(a, "addmoney", "processdate", now(), "amount", money(amount), "name", a.name, "mobileno", a.phone,
                        "orderid", r.get("orderid"));
            }
            Map<String, Object> reply = paid ? ok("Money added to your wallet") : fail("Payment " + r.get("status"));
            ((Map<String, Object>) reply.get("json_data")).putAll(map("balance", money(a.balance), "customerid", String.valueOf(a.userid),
                    "date", now(), "amount", money(amount), "name", a.name, "str_orderid", r.get("orderid"),
                    "payment_status", paid ? "SUCCESS" : "FAILED"));
            return reply;
        });
        OPS.put("dg_paymentrequest", r -> {
            Account a = r.account();
            double amount = amount(r.get("amount"));
            if (a == null || amount <= 0 || r.get("deposite_ref_no").isEmpty()) {
                return fail("Enter the amount and the reference number");
            }
            record(a, "paymentrequest", "payment_id", String.valueOf(nextId), "customer_id", String.valueOf(a.userid),
                    "name", a.name, "mobile", a.phone, "bank", r.get("bank_id"), "amount", money(amount), "status", "PENDING",
                    "remark", r.get("deposite_type") + " " + r.get("deposite_ref_no"), "request_date", now(),
                    "amount_receipt", r.files.containsKey("file") ? "receipt-" + nextId + ".jpg" : "");
            return ok("Add Payment Request Successfully");
        });
        OPS.put("dg_payment_requestlist", r -> {
            Account a = r.account();
            if (a == null) {
                return map("status", "0", "message", "Unknown user");
            }
            List<Map<String, Object>> list = rows(a, "paymentrequest", r);
            return map("status", "1", "message", "Payment requests", "prequest_list", list);
        });
        OPS.put("dg_sendmoney", Wallet::send);
        Session.CUSTOMER_INFO.put("sendmoney", r -> ok("Sent", "sendmoney_list", rows(r.account(), "sendmoney", r), "recharge_list", new ArrayList<>()));
        Session.CUSTOMER_INFO.put("receivedmoney", r -> ok("Received", "received_list", rows(r.account(), "receivedmoney", r),
                "recharge_list", asRecharges(rows(r.account(), "receivedmoney", r), "frommobile", "comment")));
        Session.CUSTOMER_INFO.put("addmoney", r -> ok("Added", "addmoney_list", rows(r.account(), "addmoney", r)));
        Session.CUSTOMER_INFO.put("receivedmoneybyadmin", r -> ok("Received from admin", "received_money", rows(r.account(), "receivedmoney", r)));
    }

    /** Moves balance from the user to one of its sub-accounts, named by phone. */
    static Object send(Req r) {
        Account a = r.account();
        Account to = byPhone(r.get("tomobile"));
        double amount = amount(r.get("amount"));
        if (a == null || to == null || to.parent != a.userid || amount <= 0) {
            return fail("Choose one of your sub-accounts and an amount");
        }
        if (!move(a, -amount, "Sent to " + to.phone, to.phone, 0)) {
            return map("json_data", map("status", "FALSE", "message", "Insufficient balance", "str_orderid", "0", "recharge_status", "Failed"));
        }
        move(to, amount, "Received from " + a.phone, a.phone, 0);
        Map<String, Object> row = record(a, "sendmoney", "tomobile", to.phone, "processdate", now(), "amount", money(amount));
        record(to, "receivedmoney", "frommobile", a.phone, "processdate", now(), "amount", money(amount), "name", a.name,
                "mobileno", to.phone, "comment", "Fund from " + a.name);
        return ok("Sent " + money(amount) + " to " + to.name, "balance", money(a.balance), "customerid", String.valueOf(a.userid),
                "date", row.get("date"), "phone", to.phone, "amount", money(amount), "name", to.name,
                "str_orderid", row.get("transactionid"), "recharge_status", "SUCCESS", "payment_status", "SUCCESS",
                "operator_name", "Fund Transfer");
    }
}
