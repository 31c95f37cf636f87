package com.dorrafen.psa.activity.purchaseapproval;

/**
 * Description：采购审批常量.
 */

public class PurchaseAppsConstants {

    /** 列表 */
    public static String purchaseAppsListPath = "/app/tdl/purchaseapps";

    /** 详情 */
    public static String purchaseAppsDetailPath = "/app/tdl/purchasedetail";

    /** 成功回调 */
    public static String purchaseAppsSuccessAction = "PURCHASE_APPS_SUCCESS";
}
