package com.dorrafen.psa.activity.achieve;

/**
 * 成果发布 — 接口地址与入口标识常量。
 */
public class ReportIssuanceConstants {

    /** 成果发布列表接口。 */
    public static String listUrl = "/app/tdl/achieve/reportissuancelist";

    /** 成果发布详情接口。 */
    public static String detailUrl = "/app/tdl/achieve/reportissuancedetail";

    /** “成果发布”入口的 flagSign 取值。 */
    public static String issuanceCode = "CODE_ISSUANCE";
}
