/*
 * Carries one network response as a payload of type requester, a message and an int code, all set
 * once in the constructor and then only read through getters. It also holds shared string
 * constants: action names and relative endpoint paths. The fragments in this package pass
 * attachUrl and bankListUrl to UrlBuilder when they build their requests.
 */
package com.dorrafen.psa.activity.hrext.api;

// 封装API返回的结果
public class ApiResult<requester> {

    public static String mainApproveListAction = "HREXT_MAIN_APPROVELIST";
    public static String detailApproveListAction = "HREXT_DETAIL_APPROVELIST";
    public static String detailSuccessAction = "HREXT_DETAIL_SUCCESS";
    public static String msgSuccessAction = "HREXT_MSG_SUCCESS";
    public static String msgAttachSuccessAction = "HREXT_MSGATTACH_SUCCESS";
    public static String msgBankSuccessAction = "HREXT_MSGBANK_SUCCESS";
    public static String detailCode0 = "HREXT_DETAIL_CODE0";
    public static String detailCode2 = "HREXT_DETAIL_CODE2";

    /**
     * These are relative paths. The callers shown give them to UrlBuilder together with docid and
     * uuid name/value pairs.
     */
    public static String listUrl = "/app/tdl/extreq/list";
    public static String docUrl = "/app/tdl/extreq/doc";
    public static String detailUrl = "/app/tdl/extreq/detail";
    public static String attachUrl = "/app/tdl/extreq/attach";
    public static String bankListUrl = "/app/tdl/extreq/bankalist";
    public static String appUrl = "/app/tdl/extreq/app";
    public static String rejectUrl = "/app/tdl/extreq/rej";

    /**
     * 网络请求返回的结果对象
     */
    private requester value;
    /**
     * 网络请求返回的提示信息
     */
    private String message;


    /**
     * 网络请求返回的错误码
     */
    private int code;

    /**
     * Nothing is checked here. The fragments cast getValue() to a List of their own model type, so
     * value must be such a list for them.
     */
    public ApiResult(requester value, String msg, int code) {
        this.value = value;
        this.message = msg;
        this.code = code;
    }

    public requester getValue() {
        return value;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

}
