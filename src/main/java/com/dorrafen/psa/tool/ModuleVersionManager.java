/*
 * Keeps a cache of per-module strings in step with the server. fetchModuleVersions sends an
 * asynchronous GET to the saved login URL plus moduleVersionPath. When the reply has code "2",
 * each object in its "datas" array is merged into the "psa_model_cache" file by saveModelCache.
 * loadModelCache then copies the file into the static ModuleVersions fields. The fetch returns
 * before the reply arrives, so calling loadModelCache right after it reads whatever the cache held
 * before.
 */
package com.dorrafen.psa.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.ModuleVersions;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches per-module values from the server, caches them in "psa_model_cache", and copies the
 * cache into the static ModuleVersions fields.
 */
public class ModuleVersionManager {

	/**
	 * Created lazily by getInstance. The public constructor still allows separate instances, and
	 * they share only the preferences file.
	 */
	private static ModuleVersionManager instance;

	/**
	 * Added directly to the end of the stored login URL, with no handling of separators.
	 */
	private String moduleVersionPath = "/app/comm/moduleversion";


	public ModuleVersionManager() {

	}

	public static ModuleVersionManager getInstance() {

		if (instance == null) {
			instance = new ModuleVersionManager();
		}
		return instance;
	}

	/**
	 * Must run after fetchModuleVersions has saved data for ModuleVersions to hold server values;
	 * keys never saved become empty strings.
	 */
	public void loadModelCache(Context context) {
		// Each field reads the same lowercase key that saveModelCache writes. Renaming a key in
		// only one of the two methods leaves that field empty.
		SharedPreferences sharedPreferences = context.getSharedPreferences("psa_model_cache", Context.MODE_MULTI_PROCESS);
		ModuleVersions.ca = sharedPreferences.getString("ca", "");
		ModuleVersions.empDir = sharedPreferences.getString("empdir", "");

		ModuleVersions.doc = sharedPreferences.getString("doc", "");
		ModuleVersions.log = sharedPreferences.getString("log", "");

		ModuleVersions.bu = sharedPreferences.getString("bu", "");
		ModuleVersions.ts = sharedPreferences.getString("ts", "");

		ModuleVersions.exp = sharedPreferences.getString("exp", "");
		ModuleVersions.tdl = sharedPreferences.getString("tdl", "");

		ModuleVersions.ow = sharedPreferences.getString("ow", "");
		ModuleVersions.tc = sharedPreferences.getString("tc", "");
		ModuleVersions.ot = sharedPreferences.getString("ot", "");
		ModuleVersions.lv = sharedPreferences.getString("lv", "");

		ModuleVersions.contact = sharedPreferences.getString("contact", "");
		ModuleVersions.cust = sharedPreferences.getString("cust", "");
		ModuleVersions.opp = sharedPreferences.getString("opp", "");

		ModuleVersions.contract = sharedPreferences.getString("contract", "");
		ModuleVersions.inv = sharedPreferences.getString("inv", "");
		ModuleVersions.material = sharedPreferences.getString("material", "");
		ModuleVersions.matDelivery = sharedPreferences.getString("matdelivery", "");
		ModuleVersions.eqp = sharedPreferences.getString("eqp", "");
		ModuleVersions.outsourcing = sharedPreferences.getString("outsourcing", "");

		ModuleVersions.prod = sharedPreferences.getString("prod", "");

		ModuleVersions.griev = sharedPreferences.getString("griev", "");
		ModuleVersions.cash = sharedPreferences.getString("cash", "");
		ModuleVersions.taskCoop = sharedPreferences.getString("taskcoop", "");

		ModuleVersions.travel = sharedPreferences.getString("travel", "");

		ModuleVersions.chats = sharedPreferences.getString("chats", "");

		ModuleVersions.news = sharedPreferences.getString("news", "");
		ModuleVersions.me = sharedPreferences.getString("me", "");

		ModuleVersions.bkRecNotice = sharedPreferences.getString("bkrecnotice", "");
		ModuleVersions.autoCustom = sharedPreferences.getString("autocustom", "");
		ModuleVersions.conRenewal = sharedPreferences.getString("conrenewal", "");

		ModuleVersions.busDoc = sharedPreferences.getString("busdoc", "");

		ModuleVersions.setProj = sharedPreferences.getString("setproj", "");
		ModuleVersions.teamTs = sharedPreferences.getString("teamts", "");

		ModuleVersions.tcSummary = sharedPreferences.getString("tcsummary", "");
		ModuleVersions.pmClock = sharedPreferences.getString("pmclock", "");
		ModuleVersions.bidManage = sharedPreferences.getString("bidmanage", "");
		ModuleVersions.projExp = sharedPreferences.getString("projexp", "");
		
	}


	/**
	 * 获取模块版本信息
	 * @param context
	 */
	public void fetchModuleVersions(Context context) {

		// The URL saved at login decides which server is asked.
		String lastSavedLoginUrl = CookieTool.getValue(context, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);

		String moduleVersionsUrl = lastSavedLoginUrl + moduleVersionPath;

		Logger.getLogger("kkkkkgggffffdddddddd").debug("url="+moduleVersionsUrl);

		// This call returns at once; the handler runs later, when the response arrives.
		AsyncHttpController.getInstance(context).get(context, moduleVersionsUrl, 0, false, false, new HaiResponseHandler() {

			@Override
			public void onHaiSuccess(Object content) {
				try {
					// Only code "2" updates the cache; any other code leaves it unchanged. A
					// missing "code" or "datas" entry, or content that is not a JSONObject, throws
					// and ends up in the catch below.
					if ("2".equals(((JSONObject)content).getString("code"))) {
						JSONArray dataJson = ((JSONObject)content).getJSONArray("datas");
						if (dataJson!=null && dataJson.length()>0) {
							for (int i = 0; i < dataJson.length(); i++) {
								JSONObject obj = dataJson.getJSONObject(i);
								// Each object is merged and committed on its own. Later objects
								// overwrite earlier ones for the keys they carry, and objects
								// already committed stay saved if a later one throws.
								saveModelCache(context, obj);
								
							}
						}
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onHaiSuccessOther(Object content) {
			}
			
		});

	}
	
	/**
	 * Does nothing when json is null or has no entries.
	 */
	private void saveModelCache(Context context, JSONObject json) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("psa_model_cache", Context.MODE_MULTI_PROCESS);
		Editor editor = sharedPreferences.edit();
		if (json!=null && json.length()>0) {
			// For the keys ca through autocustom, optString returns an empty string for a missing
			// key, and the check then skips the write so the cached value survives. For example,
			// an object holding only "ca":"3" changes ca and leaves doc as it was.
			String ca = json.optString("ca");
			if (!TextUtils.isEmpty(ca)) {
				editor.putString("ca", ca);
			}
			String empDir = json.optString("empdir");
			if (!TextUtils.isEmpty(empDir)) {
				editor.putString("empdir", empDir);
			}
			String doc = json.optString("doc");
			if (!TextUtils.isEmpty(doc)) {
				editor.putString("doc", doc);
			}
			String log = json.optString("log");
			if (!TextUtils.isEmpty(log)) {
				editor.putString("log", log);
			}
			String bu = json.optString("bu");
			if (!TextUtils.isEmpty(bu)) {
				editor.putString("bu", bu);
			}
			String ts = json.optString("ts");
			if (!TextUtils.isEmpty(ts)) {
				editor.putString("ts", ts);
			}
			String exp = json.optString("exp");
			if (!TextUtils.isEmpty(exp)) {
				editor.putString("exp", exp);
			}
			String tdl = json.optString("tdl");
			if (!TextUtils.isEmpty(tdl)) {
				editor.putString("tdl", tdl);
			}
			String ow = json.optString("ow");
			if (!TextUtils.isEmpty(ow)) {
				editor.putString("ow", ow);
			}
			String tc = json.optString("tc");
			if (!TextUtils.isEmpty(tc)) {
				editor.putString("tc", tc);
			}
			String ot = json.optString("ot");
			if (!TextUtils.isEmpty(ot)) {
				editor.putString("ot", ot);
			}
			String lv = json.optString("lv");
			if (!TextUtils.isEmpty(lv)) {
				editor.putString("lv", lv);
			}
			String contact = json.optString("contact");
			if (!TextUtils.isEmpty(contact)) {
				editor.putString("contact", contact);
			}
			String cust = json.optString("cust");
			if (!TextUtils.isEmpty(cust)) {
				editor.putString("cust", cust);
			}
			String opp = json.optString("opp");
			if (!TextUtils.isEmpty(opp)) {
				editor.putString("opp", opp);
			}
			String contract = json.optString("contract");
			if (!TextUtils.isEmpty(contract)) {
				editor.putString("contract", contract);
			}
			String inv = json.optString("inv");
			if (!TextUtils.isEmpty(inv)) {
				editor.putString("inv", inv);
			}
			String material = json.optString("material");
			if (!TextUtils.isEmpty(material)) {
				editor.putString("material", material);
			}
			String eqp = json.optString("eqp");
			if (!TextUtils.isEmpty(eqp)) {
				editor.putString("eqp", eqp);
			}
			String outsourcing = json.optString("outsourcing");
			if (!TextUtils.isEmpty(outsourcing)) {
				editor.putString("outsourcing", outsourcing);
			}
			String prod = json.optString("prod");
			if (!TextUtils.isEmpty(prod)) {
				editor.putString("prod", prod);
			}
			String griev = json.optString("griev");
			if (!TextUtils.isEmpty(griev)) {
				editor.putString("griev", griev);
			}
			String cash = json.optString("cash");
			if (!TextUtils.isEmpty(cash)) {
				editor.putString("cash", cash);
			}
			String taskCoop = json.optString("taskcoop");
			if (!TextUtils.isEmpty(taskCoop)) {
				editor.putString("taskcoop", taskCoop);
			}
			String travel = json.optString("travel");
			if (!TextUtils.isEmpty(travel)) {
				editor.putString("travel", travel);
			}
			String chats = json.optString("chats");
			if (!TextUtils.isEmpty(chats)) {
				editor.putString("chats", chats);
			}
			String news = json.optString("news");
			if (!TextUtils.isEmpty(news)) {
				editor.putString("news", news);
			}
			
			String me = json.optString("me");
			if (!TextUtils.isEmpty(me)) {
				editor.putString("me", me);
			}

			String matDelivery = json.optString("matdelivery");
			if (!TextUtils.isEmpty(matDelivery)) {
				editor.putString("matdelivery", matDelivery);
			}

			String bkRecNotice = json.optString("bkrecnotice");
			if (!TextUtils.isEmpty(bkRecNotice)) {
				editor.putString("bkrecnotice", bkRecNotice);
			}

			String autoCustom = json.optString("autocustom");
			if (!TextUtils.isEmpty(autoCustom)) {
				editor.putString("autocustom", autoCustom);
			}

			// From here on the values are written without checks, so a key missing from the object
			// replaces its cached value with an empty string.
			editor.putString("conrenewal", json.optString("conrenewal"));

			editor.putString("busdoc", json.optString("busdoc"));

			editor.putString("setproj", json.optString("setproj"));
			editor.putString("teamts", json.optString("teamts"));

			editor.putString("tcsummary", json.optString("tcsummary"));
			editor.putString("pmclock", json.optString("pmclock"));
			editor.putString("bidmanage", json.optString("bidmanage"));
			editor.putString("projexp", json.optString("projexp"));

			// commit writes synchronously, so a loadModelCache call after this returns sees the
			// new values.
			editor.commit();

		}
	}
	
	public void clearModelCache(Context context) {
		// After clearing, loadModelCache sets every ModuleVersions field to empty until a new fetch
		// succeeds.
		context.getSharedPreferences("psa_model_cache", Context.MODE_MULTI_PROCESS).edit().clear().commit();
	}
}
