package com.dorrafen.psa.prefs;

/**
 * 外勤模块Cookie用于判断当前签到数据
 *
 */
public class OutWorkKeys {

    /**
     * 签到保存
     */
    public static String outWorkSp = "OutWork_sp";
    /**
     * 保存签到是否有详细签到
     */
    public static String swDetail = "swdetail";
    /**
     * 判断是否描述单链接是一户一户过来
     */
    public static String checkKey = "check";

}
