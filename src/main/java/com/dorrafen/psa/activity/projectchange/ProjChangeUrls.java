package com.dorrafen.psa.activity.projectchange;

/**
 * Server paths of the project-change drill-down lists, appended to the stored server address.
 */
public class ProjChangeUrls {
    /**
     * Each path begins with a slash, so the base address it is appended to should not end with
     * one.
     */
    public static final String PROFIT_WBS_LIST = "/app/tdl/projchangeprofitchangewbslist";
    public static final String PAGED_RESOURCES = "/app/tdl/projchangecostchangereslist";
    public static final String RESOURCE_DETAIL = "/app/tdl/projchangecostchangeresdetail";
}
