/*
 * Wraps SharedPreferences for string key-value storage in named preference files, and holds the
 * key and file names used with it. Every writer opens the file named by cookiname in MODE_PRIVATE,
 * stages puts or a clear on one Editor and commits it synchronously. Readers return "" or leave a
 * key out of the result instead of returning null. Pair-based helpers take alternating key and
 * value arguments and ignore input with an odd or zero count. The nested classes only hold name
 * strings, and several share text, so names from different classes can address the same entry.
 */
package com.dorrafen.psa.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dorrafen.psa.tool.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;

/**
 * 此类是专门用于存储和取得键值对的工具
 *
 */
public class CookieTool {
	/**
	 * Tag handed to Logger.getLogger; saveValues and saveMap log every key and value they write
	 * under it.
	 */
	private static String logTag = "CookiTool";

	/**
	 * 此处只能存入String值
	 * 
	 * @param context
	 * @param cookiname
	 * @param key
	 * @param value
	 */
	public static void saveValue(Context context, String cookiname, String key,
			String value) {
		SharedPreferences sp = context.getSharedPreferences(cookiname, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		if (key != "" && key != null) {
			editor.putString(key, value);
		}

		// commit is synchronous and runs whether or not a value was staged.
		editor.commit();// 提交修改
	}

	/**
	 * 将key值对保存到相对应的参数中
	 *
	 */
	public static void saveValues(Context context, String cookiname,
			String... keyValues) {
		SharedPreferences sp = context.getSharedPreferences(cookiname, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		Logger logger = Logger.getLogger(logTag); // get logger object
		// Arguments are read as key, value, key, value: ("a","1","b","2") stores a=1 and b=2. An
		// odd count such as ("a","1","b") stores nothing, though commit still runs below.
		if (keyValues.length > 0 && keyValues.length % 2 == 0) { // 只有当参数个数大于0且必须是偶数时才会循环
			for (int i = 0; i < keyValues.length; i++) { // 循环所有参数
				if (i % 2 == 0) { // 只有偶数位才作为新的键
					String key = keyValues[i];
					// i + 1 stays in bounds because the length was checked to be even and only
					// even i reach here.
					String value = keyValues[i + 1];
					editor.putString(key, value);
					logger.debug("key: " + key + "; value: " + value);
				}
			}
		}

		editor.commit();// 提交修改
	}

	/**
	 * Writes each map entry as one string pair in a single commit. A null map throws a
	 * NullPointerException at entrySet, and a null value given to putString removes that key.
	 */
	public static void saveMap(Context context, String cookiname,
			Map<String, String> map) {
		SharedPreferences sp = context.getSharedPreferences(cookiname, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		Logger logger = Logger.getLogger(logTag);
		Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, String> entry = iterator.next();
			editor.putString(entry.getKey(), entry.getValue());
			logger.debug("key: " + entry.getKey() + "; value: "
					+ entry.getValue());
		}
		editor.commit();// 提交修改
	}

	/**
	 * 获取值
	 * 
	 * @param context
	 * @param cookiname
	 * @param key
	 * @return
	 */
	public static String getValue(Context context, String cookiname,
			String key, int model) {
		// model is passed straight through as the getSharedPreferences mode, unlike the writers,
		// which always use MODE_PRIVATE.
		SharedPreferences sp = context.getSharedPreferences(cookiname, model);
		String s = "";
		// A null or empty key skips the lookup and returns "", the same result as a missing entry.
		if (!TextUtils.isEmpty(key)) {
			s = sp.getString(key, "");// 默认值为""
		}

		return s;
	}

	/**
	 * 返回以keys中的内容为键值的所有Map
	 * 
	 * @param context
	 * @param cookiname
	 * @param keys
	 *            是cookiname下所有键的名字，不要求全部查找
	 * @return
	 */
	public static Map<String, String> getValues(Context context,
			String cookiname, String... keys) {
		Map<String, String> map = new HashMap<String, String>();
		// Reads always use MODE_MULTI_PROCESS, whatever mode wrote the file.
		SharedPreferences sp = context.getSharedPreferences(cookiname,
				Context.MODE_MULTI_PROCESS);
		String key = "", value = "";
		for (int i = 0; i < keys.length; i++) {
			key = keys[i];
			value = sp.getString(key, "");
			// Missing and empty values are left out of the map, so callers get null from get for
			// them, never "".
			if (TextUtils.isEmpty(value)) {
				continue;
			}
			map.put(key, value);
		}
		return map;
	}

	/**
	 * 清空对应的cookiname数值
	 */
	public static void clearValues(Context context, String cookiname) {
		SharedPreferences sp = context.getSharedPreferences(cookiname, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * 将成对的键值参数转换为Map
	 */
	public static Map<String, String> toMap(String... keyValues) {
		Map<String, String> map = new HashMap<String, String>();
		// Same pairing rule as saveValues; a repeated key keeps its last value, so
		// ("k","1","k","2") gives {k=2}.
		if (keyValues.length > 0 && keyValues.length % 2 == 0) {
			for (int i = 0; i < keyValues.length; i++) {
				if (i % 2 == 0) {
					map.put(keyValues[i], keyValues[i + 1]);
				}
			}
		}
		return map;
	}

	/**
	 * 读取config中以key保存的JSON数组：
	 * value为空时返回所有元素，否则从数组中删除该值并重新保存
	 */
	public static Map<String, String> loadConfigArray(Context context,
			String key, String value) {
		Map<String, String> map = new HashMap<String, String>();
		SharedPreferences sp = context.getSharedPreferences("config",
				Context.MODE_MULTI_PROCESS);
		// An absent key gives "", which new JSONArray rejects; the catch below then yields an
		// empty map.
		String json = sp.getString(key, "");
		try {
			JSONArray array = new JSONArray(json);
			if (array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					// With no value, each element maps to its own text, so ["a","b","a"] gives
					// {a=a, b=b}.
					if (TextUtils.isEmpty(value)) {
						map.put(array.get(i).toString(), array.get(i).toString());
					} else if (value.equals(array.get(i).toString())) {
						// Only the first matching element is removed, and break also keeps the
						// loop from skipping the element that shifts into index i.
						array.remove(i);
						break;
					}
				}
				// The array is written back whenever value is non-empty, even if nothing matched,
				// and that branch returns an empty map: stored ["a","b"] with value "a" leaves
				// ["b"] and returns {}.
				if (!TextUtils.isEmpty(value)) {
					SharedPreferences.Editor editor = sp.edit();
					editor.putString(key, array.toString());
					editor.commit();
				}
				return map;
			}
		} catch (Exception e) {
		}
		// Reached for an empty stored array, in which case nothing is written, or after any
		// exception, such as stored text that is not a JSON array.
		return map;
	}

    /**
     * Key names for login-session entries. The fields are non-final, so assigning one changes the
     * key for every later reader and writer.
     */
    public static class SessionKeys {
        public static String login = "login";
        public static String token = "token";
        public static String docEmp = "docemp";
        public static String loginUrl = "LoginUrl";
        /**
         * Same text as TimesheetKeys.tmFormat, so both address one entry when used in the same
         * file.
         */
        public static String tmFormat = "tmformat";
        public static String protalTemp = "protal_temp";
        /**
         * The key EmployeeCookies looks up in the LoginTime file to build its per-employee file
         * names.
         */
        public static String empId = "empid";
        public static String optFld = "optfld";
        public static String notesReq = "notesreq";
        public static String allowMinus = "allowminus";
        /**
         * 鉴权类型
         */
        public static String oauthType = "oauthtype";

        //是否支持混录
        public static String mulEntry = "mulentry";

        public static String isShowSettlement = "isshowsettlement";
    }

    /**
     * 各模块的缓存键
     */
    public static class ModuleKeys {
        public static String tsApp = "tsapp";
        public static String otApp = "otapp";
        public static String leave = "leave";
        public static String expApp = "expapp";
        public static String attendance = "attendance";
        public static String errands = "errands";
        public static String cash = "cash";
        public static String equUseApp = "equuseapp";
        public static String eqMatApp = "eqmatapp";
        public static String contract = "contract";
        public static String invcReq = "invcreq";
        public static String osRecApp = "osrecapp";
        public static String checkProject = "checkproject";
        public static String busTrip = "bustrip";//出差(CheckInOut)
        public static String oaApp = "oaapp";
        public static String matApp = "matapp";//物料申请
    }
	
	// 移动端用户基本信息存储cookie
	public static class UserInfoKeys {
		public static String loginUserId = "loginuserid";
		public static String comId = "comid";
		public static String comName = "comname";
		public static String wfFlag = "wfflag";
		public static String swGains = "swgains";
		public static String swProdValue = "swprodvalue";
		public static String swBudget = "swbudget";
		public static String swEquipment = "swequipment";
		public static String swExpDisburse = "swexpdisburse";
		public static String swOneCompany = "swonecompany";
		public static String isCtLanguage = "isctlanguage";
		public static String swMaterial = "swmaterial";
		public static String swProjCode = "swprojcode";
		public static String isInvoiceScanning = "isinvoicescanning";
		public static String userType = "usertype";
		public static String lstRes = "lstres";
		public static String isOpenInquiry = "isopeninquiry";
		public static String isProtected = "isprotected";
		public static String isSupportCash = "issupportcash";
		public static String empName = "empname";
		public static String swMultCurn = "swmultcurn";
		public static String funtCurr = "funtcurr";
		public static String funDecimal = "fundecimal";
		public static String psaType = "psatype";
		public static String biExpireDate = "biexpiredate";
		/**
		 * Same text as EntityKeys.entityKey.
		 */
		public static String entityCode = "entity";
        public static String deptCode = "deptcode";
		public static String country = "country";
		public static String swProduct = "swproduct";
		public static String loginData = "logindata";
		public static String pocType = "poctype";
		public static String backVersion = "backversion";
		public static String region = "region";
		public static String contPriceSet = "contpriceset";
		public static String rateType = "ratetype";
		public static String imId = "imid";
		public static String imSig = "imsig";
		public static String multiAccount = "multiaccount";
		public static String accountingEntity = "accountingentity";//多主体，账套id
		public static String assOptShptRecg = "assoptshptrecg";///是否启用出货确认直接生成填报(出货类型)
		public static String assOptItemCostingBy = "assoptitemcostingby";//专通版料品部分出货免费的值
		public static String accountingEntityDesc = "accountingentitydesc";//多主体，帐套描述
		public static String prodAmtEdit = "prodamtedit";
		public static String lockWbs = "lockwbs";
		public static String relateCash = "relatecash";
	}

	// "发票扫描"cookie
	public static class ExpInvoiceKeys {
		public static String expInvoiceName = "exp_inocie_name";
		public static String expInvoiceUrl = "expinvoiceurl";//"发票扫描"baseUrl
		public static String expInvoiceAppId = "expinvoiceappid";//"发票扫描"appId
		public static String expInvoiceSecret = "expinvoicesecret";//"发票扫描"Secret
	}

	// 员工考勤信息
	public static class AttendanceKeys {
		public static String attendanceKey = "Attendance";
		// 考勤开始时间
		public static String standardWorkingTime = "standardworkingtime";
		// 考勤结束时间
		public static String standardClosingTime = "standardclosingtime";
		// 中午休息开始时间
		public static String noonBreakBTime = "noonbreakbtime";
		// 中午休息结束时间
		public static String noonBreakETime = "noonbreaketime";
		// 中午休息小时
		public static String noonBreakHours = "noonbreakhours";
		// 上班时间第一次刷卡
		public static String firstWorkingTime = "firstworkingtime";
		// 上班时间最后一次刷卡
		public static String lastWorkingTime = "lastworkingtime";
		// 下班时间第一次刷卡
		public static String firstClosingTime = "firstclosingtime";
		// 下班时间最后一次刷卡
		public static String lastClosingTime = "lastclosingtime";
		// 标准工时
		public static String standardWorkingHours = "standardworkinghours";
		// 是否过夜
		public static String isOvernightWork = "isovernightwork";
		// 昨天是否迟到第二天
		public static String isLateThenNextDay = "islatethenextday";
		// 是否需要上下班考勤
		public static String isAttendanceReq = "isattendancereq";
		
		// 加班限制
		public static String attendSupperLimit = "attendsupperlimit";
	}

	// 用户所有实体信息
	public static class EntityKeys {
		public static String entityKey = "entity";
	}

	// 用户timesheet信息
	public static class TimesheetKeys {
		public static String timesheetKey = "timesheet";
		// 是否启用节假日工时
		public static String swTmHolidy = "swtmholidy";
		// 工时格式（定长，变长，短变长，锁12t_swformat）
		public static String tmFormat = "tmformat";

	}

	// 员工部分有用信息
	public static class WorkTimeKeys {
		/**
		 * Used as a preference file name by EmployeeCookies, not as a key within a file.
		 */
		public static String loginTime = "LoginTime";
		// 上下班开始时间
		public static String workTime = "worktime";
		// 上班时间
		public static String bTime = "btime";
		// 下班时间
		public static String eTime = "etime";
		// 午休开始时间
		public static String bLunch = "blunch";
		// 午休结束时间
		public static String eLunch = "elunch";
		/**
		 * 是否能加班
		 */
		public static String isEnabledOc = "isenabledoc";
		
		//上下班时间开关
		public static String swTime = "swtime";

		/**
		 * 工时文件来源类型
		 */
		public static String tsSrcType = "tssrctype";
	}

	public static class TelephoneKeys {
		public static String telephoneDate = "telephonedate";
	}

	// 语种数据
	public static class LanguageKeys {
		public static String languageCookieName = "languageCookiName";// cookiname
		public static String languageIndex = "languageIndex";// index
																// 获取系统语言
	}

}
