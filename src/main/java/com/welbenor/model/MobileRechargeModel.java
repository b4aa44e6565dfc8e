/*
 * Groups many string, integer and RechargeModel list fields in one object, with public fields and
 * accessors. Twelve accessor pairs go through FileEncryptionManager: the setter stores
 * encryptByPublicKey of its argument, and the getter returns decryptByPrivateKey of the stored
 * text. Most other accessors store and return values unchanged. Because every field is public,
 * code that assigns or reads a field directly skips that step in one direction only, so a raw
 * field and its getter can disagree. The integer user and order ids are tied to string twins that
 * take over once those strings are non-null.
 */
package com.welbenor.model;

import com.welbenor.rsa.FileEncryptionManager;

import java.util.ArrayList;

public class MobileRechargeModel {


    public String date;
    /**
     * Fields with encrypting accessors, such as hash, remaining_limit, total_limit, address and
     * email_id, hold the encrypted form only when filled through their setters. A value assigned
     * directly is stored as given, yet the getter still decrypts it.
     */
    public String hash;
    public String account;
    public String remaining_limit;
    public String total_limit;
    public String balance;
    public String email_id;
    public String phone;
    public String name;
    public String address;
    public ArrayList<RechargeModel> recharge_list;
    public String status;
    public String message;
    public int status_message;
    public String email;

    /**
     * tomobile goes through encryption in its accessors. userid and orderid below are backed by
     * the customerid and str_orderid strings whenever those are non-null.
     */
    public String tomobile;
    public int userid;
    public int orderid;
    public String operator;
    public String rechargetype;
    public ArrayList<RechargeModel> operator_list;
    public ArrayList<RechargeModel> circle_list;
    public ArrayList<RechargeModel> plan_list;

    public ArrayList<RechargeModel> sendmoney_list;
    public ArrayList<RechargeModel> addmoney_list;
    public ArrayList<RechargeModel> reseller_list;
    public ArrayList<RechargeModel> subaccount_list;
    public ArrayList<RechargeModel> beneficiary;
    public String payment_status;
    public String recharge_status;
    public String code;
    public String customerid;
    public String str_orderid;
    public String number;
    public String billamount;
    /**
     * Fetched when each model is constructed and used by every encrypting accessor. It is not
     * public, so only this class's accessors reach it.
     */
    FileEncryptionManager fm = FileEncryptionManager.getInstance();
    public ArrayList<RechargeModel> bank_list;
    public ArrayList<RechargeModel> bbps_list;
    public ArrayList<RechargeModel> refundmoney;
    public ArrayList<RechargeModel> received_money;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getBillamount() {
        return billamount;
    }

    public void setBillamount(String billamount) {
        this.billamount = billamount;
    }

    public ArrayList<RechargeModel> getBbps_list() {
        return bbps_list;
    }

    public void setBbps_list(ArrayList<RechargeModel> bbps_list) {
        this.bbps_list = bbps_list;
    }

    public String getTomobile() {
        // Calling setTomobile and then getTomobile gives back the input only if
        // FileEncryptionManager's decrypt undoes its encrypt.
        return fm.decryptByPrivateKey(tomobile);
    }

    public void setTomobile(String tomobile) {
        this.tomobile = fm.encryptByPublicKey(tomobile);
    }

    public String getRechargetype() {
        return rechargetype;
    }

    public void setRechargetype(String rechargetype) {
        this.rechargetype = rechargetype;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPayment_status() {
        return payment_status;
    }

    public void setPayment_status(String payment_status) {
        this.payment_status = payment_status;
    }

    public String getRecharge_status() {
        return recharge_status;
    }

    public void setRecharge_status(String recharge_status) {
        this.recharge_status = recharge_status;
    }

    public ArrayList<RechargeModel> getRefundmoney() {
        return refundmoney;
    }

    public void setRefundmoney(ArrayList<RechargeModel> refundmoney) {
        this.refundmoney = refundmoney;
    }

    public ArrayList<RechargeModel> getBank_list() {
        return bank_list;
    }

    public void setBank_list(ArrayList<RechargeModel> bank_list) {
        this.bank_list = bank_list;
    }

    public int getStatus_message() {
        return status_message;
    }

    public void setStatus_message(int status_message) {
        this.status_message = status_message;
    }

    public ArrayList<RechargeModel> getReceived_money() {
        return received_money;
    }

    public void setReceived_money(ArrayList<RechargeModel> received_money) {
        this.received_money = received_money;
    }

    /**
     * The limits are kept as encrypted strings, so comparing the raw fields compares ciphertext;
     * use the getters instead.
     */
    public String getTotal_limit() {
        return fm.decryptByPrivateKey(total_limit);
    }

    public void setTotal_limit(String total_limit) {
        this.total_limit = fm.encryptByPublicKey(total_limit);
    }

    public String getRemaining_limit() {
        return fm.decryptByPrivateKey(remaining_limit);
    }

    public void setRemaining_limit(String remaining_limit) {
        this.remaining_limit = fm.encryptByPublicKey(remaining_limit);
    }

    public ArrayList<RechargeModel> getBeneficiary() {
        return beneficiary;
    }

    public void setBeneficiary(ArrayList<RechargeModel> beneficiary) {
        this.beneficiary = beneficiary;
    }

    public ArrayList<RechargeModel> getSubaccount_list() {
        return subaccount_list;
    }

    public void setSubaccount_list(ArrayList<RechargeModel> subaccount_list) {
        this.subaccount_list = subaccount_list;
    }

    public ArrayList<RechargeModel> getReseller_list() {
        return reseller_list;
    }

    public void setReseller_list(ArrayList<RechargeModel> reseller_list) {
        this.reseller_list = reseller_list;
    }

    /**
     * received_list is declared below its accessors, which Java allows. It is a separate list from
     * received_money above.
     */
    public ArrayList<RechargeModel> getReceived_list() {
        return received_list;
    }

    public void setReceived_list(ArrayList<RechargeModel> received_list) {
        this.received_list = received_list;
    }

    public ArrayList<RechargeModel> received_list;

    public ArrayList<RechargeModel> getAddmoney_list() {
        return addmoney_list;
    }

    public void setAddmoney_list(ArrayList<RechargeModel> addmoney_list) {
        this.addmoney_list = addmoney_list;
    }

    public ArrayList<RechargeModel> getSendmoney_list() {
        return sendmoney_list;
    }

    public void setSendmoney_list(ArrayList<RechargeModel> sendmoney_list) {
        this.sendmoney_list = sendmoney_list;
    }

    public ArrayList<RechargeModel> getPlan_list() {
        return plan_list;
    }

    public void setPlan_list(ArrayList<RechargeModel> plan_list) {
        this.plan_list = plan_list;
    }

    public ArrayList<RechargeModel> getCircle_list() {
        return circle_list;
    }

    public void setCircle_list(ArrayList<RechargeModel> circle_list) {
        this.circle_list = circle_list;
    }

    public ArrayList<RechargeModel> getOperator_list() {
        return operator_list;
    }

    public void setOperator_list(ArrayList<RechargeModel> operator_list) {
        this.operator_list = operator_list;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public int getUserid() {
        // the string customer id from the server takes precedence
        if (customerid != null) {
            // For example, customerid "42" sets userid to 42 and returns 42. A non-numeric or
            // empty customerid makes Integer.valueOf throw NumberFormatException here, not in the
            // setter.
            userid = Integer.valueOf(customerid);
        }
        return userid;
    }

    public void setUserid(int userid) {
        // When customerid is set, the new value goes only into that string, and userid keeps its
        // old value until the next getUserid parses it back. For example, with customerid "42",
        // setUserid(7) leaves customerid as "7", and getUserid then returns 7.
        if (customerid != null) {
            customerid = String.valueOf(userid)  ;
        }
        else {
            // With no customerid, the int field is the only store, so getUserid returns it
            // unchanged.
            this.userid = userid;
        }
    }

    public int getOrderid() {
        // the string order id from the server takes precedence
        if (str_orderid != null) {
            // Same rule as getUserid: str_orderid "1005" makes this return 1005, and a non-numeric
            // string throws NumberFormatException.
            orderid = Integer.valueOf(str_orderid);
        }
        return orderid;
    }

    public void setOrderid(int orderid) {
        // Writes into str_orderid when it exists, leaving orderid stale until getOrderid
        // overwrites it from the string.
        if (str_orderid != null) {
            str_orderid = String.valueOf(orderid)  ;
        }
        else {
            this.orderid = orderid;
        }

    }

    public String getAddress() {
        // address and email_id are stored encrypted, while name, phone and email are kept as
        // given.
        return fm.decryptByPrivateKey(address);
    }

    public void setAddress(String address) {
        this.address = fm.encryptByPublicKey(address);
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getEmail_id() {
        return fm.decryptByPrivateKey(email_id);
    }

    /**
     * setEmail_id writes email_id, which is a separate field from email; setEmail stores email
     * unencrypted.
     */
    public void setEmail_id(String email) {
        this.email_id = fm.encryptByPublicKey(email);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<RechargeModel> getRecharge_list() {
        return recharge_list;
    }

    public void setRecharge_list(ArrayList<RechargeModel> recharge_list) {
        this.recharge_list = recharge_list;
    }


    public String getHash() {
        return fm.decryptByPrivateKey(hash);
    }

    /**
     * hash and key are among the encrypted fields, while txnid, amount and firstname stay plain.
     */
    public void setHash(String hash) {
        this.hash = fm.encryptByPublicKey(hash);
    }

    public String getKey() {
        return fm.decryptByPrivateKey(key);
    }

    public void setKey(String key) {
        this.key = fm.encryptByPublicKey(key);
    }

    public String getTxnid() {
        return txnid;
    }

    public void setTxnid(String txnid) {
        this.txnid = txnid;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProductinfo() {
        return productinfo;
    }

    public void setProductinfo(String productinfo) {
        this.productinfo = productinfo;
    }

    public String getSurl() {
        return fm.decryptByPrivateKey(surl);
    }

    public void setSurl(String surl) {
        // The three fields surl, furl and curl all follow the same encrypt-on-set, decrypt-on-get
        // pattern.
        this.surl = fm.encryptByPublicKey(surl);
    }

    public String getFurl() {
        return fm.decryptByPrivateKey(furl);
    }

    public void setFurl(String furl) {
        this.furl = fm.encryptByPublicKey(furl);
    }

    public String getCurl() {
        return fm.decryptByPrivateKey(curl);
    }

    public void setCurl(String curl) {
        this.curl = fm.encryptByPublicKey(curl);
    }

    public String getService_provider() {
        return fm.decryptByPrivateKey(service_provider);
    }

    public void setService_provider(String service_provider) {
        this.service_provider = fm.encryptByPublicKey(service_provider);
    }

    public String getUdf1() {
        return udf1;
    }

    public void setUdf1(String udf1) {
        this.udf1 = udf1;
    }

    public String getUdf2() {
        return udf2;
    }

    public void setUdf2(String udf2) {
        this.udf2 = udf2;
    }

    /**
     * These fields back accessors declared above; in Java a field's position in the class does not
     * affect its use.
     */
    public String key;
    public String txnid;
    public String amount;
    public String firstname;
    public String productinfo;
    public String surl;
    public String furl ;
    public String curl ;
    public String service_provider ;
    /**
     * udf1 and udf2 are stored and returned as given, without encryption.
     */
    public String udf1 ;
    public String udf2;
    public String operator_name;
    public String operator_value;

    public String getOperator_name() {
        return operator_name;
    }

    public void setOperator_name(String operator_name) {
        this.operator_name = operator_name;
    }

    public String getOperator_value() {
        // operator_value is encrypted, while operator_name beside it is kept plain.
        return fm.decryptByPrivateKey(operator_value);
    }

    public void setOperator_value(String operator_value) {
        this.operator_value = fm.encryptByPublicKey(operator_value);
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Setting customerid to a non-null value switches getUserid and setUserid over to this string.
     * Setting it back to null returns control to the int field.
     */
    public String getCustomerid() {
        return customerid;
    }

    public void setCustomerid(String customerid) {
        this.customerid = customerid;
    }

    /**
     * str_orderid works the same way for the order id accessors.
     */
    public String getStr_orderid() {
        return str_orderid;
    }

    public void setStr_orderid(String str_orderid) {
        this.str_orderid = str_orderid;
    }
}
