/*
 * Key-name strings: saveRejectModel plus one "rej"-prefixed name per request kind, such as rejTs,
 * rejOt and rejLv. All are public static and non-final.
 */
package com.dorrafen.psa.prefs;

public class RejectKeys {
	/*
	 * 是否需要保存model的
	 */
	public static String saveRejectModel = "saverejectmodel";
	/*
	 * 工时申请
	 */
	public static String rejTs = "rejts";
	/*
	 * 加班申请
	 */
	public static String rejOt = "rejot";
	/*
	 * 请假申请
	 */
	public static String rejLv = "rejlv";

	/*
	 * 销假申请
	 */
	public static String rejLvc = "rejlvc";
	/*
	 * 费用申请
	 */
	public static String rejExp = "rejexp";
	/*
	 * 支出申请
	 */
	public static String rejCash = "rejcash";
	/*
	 * 统一平台外勤
	 */
	public static String rejErout = "rejerout";

	/**
	 * 项目费用
	 */
	public static String rejProjExp = "rejprojexp";

}
