/*
 * Holds one shared in-memory object with trip, shop and bank fields, plus static helpers that save
 * and load four string settings in the app's default SharedPreferences. Each static accessor
 * fetches the default preferences from the given Context and keeps it in a static field. Writes
 * use commit, which blocks until the value is saved. All four keys live in the same preferences
 * file, so their key strings must stay distinct.
 */
package com.welbenor.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BusData {
	
	public String tripid;
	public String bpid;
	public int shop_id;
	public String shop_name;
	public String bank_name;
	
	private List<String> shops;

	  /**
	   * Created eagerly when the class loads. setInstance swaps it, and any caller that kept the
	   * old reference keeps using the old object.
	   */
	  private static BusData Instance = new BusData();
	  /**
	   * The key strings are public and not final. Reassigning one at runtime sends later reads and
	   * writes to a different entry and hides values saved under the old key.
	   */
	  public static String AGENT_KYC="kyc";
	  public static String AGENT_TRANS_TYPE="trans_type";
	  public static String USER_PLATFORM="plat@form";
	  public static String WALLET_MOBILE="wallet_mobile";
	  static SharedPreferences WalletMobilePreferences;
	  static SharedPreferences UserpatePreferance;
	  static SharedPreferences KYCPreferance;
	  static SharedPreferences TRANSTPreferance;
	  ArrayList<HashMap<String, String>> sourceArrayList;
	public ArrayList<HashMap<String, String>> getSourceArrayList() {
		return sourceArrayList;
	}
	public void setSourceArrayList(
			ArrayList<HashMap<String, String>> sourceArrayList) {
		this.sourceArrayList = sourceArrayList;
	}
	public String getBank_name() {
		return bank_name;
	}
	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}
	public static BusData getInstance() {
		return Instance;
	}
	public static void setInstance(BusData instance) {
		Instance = instance;
	}
	public static void setUserWalletMobile(Context context, String wallet_mobile) {

		WalletMobilePreferences = PreferenceManager.getDefaultSharedPreferences(context);

		SharedPreferences.Editor editor = WalletMobilePreferences.edit();

		editor.putString(WALLET_MOBILE,wallet_mobile);

		editor.commit();

	}
	public static String getUserWalletMobile(Context context) {

		WalletMobilePreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// When nothing has been saved yet, this returns the literal default instead of null, so a
		// caller cannot tell an unset value from one stored with the same text.
		return WalletMobilePreferences.getString(WALLET_MOBILE,"0123456789");

	}
	public static void setUserPlateform(Context context, String plaftform) {

		UserpatePreferance = PreferenceManager.getDefaultSharedPreferences(context);

		SharedPreferences.Editor editor = UserpatePreferance.edit();

		editor.putString(USER_PLATFORM,plaftform);

		editor.commit();

	}
	public static String getUserPlateform(Context context) {

		UserpatePreferance = PreferenceManager.getDefaultSharedPreferences(context);
		return UserpatePreferance.getString(USER_PLATFORM,"0123456789");

	}
	public static void setAgentKyc(Context context, String Value_kyc) {

		KYCPreferance = PreferenceManager.getDefaultSharedPreferences(context);

		SharedPreferences.Editor editor = KYCPreferance.edit();

		editor.putString(AGENT_KYC,Value_kyc);

		editor.commit();

	}
	public static String getAgentKyc(Context context) {

		KYCPreferance = PreferenceManager.getDefaultSharedPreferences(context);
		// The KYC getter is the only one whose default is "0".
		return KYCPreferance.getString(AGENT_KYC,"0");

	}
	public static void setTransactiontype(Context context, String value) {

		TRANSTPreferance = PreferenceManager.getDefaultSharedPreferences(context);

		SharedPreferences.Editor editor = TRANSTPreferance.edit();

		editor.putString(AGENT_TRANS_TYPE,value);

		editor.commit();

	}
	public static String getTransactiontype(Context context) {

		TRANSTPreferance = PreferenceManager.getDefaultSharedPreferences(context);
		return TRANSTPreferance.getString(AGENT_TRANS_TYPE,"0123456789");

	}
	
	
}
