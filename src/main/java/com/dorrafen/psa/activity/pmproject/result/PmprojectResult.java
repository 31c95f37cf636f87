/*
 * Carries one server response from a loader to a screen controller: type holds a tag such as
 * MAIN_APPROVE_LIST_TAG so the receiver picks its handler, data holds the payload and code an
 * integer the receiver interprets. The static strings supply those tags and the project-approval
 * endpoint paths.
 */
package com.dorrafen.psa.activity.pmproject.result;

/**
 * 项目审批 result data
 */
public class PmprojectResult<T> {
    public static String MAIN_APPROVE_LIST_TAG = "PMPROJ_MAIN_APPROVELIST";

    public static String DETAIL_APPROVE_LIST_TAG = "PMPROJ_DETAIL_APPROVELIST";

    public static String DETAIL_SUCCESS = "PMPROJECT_DETAIL_SUCCESS";
    public static String DETAIL_CODE2 = "PMPROJECT_DETAIL_CODE2";
    public static String DETAIL_CODE0 = "PMPROJECT_DETAIL_CODE0";

    /*** 审批列表 ***/
    public static String LIST_URL = "/app/tdl/pmproject/list";
    /*** 审批（待审批）详细 ***/
    public static String DETAIL_URL = "/app/tdl/pmproject/detail";
    /*** 批准 ***/
    public static String APPROVE_URL = "/app/tdl/pmproject/app";
    /*** 驳回 ***/
    public static String REJECT_URL = "/app/tdl/pmproject/rej";

    private T data;
    private String type;
    /**
     * The list controller reads this as the total number of approval rows for list results.
     */
    private int code;

    public PmprojectResult(T data, String type, int code) {
        this.data = data;
        this.type = type;
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public String getType() {
        return type;
    }

    public int getCode() {
        return code;
    }

}
