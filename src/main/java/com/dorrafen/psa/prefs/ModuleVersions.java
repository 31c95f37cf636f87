/*
 * Holds one version string per app module as mutable public static fields, so every class in the
 * process reads and writes the same values without needing an instance. All start as empty strings
 * rather than null, so a reader that runs before loading sees "" and string methods called on a
 * field do not throw.
 */
package com.dorrafen.psa.prefs;

/**
 * Module version ids from /app/comm/moduleversion, copied here by ModuleVersionManager.loadModelCache;
 * a tile whose version is above the app's ("70901") asks for an update. Empty until loaded.
 */
public class ModuleVersions {

	/**
	 * Values live only in process memory; nothing here persists them, so they return to empty
	 * strings whenever the process starts again.
	 */
	public static String ca = "";
	public static String empDir = "";
	public static String doc = "";
	public static String log = "";
	public static String bu = "";
	public static String ts = "";
	public static String exp = "";
	public static String tdl = "";
	public static String ow = "";
	public static String tc = "";
	public static String ot = "";
	public static String lv = "";
	public static String contact = "";
	public static String cust = "";
	public static String opp = "";
	public static String contract = "";
	public static String inv = "";
	public static String material = "";
	public static String matDelivery = "";
	public static String eqp = "";
	public static String outsourcing = "";
	public static String prod = "";
	public static String griev = "";
	public static String cash = "";
	public static String taskCoop = "";
	public static String travel = "";
	public static String chats = "";
	public static String news = "";
	public static String me = "";
	public static String bkRecNotice = "";
	public static String autoCustom = "";
	public static String conRenewal = "";
	public static String busDoc = "";
	public static String setProj = "";
	public static String teamTs = "";
	public static String tcSummary = "";
	public static String pmClock = "";
	public static String bidManage = "";
	public static String projExp = "";
	public static String erout = "";

}
