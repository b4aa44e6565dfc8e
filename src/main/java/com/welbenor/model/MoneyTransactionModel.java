/*
 * Holds one money transaction record as strings. Each String setter stores what encryptByPublicKey
 * returns for its argument, and each getter passes the stored field to decryptByPrivateKey.
 * Callers of the accessors work with readable values while the fields hold the converted text. The
 * fields are public, so code that reads or writes them directly skips that step and must supply or
 * expect the stored form. The nested data object is the one member kept as is, and it converts its
 * own fields.
 */
package com.welbenor.model;

import com.welbenor.rsa.FileEncryptionManager;

public class MoneyTransactionModel {
    /**
     * Obtained from FileEncryptionManager.getInstance() when each instance is constructed, and
     * used by every String getter and setter below.
     */
    FileEncryptionManager fm = FileEncryptionManager.getInstance();

    /**
     * Each String field from here on holds converted text once set through its setter. A value
     * assigned here directly is handed unchanged to decryptByPrivateKey by the matching getter.
     */
    public String recipient_name;
    public String account;
    public String channel_desc;
    public String transactiondate;
    /**
     * Stored and returned by reference with no conversion; the nested object's own getters decrypt
     * its fields.
     */
    public TransactionenquiryModel data;
    /**
     * These fields repeat TransactionenquiryModel's field names one for one, so the same values
     * can sit both here and inside data. This class does nothing to keep the two copies in step.
     */
    public String tx_desc;
    public String tx_status;
    public String recipient_id;
    public String service_tax;
    public String currency;
    public String amount;
    public String fee;
    public String bank_ref_num;
    public String timestamp;
    public String txstatus_desc;
    public String branch;
    public String allow_retry;
    public String tid;
    public String channel;
    public String customer_id;


    public String getRecipient_name() {
        return fm.decryptByPrivateKey(recipient_name);
    }

    public void setRecipient_name(String recipient_name) {
        this.recipient_name = fm.encryptByPublicKey(recipient_name);
    }

    public String getAccount() {
        return fm.decryptByPrivateKey(account);
    }

    public void setAccount(String account) {
        this.account = fm.encryptByPublicKey(account);
    }

    public String getChannel_desc() {
        return fm.decryptByPrivateKey(channel_desc);
    }

    public void setChannel_desc(String channel_desc) {
        this.channel_desc = fm.encryptByPublicKey(channel_desc);
    }

    /**
     * The date is converted like any other string: no parsing or format check happens here, and
     * the getter returns whatever decryptByPrivateKey yields for the stored text.
     */
    public String getTransactiondate() {
        return fm.decryptByPrivateKey(transactiondate);
    }

    public void setTransactiondate(String transactiondate) {
        this.transactiondate = fm.encryptByPublicKey(transactiondate);
    }

    public TransactionenquiryModel getData() {
        return data;
    }

    public void setData(TransactionenquiryModel data) {
        this.data = data;
    }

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

    /**
     * Amounts stay strings. setAmount("250.00") keeps only what encryptByPublicKey makes of
     * "250.00", and getAmount passes that back through decryptByPrivateKey, so numeric parsing and
     * rounding belong to callers.
     */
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
     * Each setter replaces the stored value outright; calling it twice keeps only the second
     * converted value.
     */
    public void setCustomer_id(String customer_id) {
        this.customer_id = fm.encryptByPublicKey(customer_id);
    }
}
