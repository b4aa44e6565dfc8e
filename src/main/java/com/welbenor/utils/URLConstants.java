/*
 * Holds the server endpoint addresses the app posts to, as public static final strings, each made
 * by appending a script name to one of two base URLs. Every initializer joins string literals with
 * other constant strings, so each field is a compile-time constant and Java copies its value into
 * every class that reads it. After changing a base URL or a script name, every class that uses the
 * field must be recompiled, or it keeps the old text. The class declares nothing else of its own
 * here, only these constants.
 */
package com.welbenor.utils;

import com.welbenor.activity.BaseActivity;

public class URLConstants  extends BaseActivity {

    /**
     * Base for every endpoint except circle_info1 and plan_info. It ends with a slash, so each
     * script name is appended without one; for example, login becomes this base followed by
     * dg_login.php.
     */
    public final static String base_url  = "https://service-one.example/Jpilatestws/";
    /**
     * Second base, read only by circle_info1 and plan_info, so those two requests go to a
     * different host and path from all the others.
     */
    public final static String base_url1="https://service-two.example/chalukarmobileapp/";
    /**
     * Both bases must stay declared above any field that uses them, since a simple-name forward
     * reference in a static field initializer does not compile. Circle lists exist on both bases,
     * dg_circle.php here and bp_circle.php on the second.
     */
    public final static String circle_info=base_url+"dg_circle.php";
    public final static String circle_info1=base_url1+"bp_circle.php";
    public final static String customer_qrcode=base_url+"dg_customerqrcode.php";
    public final static String plan_info=base_url1+"bp_plan.php";
    public final static String login=base_url+"dg_login.php";
    public final static String Adhaar_verification = base_url+"dg_adhaarverification_tr.php";
    public final static String customer_info=base_url+"dg_customerinfo.php";
    public final static String get_customer=base_url+"dg_subaccountlist.php";
    public final static String get_reseller=base_url+"dg_resellerlist.php";
    public final static String mobiler_echarge=base_url+"dg_recharge.php";
    /**
     * Bill scripts come as a check, a pay and a provider details lookup. The _new variants further
     * down point at separate scripts, so switching a screen between them changes which server
     * script runs.
     */
    public final static String Bill_fetch_request=base_url+"dg_billcheck.php";
    public final static String Bill_pay_request=base_url+"dg_billpay.php";
    public final static String Bill_deatils_fatch=base_url+"dg_serviceproviderdetails_instant.php";
    public final static String Payment_requestlist=base_url+"dg_payment_requestlist.php";
    public final static String Bill_commission=base_url+"dg_billcommission.php";
    public final static String SERVICE_CHARGE=base_url+"dg_getsurcharge_tr.php";
    public final static String Check_version=base_url+"dg_checkversion.php";

    public final static String rsponce=base_url+"dg_response_test1.php";
    public final static String daybook=base_url+"dg_daybook.php";
    public final static String get_all_transaction=base_url+"dg_enquiry.php";
    public final static String Customer_validate_mpin=base_url+"dg_verifympin.php";
    public final static String get_appconfigkey=base_url+"dg_appconfig.php";
    public final static String unverse_configkey=base_url+"dg_unverseconfigkey.php";
    public final static String select_operator=base_url+"dg_operatorlist.php";
    public final static String select_operatorlist_new=base_url+"dg_operatorlist_new.php";
    public final static String verify_pin=base_url+"dg_verifypin.php";
    /**
     * The neft-named fields form a set parallel to the _tr ones (customer check, register, OTP
     * verify, recipients, bank list, account name, transfer). Each is its own script, so a change
     * to one set does not reach the other.
     */
    public final static String verify_customerotp_neft=base_url+"dg_verifycustomerneft_tr.php";
    public final static String account_nameinfo_ntfs=base_url+"dg_accountnameinfoneft_tr.php";

    public final static String transaction_list = base_url+"dg_transactionlist.php";

    public final static String forgot_password = base_url + "dg_forgotpassword.php";
    public final static String forget_pin = base_url + "dg_forgotpin.php";
    public final static String add_money = base_url + "dg_addmoney.php";
    public final static String change_pin=base_url+"dg_changepin.php";
    public final static String change_password=base_url+"dg_changepassword.php";
    public final static String edit_profile=base_url+"dg_editprofile.php";
    public final static String add_quairy=base_url+"dg_becamepartner.php";
    /**
     * Recipient lists come in a plain _tr form and a neft form; the add, bank list and transfer
     * fields below follow the same split.
     */
    public final static String get_beneficiary_list=base_url+"dg_getallrecipients_tr.php";
    public final static String get_beneficiary_list_neft=base_url+"dg_getallrecipientsneft_tr.php";
    /**
     * OTP handling is spread over separate scripts: verify here, and separate resend scripts for
     * customers and for refunds.
     */
    public final static String verify_customerotp=base_url+"dg_verifycustomer_tr.php";
    public final static String resend_otp =base_url+"dg_resendcustomerotp.php";
    public final static String resend_refundotp =base_url+"dg_resendrefundotp_tr.php";
    public final static String add_beneficiary=base_url+"dg_addrecipients_tr.php";
    public final static String add_beneficiary_neft=base_url+"dg_addrecipientsneft_tr.php";
    public final static String account_nameinfo=base_url+"dg_accountnameinfo_tr.php";
    public final static String transfers_money=base_url+"dg_transfermoney_tr.php";

    /**
     * Recipient deletion uses two scripts, a plain one and one named for OTP confirmation, so a
     * screen that deletes needs both addresses.
     */
    public final static String delete_beneficiary=base_url+"dg_deleterecipients_tr.php";
    public final static String delete_beneficiary_confirm_otp=base_url+"dg_deleterecipientsconfirm_tr.php";
    /**
     * Transfers have three scripts: transfers_money (_tr), transfers_money_instant (_inst) and
     * transfers_money_neft further down.
     */
    public final static String transfers_money_instant=base_url+"dg_transfermoney_inst.php";
    public final static String checktransaction_status=base_url+"dg_checktransactionstatus_tr.php";
    public final static String my_commission=base_url+"dg_margin.php";
    public final static String send_money=base_url+"dg_sendmoney.php";
    public final static String refund=base_url+"dg_refund_tr.php";
    public final static String customer_register=base_url+"dg_createcustomer_tr.php";
    public final static String getbank_verification=base_url+"dg_getbankdetail_tr.php";
    public final static String Bill_billcheck_new=base_url+"dg_billcheck_new.php";
    public final static String  billpay_new=base_url+"dg_billpay_new.php";
    public final static String  menu_notification=base_url+"dg_menu.php";
    public final static String  user_uploadimage=base_url+"dg_profileimage.php";
    public final static String  checkrecharge_status=base_url+"dg_checkrechargestatus.php";
    public final static String  Recharge_transaction=base_url+"dg_rechargetransaction1.php";
    public final static String  payment_request=base_url+"dg_paymentrequest.php";
    public final static String  dg_raisedispute=base_url+"dg_raisedispute.php";
    public final static String  update_reselleraccount=base_url+"dg_updatereselleraccount.php";
    public final static String  bank_list=base_url+"dg_banklist_tr.php";
    public final static String  bank_list_neft=base_url+"dg_banklistneft_tr.php";
    /**
     * The Aadhaar OTP flow has a send script and a submit script, with aeps_transaction and
     * aepsbanklist beside them on the same base.
     */
    public final static String  aadhaar_sendotp=base_url+"dg_aadhaarsendotp_tr.php";
    public final static String  aadhaar_submitotp=base_url+"dg_aadhaarsubmitotp_tr.php";
    public final static String  aeps_transaction=base_url+"dg_aepstransaction_tr.php";
    public final static String  aepsbanklist=base_url+"dg_aepsbanklist_tr.php";
    /**
     * This targets dg_changempin.php, a different script from change_pin's dg_changepin.php and
     * from Customer_validate_mpin's dg_verifympin.php.
     */
    public final static String change_master_pin = base_url + "dg_changempin.php";

    public final static String log_out = base_url + "dg_logout.php";
    public final static String get_reseller_report = base_url + "dg_salesreport.php";
    public final static String members_report = base_url + "dg_membersreport.php";
    public final static String payment_banklist = base_url + "dg_paymentbanklist.php";

    /**
     * The aeps account scripts cover onboarding, a status check and two balance moves, one to bank
     * and one named tojpi; Add_aepssettlementbank below is a separate script.
     */
    public final static String User_aeps_onboard=base_url+"dg_aepsonboard.php";
    public final static String User_aeps_status_check=base_url+"dg_aepscheckstatus.php";
    public final static String User_aeps_move_to_bank=base_url+"dg_moveaepsbaltobank.php";
    public final static String User_aeps_move_tojpi=base_url+"dg_moveaepsbaltojpi.php";
    public final static String Get_commission_recharge=base_url+"dg_getcommission.php";
    public final static String transfers_money_neft=base_url+"dg_transfermoneyneft_tr.php";
    public final static String customer_register_neft=base_url+"dg_createcustomerneft_tr.php";
    public final static String customer_check=base_url+"dg_checkcustomer_tr.php";
    public final static String customer_check_neft=base_url+"dg_checkcustomerneft_tr.php";

    /**
     * add_reseller posts to dg_createsubaccount.php, while get_reseller reads dg_resellerlist.php
     * and get_customer reads dg_subaccountlist.php.
     */
    public final static String User_notification=base_url+"dg_notification.php";
    public final static String Add_aepssettlementbank=base_url+"dg_addaepssettlementbank.php";
    public final static String add_reseller=base_url+"dg_createsubaccount.php";
}
