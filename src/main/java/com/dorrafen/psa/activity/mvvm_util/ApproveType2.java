package com.dorrafen.psa.activity.mvvm_util;

/**
 * The approval hub type codes of the lists that MvvmApplicationActivity shows.
 */
public class ApproveType2 {
    /**
     * Each code selects one list; the trailing comments name its request type.
     */
    public static final String REPORTED_APP = "PRJDCUSTOM";// 项目要素回报申请
    public static final String PROJECT_START = "OPENPROJECT";// 项目启动申请
    public static final String PROJECT_PAUSE = "PROJECTHOLD";// 项目暂停申请
}
