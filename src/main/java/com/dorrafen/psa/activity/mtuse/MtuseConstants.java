/*
 * Holds the shared string constants for the material-use screens: server request paths, tags for
 * successful responses, screen identifiers, edit-type tags and cache keys. They are plain public
 * static fields that callers read directly.
 */
package com.dorrafen.psa.activity.mtuse;

/**
 * 常量
 *
 */
public class MtuseConstants {

    //物料列表
    public static String findListPath = "/app/mtuse/findlist";
    //接收列表
    public static String findReceiveListPath = "/app/mtuse/findreceivelist";
    //接收详情
    public static String findReceiveDetailPath = "/app/mtuse/findreceivedetail";
    //接收确认
    public static String receiptPath = "/app/mtuse/receipt";
    //驳回
    public static String rejectPath = "/app/mtuse/reject";

    //列表请求成功
    public static String listSuccessAction = "MTUSE_LIST_SUCCESS";
    //审批列表请求成功
    public static String approveListSuccessAction = "MTUSE_APPROVELIST_SUCCESS";
    //详情请求成功
    public static String detailSuccessAction = "MTUSE_DETAIL_SUCCESS";
    //待选物料请求成功
    public static String findMatsSuccessAction = "MTUSE_FINDMATS_SUCCESS";
    //接收详情请求成功
    public static String receiveDetailSuccessAction = "MTUSE_RECEIVEDETAIL_SUCCESS";

    //待选物料界面
    public static String findMatsActivity = "MTUSEFINDMATSACTIVITY";
    //物料编辑界面
    public static String matDetailActivity = "MTUSEMATDETAILACTIVITY";

    //变更
    public static String changeType = "change";
    //删除物料
    public static String deleteType = "delete";

    //缓存定义
    public static String settingCache = "CATCHE_MTUSE_SETTING";
    /**
     * Project and WBS values each get separate keys for the code and for the description. All of
     * these keys use the same CATCHE_MTUSE_ prefix as the setting key.
     */
    public static String projCodeCache = "CATCHE_MTUSE_PROJ_CODE";
    public static String projDescCache = "CATCHE_MTUSE_PROJ_DESC";
    public static String wbsCodeCache = "CATCHE_MTUSE_WBS_CODE";
    public static String wbsDescCache = "CATCHE_MTUSE_WBS_DESC";

}
