/*
 * Holds the request paths and the event tag that the loader and the list view share for this
 * approval list.
 */
package com.dorrafen.psa.activity.conaccounting;

public class ConAccountingConstants {
	public static String APPS_PATH = "/app/tdl/conaccountingapps";
	public static String DETAIL_PATH = "/app/tdl/conaccountingdetail";
	public static String SUCCESS_EVENT = "CON_APPS_SUCCESS";
}
