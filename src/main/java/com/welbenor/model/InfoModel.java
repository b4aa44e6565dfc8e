/*
 * Holds nine independent string values behind getter and setter pairs, with no logic between them.
 * Each setter stores its argument unchecked, null included, and each getter returns it unchanged.
 */
package com.welbenor.model;

public class InfoModel {

    /**
     * Every field stays null until its setter is called, since no constructor or initializer
     * assigns one.
     */
    private  String ADDRESSLINE1;
    private  String ADDRESSLINE2;
    private  String GSTNUMBER;
    private  String PANNUMBER;
    private String TOLLFREE;
    private String ENQUIRYEMAIL;
    private String WHATSAPP;
    /**
     * Unlike MobileRechargeModel, no accessor here passes a value through FileEncryptionManager;
     * all values are held as given.
     */
    private String QUIKFEETOKEN;
    private String QUIKFEECLIENTID;

    public String getADDRESSLINE1() {
        return ADDRESSLINE1;
    }

    public void setADDRESSLINE1(String ADDRESSLINE1) {
        this.ADDRESSLINE1 = ADDRESSLINE1;
    }

    public String getADDRESSLINE2() {
        return ADDRESSLINE2;
    }

    public void setADDRESSLINE2(String ADDRESSLINE2) {
        this.ADDRESSLINE2 = ADDRESSLINE2;
    }

    public String getGSTNUMBER() {
        return GSTNUMBER;
    }

    public void setGSTNUMBER(String GSTNUMBER) {
        this.GSTNUMBER = GSTNUMBER;
    }

    public String getPANNUMBER() {
        return PANNUMBER;
    }

    public void setPANNUMBER(String PANNUMBER) {
        this.PANNUMBER = PANNUMBER;
    }

    public String getTOLLFREE() {
        return TOLLFREE;
    }

    public void setTOLLFREE(String TOLLFREE) {
        this.TOLLFREE = TOLLFREE;
    }

    public String getENQUIRYEMAIL() {
        return ENQUIRYEMAIL;
    }

    public void setENQUIRYEMAIL(String ENQUIRYEMAIL) {
        this.ENQUIRYEMAIL = ENQUIRYEMAIL;
    }

    public String getWHATSAPP() {
        return WHATSAPP;
    }

    public void setWHATSAPP(String WHATSAPP) {
        this.WHATSAPP = WHATSAPP;
    }

    public String getQUIKFEECLIENTID() {
        return QUIKFEECLIENTID;
    }

    public void setQUIKFEECLIENTID(String QUIKFEECLIENTID) {
        this.QUIKFEECLIENTID = QUIKFEECLIENTID;
    }

    public String getQUIKFEETOKEN() {
        return QUIKFEETOKEN;
    }

    public void setQUIKFEETOKEN(String QUIKFEETOKEN) {
        this.QUIKFEETOKEN = QUIKFEETOKEN;
    }


}
