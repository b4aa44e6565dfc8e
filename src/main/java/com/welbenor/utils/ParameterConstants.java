/*
 * Collects the key strings, preference name, SMS sender IDs and user-facing status messages shared
 * across the app. Several Java names map to the same string and some names differ from their
 * values, so the string value, not the constant's name, is what decides which key is used.
 */
package com.welbenor.utils;

public class ParameterConstants {
	
	/**
	 * profile_title is display text, while profile_image is a key.
	 */
	public final static String profile_title = "Profile";
	public final static String profile_image = "profile_image";
	// For Shared preference
	public static final String MY_PREFS_NAME = "MyPrefs";

	//MPAYIN | BH-MYGOAL | DM-MPAYIN
	final public static String SMS_ORIGIN = "BH-MYGOAL";
	final public static String SMS_ORIGIN1 = "DM-MPAYIN";

	final public static String STATIC_MONTH_ID = "99999";

	/**
	 * These two strings are messages shown to the user, not keys.
	 */
	final public static String msg_manual_otp = "Automatic verification failed!";
	final public static String msg_wait_verify_message = "Verifying Mobile! Please Wait..";



	public static final String code = "code";
	public static final String  state= "state";
	public static final String  detail= "detail";
	public static final String  result= "result";
	/**
	 * mobile yields "tomobile" while mobiles yields "mobile", and mobile_number shares "phone"
	 * with phone, so check the value before choosing a name.
	 */
	public static final String  mobile= "tomobile";
	public static final String  mobile_number= "phone";

	public static final String  transaction_id= "trans_id";
	public static final String  phone= "phone";
	public static final String  pincode= "pincode";

	public static final String  file= "file";
	public static final String  recharge_plan= "optpayfor";

	public static final String  action= "action";
	public static final String  recharge_type= "recharge_type";
	public static final String  userid= "userid";
	public static final String  token= "token";

	public static final String  beneficiaryid= "beneficiaryid";
	public static final String  ifsc_code= "ifsccode";
	public static final String  account_no= "custacc";

	public static final String  customer_no= "custno";
	public static final String  account_number= "accountno";
	/**
	 * beneficiary_type and type both yield "type".
	 */
	public static final String  beneficiary_type= "type";

	public static final String  city= "city";
	public static final String  address= "address";
	public static final String  balance= "balance";

	public static final String price="price";
	public static final String quantity="quantity";
	/**
	 * quantityes has the same value as quantity, so either name writes the same key.
	 */
	public static final String quantityes="quantity";
	public static final String resellertype="resellertype";
	public static final String orderid="orderid";

	public static final String paymenttype="paymenttype";
	public static final String productimage="productimage";

	public static final String productName="productName";

	public static final String name="name";

	public static final String imageurl="imageurl";
	public static final String gender="gender";
	public static final String password="password";



	public static final String otp="otp";

	public static final String user_name="username";

	/**
	 * email_id and email both yield "email_id".
	 */
	public static final String email_id="email_id";

	/**
	 * cust_phone yields "cust_id", not a phone key.
	 */
	public static final String cust_phone="cust_id";

	public static final String cust_name="cust_name";

	public static final String rechargetype="rechargetype";

	//	email
	public static final String email="email_id";

	public static final String category_id="cat_id";

	public static final String product_id="product_id";


	//shipping
	public static final String shipping_charge="shipping_charge";

	//shipping
	public static final String shippingCharge="shippingcharge";

	/**
	 * shipping_charge and shippingCharge above are separate keys, one with an underscore and one
	 * without.
	 */
	public static final String device_token="device_token";
	public static final String operatorcode="operatorcode";
	/**
	 * current_operator yields "operatorid", distinct from operatorcode.
	 */
	public static final String current_operator="operatorid";
	public static final String amount="amount";
	public static final String circle="circle";

	public static final String mobiles="mobile";

	public static final String accounttype="accounttype";
	public static final String accountid="accountid";

	public static final String vender_id="vender_id";

	public static final String type="type";
	public static final String zipcode="zipcode";


}
