/*
 * Describes one entry of the lists and details held by MoneyTransferModel, so an instance may have
 * only some fields set, with the rest left null. The stored forms are mixed. Many String setters
 * keep the output of encryptByPublicKey, and their getters return decryptByPrivateKey of it.
 * Others, such as date, number, amount, comment, recipient_name, ifsc, transtatus, bankid and
 * bankcode, pass values through unchanged. The numeric id is kept as converted text in str_id and
 * rebuilt on read. When Gson fills an instance, it writes the public fields directly, so JSON
 * values land as they arrive and only the getters transform them.
 */
package com.welbenor.model;

import com.google.gson.annotations.SerializedName;
import com.welbenor.rsa.FileEncryptionManager;

public class MoneyTransferListModel {
    /**
     * Taken from getInstance when the object is created; used by the converting accessors and by
     * getId and setId.
     */
    FileEncryptionManager fm = FileEncryptionManager.getInstance();
    /**
     * Caches the last value decoded from str_id. setId leaves it untouched, so it changes only
     * when getId runs with str_id set.
     */
    public int id;
    /**
     * Holds the id as converted text; whenever it is non-null, getId reads from it rather than
     * trusting id.
     */
    public String str_id;
    public String date;
    public String beforebalance;
    public String afterbalance;
    public String number;
    public String amount;
    public String name;
    public String is_name_editable;
    public String is_Ifsc_required;
    public String is_verified;
    public String isverificationavailable;
    public String available_channels;
    public String customer_id;
    public String transtatus;
    public String bankid;
    public String bankcode;

    public String is_otp_required;
    /**
     * Maps the JSON key bene_id onto recipient_id for Gson. A response's bene_id value is stored
     * here as it arrives, and getRecipient_id passes it to decryptByPrivateKey.
     */
    @SerializedName("bene_id")
    public String recipient_id;
    public String recipient_mobile;
    public String recipient_name;
    public String recipient_id_type;
    public String ifsc_status;
    public String account;
    public String bank;
    public String ifsc;
    public String account_type;
    public String channel;
    public String is_rblbc_recipient;
    public String code;
    public String comment;
    public String split_amount;

    /**
     * transtatus, bankid and bankcode keep plain values, with no conversion on either side.
     */
    public String getTranstatus() {
        return transtatus;
    }

    public void setTranstatus(String transtatus) {
        this.transtatus = transtatus;
    }

    public String getBankid() {
        return bankid;
    }

    public void setBankid(String bankid) {
        this.bankid = bankid;
    }

    public String getBankcode() {
        return bankcode;
    }

    public void setBankcode(String bankcode) {
        this.bankcode = bankcode;
    }

    /**
     * split_amount is converted like the flag and identity fields below, unlike amount, which is
     * stored exactly as given.
     */
    public String getSplit_amount() {
        return fm.decryptByPrivateKey(split_amount);
    }

    public void setSplit_amount(String split_amount) {
        this.split_amount = fm.encryptByPublicKey(split_amount);
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getBeforebalance() {
        return beforebalance;
    }

    public void setBeforebalance(String beforebalance) {
        this.beforebalance = beforebalance;
    }

    public String getAfterbalance() {
        return afterbalance;
    }

    public void setAfterbalance(String afterbalance) {
        this.afterbalance = fm.encryptByPublicKey(afterbalance);
    }

    public String getComment() {
        return comment;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * The flag fields are strings, not booleans, so callers compare the decrypted text themselves.
     */
    public String getIs_name_editable() {
        return fm.decryptByPrivateKey(is_name_editable);
    }

    public void setIs_name_editable(String is_name_editable) {
        this.is_name_editable = fm.encryptByPublicKey(is_name_editable);
    }

    public String getIs_Ifsc_required() {
        return fm.decryptByPrivateKey(is_Ifsc_required);
    }

    public void setIs_Ifsc_required(String is_Ifsc_required) {
        this.is_Ifsc_required = fm.encryptByPublicKey(is_Ifsc_required);
    }

    public String getIsverificationavailable() {
        return fm.decryptByPrivateKey(isverificationavailable);
    }

    public void setIsverificationavailable(String isverificationavailable) {
        this.isverificationavailable = fm.encryptByPublicKey(isverificationavailable);
    }

    public String getAvailable_channels() {
        return fm.decryptByPrivateKey(available_channels);
    }

    public void setAvailable_channels(String available_channels) {
        this.available_channels = fm.encryptByPublicKey(available_channels);
    }

    public String getCustomer_id() {
        return fm.decryptByPrivateKey(customer_id);
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = fm.encryptByPublicKey(customer_id);
    }

    public String getIs_verified() {
        return fm.decryptByPrivateKey(is_verified);
    }

    public void setIs_verified(String is_verified) {
        this.is_verified = fm.encryptByPublicKey(is_verified);
    }

    public String getIs_otp_required() {
        return fm.decryptByPrivateKey(is_otp_required);
    }

    public void setIs_otp_required(String is_otp_required) {
        this.is_otp_required = fm.encryptByPublicKey(is_otp_required);
    }

    public String getRecipient_id() {
        return fm.decryptByPrivateKey(recipient_id);
    }

    public void setRecipient_id(String recipient_id) {
        this.recipient_id = fm.encryptByPublicKey(recipient_id);
    }

    /**
     * Decrypts, matching setRecipient_mobile, which encrypts.
     */
    public String getRecipient_mobile() {
        return fm.decryptByPrivateKey(recipient_mobile);
    }

    public void setRecipient_mobile(String recipient_mobile) {
        this.recipient_mobile = fm.encryptByPublicKey(recipient_mobile);
    }

    /**
     * recipient_name is stored as given, unlike recipient_id and recipient_mobile next to it,
     * which are converted.
     */
    public String getRecipient_name() {
        return recipient_name;
    }

    public void setRecipient_name(String recipient_name) {
        this.recipient_name = recipient_name;
    }

    public String getRecipient_id_type() {
        return fm.decryptByPrivateKey(recipient_id_type);
    }

    public void setRecipient_id_type(String recipient_id_type) {
        this.recipient_id_type = fm.encryptByPublicKey(recipient_id_type);
    }

    public String getIfsc_status() {
        return fm.decryptByPrivateKey(ifsc_status);
    }

    public void setIfsc_status(String ifsc_status) {
        this.ifsc_status = fm.encryptByPublicKey(ifsc_status);
    }

    public String getAccount() {
        return fm.decryptByPrivateKey(account);
    }

    public void setAccount(String account) {
        this.account = fm.encryptByPublicKey(account);
    }

    public String getBank() {
        return fm.decryptByPrivateKey(bank);
    }

    public void setBank(String bank) {
        this.bank = fm.encryptByPublicKey(bank);
    }

    /**
     * ifsc is a plain field, even though ifsc_status and account are converted.
     */
    public String getIfsc() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public String getAccount_type() {
        return fm.decryptByPrivateKey(account_type);
    }

    public void setAccount_type(String account_type) {
        this.account_type = fm.encryptByPublicKey(account_type);
    }

    public String getChannel() {
        return fm.decryptByPrivateKey(channel);
    }

    public void setChannel(String channel) {
        this.channel = fm.encryptByPublicKey(channel);
    }

    public String getIs_rblbc_recipient() {
        return fm.decryptByPrivateKey(is_rblbc_recipient);
    }

    public void setIs_rblbc_recipient(String is_rblbc_recipient) {
        this.is_rblbc_recipient = fm.encryptByPublicKey(is_rblbc_recipient);
    }

    public String getCode() {
        return fm.decryptByPrivateKey(code);
    }

    public void setCode(String code) {
        this.code = fm.encryptByPublicKey(code);
    }

    /**
     * Rebuilds the id on every call. When str_id is non-null, it decrypts it, parses the text with
     * Integer.valueOf and caches the result in id. Otherwise it returns id as it stands, which is
     * 0 on a fresh object. For example, setId(42) stores the converted "42", and if decryption
     * yields "42" again, getId returns 42. Text that does not parse as an int makes
     * Integer.valueOf throw NumberFormatException.
     */
    public int getId() {
        if (str_id != null) {
            id = Integer.valueOf(fm.decryptByPrivateKey(str_id));
        }
        return id;
    }

    /**
     * Writes only str_id, built with String.valueOf, so a negative number goes in as text such as
     * "-7". The id cache is refreshed on the next getId call.
     */
    public void setId(int id) {
        this.str_id = fm.encryptByPublicKey(String.valueOf(id));
    }

    public String getName() {
        return fm.decryptByPrivateKey(name);
    }

    public void setName(String name) {
        this.name = fm.encryptByPublicKey(name);
    }
}
