/*
 * Persists settings in the private preferences file "payinstore", reached through the Context
 * given at construction: key strings, a first-launch flag and one InfoModel stored as Gson JSON.
 * Each getter reads the file afresh, so a value written by one instance is seen by any other
 * instance using the same file.
 */
package com.welbenor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welbenor.model.InfoModel;

import java.lang.reflect.Type;

public class SettingHelper {

	Context context;

	public SettingHelper(Context context) {
		this.context = context;
	}

	private SharedPreferences getSetting() {
		return context.getSharedPreferences("payinstore", Context.MODE_PRIVATE);

	}

	// publickey
	public void setPublickey(String value) {
		SharedPreferences.Editor settings = getSetting().edit();
		settings.putString("public", value);
		// commit writes synchronously before returning, so a following read sees the value;
		// deletePref uses asynchronous apply instead.
		settings.commit();
	}

	public String getPublickey() {
		// Returns null if nothing has been stored.
		return getSetting().getString("public", null);
	}

	// privatekey
	public void setPrivatekey(String value) {
		SharedPreferences.Editor settings = getSetting().edit();
		settings.putString("private", value);
		settings.commit();
	}

	public String getPrivatekey() {
		return getSetting().getString("private", null);

	}

	// privatekeyself
	public void setPrivatekeySelf(String value) {
		SharedPreferences.Editor settings = getSetting().edit();
		// StringHelper.setKey returns its input, so the value is stored exactly as given and "7"
		// has no effect.
		settings.putString("privateself",
				StringHelper.setKey(value, "7"));
		settings.commit();
	}

	public String getPrivatekeySelf() {

		// A missing entry comes back as the string "N/A", not null.
		return StringHelper.getKey(
				getSetting().getString("privateself", "N/A"), "7");

	}

	// publickeyself
	public void setPublickeySelf(String value) {
		SharedPreferences.Editor settings = getSetting().edit();
		settings.putString("publicself", StringHelper.setKey(value, "7"));
		settings.commit();
	}

	public String getPublickeySelf() {
		return StringHelper.getKey(getSetting().getString("publicself", "N/A"),
				"7");
	}

	// delete
	public void deletePref() {
		getSetting().edit().clear().apply();
	}

	// islogin
	public void setIsFirstTime(boolean iflogi) {
		SharedPreferences.Editor settings = getSetting().edit();
		// Stored under "login" despite the method name.
		settings.putBoolean("login", iflogi);
		settings.commit();
	}

	public boolean isFirtTime() {
		// Defaults to true until a value is written, so a fresh install or a deletePref call makes
		// this true again.
		return getSetting().getBoolean("login", true);
	}
	
		//COMPLETE INFO
		public InfoModel getAllComInfo() {
			SharedPreferences prefs = getSetting();
			Gson gson = new Gson();
			// For a non-generic class this type equals InfoModel.class.
			Type type = new TypeToken<InfoModel>() {
			}.getType();
			String json = prefs.getString("cominfo", null);
			// With nothing stored json is null and Gson returns null, so callers must handle a
			// missing InfoModel.
			return gson.fromJson(json, type);
		}

		public void setAllComInfo(InfoModel value) {
			Gson gson = new Gson();
			String json = gson.toJson(value);
			SharedPreferences.Editor settings = getSetting().edit();
			settings.putString("cominfo", json);
			settings.commit();
		}
	

}
