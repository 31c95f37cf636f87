/*
 * Holds shared constants for the HR employee transfer screens: relative request paths under
 * /app/tdl for the list, salary, post, seniority, company and type lookups, string tags for
 * success actions and approval codes, and a page limit of 18.
 */
package com.dorrafen.psa.activity.hr.transfer;

public class HrTransferConstants {
    public static String URL_LIST = "/app/tdl/hremptransflist";
    public static String URL_CSALARY = "/app/tdl/hremptransfcsalary";
    public static String URL_POST_TRANSFER = "/app/tdl/hrempposttransf";
    public static String URL_SENIORITY = "/app/tdl/hremptransfseniority";
    public static String URL_COMPANY = "/app/tdl/hremptransfcompany";
    public static String URL_TYPE  = "/app/tdl/hremptransftype";

    public static String ACTION_LIST_SUCCESS = "HR_LIST_SUCCESS";
    public static String ACTION_DETAIL_SUCCESS = "HR_DETAIL_SUCCESS";
    public static String ACTION_CSALARY_SUCCESS = "HR_CSARLARY_SUCCESS";
    public static String ACTION_POST_TRANSFER_SUCCESS = "HR_POSTTRANSF_SUCCESS";
    public static String ACTION_SENIORITY_SUCCESS = "HR_SENIORITY_SUCCESS";
    public static String ACTION_COMPANY_SUCCESS= "HR_COMPANY_SUCCESS";
    public static String APPROVE_CODE0 = "HR_APPROVE_CODE0";
    public static String APPROVE_CODE2 = "HR_APPROVE_CODE2";
    public static String APPROVE_CODE6 = "HR_APPROVE_CODE6";

    /**
     * Eighteen records per page, a larger page than the twelve that the training approval list
     * uses.
     */
    public static int PAGE_LIMIT = 18;
}
