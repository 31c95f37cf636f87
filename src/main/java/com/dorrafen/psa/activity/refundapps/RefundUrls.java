/*
 * Holds the server paths the refund screens use to request the refund list and a single refund's
 * detail.
 */
package com.dorrafen.psa.activity.refundapps;

public class RefundUrls {
    // 请求返批属列表地址
    public static String refundAppsPath = "/app/tdl/refundapps";
    // 获取返批属详情地址
    public static String refundDetailPath = "/app/tdl/refunddetail";
}
