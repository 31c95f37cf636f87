package com.dorrafen.psa.prefs;

/**
 * 工时默认项目缓存：最近一次选定的项目和任务，以及缓存标志
 */
public class ProjectKeys {
    public static String FILE = "TsProject";
    public static String PROJ = "proj";
    public static String PROJ_DESC = "projdesc";
    public static String WBS = "wbs";
    public static String WBS_DESC = "wbsdesc";
    /**
     * "1" when a project is cached, "0" once the user changed the project setting
     */
    public static String FLAG = "flag";
}
