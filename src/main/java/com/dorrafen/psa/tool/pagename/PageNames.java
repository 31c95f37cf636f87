/*
 * Shared string keys for the daily report pages. The fields are static but not final, so any code
 * can reassign them at runtime.
 */
package com.dorrafen.psa.tool.pagename;

/**
 * 日报相关页面名称
 */
public class PageNames {

    public static String logPagerName = "LOGPAGERNAME";//日报列表界面名称
    public static String pageSign = "PAGE_SIGN";//签到
    public static String pageTeam = "PAGE_TEAM";//团队日报
    public static String pageSingle = "PAGE_SINGLE";//个人日报
}
