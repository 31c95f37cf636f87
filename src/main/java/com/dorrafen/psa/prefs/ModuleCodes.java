/*
 * Holds module identifier strings as public static fields: named module values mixing lowercase
 * and uppercase text, followed by short codes such as "ot" or "ts". There are no methods. String
 * equals is case-sensitive, so "PAYMENT" and "payment" count as different values wherever these
 * are compared.
 */
package com.dorrafen.psa.prefs;

/**
 * 确认是否开通模块
 * 
 */
public class ModuleCodes {
	
    /**
     * 现金管理
     */
    public static String cashModule = "cash";

    /**
     * 申诉中心
     */
    public static String appealModule = "appeal";

	/**
	 *  任务协同
	 */
	public static String taskCoopModule = "taskcoop";

    /**
     * 统一平台外勤
     */
    public static String eroutModule = "erout";

    /**
     * 物料领用
     */
    public static String matDeliveryModule = "matdelivery";

	/**
	 * 项目管理
	 */
	public static String projManageModule = "projmanage";

    /**
     * 付款申请
     */
    public static String paymentModule = "PAYMENT";

    /**
     * 合同续约
     */
    public static String conRenewalModule = "CONRENEWAL";
    
    /**
     * 业务单据
     */
    public static String busDocumentModule = "BUSDOCUMENT";

    /**
     * 一线工人
     */
    public static String isSimplifiedModule = "ISSIMPLIFIED";
    
    /**
     * 轻量设置项目
     */
    public static String setProjModule = "SETPROJ";
    
    /**
     * 轻量工时审批
     */
    public static String teamTsModule = "TEAMTS";
    
    /**
     * 统计
     */
    public static String tcSummaryModule = "TCSUMMARY";

    /**
     * 轻量位置打卡
     */
    public static String tcLocationModule = "TCLOCATION";

    /**
     * 轻量项目打卡
     */
    public static String projClockModule = "PROJCLOCK";

    /**
     * 投构标管理
     */
    public static String bidManageModule = "BIDMANAGE";

    /**
     * 项目费用
     */
    public static String projExpModule = "PROJEXP";

    /**
     * 显示隐藏的
     */
    public static String displaySettingSp = "DisplaySetting_Sp";

    /**
     * Short codes, one per module, all distinct from each other; contractCode "con" and contCode
     * "cont" are separate strings. Like every field here they are non-final, so a reassignment is
     * seen by all code that reads them afterwards.
     */
    public static String overtimeCode = "ot";
	public static String leaveCode = "lv";
    public static String timesheetCode = "ts";
	public static String timeClockCode = "tc";
    public static String outWorkCode = "ow";
    /**
     * Differs from CookieTool.ModuleKeys.expApp "expapp"; the two are not interchangeable.
     */
    public static String expenseCode = "exp";
    public static String calendarCode = "ca";
    public static String companyCode = "com";//公司相关的校验
    public static String bookingCode = "bk";//订餐相关的校验
    public static String businessUnitCode = "bu";//商机相关的校验
    public static String oaCode = "oa";//新版OA
    public static String todoCode = "tdl";//新版通知和审批
    /**
     * Same text as CookieTool.UserInfoKeys.psaType.
     */
    public static String psaTypeCode = "psatype";
	public static String biCode = "bi";//移动报表
    public static String docCode = "doc";//Doc
    public static String customerCode = "cus";
    public static String contractCode = "con";
    public static String oppCode = "opp";
    public static String logCode = "log";
    public static String contCode = "cont";
    public static String eqpUseCode = "eqpuse";
    public static String matCode = "mat";
    public static String affairsCode = "affairs";//办事

    public static String outProjCode = "outproj";
    public static String invoiceCode = "inv";
    public static String pocCode = "poc";//poc

}
