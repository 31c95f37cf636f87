/*
 * Saves and loads per-module pending counts as strings in the NewCounts_Sp preference file through
 * CookieTool, keyed by fixed names such as "msg" and "bu".
 */
package com.dorrafen.psa.prefs;

import android.content.Context;

import java.util.Map;

/**
 * 此类是专门用于存储获取各个模块的待审批总数数量值
 *
 */
public class NewCountsStore {
	
	/**
	 * 保存各个模块的数量值
	 * @see {@link CookieTool#saveValues(Context, String, String...)}
	 * @param context
	 */
	public static void saveNewCounts(Context context, 
			String msg, String bu, String chance, String custom, String invoice,
			String contract, String logper, String logteam, String approve,String news,String friendsmsg, String unreadmsg, String taskCoopNum ) {
		// Thirteen key-value pairs give an even argument count, so saveValues writes them all in
		// one commit.
		CookieTool.saveValues(context, "NewCounts_Sp", 
				"msg", msg,
				"bu", bu,
				"chance", chance,
				"custom", custom,
				"invoice", invoice, 
				"contract", contract,
				"logper", logper,
				"logteam", logteam,
				"approve", approve,
				"news", news,
				"friendsmsg", friendsmsg,
				"unreadmsg", unreadmsg,
				"taskcoopnum", taskCoopNum);
	}

	public static Map<String, String> loadNewCounts(Context context) {
		// Asks for twelve keys: "contract" is written by saveNewCounts but not read here, and keys
		// with empty or missing values are left out of the result.
		return CookieTool.getValues(context, "NewCounts_Sp", 
				"msg",// 信息
				"bu",//商机
				"chance",//机会点
				"custom",//客户
				
				"invoice", //合同-发票
				"logper",// 运营
				"logteam",// 运营
				
				"approve",
				"news",
				"friendsmsg",
				"unreadmsg",
				"taskcoopnum");
	}
	
	public static void saveNewCounts(Context context, Map<String, String> map) {
		if(map != null){
			// A key missing from map passes null, and putString with null removes that entry. A
			// null map saves nothing.
			saveNewCounts(context, map.get("msg"), map.get("bu"), 
					map.get("chance"), 
					map.get("custom"), 
					map.get("invoice"), 
					map.get("contract"), 
					map.get("logper"), 
					map.get("logteam"), map.get("approve"),
					map.get("news"),
					map.get("friendsmsg"),
					map.get("unreadmsg"),
					map.get("taskcoopnum"));
	
		}
	}
	
	/**
	 * 清空数据
	 * @param context
	 */
	public static void clearNewCounts(Context context){
		
		CookieTool.clearValues(context, "NewCounts_Sp");
	}

}
