/*
 * Holds the renewal screens' relative endpoint paths, success action names, response tags, cache
 * keys and the "0" response code as public static strings, so classes that use them refer to one
 * shared value.
 */
package com.dorrafen.psa.activity.renewal;

public class RenewalConstants {

    public static String labelListUrl = "/app/renewal/labellist";
    public static String findListUrl = "/app/renewal/findlist";
    public static String endUrl = "/app/renewal/end";

    public static String findListSuccessAction = "RENEWAL_FINDLIST_SUCCESS";
    public static String labelListSuccessAction = "RENEWAL_LABELLIST_SUCCESS";


    public static String codeZeroTag = "RENEWAL_CODE_0";
    public static String codeTwoTag = "RENEWAL_CODE_2";

    public static String codeSixTag = "RENEWAL_CODE_6";

    public static String labelIdKey = "RENEWAL_LABEL_ID";
    public static String otherCacheKey = "RENEWAL_CACHE_OTHER";

    public static String userCacheKey = "RENEWAL_CACHE_USER";

    public static String zeroCode = "0";

}
