/*
 * One flat class stands for every row kind, so a given row fills only the fields its JSON has; the
 * others stay null, or 0 for id. Only id and name have setters, and every other field has just a
 * getter that returns it unchanged.
 */
package com.welbenor.model;

/**
 * A row of the lists in MobileRechargeModel (operators, circles, plans, reports, sub-accounts), named as the JSON keys.
 */
public class RechargeModel {
    /**
     * This is the only int field, and a row without an id reads 0, which can't be told apart from
     * a real id of 0.
     */
    public int id;
    /**
     * Identity numbers are kept as text, so leading zeros survive.
     */
    public String aadhaarnumber;
    public String address;
    /**
     * The profit fields, one per service, are text like the amounts, so parse them before summing
     * them; a missing one is null, and parsing that fails.
     */
    public String aeps_profit;
    /**
     * Money is text: an amount of "100.50" must be parsed before arithmetic, and it is null when
     * the row lacks it.
     */
    public String amount;
    public String balance;
    public String bankname;
    /**
     * The date fields bill_date, creationdate, date, processdate and rechargedate hold whatever
     * text the backend sent, and nothing here parses or checks them.
     */
    public String bill_date;
    public String city;
    public String collectable_amount;
    public String comment;
    public String creationdate;
    public String customer_id;
    public String date;
    public String electricity_profit;
    public String email_id;
    public String gas_profit;
    public String gstnumber;
    public String icon;
    public String insurance_profit;
    public String landline_profit;
    public String lender_profit;
    public String mobileno;
    public String moneytransfer_profit;
    public String name;
    public String operator;
    public String pannumber;
    public String paymentstatus;
    public String phone;
    public String postpaid_profit;
    public String processdate;
    public String profit_slab;
    public String rechargedate;
    public String resellertransactionid;
    public String resellertype;
    public String shopname;
    public String status;
    /**
     * transaction_id and transactionid are separate keys, and each is filled only by its own
     * spelling, so a reader must use the one its reply carries.
     */
    public String transaction_id;
    public String transactionid;

    public int getId() {
        return id;
    }

    /**
     * This is one of only two setters, the other being name's; every other field changes only
     * through the public fields.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getAadhaarnumber() {
        return aadhaarnumber;
    }

    public String getAddress() {
        return address;
    }

    public String getAeps_profit() {
        return aeps_profit;
    }

    public String getAmount() {
        return amount;
    }

    public String getBalance() {
        return balance;
    }

    public String getBankname() {
        return bankname;
    }

    public String getBill_date() {
        return bill_date;
    }

    public String getCity() {
        return city;
    }

    public String getCollectable_amount() {
        return collectable_amount;
    }

    public String getComment() {
        return comment;
    }

    public String getCreationdate() {
        return creationdate;
    }

    public String getCustomer_id() {
        return customer_id;
    }

    public String getDate() {
        return date;
    }

    public String getElectricity_profit() {
        return electricity_profit;
    }

    public String getEmail_id() {
        return email_id;
    }

    public String getGas_profit() {
        return gas_profit;
    }

    public String getGstnumber() {
        return gstnumber;
    }

    public String getIcon() {
        return icon;
    }

    public String getInsurance_profit() {
        return insurance_profit;
    }

    public String getLandline_profit() {
        return landline_profit;
    }

    public String getLender_profit() {
        return lender_profit;
    }

    public String getMobileno() {
        return mobileno;
    }

    public String getMoneytransfer_profit() {
        return moneytransfer_profit;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOperator() {
        return operator;
    }

    public String getPannumber() {
        return pannumber;
    }

    public String getPaymentstatus() {
        return paymentstatus;
    }

    public String getPhone() {
        return phone;
    }

    public String getPostpaid_profit() {
        return postpaid_profit;
    }

    public String getProcessdate() {
        return processdate;
    }

    public String getProfit_slab() {
        return profit_slab;
    }

    public String getRechargedate() {
        return rechargedate;
    }

    public String getResellertransactionid() {
        return resellertransactionid;
    }

    public String getResellertype() {
        return resellertype;
    }

    public String getShopname() {
        return shopname;
    }

    public String getStatus() {
        return status;
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    /**
     * Reads the key without the underscore; see transaction_id for the other spelling.
     */
    public String getTransactionid() {
        return transactionid;
    }
}
