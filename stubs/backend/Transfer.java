/*
 * Part of the backend stand-in (see Backend.java): money transfer (IMPS, Insta, NEFT): remitters
 * and their OTPs, Aadhaar KYC, banks, beneficiaries, MPIN, surcharge, transfers, the transaction
 * list and refunds. An OTP is "sent" by writing it to the stand-in's log, as an SMS gateway would.
 */

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs money transfers over remitters kept in memory, loaded from remitters.tsv, and one OTP map
 * keyed by purpose text. sendOtp stores and prints a code, and checkOtp removes it on its first
 * match. A remitter must be verified by OTP before beneficiaries can be added to it. transfer
 * debits the amount plus surcharge through move. It counts the amount against the remitter's limit
 * only when the beneficiary's bank is not marked down, and otherwise records status 2, which
 * refundable accepts for the caller. dg_refund_tr credits the amount and surcharge back and sets
 * status 3.
 */
class Transfer extends Backend {
    static final Map<String, Remitter> REMITTERS = new LinkedHashMap<>();
    static final Map<String, String> OTPS = new HashMap<>();

    static class Remitter {
        String mobile, fname, lname, kyc = "0";
        boolean verified;
        double limit, used;
        final List<Map<String, Object>> beneficiaries = new ArrayList<>();
    }

    static void register() {
        for (String[] r : table("remitters.tsv")) {
            Remitter m = new Remitter();
            m.mobile = r[0];
            m.fname = r[1];
            m.lname = r[2];
            m.verified = "1".equals(r[3]);
            m.kyc = r[4];
            m.limit = Double.parseDouble(r[5]);
            REMITTERS.put(m.mobile, m);
        }
        OPS.put("dg_checkcustomer_tr", Transfer::check);
        OPS.put("dg_checkcustomerneft_tr", Transfer::check);
        OPS.put("dg_createcustomer_tr", Transfer::create);
        OPS.put("dg_createcustomerneft_tr", Transfer::create);
        OPS.put("dg_verifycustomer_tr", Transfer::verify);
        OPS.put("dg_verifycustomerneft_tr", Transfer::verify);
        OPS.put("dg_resendcustomerotp", r -> REMITTERS.containsKey(r.get("cust_id"))
                ? ok(sendOtp("customer " + r.get("cust_id"), r.get("cust_id"))) : fail("Customer not found"));
        OPS.put("dg_adhaarverification_tr", r -> {
            Remitter m = REMITTERS.get(r.get("remittermobileno"));
            if (m == null || !r.get("aadhaarnumber").matches("[0-9]{12}")) {
                return fail("Enter the remitter's 12-digit Aadhaar number");
            }
            String client = "KYC" + nextId++;
            return ok(sendOtp("aadhaar " + m.mobile + " " + client, m.mobile), "clientcode", client);
        });
        OPS.put("dg_aadhaarsendotp_tr", r -> REMITTERS.containsKey(r.get("remittermobileno"))
                ? ok(sendOtp("aadhaar " + r.get("remittermobileno") + " " + r.get("clientcode"), r.get("remittermobileno")))
                : fail("Customer not found"));
        OPS.put("dg_aadhaarsubmitotp_tr", r -> {
            if (!checkOtp("aadhaar " + r.get("remittermobileno") + " " + r.get("clientcode"), r.get("aadhaarotp"))) {
                return fail("Invalid OTP");
            }
            REMITTERS.get(r.get("remittermobileno")).kyc = "1";
            return ok("Aadhaar KYC completed");
        });
        OPS.put("dg_banklist_tr", Transfer::banks);
        OPS.put("dg_banklistneft_tr", Transfer::banks);
        OPS.put("dg_getbankdetail_tr", r -> {
            String[] bank = bank(r.get("bankcode"));
            return bank == null ? fail("Bank not found")
                    : ok("Bank detail", "bank_detail", map("ifsc", bank[3], "bankcode", bank[1], "bankid", bank[0]));
        });
        OPS.put("dg_accountnameinfo_tr", Transfer::accountName);
        OPS.put("dg_accountnameinfoneft_tr", Transfer::accountName);
        OPS.put("dg_addrecipients_tr", Transfer::addBeneficiary);
        OPS.put("dg_addrecipientsneft_tr", Transfer::addBeneficiary);
        OPS.put("dg_getallrecipients_tr", Transfer::beneficiaries);
        OPS.put("dg_getallrecipientsneft_tr", Transfer::beneficiaries);
        OPS.put("dg_deleterecipients_tr", r -> {
            Map<String, Object> bene = beneficiary(r.get("recipient_id"));
            return bene == null ? fail("Beneficiary not found") : ok(sendOtp("delete " + bene.get("bene_id"), (String) bene.get("customer_id")));
        });
        OPS.put("dg_deleterecipientsconfirm_tr", r -> {
            Map<String, Object> bene = beneficiary(r.get("recipient_id"));
            if (bene == null || !checkOtp("delete " + bene.get("bene_id"), r.get("otp"))) {
                return fail("Invalid OTP");
            }
            REMITTERS.get(bene.get("customer_id")).beneficiaries.remove(bene);
            return ok("Deleted Successfully");
        });
        OPS.put("dg_changepassword", r -> r.form.containsKey("ben_id") ? resendDeleteOtp(r) : changePassword(r));
        OPS.put("dg_verifympin", r -> {
            Account a = r.account();
            return a != null && a.mpin.equals(r.get("mpin")) ? ok("MPIN verified") : map("status", "FALSE", "message", "MPIN not Match");
        });
        OPS.put("dg_getsurcharge_tr", r -> {
            Account a = r.account();
            double amount = amount(r.get("tramount"));
            if (a == null || amount <= 0) {
                return map("json_data", map("status", "FALSE", "message",
                        encrypt("Enter a valid amount", userKeys(r.userid()).getPublic())));
            }
            return ok("Surcharge", "surcharge", money(surcharge(r.get("transfer_type"), amount)), "gst", "0.00");
        });
        OPS.put("dg_transfermoney_tr", r -> transfer(r, "IMPS", "2"));
        // an Insta transfer is charged the surcharge quoted for transfer_type 2, in either mode
        OPS.put("dg_transfermoney_inst", r -> transfer(r, "DPN".equals(r.get("channel")) ? "IMPS" : "NEFT", "2"));
        OPS.put("dg_transfermoneyneft_tr", r -> transfer(r, "NEFT", "1"));
        OPS.put("dg_transactionlist", r -> {
            List<Map<String, Object>> list = rows(r.account(), "dmt", r);
            list.removeIf(t -> !r.get("cust_id").isEmpty() && !r.get("cust_id").equals(t.get("cust_id")));
            return ok("Transactions", "transaction_list", list);
        });
        OPS.put("dg_resendrefundotp_tr", r -> {
            Map<String, Object> t = refundable(r);
            return t == null ? fail("No failed transfer " + r.get("tid") + " to refund")
                    : ok(sendOtp("refund " + t.get("tid"), (String) t.get("cust_id")));
        });
        OPS.put("dg_refund_tr", r -> {
            Map<String, Object> t = refundable(r);
            if (t == null || !checkOtp("refund " + t.get("tid"), r.get("otp"))) {
                return fail("Invalid OTP");
            }
            double back = amount((String) t.get("amount")) + amount((String) t.get("surcharge"));
            move(r.account(), back, "Refund of transfer " + t.get("tid"), (String) t.get("account"), 0);
            record(r.account(), "refund", "comment", "Refund of transfer " + t.get("tid"), "amount", money(back));
            t.put("status", "3");
            t.put("message", "Refunded");
            return ok("Refund of " + money(back) + " credited to your wallet");
        });
    }

    static String sendOtp(String purpose, String mobile) {
        String otp = otp();
        OTPS.put(purpose, otp);
        System.out.println("OTP for " + purpose + ": " + otp);
        System.out.flush();
        return "OTP sent to " + mobile;
    }

    static boolean checkOtp(String purpose, String otp) {
        return !otp.isEmpty() && otp.equals(OTPS.get(purpose)) && OTPS.remove(purpose) != null;
    }

    static Object check(Req r) {
        if (r.account() == null || !r.get("cust_id").matches("[0-9]{10}")) {
            return fail("Enter a valid mobile number");
        }
        Remitter m = REMITTERS.get(r.get("cust_id"));
        if (m == null) {
            return ok("Customer not registered", "action_id", "2", "customer_id", r.get("cust_id"));
        }
        if (!m.verified) {
            return ok(sendOtp("customer " + m.mobile, m.mobile), "action_id", "0", "customer_id", m.mobile);
        }
        return ok("Customer found", "action_id", "1", "customer_id", m.mobile, "kyc", m.kyc,
                "name", m.fname + " " + m.lname);
    }

    static Object create(Req r) {
        String mobile = r.get("cust_id");
        if (r.account() == null || !mobile.matches("[0-9]{10}") || r.get("cust_fname").isEmpty()) {
            return fail("Enter the customer's mobile and name");
        }
        Remitter m = REMITTERS.get(mobile);
        if (m != null && m.verified) {
            return fail("Customer already registered");
        }
        if (m == null) {
            m = new Remitter();
            m.mobile = mobile;
            m.limit = 25000;
            REMITTERS.put(mobile, m);
        }
        m.fname = r.get("cust_fname");
        m.lname = r.get("cust_lname");
        return ok(sendOtp("customer " + mobile, mobile));
    }

    static Object verify(Req r) {
        Remitter m = REMITTERS.get(r.get("cust_id"));
        if (m == null || !checkOtp("customer " + m.mobile, r.get("otp"))) {
            return fail("Invalid OTP");
        }
        m.verified = true;
        return ok("Customer verified");
    }

    static Object banks(Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] b : table("banks.tsv")) {
            list.add(map("bankid", b[0], "bankcode", b[1], "bankname", b[2]));
        }
        return map("json_data", map("code", "SUCCESS", "status", "TRUE", "bank_list", list));
    }

    /** A bank by its id, code or name. */
    static String[] bank(String key) {
        for (String[] b : table("banks.tsv")) {
            if (b[0].equals(key) || b[1].equalsIgnoreCase(key) || b[2].equalsIgnoreCase(key.trim())) {
                return b;
            }
        }
        return null;
    }

    static Object accountName(Req r) {
        for (String[] holder : table("bank_accounts.tsv")) {
            if (r.get("ifsc").toUpperCase().startsWith(holder[0]) && holder[1].equals(r.get("acc"))) {
                return ok("Account verified: " + holder[2], "recipient_name", holder[2]);
            }
        }
        return fail("Account " + r.get("acc") + " not found at " + r.get("ifsc"));
    }

    static Object addBeneficiary(Req r) {
        Remitter m = REMITTERS.get(r.get("cust_id"));
        String[] bank = bank(r.get("bank_id"));
        String account = r.get("recipient_id"), ifsc = r.get("recipient_id_type").toUpperCase();
        if (m == null || !m.verified) {
            return fail("Customer not found");
        }
        if (bank == null || !account.matches("[0-9]{9,18}") || !ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}")) {
            return fail("Enter a valid bank, account number and IFSC");
        }
        String id = "BEN" + nextId++;
        m.beneficiaries.add(map("bene_id", id, "recipient_name", r.get("recipient_name"), "ifsc", ifsc,
                "account", account, "bank_name", bank[2], "bank_status", "1".equals(r.get("verified")) ? "Verified" : "Not verified",
                "mobile", r.get("recipient_mobile"), "customer_id", m.mobile));
        return ok("Beneficiary added successfully");
    }

    static Object beneficiaries(Req r) {
        Remitter m = REMITTERS.get(r.get("cust_id"));
        if (r.account() == null || m == null) {
            return map("status", "FALSE", "msg", "Customer not found");
        }
        return ok("Beneficiaries", "transfer_limit", money(m.limit), "remaining_amount", money(m.limit - m.used),
                "recipient_list", m.beneficiaries);
    }

    static Map<String, Object> beneficiary(String id) {
        for (Remitter m : REMITTERS.values()) {
            for (Map<String, Object> bene : m.beneficiaries) {
                if (bene.get("bene_id").equals(id)) {
                    return bene;
                }
            }
        }
        return null;
    }

    static Object resendDeleteOtp(Req r) {
        Map<String, Object> bene = beneficiary(r.get("ben_id"));
        return bene == null ? map("status", "0", "msg", "Beneficiary not found")
                : map("status", "1", "msg", sendOtp("delete " + bene.get("bene_id"), (String) bene.get("customer_id")));
    }

    static Object changePassword(Req r) {
        Account a = r.account();
        if (a == null || !a.password.equals(r.get("oldpassword"))) {
            return fail("Old password does not match");
        }
        if (r.get("newpassword").length() < 6) {
            return fail("The new password needs 6 characters or more");
        }
        a.password = r.get("newpassword");
        return ok("Password Change Successfully");
    }

    /** IMPS: 1% of the amount, at least 10; NEFT (transfer_type 1): a flat 5. */
    static double surcharge(String transferType, double amount) {
        return "1".equals(transferType) ? 5 : Math.max(10, amount / 100);
    }

    static Object transfer(Req r, String channel, String transferType) {
        Account a = r.account();
        Remitter m = REMITTERS.get(r.get("cust_id"));
        Map<String, Object> bene = beneficiary(r.get("recipient_id"));
        double amount = amount(r.get("amount"));
        if (a == null || m == null || bene == null || amount <= 0) {
            return fail("Invalid transfer request");
        }
        if (m.used + amount > m.limit) {
            return fail("The customer's monthly limit allows " + money(m.limit - m.used) + " more");
        }
        double charge = surcharge(transferType, amount);
        if (!move(a, -(amount + charge), channel + " transfer to " + bene.get("account"), (String) bene.get("account"), charge)) {
            return fail("Insufficient balance");
        }
        String[] bank = bank((String) bene.get("bank_name"));
        boolean failed = bank != null && "down".equals(bank[4]);
        if (!failed) {
            m.used += amount;
        }
        Map<String, Object> t = record(a, "dmt", "recipient_id", bene.get("bene_id"), "amount", money(amount),
                "account", bene.get("account"), "benename", bene.get("recipient_name"), "ifsccode", bene.get("ifsc"),
                "bankname", bene.get("bank_name"), "channel_desc", channel, "surcharge", money(charge),
                "balance", money(a.balance), "message", failed ? "Transaction Failed" : "Transaction Successful",
                "status", failed ? "2" : "1", "cust_id", m.mobile);
        t.put("tid", t.get("transactionid"));
        t.put("transactiondate", t.get("date"));
        if (failed) {
            return fail("Transaction " + t.get("tid") + " failed at " + bene.get("bank_name") + "; it can be refunded");
        }
        return ok("Transaction Successful", "transaction_details", map("amount", money(amount), "bankname", bene.get("bank_name"),
                "accno", bene.get("account"), "date", t.get("date"), "tid", t.get("tid"), "BeneName", bene.get("recipient_name"),
                "message", "Transaction Successful", "client_req_no", "C" + t.get("tid")));
    }

    static Map<String, Object> refundable(Req r) {
        Map<String, Object> t = find("dmt", "tid", r.get("tid"));
        return t != null && t.get("userid").equals(r.userid()) && "2".equals(t.get("status")) ? t : null;
    }
}
