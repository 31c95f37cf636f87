/*
 * Carries home-page display settings as one String field per module. It is filled either by the
 * long positional constructor or by setters, and it is Serializable. Values are stored and
 * returned unchanged; nothing here reads or interprets them, so their meaning is decided entirely
 * by the code that sets and checks them. The no-arg constructor leaves every field null. The full
 * constructor fills 29 of the 40 fields, and the other 11 can only be set through their setters.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

/***
 * 首页配置展示Bean
 */
public class DisplaySetting implements Serializable {
    /**
     * A fixed serialization version ID; changing it makes settings serialized under the old value
     * fail to deserialize.
     */
    private static final long serialVersionUID = -6725283276479828204L;

    /*工单管理*/
    private String ot;
    /*休假管理*/
    private String lv;
    /*时间表管理*/
    private String ts;
    /*工时表管理*/
    private String tc;
    /*加班管理*/
    private String ow;
    /*虚拟卡管理*/
    private String ca;
    /*出差申请管理*/
    private String com;
    /*网上追加预算*/
    private String bk;
    /*补休申请*/
    private String bu;
    /*办公事宜*/
    private String oa;
    /*差旅申请*/
    private String tdl;
    /*招投标评估*/
    private String bi;
    /*费用管理*/
    private String exp;
    /*报销申请*/
    private String doc;

    /**
     * Each of these twelve fields is also a constructor parameter, in this same order, placed
     * right after doc.
     */
    private String cus;//客户详情
    private String con;//合同详情
    private String opp;//商机详情
    private String log;//客户日志
    private String cont;//联系人管理
    private String eqpuse;//资源使用
    private String mat;//物料申请单
    private String inv;//发票申请
    private String outproj;//出差已开启记录
    private String poc;//poc申请
    private String cash;//资金需求申请
    private String appeal;//异议申请

    /**
     * Of this block, only taskcoop and erout are constructor parameters; payment, projclock,
     * projexp, projmanage, conrenewal, busdocument, bidmanage, teamts, tcsummary, setproj and
     * tclocation stay null unless their setters are called.
     */
    private String taskcoop; //任务协作
    private String payment; // 设置任务付款申请
    private String erout; // 费用调整
    private String projclock;// 项目卡脚
    private String projexp;//项目预算
    private String projmanage;// 项目管理
    private String conrenewal; // 续签合同申请
    private String busdocument;// 销售单据管理
    private String bidmanage; // 项目投标管理
    private String teamts; // 团队时间表
    private String tcsummary; // 工时表汇总
    private String setproj; // PSA项目设置
    private String tclocation; // 分布式工时表

    /**
     * Although declared apart from the others, this field is the last constructor parameter, right
     * after erout.
     */
    private String matdelivery;//发货单


    /**
     * Every field starts null here, so a caller building settings this way must call a setter for
     * each module it needs.
     */
    public DisplaySetting() {

    }

    /**
     * Getters and setters pass values through without checks, defaults or copies, so a module
     * whose setter was never called reads back as null.
     */
    public String getOt() {
        return ot;
    }

    public void setOt(String ot) {
        this.ot = ot;
    }

    public String getLv() {
        return lv;
    }

    public void setLv(String lv) {
        this.lv = lv;
    }

    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public String getTc() {
        return tc;
    }

    public void setTc(String tc) {
        this.tc = tc;
    }

    public String getOw() {
        return ow;
    }

    public void setOw(String ow) {
        this.ow = ow;
    }

    public String getExp() {
        return exp;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    public String getCa() {
        return ca;
    }

    public void setCa(String ca) {
        this.ca = ca;
    }

    public String getCom() {
        return com;
    }

    public void setCom(String com) {
        this.com = com;
    }

    public String getBk() {
        return bk;
    }

    public void setBk(String bk) {
        this.bk = bk;
    }

    public String getBu() {
        return bu;
    }

    public void setBu(String bu) {
        this.bu = bu;
    }

    public String getOa() {
        return oa;
    }

    public void setOa(String oa) {
        this.oa = oa;
    }

    public String getTdl() {
        return tdl;
    }

    public void setTdl(String tdl) {
        this.tdl = tdl;
    }

    public String getBi() {
        return bi;
    }

    public void setBi(String bi) {
        this.bi = bi;
    }

    public String getDoc() {
        return doc;
    }

    public void setDoc(String doc) {
        this.doc = doc;
    }

    public String getCus() {
        return cus;
    }

    public void setCus(String cus) {
        this.cus = cus;
    }

    public String getCon() {
        return con;
    }

    public void setCon(String con) {
        this.con = con;
    }

    public String getOpp() {
        return opp;
    }

    public void setOpp(String opp) {
        this.opp = opp;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public String getCont() {
        return cont;
    }

    public void setCont(String cont) {
        this.cont = cont;
    }

    public String getEqpuse() {
        return eqpuse;
    }

    public void setEqpuse(String eqpuse) {
        this.eqpuse = eqpuse;
    }

    public String getMat() {
        return mat;
    }

    public void setMat(String mat) {
        this.mat = mat;
    }

    public String getOutproj() {
        return outproj;
    }

    public void setOutproj(String outproj) {
        this.outproj = outproj;
    }

    public String getInv() {
        return inv;
    }

    public void setInv(String inv) {
        this.inv = inv;
    }

    public String getPoc() {
        return poc;
    }

    public void setPoc(String poc) {
        this.poc = poc;
    }

    public String getCash() {
        return cash;
    }

    public void setCash(String cash) {
        this.cash = cash;
    }

    public String getAppeal() {
        return appeal;
    }

    public void setAppeal(String appeal) {
        this.appeal = appeal;
    }

    public String getTaskcoop() {
        return taskcoop;
    }

    public void setTaskcoop(String taskcoop) {
        this.taskcoop = taskcoop;

    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public String getErout() {
        return erout;
    }

    public void setErout(String erout) {
        this.erout = erout;
    }

    public String getProjclock() {
        return projclock;
    }

    public void setProjclock(String projclock) {
        this.projclock = projclock;
    }

    public String getProjexp() {
        return projexp;
    }

    public void setProjexp(String projexp) {
        this.projexp = projexp;
    }

    public String getProjmanage() {
        return projmanage;
    }

    public void setProjmanage(String projmanage) {
        this.projmanage = projmanage;
    }

    public String getConrenewal() {
        return conrenewal;
    }

    public void setConrenewal(String conrenewal) {
        this.conrenewal = conrenewal;
    }

    public String getBusdocument() {
        return busdocument;
    }

    public void setBusdocument(String busdocument) {
        this.busdocument = busdocument;
    }

    public String getBidmanage() {
        return bidmanage;
    }

    public void setBidmanage(String bidmanage) {
        this.bidmanage = bidmanage;
    }

    public String getTeamts() {
        return teamts;
    }

    public void setTeamts(String teamts) {
        this.teamts = teamts;
    }

    public String getTcsummary() {
        return tcsummary;
    }

    public void setTcsummary(String tcsummary) {
        this.tcsummary = tcsummary;
    }

    public String getSetproj() {
        return setproj;
    }

    public void setSetproj(String setproj) {
        this.setproj = setproj;
    }

    public String getTclocation() {
        return tclocation;
    }

    public void setTclocation(String tclocation) {
        this.tclocation = tclocation;
    }

    public String getMatdelivery() {
        return matdelivery;
    }

    public void setMatdelivery(String matdelivery) {
        this.matdelivery = matdelivery;
    }

    /**
     * Reports only the fourteen fields of the first block, in constructor order, so log output
     * built from this never shows the customer, project or later module settings.
     */
    @Override
    public String toString() {
        return "DisplaySetting [ot=" + ot + ", lv=" + lv + ", ts=" + ts
                + ", tc=" + tc + ", ow=" + ow + ", exp=" + exp + ", ca=" + ca
                + ", com=" + com + ", bk=" + bk + ", bu=" + bu + ", oa=" + oa
                + ", tdl=" + tdl + ", bi=" + bi + ", doc=" + doc + "]";
    }

    /**
     * Arguments are positional and all Strings, so two swapped arguments still compile but land in
     * the wrong modules; for example, exp is the sixth argument (after ow, before ca), although
     * among the fields it is declared after bi.
     */
    public DisplaySetting(String ot, String lv, String ts, String tc,
                          String ow, String exp, String ca, String com, String bk,
                          String bu, String oa, String tdl, String bi, String doc,
                          String cus, String con, String opp, String log, String cont,
                          String eqpuse, String mat, String outproj, String inv, String poc, String cash, String appeal, String taskcoop, String erout,String matdelivery) {
        // Only the implicit Object constructor runs, so leaving this call out changes nothing.
        super();
        this.ot = ot;
        this.lv = lv;
        this.ts = ts;
        this.tc = tc;
        this.ow = ow;
        this.exp = exp;
        this.ca = ca;
        this.com = com;
        this.bk = bk;
        this.bu = bu;
        this.oa = oa;
        this.tdl = tdl;
        this.bi = bi;
        this.doc = doc;
        this.cus = cus;
        this.con = con;
        this.opp = opp;
        this.log = log;
        this.cont = cont;
        this.eqpuse = eqpuse;
        this.mat = mat;
        this.outproj = outproj;
        this.inv = inv;
        this.poc = poc;
        this.cash = cash;
        this.appeal = appeal;
        // payment sits between taskcoop and erout among the fields but is not a parameter, so it
        // stays null after this constructor.
        this.taskcoop = taskcoop;
        this.erout = erout;
        // Last assignment; the eleven setter-only fields are left at null.
        this.matdelivery = matdelivery;
    }


}
