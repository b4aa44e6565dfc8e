/*
 * Groups customer, limit and status data with lists of MoneyTransferListModel and
 * MoneyTransactionModel entries and single detail objects of those types. Some String fields are
 * stored plainly. Others are converted by their setters with encryptByPublicKey and read back with
 * decryptByPrivateKey. The lists and detail objects are held by reference and convert their own
 * fields. The user id alone uses the manager's separate Univers methods and is stored as converted
 * text in customerid, with userid as a plain cache.
 */
package com.welbenor.model;

import com.welbenor.rsa.FileEncryptionManager;

import java.util.ArrayList;

public class MoneyTransferModel {
    /**
     * Obtained per instance at construction and used by every converting accessor, including the
     * Univers pair in getUserid and setUserid.
     */
    FileEncryptionManager fm = FileEncryptionManager.getInstance();

    public String recipient_id_type;
    public String message;
    public String recipient_name;
    public String status;
    public String code;
    /**
     * Caches the number last set or decoded; its converted text lives in customerid, not
     * customer_id.
     */
    public int userid;
    public String customerstatus;
    public String name;
    /**
     * customerid backs getUserid and setUserid, while customer_id is an unrelated plain field with
     * its own accessors.
     */
    public String customerid;
    public String customer_id;
    public String customer_id_type;
    public String phone;
    public String action;
    public String transfer_limit;
    public String used_amount;
    public String remaining_amount;
    public String action_id;
    public String kyc;
    public String otp;
    /**
     * Lists are stored and returned as the same references, so changes made through a returned
     * list show up in this object.
     */
    public ArrayList<MoneyTransferListModel> state_list;
    public ArrayList<MoneyTransferListModel> recipient_list;
    public ArrayList<MoneyTransferListModel> received_list;
    public ArrayList<MoneyTransactionModel> transaction_list;

    public ArrayList<MoneyTransferListModel> getReceived_list() {
        return received_list;
    }

    public void setReceived_list(ArrayList<MoneyTransferListModel> received_list) {
        this.received_list = received_list;
    }

    /**
     * The three limit figures are separate converted strings. Nothing here checks that used_amount
     * plus remaining_amount equals transfer_limit.
     */
    public String getTransfer_limit() {
        return fm.decryptByPrivateKey(transfer_limit);
    }

    public void setTransfer_limit(String transfer_limit) {
        this.transfer_limit = fm.encryptByPublicKey(transfer_limit);
    }

    public String getUsed_amount() {
        return fm.decryptByPrivateKey(used_amount);
    }

    public void setUsed_amount(String used_amount) {
        this.used_amount = fm.encryptByPublicKey(used_amount);
    }

    public String getRemaining_amount() {
        return fm.decryptByPrivateKey(remaining_amount);
    }

    public void setRemaining_amount(String remaining_amount) {
        this.remaining_amount = fm.encryptByPublicKey(remaining_amount);
    }

    public ArrayList<MoneyTransactionModel> getTransaction_list() {
        return transaction_list;
    }

    public void setTransaction_list(ArrayList<MoneyTransactionModel> transaction_list) {
        this.transaction_list = transaction_list;
    }

    public String getRecipient_id_type() {
        return fm.decryptByPrivateKey(recipient_id_type);
    }

    public void setRecipient_id_type(String recipient_id_type) {
        this.recipient_id_type = fm.encryptByPublicKey(recipient_id_type);
    }

    /**
     * Both details use the list entry type, whose own getters decrypt their fields.
     */
    public MoneyTransferListModel account_detail;
    public MoneyTransferListModel bank_detail;

    public MoneyTransferListModel getAccount_detail() {
        return account_detail;
    }

    public void setAccount_detail(MoneyTransferListModel account_detail) {
        this.account_detail = account_detail;
    }

    public MoneyTransferListModel getBank_detail() {
        return bank_detail;
    }

    public void setBank_detail(MoneyTransferListModel bank_detail) {
        this.bank_detail = bank_detail;
    }

    public String getRecipient_name() {
        return recipient_name;
    }

    public void setRecipient_name(String recipient_name) {
        this.recipient_name = recipient_name;
    }

    public String getKyc() {
        return kyc;
    }

    public void setKyc(String kyc) {
        this.kyc = kyc;
    }

    public String getAction_id() {
        return action_id;
    }

    public void setAction_id(String action_id) {
        this.action_id = action_id;
    }

    public MoneyTransactionModel transaction_details;

    public MoneyTransactionModel getTransaction_details() {
        return transaction_details;
    }

    public void setTransaction_details(MoneyTransactionModel transaction_details) {
        this.transaction_details = transaction_details;
    }

    public String getPhone() {
        return fm.decryptByPrivateKey(phone);
    }

    public void setPhone(String phone) {
        this.phone = fm.encryptByPublicKey(phone);
    }

    public String getAction() {
        return fm.decryptByPrivateKey(action);
    }

    public void setAction(String action) {
        this.action = fm.encryptByPublicKey(action);
    }

    public String getCustomer_id_type() {
        return fm.decryptByPrivateKey(customer_id_type);
    }

    public void setCustomer_id_type(String customer_id_type) {
        this.customer_id_type = fm.encryptByPublicKey(customer_id_type);
    }

    /**
     * status, code and message pass through unchanged, so reading the fields directly gives the
     * same result as the getters.
     */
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

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Once set through setOtp, the otp exists in this object only in converted form.
     */
    public String getOtp() {
        return fm.decryptByPrivateKey(otp);
    }

    public void setOtp(String otp) {
        this.otp = fm.encryptByPublicKey(otp);
    }

    public String getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCustomerstatus() {
        return customerstatus;
    }

    public void setCustomerstatus(String customerstatus) {
        this.customerstatus = customerstatus;
    }

    /**
     * When customerid is null, returns userid as cached, which is 0 on a fresh object. Otherwise
     * it decodes customerid with decryptByUniversPrivateKey, parses it with Integer.valueOf and
     * overwrites userid. Non-numeric text makes Integer.valueOf throw NumberFormatException.
     */
    public int getUserid() {
        if (customerid != null) {
            userid = Integer.valueOf(fm.decryptByUniversPrivateKey(customerid));
        }
        return userid;
    }

    /**
     * Sets both the converted customerid and the plain userid, so userid is current even before
     * the next getUserid. setUserid(15) stores the Univers-converted "15" and userid 15.
     */
    public void setUserid(int id) {
        this.customerid = fm.encryptByUniversPublicKey(String.valueOf(id));
        this.userid = id;
    }

    public ArrayList<MoneyTransferListModel> getState_list() {
        return state_list;
    }

    public void setState_list(ArrayList<MoneyTransferListModel> state_list) {
        this.state_list = state_list;
    }

    public ArrayList<MoneyTransferListModel> getRecipient_list() {
        return recipient_list;
    }

    public void setRecipient_list(ArrayList<MoneyTransferListModel> recipient_list) {
        this.recipient_list = recipient_list;
    }
}
