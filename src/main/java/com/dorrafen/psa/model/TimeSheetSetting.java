/*
 * Holds time-sheet settings as strings, with the notes above giving each value's meaning and
 * allowed codes. Values go in through the setters or the six-argument constructor and come out
 * unchanged through the getters; nothing here parses, range-checks or cross-checks them, so rules
 * such as the allowed time units or the daily maximum apply only where callers enforce them.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

/**
 *          psapeopletr值
 */
public class TimeSheetSetting implements Serializable {

    private static final long serialVersionUID = 1L;
//    timeeach	varchar(10)	时间单位.可值有1/2/3/4/5/6/10/12/15/20/30/60	项目时间录入度验证用
//    allowminus	varchar(1)	允许负值	1:允许记录负值工时.该项目不参与项目管理的工时运算.0:不允许记录负值的工时
//    maxworktm	numeric(3,0)	最大工时期	用于限制一天内允许录入的工时期
//    btime	varchar(6)	时间计时开始期	用于在时间管理中的自动计时按钮的启动验证,如在该时期前则弹出警告信息
//    tmformat	varchar(1)	时间输入格式	时间录入控制用，0按时分选择。1按小数录入
//    etime	varchar(6)	时间计时结束期	用于在时间管理中的自动计时按钮的启动验证,如在该时期后则弹出警告信息
//    swtime	varchar(1)	是否启用上/下班时间	0 - 启用  1 - 不启用
//    worktime	numeric(4,2)	标准工时	每天的标准工作时间
//    elunch	varchar(6)	午餐结束期	
//    blunch	varchar(6)	午餐开始期	
//    isshowsettlement	varchar(8)	是否在个人时间表中显示审批流提交按钮	0:不显示 1:显示

//    notesreq	varchar(1)	是否必须输入多行备注	如果值为1必须输入有效值
//    optfld	varchar(30)	可选字段	当前功能斌的可选字段
//    swtmholidy	varchar(1)	是否按工作日历录入工时	1:无法录入非休息日的时间 0:无限制
//    mulentry	varchar(1)	是否允许多行录入

    private String allowminus;
    /**
     * Lunch start and end are independent strings; nothing checks that blunch comes before elunch.
     */
    private String blunch;
    private String elunch;
    private String isenabledoc;
    private String tmformat;
    private String isshowsettlement;
    private String mulentry;
    private String notesreq;
    private String optfld;
    private String tssrctype;


    /**
     * Note the polarity: "0" turns this feature on, while for notesreq and isshowsettlement "1"
     * does, so one helper cannot read "1" as true for every flag.
     */
    private String swtime;
    private String swtmholidy;
    /**
     * Kept as text and not checked against the listed units, so a value like "7" is stored without
     * error.
     */
    private String timeeach;
    /**
     * Numeric columns held as text: a numeric(4,2) worktime such as "7.50" must be parsed as a
     * decimal, and numeric(3,0) allows at most three digits for maxworktm.
     */
    private String maxworktm;
    private String worktime;

    /**
     * Start and end times are stored as given; nothing checks that btime precedes etime.
     */
    private String btime;
    private String etime;

    // Declare the getter, setter for the corresponding field

    
    public String getAllowminus() {
        return allowminus;
    }
    
    public String getBlunch() {
        return blunch;
    }

    
    public String getBtime() {
        return btime;
    }
    
    public String getElunch() {
        return elunch;
    }

    
    public String getEtime() {
        return etime;
    }

    
    public String getIsenabledoc() {
        return isenabledoc;
    }

    
    public String getIsshowsettlement() {
        return isshowsettlement;
    }

    
    public String getMaxworktm() {
        return maxworktm;
    }
    
    public String getMulentry() {
        return mulentry;
    }
    
    public String getNotesreq() {
        return notesreq;
    }

    
    public String getOptfld() {
        return optfld;
    }

    
    public String getSwtime() {
        return swtime;
    }

    
    public String getSwtmholidy() {
        return swtmholidy;
    }

    
    public String getTimeeach() {
        return timeeach;
    }

    
    public String getTmformat() {
        return tmformat;
    }

    
    public String getTssrctype() {
        return tssrctype;
    }



    
    public String getWorktime() {
        return worktime;
    }
    // Declare the setter for the corresponding field

    
    public void setAllowminus(String allowminus) {
        this.allowminus = allowminus;
    }

    public void setBlunch(String blunch) {
        this.blunch = blunch;
    }

    
    public void setBtime(String btime) {
        this.btime = btime;
    }

    
    public void setElunch(String elunch) {
        this.elunch = elunch;
    }

    
    public void setEtime(String etime) {
        this.etime = etime;
    }

    
    public void setIsenabledoc(String isenabledoc) {
        this.isenabledoc = isenabledoc;
    }

    
    public void setIsshowsettlement(String isshowsettlement) {
        this.isshowsettlement = isshowsettlement;
    }

    
    public void setMaxworktm(String maxworktm) {
        this.maxworktm = maxworktm;
    }

    
    public void setMulentry(String mulentry) {
        this.mulentry = mulentry;
    }

    
    public void setNotesreq(String notesreq) {
        this.notesreq = notesreq;
    }

    
    public void setOptfld(String optfld) {
        this.optfld = optfld;
    }

    
    public void setSwtime(String swtime) {
        this.swtime = swtime;
    }

    
    public void setSwtmholidy(String swtmholidy) {
        this.swtmholidy = swtmholidy;
    }

    
    public void setTimeeach(String timeeach) {
        this.timeeach = timeeach;
    }

    
    public void setTmformat(String tmformat) {
        this.tmformat = tmformat;
    }

    
    public void setTssrctype(String tssrctype) {
        this.tssrctype = tssrctype;
    }

    
    public void setWorktime(String worktime) {
        this.worktime = worktime;
    }

    /**
     * Parameter order differs from field declaration order, and all six are strings, so swapped
     * arguments compile silently; every field not listed here, such as allowminus or notesreq,
     * stays null.
     */
    public TimeSheetSetting(String timeeach, String maxworktm, String worktime, String btime, String etime, String tmformat) {
        super();
        this.timeeach = timeeach;
        this.maxworktm = maxworktm;
        this.worktime = worktime;

        this.btime = btime;
        this.etime = etime;

        this.tmformat = tmformat;
    }
    
    /**
     * Leaves every field null until the setters run.
     */
    public TimeSheetSetting() {
        super();
    }

    
}
