/*
 * Holds a transaction enquiry result as fifteen String fields. Each field is written through
 * encryptByPublicKey by its setter and read through decryptByPrivateKey by its getter. The fields
 * contain only what the setters stored or what was assigned to them directly.
 * MoneyTransactionModel keeps one of these in its data field and repeats the same field names
 * itself.
 */
package com.welbenor.model;

import com.welbenor.rsa.FileEncryptionManager;

public class TransactionenquiryModel {
    /**
     * Fetched per instance at construction; all thirty accessors below depend on it.
     */
    FileEncryptionManager fm = FileEncryptionManager.getInstance();
    public String tx_desc;
    public String tx_status;
    public String recipient_id;
    public String service_tax;
    public String currency;
    /**
     * amount, fee and service_tax stay strings. setFee("5") keeps only encryptByPublicKey's
     * output, and getFee hands that output to decryptByPrivateKey, leaving numeric parsing to
     * callers.
     */
    public String amount;
    public String fee;
    public String bank_ref_num;
    /**
     * timestamp is converted as opaque text; no format is checked or parsed here.
     */
    public String timestamp;
    public String txstatus_desc;
    public String branch;
    /**
     * allow_retry is a string flag that callers compare after decryption.
     */
    public String allow_retry;
    public String tid;
    public String channel;
    public String customer_id;

    public String getTx_desc() {
        return fm.decryptByPrivateKey(tx_desc);
    }

    public void setTx_desc(String tx_desc) {
        this.tx_desc = fm.encryptByPublicKey(tx_desc);
    }

    public String getTx_status() {
        return fm.decryptByPrivateKey(tx_status);
    }

    public void setTx_status(String tx_status) {
        this.tx_status = fm.encryptByPublicKey(tx_status);
    }

    public String getRecipient_id() {
        return fm.decryptByPrivateKey(recipient_id);
    }

    public void setRecipient_id(String recipient_id) {
        this.recipient_id = fm.encryptByPublicKey(recipient_id);
    }

    public String getService_tax() {
        return fm.decryptByPrivateKey(service_tax);
    }

    public void setService_tax(String service_tax) {
        this.service_tax = fm.encryptByPublicKey(service_tax);
    }

    public String getCurrency() {
        return fm.decryptByPrivateKey(currency);
    }

    public void setCurrency(String currency) {
        this.currency = fm.encryptByPublicKey(currency);
    }

    public String getAmount() {
        return fm.decryptByPrivateKey(amount);
    }

    public void setAmount(String amount) {
        this.amount = fm.encryptByPublicKey(amount);
    }

    public String getFee() {
        return fm.decryptByPrivateKey(fee);
    }

    public void setFee(String fee) {
        this.fee = fm.encryptByPublicKey(fee);
    }

    public String getBank_ref_num() {
        return fm.decryptByPrivateKey(bank_ref_num);
    }

    public void setBank_ref_num(String bank_ref_num) {
        this.bank_ref_num = fm.encryptByPublicKey(bank_ref_num);
    }

    public String getTimestamp() {
        return fm.decryptByPrivateKey(timestamp);
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = fm.encryptByPublicKey(timestamp);
    }

    public String getTxstatus_desc() {
        return fm.decryptByPrivateKey(txstatus_desc);
    }

    public void setTxstatus_desc(String txstatus_desc) {
        this.txstatus_desc = fm.encryptByPublicKey(txstatus_desc);
    }

    public String getBranch() {
        return fm.decryptByPrivateKey(branch);
    }

    public void setBranch(String branch) {
        this.branch = fm.encryptByPublicKey(branch);
    }

    public String getAllow_retry() {
        return fm.decryptByPrivateKey(allow_retry);
    }

    public void setAllow_retry(String allow_retry) {
        this.allow_retry = fm.encryptByPublicKey(allow_retry);
    }

    public String getTid() {
        return fm.decryptByPrivateKey(tid);
    }

    public void setTid(String tid) {
        this.tid = fm.encryptByPublicKey(tid);
    }

    public String getChannel() {
        return fm.decryptByPrivateKey(channel);
    }

    public void setChannel(String channel) {
        this.channel = fm.encryptByPublicKey(channel);
    }

    public String getCustomer_id() {
        return fm.decryptByPrivateKey(customer_id);
    }

    /**
     * Each setter overwrites the previous converted value; the object keeps no copy of the plain
     * argument.
     */
    public void setCustomer_id(String customer_id) {
        this.customer_id = fm.encryptByPublicKey(customer_id);
    }
}
