/*
 * Pairs a typed payload with a message and an int code, and holds the endpoint paths and action
 * names that the pmrecon screens share. The list fragments treat the message as an action tag,
 * matching it against these action names, and they read the code as the total row count.
 */
package com.dorrafen.psa.activity.pmrecon.constant;

/**
 * Instance state is set only in the constructor and is read through the getters.
 */
public class PmreconResult<T>{

    private T data;
    private String message;
    private int code;

    public PmreconResult( T data,String message,int code){
        this.data = data;
        this.message = message;
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    /**
     * 单据列表
     * */
    public static String listUrl = "/app/tdl/pmrecon/list";
    /**
     * 单据详情
     * */
    public static String detailUrl = "/app/tdl/pmrecon/detail";
    /**
     * K列表条目
     * */
    public static String klistUrl = "/app/tdl/pmrecon/klist";
    /**
     * F列表条目
     * */
    public static String flistUrl = "/app/tdl/pmrecon/flist";
    /**
     * 审批
     * */
    public static String appUrl = "/app/tdl/pmrecon/app";
    /**
     * 驳回
     * */
    public static String rejUrl = "/app/tdl/pmrecon/rej";

    /**
     * Action names are compared with getMessage() using equals, so a result's message must match
     * one of these strings exactly.
     */
    public static String mainApproveAction = "PMRECON_MAIN_APPROVELIST";

    public static String detailApproveAction = "PMRECON_DETAIL_APPROVELIST";

    public static String detailSuccessAction = "PMRECON_DETAIL_SUCCESS";
    /**
     * 详情-K列表
     * */
    public static String detailKSuccessAction = "PMRECON_DETAIL_K_SUCCESS";
    /**
     * 详情-F列表
     * */
    public static String detailFSuccessAction = "PMRECON_DETAIL_F_SUCCESS";

    public static String detailCode0Action = "PMRECON_DETAIL_CODE0";

    public static String detailCode2Action = "PMRECON_DETAIL_CODE2";


    public static int defaultCode = 2304;

    public static String emptyString = "";

    public static boolean enabled = false;

}
