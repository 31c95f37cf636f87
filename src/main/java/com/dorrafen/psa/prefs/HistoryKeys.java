package com.dorrafen.psa.prefs;

/**
 * 服务器地址输入历史
 */
public class HistoryKeys {
    /**
     * Name of the cached list of server addresses entered before (BankInfoLoader)
     */
    public static String KEY = "SiteHistory";
}
