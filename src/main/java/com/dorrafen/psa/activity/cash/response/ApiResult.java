/*
 * Carries one response to a handler as a payload of type T, an action string and an int code. The
 * static action strings tell which request a result belongs to; handlers such as
 * CashApproveListHelper.handleResponse compare getAction with them before casting getData, and
 * there the code is read as the total row count.
 */
package com.dorrafen.psa.activity.cash.response;

public class ApiResult<T> {

    public static String CASH_LIST_ACTION = "CASH_LIST";

    public static String CASH_MAIN_APPROVE_ACTION = "CASH_MAIN_APPROVELIST";

    public static String CASH_DETAIL_SUCCESS_ACTION = "CASH_DETAIL_SUCCESS";

    public static String CASH_DETAIL_APPROVE_ACTION = "CASH_DETAIL_APPROVELIST";

    public static String CASH_MAIN_CODE0_ACTION = "CASH_MAIN_CODE0";

    public static String CASH_MAIN_CODE2_ACTION = "CASH_MAIN_CODE2";

    public static String CASH_MAIN_CODE6_ACTION = "CASH_MAIN_CODE6";

    public static String CASH_DETAIL_CODE0_ACTION = "CASH_DETAIL_CODE0";

    public static String CASH_DETAIL_CODE2_ACTION = "CASH_DETAIL_CODE2";

    public static String CASH_DETAIL_CODE6_ACTION = "CASH_DETAIL_CODE6";

    public static String CASH_FIND_CURRENCY_ACTION = "CASH_FINDCURRENCY";

    public static String CASH_PROJ_WBS_TASK_ACTION = "CASH_PROJ_WBS_TASKDATA";

    public static String ERREPAYREQ_DETAIL_SUCCESS_ACTION = "ERREPAYREQ_DETAIL_SUCCESS";

    public static String ERREPAYREQ_DETAIL_APPROVE_ACTION = "ERREPAYREQ_DETAIL_APPROVELIST";

    public static String ERREPAYREQ_APPROVE_LIST_ACTION = "ERREPAYREQ_APPROVE_LIST";

    public static String ERREPAYREQ_BANK_SUCCESS_ACTION = "ERREPAYREQ_BANK_SUCCESS";

    public static String ACCOUNTINGENTITY_SUCCESS_ACTION = "ACCOUNTINGENTITY_SUCCESS";

    /**
     * Set only in the constructor and exposed through getters with no setters, so the three values
     * stay fixed after creation.
     */
    private T data;
    private String action;
    private int code;

    public ApiResult(T data, String action, int code) {
        this.data = data;
        this.action = action;
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public String getAction() {
        return action;
    }

    public int getCode() {
        return code;
    }
}
