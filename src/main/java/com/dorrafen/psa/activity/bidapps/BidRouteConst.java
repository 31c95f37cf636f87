package com.dorrafen.psa.activity.bidapps;

/**
 * Fields are public static but not final, so any code can reassign them and every reader then sees
 * the new value.
 */
public class BidRouteConst {
    public static String listUrl = "/app/tdl/bidapps";
    public static String detailPath = "/app/tdl/biddetail";
    /**
     * The fetcher tags its list events with this type; subscribers ignore events of any other type.
     */
    public static String listType = "BIDAPPS_LIST";
}
