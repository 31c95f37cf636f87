package com.dorrafen.psa.prefs;

/**
 * The overtime settings of the login reply ("overtime"), kept in one preferences file.
 */
public class ConfigKeys {
    /**
     * Stored overtime settings are looked up by exactly these strings. Renaming a key or the file
     * loses values already saved.
     */
    public static String FILE_NAME = "OverTime_Sp";
    /**
     * 加班计算方式
     */
    public static String CALMETHOD = "calmethod";
    /**
     * 是否关联项目
     */
    public static String REFPROJ = "refproj";
    public static String TSMETHOD = "tsmethod";
    /**
     * 是否启用加班
     */
    public static String ISSHOWOT = "isshowot";
    /**
     * 加班是否可编辑
     */
    public static String ISEDITOT = "iseditot";
    /**
     * 是否显示打卡时间
     */
    public static String CLOCKSHOW = "clockshow";
    /**
     * 加班午休开始、结束时间
     */
    public static String OTBLUNCH = "otblunch";
    public static String OTELUNCH = "otelunch";
}
