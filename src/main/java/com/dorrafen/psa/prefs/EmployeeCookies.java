/*
 * Stores per-employee values (a daily date, a month and three position numbers) in preference
 * files whose names start with the employee id. Each method first reads empid from the LoginTime
 * file through CookieTool.getValues, appends a fixed suffix to form the file name, then reads or
 * writes one key there with CookieTool. Getters and setters pair up by file and key.
 * getPositionType picks among the three position files by a type string and falls back to defaults
 * when nothing is stored.
 */
package com.dorrafen.psa.prefs;

import android.content.Context;
import android.text.TextUtils;

import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.UserManager;

import java.util.Map;

/**
 * 此类是专门用于存储和取得个人信息的键值对工具
 * 
 */
public class EmployeeCookies {
	
	/**
	 * Suffix after the employee id, e.g. empid 1001 gives the file 1001everyday_cookiname.
	 */
	protected static String dailyCookieName = "everyday_cookiname";
	protected static String monthlyCookieName = "everymouth_cookimouth";
	protected static String positionCookieName = "position_cookimouth";

	protected static String departmentKey = "department";
	protected static String personalKey = "personal";
	
	protected static String dailyKey = "everyday";
	protected static String monthlyKey = "everymouth";
	protected static String positionKey = "position";
	protected static String dtPositionKey = "dtPosition";
	protected static String psPositionKey = "psPosition";

	
	//清空cookie信息
	public static void clearUserCookies(Context context){
		
		// Names come from the value UserManager.getInstance().getUserId() returns, whereas the
		// other methods use empid from the LoginTime file. Only the daily and monthly files are
		// cleared, not the position ones.
		String useId = UserManager.getInstance().getUserId();
		CookieTool.clearValues(context, useId + dailyCookieName);
		CookieTool.clearValues(context, useId + monthlyCookieName);
		
	}

	
	/**
	 * 按当前登录员工保存每日的日期
	 * 
	 * @param startdate
	 * @param locale
	 */
	public static void saveDailyValue(Context context, String startdate,
			String locale) {
		Map<String, String> loginInfo = CookieTool.getValues(context,
				CookieTool.WorkTimeKeys.loginTime, CookieTool.SessionKeys.empId);
		// If no empid is stored, getValues omits it, get returns null, and the name becomes
		// "nulleveryday_cookiname", so values land in that one shared file.
		String dailyCookieName = loginInfo.get("empid")
				+ EmployeeCookies.dailyCookieName;
		// The date passes through DateUtil.normalizeDate with the locale before storing;
		// getDailyValue hands the stored text to DateUtil.formatDate.
		startdate = DateUtil.normalizeDate(context, startdate, locale);
		CookieTool.saveValue(context, dailyCookieName,
				EmployeeCookies.dailyKey, startdate);
	}

	/**
	 * 获取本地缓存的本月的年月
	 * 
	 * @param context
	 * @return
	 */
	public static String getMonthlyValue(Context context) {
		Map<String, String> loginInfo = CookieTool.getValues(context,
				CookieTool.WorkTimeKeys.loginTime, CookieTool.SessionKeys.empId);
		String monthlyCookieName = loginInfo.get("empid")
				+ EmployeeCookies.monthlyCookieName;

		// Returns "" when no month has been saved for this employee.
		return CookieTool.getValue(context, monthlyCookieName,
				EmployeeCookies.monthlyKey, Context.MODE_MULTI_PROCESS);
	}

	// 缓存本月的年月
	public static void setMonthlyValue(Context context, String month) {
		Map<String, String> loginInfo = CookieTool.getValues(context,
				CookieTool.WorkTimeKeys.loginTime, CookieTool.SessionKeys.empId);
		String monthlyCookieName = loginInfo.get("empid")
				+ EmployeeCookies.monthlyCookieName;
		CookieTool.saveValue(context, monthlyCookieName,
				EmployeeCookies.monthlyKey, month);
	}

	/**
	 * 获取相应的用户的职位编号
	 * 
	 * @param type
	 * @return
	 */
	public static int getPositionType(Context context, String type) {
		String result = "";
		Map<String, String> loginInfo = CookieTool.getValues(context,
				CookieTool.WorkTimeKeys.loginTime, CookieTool.SessionKeys.empId);
		String userId = loginInfo.get("empid");

		// Type "0" reads the position file, default "1"; "1" reads the personal file's psPosition
		// key, default "3"; "2" reads the department file's dtPosition key, default "1".
		if (typeZero.equals(type)) {
			String positionCookieName = userId + EmployeeCookies.positionCookieName;
			result = CookieTool.getValue(context, positionCookieName,
					EmployeeCookies.positionKey, Context.MODE_MULTI_PROCESS);
			if (TextUtils.isEmpty(result)) {
				result = "1";
			}

		} else if (typeOne.equals(type)) {
			String personalCookieName = userId + EmployeeCookies.personalKey;
			result = CookieTool.getValue(context, personalCookieName,
					EmployeeCookies.psPositionKey, Context.MODE_MULTI_PROCESS);
			if (TextUtils.isEmpty(result)) {
				result = "3";
			}
		} else if (typeTwo.equals(type)) {
			String deptCookieName = userId + EmployeeCookies.departmentKey;
			result = CookieTool.getValue(context, deptCookieName,
					EmployeeCookies.dtPositionKey, Context.MODE_MULTI_PROCESS);
			if (TextUtils.isEmpty(result)) {
				result = "1";
			}
		}
		// Any other type, including null, leaves result empty and Integer.valueOf throws
		// NumberFormatException. Stored non-numeric text throws the same way.
		return Integer.valueOf(result.toString());
	}

	/**
	 * 保存职位编号
	 * 
	 * @param context
	 * @param value
	 */
	public static void setPositionType(Context context, int value) {
		Map<String, String> loginMap = CookieTool.getValues(context,
				CookieTool.WorkTimeKeys.loginTime, CookieTool.SessionKeys.empId);
		String userId = loginMap.get("empid");
		String type = String.valueOf(value);
		// Writes the file and key getPositionType reads for type "0".
		String positionCookieName = userId + EmployeeCookies.positionCookieName;
		CookieTool.saveValue(context, positionCookieName,
				EmployeeCookies.positionKey, type);

	}

	/**
	 * 获取缓存的每日日期
	 * 
	 * @param context
	 * @param locale
	 * @return
	 */
	public static String getDailyValue(Context context, String locale) {
		Map<String, String> loginMap = CookieTool.getValues(context,
				CookieTool.WorkTimeKeys.loginTime, CookieTool.SessionKeys.empId);
		String dailyCookieName = loginMap.get("empid")
				+ EmployeeCookies.dailyCookieName;
		String time = CookieTool.getValue(context, dailyCookieName,
				EmployeeCookies.dailyKey, Context.MODE_MULTI_PROCESS);
		return DateUtil.formatDate(context, time, locale);

	}

	/**
	 * 保存部门的职位编号
	 * 
	 * @param context
	 * @param value
	 */
	public static void setDtPosition(Context context, int value) {
		Map<String, String> loginMap = CookieTool.getValues(context,
				CookieTool.WorkTimeKeys.loginTime, CookieTool.SessionKeys.empId);
		String userId = loginMap.get("empid");
		String type = String.valueOf(value);
		// File empid + "department" with key dtPosition, the pair read for type "2".
		String cookiname = userId + EmployeeCookies.departmentKey;
		CookieTool.saveValue(context, cookiname, EmployeeCookies.dtPositionKey,
				type);

	}

	/**
	 * 保存个人的职位编号
	 * 
	 * @param context
	 * @param value
	 */
	public static void setPsPosition(Context context, int value) {
		Map<String, String> loginMap = CookieTool.getValues(context,
				CookieTool.WorkTimeKeys.loginTime, CookieTool.SessionKeys.empId);
		String userId = loginMap.get("empid");
		String type = String.valueOf(value);
		// File empid + "personal" with key psPosition, the pair read for type "1".
		String cookiname = userId + EmployeeCookies.personalKey;
		CookieTool.saveValue(context, cookiname, EmployeeCookies.psPositionKey,
				type);

	}

	/**
	 * The three type strings getPositionType compares against.
	 */
	public static String typeZero = "0";
	public static String typeOne = "1";
	public static String typeTwo = "2";

}
