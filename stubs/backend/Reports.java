/*
 * Part of the backend stand-in (see Backend.java): the wallet ledger, refunds, daybook, sales and
 * members reports, commission margins, notifications; sub-accounts and their profits; signup and
 * the PIN and MPIN changes.
 */

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Registers report, account and signup handlers in OPS and in Session.CUSTOMER_INFO, and these
 * entries exist only once register has run. Each handler takes a Req and answers with a map built
 * by ok, fail or map. Ledger reports come from rows over the shared LEDGER. daybook sets the
 * closing balance to the account's current balance less the net transferlog movement dated after
 * todate, and the opening balance to that close less the range's credits plus its debits. A
 * sub-account belongs to a caller when its parent equals the caller's userid, and subAccount gives
 * null for any other. newAccount sets PIN 1234 and MPIN 123456 and prints the generated password.
 */
class Reports extends Backend {

    static void register() {
        Session.CUSTOMER_INFO.put("transferlog", r -> ok("Ledger", "received_list", rows(r.account(), "transferlog", r),
                "recharge_list", asRecharges(rows(r.account(), "transferlog", r), "number", "comment")));
        Session.CUSTOMER_INFO.put("Refund_Money", r -> ok("Refunds", "refundmoney", rows(r.account(), "refund", r),
                "recharge_list", asRecharges(rows(r.account(), "refund", r), "", "comment")));
        OPS.put("dg_daybook", r -> {
            // a sub-account's daybook when the caller names one of its own, else the caller's
            Account a = r.get("agentid").isEmpty() ? r.account() : subAccount(r.account(), r.get("agentid"));
            return a == null ? fail("Unknown user") : daybook(a, r);
        });
        OPS.put("dg_salesreport", r -> {
            Account agent = subAccount(r.account(), r.get("agentid"));
            if (agent == null) {
                return fail("No recharge records exists!");
            }
            Map<String, Object> day = (Map<String, Object>) daybook(agent, r).get("json_data");
            List<Map<String, Object>> services = new ArrayList<>();
            for (String kind : new String[]{"recharge", "bbps", "dmt", "aeps"}) {
                double total = 0, comm = 0;
                for (Map<String, Object> row : rows(agent, kind, r)) {
                    total += amount(String.valueOf(row.get("amount")));
                    comm += commission(row);
                }
                services.add(map("service", kind, "amount", money(total), "comm", money(comm), "surcharge", "0.00"));
            }
            return ok("Sales report", "openbalance", day.get("openbalance"), "purchasebalance", day.get("purchasebalance"),
                    "sell_balance", day.get("recharge_balance"), "commearned", day.get("recharge_commission"),
                    "closebalance", day.get("closebalance"), "servicereport", services);
        });
        OPS.put("dg_membersreport", r -> {
            Account a = r.account();
            String kind = new String[]{"", "recharge", "dmt", "bbps", "aeps", "bbps"}[Math.max(0, Math.min(5, (int) amount(r.get("service"))))];
            List<Map<String, Object>> list = new ArrayList<>();
            for (Account agent : ACCOUNTS.values()) {
                if (a != null && agent.parent == a.userid && (r.get("agentid").isEmpty() || r.get("agentid").equals(String.valueOf(agent.userid)))) {
                    for (Map<String, Object> row : rows(agent, kind, r)) {
                        list.add(map("account", row.getOrDefault("mobileno", row.getOrDefault("account", row.get("customer_id"))),
                                "amount", row.get("amount"), "comm", money(commission(row)), "selfcomm", "0.00", "retailer", agent.name));
                    }
                }
            }
            return list.isEmpty() ? fail("No records found") : ok("Members report", "transaction_list", list);
        });
        OPS.put("dg_margin", r -> {
            Map<String, Object> data = map("status", "TRUE");
            for (String service : new String[]{"prepaid", "postpaid", "dth", "utility", "dmt", "aeps", "datacard"}) {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (String[] op : table("operators.tsv")) {
                    String type = op[0].equals("mobile") ? "prepaid" : op[0];
                    if (type.equals(service) || (service.equals("utility") && !op[0].matches("mobile|dth|datacard"))) {
                        rows.add(map("label", op[0], "operator", op[2], "comm",
                                String.valueOf(Recharge.COMMISSION.getOrDefault(op[0], Bills.COMMISSION_PERCENT))));
                    }
                }
                data.put(service, rows);
            }
            return map("json_data", data);
        });
        OPS.put("dg_notification", r -> {
            if (r.account() == null) {
                return fail("Unknown user");
            }
            List<Map<String, Object>> list = rows(r.account(), "notification", r);
            for (Map<String, Object> n : list) {
                // each notification carries its recharge as it stands now, for the receipt it opens
                Map<String, Object> recharge = find("recharge", "transactionid", String.valueOf(n.get("notification_id")));
                for (String key : new String[]{"operator", "rechargestatus", "profitcharge", "totalamount"}) {
                    n.put(key, recharge.get(key));
                }
            }
            return ok("Notifications", "notification_list", list);
        });
        OPS.put("dg_subaccountlist", r -> {
            Account a = r.account();
            if (a == null) {
                return fail("Unknown user");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Account s : ACCOUNTS.values()) {
                if (s.parent == a.userid && (r.get("resellertype").isEmpty() || "0".equals(r.get("resellertype"))
                        || r.get("resellertype").equals(s.resellertype))) {
                    Map<String, Object> row = map("id", s.userid, "str_id", String.valueOf(s.userid), "name", s.name,
                            "phone", s.phone, "balance", money(s.balance), "user_type", s.resellertype, "email_id", s.email,
                            "creationdate", s.creationdate, "status", s.status, "shopname", s.shopname, "city", s.city,
                            "address", s.address, "aadhaarnumber", s.aadhaar, "pannumber", s.pan, "gstnumber", s.gst,
                            "profit_slab", s.profits.getOrDefault("profit_slab", "0"));
                    for (String p : new String[]{"moneytransfer_profit", "postpaid_profit", "landline_profit", "insurance_profit",
                            "electricity_profit", "gas_profit", "lender_profit", "aeps_profit"}) {
                        row.put(p, s.profits.getOrDefault(p, "0"));
                    }
                    list.add(row);
                }
            }
            return ok("Sub accounts", "subaccount_list", list);
        });
        OPS.put("dg_updatereselleraccount", r -> {
            Account s = subAccount(r.account(), r.get("id"));
            if (s == null) {
                return fail("Sub-account not found");
            }
            s.name = r.get("name");
            s.email = r.get("email_id");
            for (String p : new String[]{"profit_slab", "moneytransfer_profit", "postpaid_profit", "landline_profit",
                    "insurance_profit", "electricity_profit", "gas_profit", "lender_profit", "aeps_profit"}) {
                s.profits.put(p, r.get(p));
            }
            return ok("Update Account Successfully");
        });
        OPS.put("dg_createsubaccount", r -> r.form.containsKey("created_userid") ? kyc(r) : createSubAccount(r));
        OPS.put("dg_becamepartner", r -> {
            if (r.get("name").isEmpty() || !r.get("phone").matches("[0-9]{10}")) {
                return fail("Enter your name and mobile number");
            }
            if (r.get("resellertype").isEmpty()) {
                return fail("Choose the partner type");
            }
            if (byPhone(r.get("phone")) != null) {
                return fail("This mobile number is already registered");
            }
            Account a = newAccount(r, 0, r.get("resellertype"));
            a.status = "0";
            return ok("Thank you " + a.name + ", your partner request has been sent");
        });
        OPS.put("dg_changepin", r -> {
            Account a = r.account();
            if (a == null || !a.pin.equals(r.get("oldpin"))) {
                return fail("Old PIN does not match");
            }
            a.pin = r.get("pin");
            return ok("PIN Change Successfully");
        });
        OPS.put("dg_changempin", r -> {
            Account a = r.account();
            if (a == null || !a.mpin.equals(r.get("oldpin"))) {
                return fail("Old MPIN does not match");
            }
            if (!r.get("mpin").matches("[0-9]{6}")) {
                return fail("The MPIN has 6 digits");
            }
            a.mpin = r.get("mpin");
            return ok("MPIN Change Successfully");
        });
    }

    static Account subAccount(Account parent, String id) {
        try {
            Account s = ACCOUNTS.get(Integer.parseInt(id.trim()));
            return parent != null && s != null && s.parent == parent.userid ? s : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Opening balance, the day's purchases and spending by service, closing balance. */
    static Map<String, Object> daybook(Account a, Req r) {
        double in = 0, out = 0, recharge = 0, dmt = 0, surcharge = 0, commission = 0, later = 0;
        String to = r.get("todate");
        for (Map<String, Object> row : LEDGER) {
            if (row.get("userid").equals(a.userid) && "transferlog".equals(row.get("kind")) && !to.isEmpty()
                    && String.valueOf(row.get("date")).substring(0, 10).compareTo(to) > 0) {
                later += ("Credit".equals(row.get("transtatus")) ? 1 : -1) * amount(String.valueOf(row.get("amount")));
            }
        }
        for (Map<String, Object> row : rows(a, "transferlog", r)) {
            double amount = amount(String.valueOf(row.get("amount")));
            if ("Credit".equals(row.get("transtatus"))) {
                in += amount;
            } else {
                out += amount;
                String comment = String.valueOf(row.get("comment"));
                recharge += comment.contains("recharge") || comment.contains("bill") ? amount : 0;
                dmt += comment.contains("transfer to") ? amount : 0;
                surcharge += amount(String.valueOf(row.get("surcharge")));
                commission += amount(String.valueOf(row.get("comission")));
            }
        }
        // the balances at the range's ends: the current one less what moved after the range, and in it
        double close = a.balance - later;
        return ok("Daybook", "openbalance", money(close - in + out), "purchasebalance", money(in),
                "recharge_balance", money(recharge), "recharge_commission", money(commission), "dmt_balance", money(dmt),
                "surcharge_balance", money(surcharge), "closebalance", money(close));
    }

    static Account newAccount(Req r, int parent, String type) {
        Account a = new Account();
        a.userid = 10200 + ACCOUNTS.size();
        a.parent = parent;
        a.phone = r.get("phone");
        a.name = r.get("name");
        a.email = r.get("email_id");
        a.resellertype = type;
        a.shopname = r.get("shopname");
        a.city = r.get("city");
        a.address = r.get("address");
        a.zipcode = r.get("pin_code");
        a.aadhaar = r.get("aadhaar_no");
        a.pan = r.get("pan_no");
        a.gst = r.get("gst_no");
        a.kycStatus = "0";
        a.password = a.phone.substring(6) + "@" + a.userid;
        a.pin = "1234";
        a.mpin = "123456";
        a.creationdate = now().substring(0, 10);
        ACCOUNTS.put(a.userid, a);
        System.out.println("Password for " + a.phone + ": " + a.password);
        System.out.flush();
        return a;
    }

    static Object createSubAccount(Req r) {
        Account parent = r.account();
        if (parent == null || r.get("name").isEmpty() || !r.get("phone").matches("[0-9]{10}")) {
            return map("json_data", map("status", "FALSE", "code", "FAILURE", "message", "Enter the name and mobile number"));
        }
        if (byPhone(r.get("phone")) != null) {
            return map("json_data", map("status", "FALSE", "code", "FAILURE", "message", "Mobile number already registered"));
        }
        Account a = newAccount(r, parent.userid, r.get("resellertype").isEmpty() ? "3" : r.get("resellertype"));
        return map("json_data", map("status", "TRUE", "code", "SUCCESS", "message", "Account created for " + a.name,
                "userid", a.userid));
    }

    static Object kyc(Req r) {
        Account a = ACCOUNTS.get((int) amount(r.get("created_userid")));
        if (a == null) {
            return fail("Account not found");
        }
        a.kycStatus = r.files.size() == 3 ? "1" : "0";
        return map("json_data", map("status", "SUCCESS", "message", "KYC documents received"));
    }
}
