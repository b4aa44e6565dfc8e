/*
 * Mutable holder of one account. The identity fields have getter and setter pairs, while status,
 * message and code have getters only, so those three change only through the public fields or
 * parsing.
 */
package com.welbenor.model;

/**
 * The signed-in user (the row DBHandler keeps) and the json_data of login, signup and account replies.
 */
public class ProfileModel {
    /**
     * This is the only numeric field, and a reply without userid leaves it at 0.
     */
    public int userid;
    public String auth_token;
    public String name;
    public String phone;
    public String email_id;
    /**
     * Balance is the text as received, so parse it before comparing amounts.
     */
    public String balance;
    public String resellertype;
    public String status;
    /**
     * These sit inside json_data and are separate from the status and message of the
     * RootLoginModel envelope that wraps it.
     */
    public String message;
    public String code;

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getAuth_token() {
        return auth_token;
    }

    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail_id() {
        return email_id;
    }

    public void setEmail_id(String email_id) {
        this.email_id = email_id;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getResellertype() {
        return resellertype;
    }

    public void setResellertype(String resellertype) {
        this.resellertype = resellertype;
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getCode() {
        return code;
    }
}
