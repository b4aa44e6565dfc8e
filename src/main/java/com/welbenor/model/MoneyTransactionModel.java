package com.welbenor.model;

import com.welbenor.rsa.FileEncryptionManager;

/**
 * Holds one money-transfer transaction. Most string fields keep ciphertext: setters encrypt with
 * the public key and getters decrypt with the private key, so the public fields never hold plain
 * values once a setter has run.
 */
public class MoneyTransactionModel {
    /**
     * Every instance shares the single FileEncryptionManager returned by getInstance, so all
     * models use the same key pair.
     */
    FileEncryptionManager fm = FileEncryptionManager.getInstance();

    /**
     * Reading these public fields directly yields whatever was stored last, which is ciphertext
     * after a setter or raw text if a deserializer filled them. Use the getters for plain values.
     */
    public String recipient_name;
    public String account;
    public String channel_desc;
    public String transactiondate;
    /**
     * The nested enquiry model is stored as is; its own setters and getters handle encryption of
     * its fields.
     */
    public TransactionenquiryModel data;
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


    /**
     * Decrypts on every call. Nothing here caches the plain value, so repeated reads repeat the
     * private-key work.
     */
    public String getRecipient_name() {
        String decryptedValue = fm.decryptByPrivateKey(recipient_name);
        return decryptedValue;
    }

    public void setRecipient_name(String recipient_name) {
        // The stored form is the encrypted string, so a getter only returns the original if it is
        // paired with this setter or with input already encrypted under the same public key.
        this.recipient_name = fm.encryptByPublicKey(recipient_name);
    }

    public String getAccount() {
        String decryptedValue = fm.decryptByPrivateKey(account);
        return decryptedValue;
    }

    public void setAccount(String account) {
        this.account = fm.encryptByPublicKey(account);
    }

    public String getChannel_desc() {
        String decryptedValue = fm.decryptByPrivateKey(channel_desc);
        return decryptedValue;
    }

    public void setChannel_desc(String channel_desc) {
        this.channel_desc = fm.encryptByPublicKey(channel_desc);
    }

    public String getTransactiondate() {
        String decryptedValue = fm.decryptByPrivateKey(transactiondate);
        return decryptedValue;
    }

    public void setTransactiondate(String transactiondate) {
        this.transactiondate = fm.encryptByPublicKey(transactiondate);
    }

    /**
     * Plain pass-through with no encryption, unlike the string fields around it.
     */
    public TransactionenquiryModel getData() {
        return data;
    }

    public void setData(TransactionenquiryModel data) {
        this.data = data;
    }

    public String getTx_desc() {
        String decryptedValue = fm.decryptByPrivateKey(tx_desc);
        return decryptedValue;
    }

    public void setTx_desc(String tx_desc) {
        this.tx_desc = fm.encryptByPublicKey(tx_desc);
    }

    public String getTx_status() {
        String decryptedValue = fm.decryptByPrivateKey(tx_status);
        return decryptedValue;
    }

    public void setTx_status(String tx_status) {
        this.tx_status = fm.encryptByPublicKey(tx_status);
    }

    public String getRecipient_id() {
        String decryptedValue = fm.decryptByPrivateKey(recipient_id);
        return decryptedValue;
    }

    public void setRecipient_id(String recipient_id) {
        this.recipient_id = fm.encryptByPublicKey(recipient_id);
    }

    public String getService_tax() {
        String decryptedValue = fm.decryptByPrivateKey(service_tax);
        return decryptedValue;
    }

    public void setService_tax(String service_tax) {
        this.service_tax = fm.encryptByPublicKey(service_tax);
    }

    public String getCurrency() {
        String decryptedValue = fm.decryptByPrivateKey(currency);
        return decryptedValue;
    }

    public void setCurrency(String currency) {
        this.currency = fm.encryptByPublicKey(currency);
    }

    /**
     * Amount, fee and service tax stay strings end to end. Any numeric parsing belongs to the
     * caller, after decryption.
     */
    public String getAmount() {
        String decryptedValue = fm.decryptByPrivateKey(amount);
        return decryptedValue;
    }

    public void setAmount(String amount) {
        this.amount = fm.encryptByPublicKey(amount);
    }

    public String getFee() {
        String decryptedValue = fm.decryptByPrivateKey(fee);
        return decryptedValue;
    }

    public void setFee(String fee) {
        this.fee = fm.encryptByPublicKey(fee);
    }

    public String getBank_ref_num() {
        String decryptedValue = fm.decryptByPrivateKey(bank_ref_num);
        return decryptedValue;
    }

    public void setBank_ref_num(String bank_ref_num) {
        this.bank_ref_num = fm.encryptByPublicKey(bank_ref_num);
    }

    public String getTimestamp() {
        String decryptedValue = fm.decryptByPrivateKey(timestamp);
        return decryptedValue;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = fm.encryptByPublicKey(timestamp);
    }

    public String getTxstatus_desc() {
        String decryptedValue = fm.decryptByPrivateKey(txstatus_desc);
        return decryptedValue;
    }

    public void setTxstatus_desc(String txstatus_desc) {
        this.txstatus_desc = fm.encryptByPublicKey(txstatus_desc);
    }

    public String getBranch() {
        String decryptedValue = fm.decryptByPrivateKey(branch);
        return decryptedValue;
    }

    public void setBranch(String branch) {
        this.branch = fm.encryptByPublicKey(branch);
    }

    public String getAllow_retry() {
        String decryptedValue = fm.decryptByPrivateKey(allow_retry);
        return decryptedValue;
    }

    public void setAllow_retry(String allow_retry) {
        this.allow_retry = fm.encryptByPublicKey(allow_retry);
    }

    /**
     * tid is encrypted like the rest of the fields; it gets no special handling.
     */
    public String getTid() {
        String decryptedValue = fm.decryptByPrivateKey(tid);
        return decryptedValue;
    }

    public void setTid(String tid) {
        this.tid = fm.encryptByPublicKey(tid);
    }

    public String getChannel() {
        String decryptedValue = fm.decryptByPrivateKey(channel);
        return decryptedValue;
    }

    public void setChannel(String channel) {
        this.channel = fm.encryptByPublicKey(channel);
    }

    public String getCustomer_id() {
        String decryptedValue = fm.decryptByPrivateKey(customer_id);
        return decryptedValue;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = fm.encryptByPublicKey(customer_id);
    }
}
