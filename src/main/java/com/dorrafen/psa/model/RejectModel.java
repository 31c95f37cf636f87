/*
 * Holds the map autocustom and sixteen rej string fields, each with a plain getter and setter and
 * no validation. The full constructor fills thirteen of the strings. rejpoc, rejopur, rejprojexp
 * and autocustom are filled only through their setters, and the no-argument constructor leaves
 * everything null.
 */
package com.dorrafen.psa.model;

import java.util.Map;

public class RejectModel {
    /**
     * The map is stored and returned as the same reference, without copying, and it is null until
     * setAutocustom is called. Changes made through either reference are shared.
     */
    private Map<String, String> autocustom;
    private String rejts; //项目时间
    private String rejot; //加班
    private String rejlv; //请假
    private String rejlvc; //请假取消
    private String rejexp; //报销--项目费用
    private String rejtr; //出差
    private String rejcash; // 报销--现金
    private String rejmat; //物料申请
    private String rejeqp; //设备
    private String rejinv; //发票申请
    private String rejcon; //合同
    private String rejat; //AT
    /**
     * rejpoc, rejopur and rejprojexp are absent from the full constructor, so they stay null
     * unless set explicitly.
     */
    private String rejpoc; //百分法
    private String rejerout; //外勤
    private String rejopur;  //采购申请
    private String rejprojexp;  //项目费用
    public Map<String, String> getAutocustom() {
        return autocustom;
    }
    public void setAutocustom(Map<String, String> autocustom) {
        this.autocustom = autocustom;
    }
    public String getRejts() {
        return rejts;
    }
    public void setRejts(String rejts) {
        this.rejts = rejts;
    }
    public String getRejot() {
        return rejot;
    }
    public void setRejot(String rejot) {
        this.rejot = rejot;
    }
    public String getRejlv() {
        return rejlv;
    }
    public void setRejlv(String rejlv) {
        this.rejlv = rejlv;
    }

    public String getRejlvc() {
        return rejlvc;
    }
    public void setRejlvc(String rejlvc) {
        this.rejlvc = rejlvc;
    }
    public String getRejexp() {
        return rejexp;
    }
    public void setRejexp(String rejexp) {
        this.rejexp = rejexp;
    }
    public String getRejtr() {
        return rejtr;
    }
    public void setRejtr(String rejtr) {
        this.rejtr = rejtr;
    }
    public String getRejcash() {
        return rejcash;
    }
    public void setRejcash(String rejcash) {
        this.rejcash = rejcash;
    }
    public String getRejmat() {
        return rejmat;
    }
    public void setRejmat(String rejmat) {
        this.rejmat = rejmat;
    }
    public String getRejinv() {
        return rejinv;
    }
    public void setRejinv(String rejinv) {
        this.rejinv = rejinv;
    }
    public String getRejat() {
        return rejat;
    }
    public void setRejat(String rejat) {
        this.rejat = rejat;
    }
    public String getRejpoc() {
        return rejpoc;
    }
    public void setRejpoc(String rejpoc) {
        this.rejpoc = rejpoc;
    }
    public String getRejeqp() {
        return rejeqp;
    }
    public void setRejeqp(String rejeqp) {
        this.rejeqp = rejeqp;
    }

    public String getRejcon() {
        return rejcon;
    }
    public void setRejcon(String rejcon) {
        this.rejcon = rejcon;
    }

    public String getRejerout() {
        return rejerout;
    }

    public void setRejerout(String rejerout) {
        this.rejerout = rejerout;
    }
    public String getRejopur() {
        return rejopur;
    }

    public void setRejopur(String rejopur) {
        this.rejopur = rejopur;
    }
    public String getRejprojexp() {
        return rejprojexp;
    }

    public void setRejprojexp(String rejprojexp) {
        this.rejprojexp = rejprojexp;
    }

    /**
     * The parameter order differs from the field declaration order: rejeqp comes before rejmat,
     * and rejat comes before rejinv. Since every parameter is a String, passing arguments in field
     * order still compiles but silently swaps those values.
     */
    public RejectModel(String rejts, String rejot, String rejlv,
                       String rejlvc, String rejexp, String rejtr, String rejcash,
                       String rejeqp,String rejmat, String rejat, String rejinv, String rejcon, String rejerout) {
        super();
        this.rejts = rejts;
        this.rejot = rejot;
        this.rejlv = rejlv;
        this.rejlvc = rejlvc;
        this.rejexp = rejexp;
        this.rejtr = rejtr;
        this.rejcash = rejcash;
        this.rejeqp = rejeqp;
        this.rejmat = rejmat;
        this.rejat = rejat;
        this.rejinv = rejinv;
        this.rejcon = rejcon;
        this.rejerout = rejerout;

    }

    /**
     * Leaves every field null, for code that fills the model through setters.
     */
    public RejectModel(){
    }
}
