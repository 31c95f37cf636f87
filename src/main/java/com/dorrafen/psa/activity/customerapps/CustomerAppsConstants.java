/*
 * Shared strings: the list request path the fragment calls, and the action tag the request posts
 * and the fragment matches.
 */
package com.dorrafen.psa.activity.customerapps;

public class CustomerAppsConstants {
    public static String APPS_PATH = "/app/tdl/customersapps";
    public static String DETAIL_PATH = "/app/tdl/customersdetail";
    /**
     * The constant APPS_SUCCESS_ACTION.
     */
    public static  String APPS_SUCCESS_ACTION = "CUSTOMER_APPS_SUCCESS";
}
