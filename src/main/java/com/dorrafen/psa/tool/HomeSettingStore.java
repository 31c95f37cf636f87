/*
 * Stores home-page and sign-in settings per login. The SharedPreferences file name is the login
 * user id, then the employee id, then a suffix. getLoginUserId reads the id from the "LoginPw"
 * preferences, and getEmpId reads it through CookieTool. Every method rebuilds the file name from
 * the current ids, so settings saved under one login are not seen under another. getSettingHome
 * falls back to "4" when it finds no ids or no stored value.
 */
package com.dorrafen.psa.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.dorrafen.psa.activity.me.HomeItem;
import com.dorrafen.psa.app.PSAApplication;
import com.dorrafen.psa.prefs.CookieTool;

import java.util.Map;

public class HomeSettingStore {
	
	/**
	 * homeKey and assignHomeKey are file-name suffixes; the other keys name entries inside those
	 * files.
	 */
	public  String homeKey ="home";
	public  String assignHomeKey ="assignhome";
	
	public  String settingHomeKey ="setinghome";//首页设置
	public  String assignDrawKey ="assdraw";
	public  String assignModelKey ="assmodel";
	public  String cacheNameKey = "s_cachename";
	public  String signKey = "sign";
	public  String oaTypeKey = "oatype";
	public  String oaNameKey = "oaname";
	
	
	public static HomeSettingStore instance = new HomeSettingStore();

	public static HomeSettingStore getInstance() {
		return instance;
	}

	/**
	 * 保存首页设置模块
	 * 
	 * @param context
	 * @param settingInfo
	 */
	public void saveSettingHome(Context context, String settingInfo) {

		// With ids "u1" and "e9" the file is "u1e9home". Unlike getSettingHome, this method does
		// not check for empty ids, so with both ids empty it writes to a file named just "home".
		SharedPreferences sharedPreferences = context.getSharedPreferences(getLoginUserId() + getEmpId() + homeKey,
				Context.MODE_MULTI_PROCESS);

		Editor editor = sharedPreferences.edit();
		editor.putString(settingHomeKey, settingInfo);
		
		editor.commit();
	}

	/**
	 * 获取签到模块信息
	 * 
	 * @param context
	 */
	public HomeItem getAssignInfo(Context context) {
		
		SharedPreferences sharedPreferences = context.getSharedPreferences(getLoginUserId() + getEmpId() + assignHomeKey,
				Context.MODE_MULTI_PROCESS);

		// The draw name comes back exactly as stored, with the tag prefix that saveAssignInfo
		// added. Missing entries read as empty strings or 0.
		String assignDrawName = sharedPreferences.getString(assignDrawKey, "");
		String assignModel = sharedPreferences.getString(assignModelKey, "");
		String oaType = sharedPreferences.getString(oaTypeKey, "");
		int sign = sharedPreferences.getInt(signKey, 0);
		int cacheKey = sharedPreferences.getInt(cacheNameKey, 0);

		HomeItem homeItem = new HomeItem();
		homeItem.setName(assignModel);
		homeItem.setCode(assignDrawName);
		homeItem.setSignType(sign);
		homeItem.setSName(cacheKey);
		homeItem.setOaType(oaType);


		return homeItem;

	}



	/**
	 * 获取首页设置模块
	 * 
	 * @param context
	 */

	public String getSettingHome(Context context) {

		String userid = getLoginUserId();
		String empid = getEmpId();
		// Without both ids no per-user file can be named, so the default is returned without
		// reading any file.
		if (TextUtils.isEmpty(userid)||TextUtils.isEmpty(empid)){
			return "4";
		}

		SharedPreferences sharedPreferences = context.getSharedPreferences(userid + empid + homeKey,
				Context.MODE_MULTI_PROCESS);

		String model = sharedPreferences.getString(settingHomeKey, "");

		if (TextUtils.isEmpty(model)) {
			model = "4";
		}

		return model;
	}
	
	/**
	 * 保存签到模块信息
	 * 
	 * @param context
	 */
	public void saveAssignInfo(Context context, String assignDrawName, String assignModel, int signType,int cacheKey,String oaType, String oaName) {
		
		SharedPreferences sharedPreferences = context.getSharedPreferences(getLoginUserId() + getEmpId() + assignHomeKey,
				Context.MODE_MULTI_PROCESS);

		Editor editor = sharedPreferences.edit();
		// signType 0 gets the wokTag prefix; any other value gets aveTag.
		if (signType == 0) {
			editor.putString(assignDrawKey, SmartSelectDispatcher.wokTag + assignDrawName);
		} else {
			editor.putString(assignDrawKey, SmartSelectDispatcher.aveTag + assignDrawName);
		}
		editor.putString(assignModelKey, assignModel);
		editor.putInt(signKey, signType);
		editor.putInt(cacheNameKey, cacheKey);
		editor.putString(oaNameKey, oaName);
		editor.putString(oaTypeKey, oaType);
		editor.commit();

	}

	/**
	 * 获取当前登录用户的ID
	 */
	public String getLoginUserId() {
		String userId = PSAApplication.getInstance().getSharedPreferences("LoginPw", Context.MODE_MULTI_PROCESS)
				.getString("login_userId", "");
		// Makes sure callers get an empty string rather than null when building file names.
		return userId == null ? "" : userId;
	}
	
	public String getEmpId() {
		String empId = "";
		Map<String, String> tmpMap = CookieTool.getValues(PSAApplication.getInstance(),CookieTool.WorkTimeKeys.loginTime, new String[] {
        		CookieTool.SessionKeys.empId });
        // Returns an empty string when CookieTool gives no map or the map has no "empid" entry.
        if (tmpMap != null && tmpMap.get("empid") != null) {
        	empId = tmpMap.get("empid");
        }
		return empId;
	}

	/**
	 * 清除首页缓存信息
	 */
	public void clearHomeCache(Context context) {

		// Both files are found from the current ids, so files saved under other logins are left in
		// place.
		context.getSharedPreferences(getLoginUserId() + getEmpId() + homeKey,Context.MODE_MULTI_PROCESS).edit().clear().commit();

		context.getSharedPreferences(getLoginUserId() + getEmpId() + assignHomeKey, Context.MODE_MULTI_PROCESS).edit().clear().commit();

	}



}
