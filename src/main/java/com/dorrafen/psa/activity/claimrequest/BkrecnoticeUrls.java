/*
 * Keeps, as public static strings, the relative paths of the bkrecnotice server actions and a set
 * of string codes listed as handler codes. The fields are not final, so a reassignment anywhere is
 * seen by every reader.
 */
package com.dorrafen.psa.activity.claimrequest;

public class BkrecnoticeUrls {
	//bkrecnotice actions
	public static String findListUrl="/app/bkrecnotice/findlist";
	public static String findMainUrl="/app/bkrecnotice/findmain";
	public static String custListUrl="/app/bkrecnotice/custlist";
	public static String companyListUrl="/app/bkrecnotice/companylist";
	public static String invoiceListUrl="/app/bkrecnotice/invoicelist";
	public static String projListUrl="/app/bkrecnotice/projlist";
	public static String contractListUrl="/app/bkrecnotice/contractlist";
	public static String submitUrl="/app/bkrecnotice/submit";
	public static String saveUrl="/app/bkrecnotice/save";
	public static String unsubmitUrl="/app/bkrecnotice/unsubmit";
	public static String deleteUrl="/app/bkrecnotice/delete";
	public static String detailListUrl="/app/bkrecnotice/detaillist";
	/**
	 * Unlike the other action paths, this one sits under /app/tdl rather than /app/bkrecnotice.
	 */
	public static String noticeAppsUrl="/app/tdl/bkrecnoticeapps";
	public static String cancelUrl="/app/bkrecnotice/cancel";
	
	
	//handler code
	public static String findListSuccess = "BKR_FINDLIST_SUCCESS";
	public static String findMainSuccess = "BKR_FINDMAIN_SUCCESS";
	public static String detailListSuccess = "BKR_DETAILLIST_SUCCESS";
	public static String noticeAppSuccess = "BKR_NOTICEAPP_SUCCESS";
	
	/**
	 * These three codes share the BKR_ prefix of the success codes above and differ only in their
	 * numeric suffix.
	 */
	public static String codeZero = "BKR_CODE_0";
	public static String codeTwo = "BKR_CODE_2";
	public static String codeSix = "BKR_CODE_6";
}
