/*
 * Holds the list request path, a detail path, and the action tag that marks successful list loads.
 */
package com.dorrafen.psa.activity.conaccount;

public class ConaccountConstants {

    public static String approvePath = "/app/tdl/conaccountchangeapps";
    public static String successAction = "CONCHANGE_APPS_SUCCESS";
    public static  String detailPath="/app/tdl/conaccountchangedetail";
}
