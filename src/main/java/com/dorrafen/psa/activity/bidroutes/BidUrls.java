/*
 * Holds the relative request paths for the won-bid and lost-bid list and detail screens, as public
 * static fields that callers can read or reassign.
 */
package com.dorrafen.psa.activity.bidroutes;

public class BidUrls {

    /**
     * 【投标中标列表】请求url
     */
    public static String successfulBidderListPath = "/app/tdl/successfulbidderlist";


    /**
     * 【投标中标详细】请求url
     */
    public static String successfulBidderDetailPath = "/app/tdl/successfulbidderdetail";


    /**
     * 【投标流失列表】请求url
     */
    public static String bidLossListPath = "/app/tdl/bidlosslist";


    /**
     * 【投标流失详细】请求url
     */
    public static String bidLossDetailPath = "/app/tdl/bidlossdetail";


}
