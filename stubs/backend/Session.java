/*
 * Part of the backend stand-in (see Backend.java): keys, sign-in, profile and sign-out.
 */

import java.security.KeyPair;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

/**
 * Registers the sign-in, sign-out, key and profile handlers. dg_customerinfo rejects an unknown
 * account, then dispatches on the action field to CUSTOMER_INFO, which Reports also fills. login
 * issues a fresh random auth token and a new self key pair on each call, and dg_logout blanks the
 * token.
 */
class Session extends Backend {
    /** dg_customerinfo is multiplexed on its action field; each part of the stand-in adds its own. */
    static final Map<String, Function<Req, Object>> CUSTOMER_INFO = new java.util.HashMap<>();

    static void register() {
        OPS.put("dg_unverseconfigkey", r -> ok("Keys", "uni_pub_key", text(universal.getPublic()),
                "uni_pri_key", text(universal.getPrivate())));
        OPS.put("dg_appconfig", r -> {
            if (r.account() == null) {
                return fail("Unknown user");
            }
            KeyPair keys = userKeys(r.userid());
            return ok("Keys", "public_key", text(keys.getPublic()), "private_key", text(keys.getPrivate()));
        });
        OPS.put("dg_login", Session::login);
        OPS.put("dg_logout", r -> {
            Account a = r.account();
            if (a == null) {
                return fail("Unknown user");
            }
            a.authToken = "";
            return ok("Logout Successfully");
        });
        OPS.put("dg_customerinfo", r -> {
            Account a = r.account();
            if (a == null) {
                return fail("Unknown user");
            }
            Function<Req, Object> action = CUSTOMER_INFO.get(r.get("action"));
            return action == null ? fail("Unknown action " + r.get("action")) : action.apply(r);
        });
        CUSTOMER_INFO.put("profile", r -> {
            Account a = r.account();
            return ok("Profile", "customerid", String.valueOf(a.userid), "name", a.name, "shopname", a.shopname,
                    "phone", a.phone, "email_id", a.email, "address", a.address, "city", a.city, "zipcode", a.zipcode,
                    "balance", money(a.balance), "aepsbalance", money(a.aepsBalance), "kyc_status", a.kycStatus,
                    "pannumber", a.pan, "aadhaarnumber", a.aadhaar, "gstnumber", a.gst, "resellertype", a.resellertype);
        });
    }

    static Object login(Req r) {
        Account a = byPhone(r.get("phone"));
        if (a == null || !a.password.equals(r.get("password"))) {
            return fail("Invalid mobile number or password");
        }
        if (!"1".equals(a.status)) {
            return fail("Your account is not active");
        }
        a.authToken = UUID.randomUUID().toString();
        KeyPair keys = userKeys(a.userid);
        KeyPair self = newKeyPair();
        Map<String, Object> cominfo = new java.util.LinkedHashMap<>();
        for (String name : company.stringPropertyNames()) {
            cominfo.put(name, company.getProperty(name));
        }
        return ok("Login Successfully", "userid", a.userid, "auth_token", a.authToken, "name", a.name,
                "phone", a.phone, "email_id", a.email, "balance", money(a.balance), "resellertype", a.resellertype,
                "public_key", text(keys.getPublic()), "private_key", text(keys.getPrivate()),
                "self_public_key", text(self.getPublic()), "self_private_key", text(self.getPrivate()),
                "cominfo", cominfo);
    }
}
