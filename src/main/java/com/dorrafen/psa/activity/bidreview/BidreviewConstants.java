/*
 * Request paths for bid review data and the action tag posted with a loaded list.
 */
package com.dorrafen.psa.activity.bidreview;

public class BidreviewConstants {
    public static String appsPath = "/app/tdl/bidreviewapps";
    public static String detailPath = "/app/tdl/bidreviewdetail";
    public static String successAction = "BIDREVIEW_APPS_SUCCESS";
}
