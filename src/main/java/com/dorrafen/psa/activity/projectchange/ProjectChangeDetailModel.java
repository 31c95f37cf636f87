/*
 * Holds the full detail of one project change document as text: the people, organisation, customer
 * and project involved, the original, current and changed revenue, cost, profit and profit rate,
 * the dates, project attributes, attachments and workflow flags. Thirty-seven fields come in
 * through the single constructor. Fourteen more, from pmdirector through docemp, are set only by
 * setters afterwards. Every getter returns the stored field, and every setter replaces it without
 * any check, parsing or copying.
 */
package com.dorrafen.psa.activity.projectchange;

import com.dorrafen.psa.model.MoreAttachModel;
import java.io.Serializable;
import java.util.List;

public class ProjectChangeDetailModel implements Serializable {

    /**
     * The fields from here down to projcode are the constructor's 37 arguments, in the same order
     * they are declared. The fields after projcode are left null by the constructor.
     */
    private String empname;
    private String orgname;
    private String custname;
    private String projid;
    private String projdesc;
    private String projstatus;
    /**
     * Kept as a String and never interpreted here, so whatever marker the data uses passes through
     * unchanged.
     */
    private String haswbs;
    private String estimatetype;
    private String category;
    /**
     * Revenue, cost, profit and profit rate each come as an original, current and change triple.
     * Nothing here computes the change from the other two, so with orgrevenue "100" and currevenue
     * "120", changerevenue holds whatever was passed in, not necessarily "20".
     */
    private String orgrevenue;
    private String currevenue;
    private String changerevenue;
    private String orgcost;
    private String curcost;
    private String changecost;
    private String orgprofit;
    private String curprofit;
    private String changeprofit;
    private String orgprofitrate;
    private String curprofitrate;
    private String changeprofitrate;
    /**
     * reqempname, reqdate and changedate are plain text. No date parsing or format check happens
     * here, so any date format passes through.
     */
    private String reqempname;
    private String reqdate;
    private String changedate;
    private String docdesc;
    private String projmanager;
    private String address;
    private String impproj;
    private String firstcoop;
    private String priority;
    private String impgrade;
    private String notes;
    private String currency;
    private String billable;
    private String tid;
    /**
     * showtransfer is a String, not a boolean, and this class gives it no meaning of its own.
     */
    private String showtransfer;
    private String projcode;
    /**
     * From here to docemp the constructor sets nothing. All fourteen of these fields stay null
     * until their setters run, so code that reads them right after construction gets null.
     */
    private String pmdirector;
    private String pmadvisor;
    private String pmholder;
    private String pmowner;
    /**
     * The three pm date fields are strings like the other dates, with no parsing and no check on
     * how they relate to each other.
     */
    private String pmestdate;
    private String pmactualsdate;
    private String pmmustfdate;
    /**
     * Holds the very list passed to setAttach, not a copy, and is null until that call.
     */
    private List<MoreAttachModel> attach;
    /**
     * The workflow fields from plussign to docemp are text, not booleans; this class converts none
     * of them and attaches no meaning to their values.
     */
    private String plussign;
    private String todoaction;
    private String allowcountersign;
    private String swrollback;
    private String allowsignempgrp;
    private String docemp;

    /**
     * This is the only constructor, and it takes 37 String arguments by position. Two swapped
     * values, such as orgcost and curcost, still compile and land in the wrong fields, so each
     * argument must be matched against the field it sets. Since there is no no-argument
     * constructor, any new instance in Java code must pass all 37.
     */
    public ProjectChangeDetailModel(String empname, String orgname, String custname, String projid, String projdesc, String projstatus, String haswbs, String estimatetype, String category, String orgrevenue, String currevenue, String changerevenue, String orgcost, String curcost, String changecost, String orgprofit, String curprofit, String changeprofit, String orgprofitrate, String curprofitrate, String changeprofitrate, String reqempname, String reqdate, String changedate, String docdesc, String projmanager, String address, String impproj, String firstcoop, String priority, String impgrade, String notes, String currency, String billable, String tid, String showtransfer, String projcode) {
        this.empname = empname;
        this.orgname = orgname;
        this.custname = custname;
        this.projid = projid;
        this.projdesc = projdesc;
        this.projstatus = projstatus;
        this.haswbs = haswbs;
        this.estimatetype = estimatetype;
        this.category = category;
        this.orgrevenue = orgrevenue;
        this.currevenue = currevenue;
        this.changerevenue = changerevenue;
        this.orgcost = orgcost;
        this.curcost = curcost;
        this.changecost = changecost;
        this.orgprofit = orgprofit;
        this.curprofit = curprofit;
        this.changeprofit = changeprofit;
        this.orgprofitrate = orgprofitrate;
        this.curprofitrate = curprofitrate;
        this.changeprofitrate = changeprofitrate;
        this.reqempname = reqempname;
        this.reqdate = reqdate;
        this.changedate = changedate;
        this.docdesc = docdesc;
        this.projmanager = projmanager;
        this.address = address;
        this.impproj = impproj;
        this.firstcoop = firstcoop;
        this.priority = priority;
        this.impgrade = impgrade;
        this.notes = notes;
        this.currency = currency;
        this.billable = billable;
        this.tid = tid;
        this.showtransfer = showtransfer;
        this.projcode = projcode;
    }

    public String getEmpname() {
        return empname;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public String getOrgname() {
        return orgname;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }

    public String getCustname() {
        return custname;
    }

    public void setCustname(String custname) {
        this.custname = custname;
    }

    /**
     * Returns the project id exactly as given to the constructor or the last setter; no trimming
     * or normalising happens.
     */
    public String getProjid() {
        return projid;
    }

    public void setProjid(String projid) {
        this.projid = projid;
    }

    public String getProjdesc() {
        return projdesc;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }

    public String getProjstatus() {
        return projstatus;
    }

    public void setProjstatus(String projstatus) {
        this.projstatus = projstatus;
    }

    public String getHaswbs() {
        return haswbs;
    }

    public void setHaswbs(String haswbs) {
        this.haswbs = haswbs;
    }

    public String getEstimatetype() {
        return estimatetype;
    }

    public void setEstimatetype(String estimatetype) {
        this.estimatetype = estimatetype;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Returns the amount as stored text; formatting it or converting it to a number is left to the
     * caller.
     */
    public String getOrgrevenue() {
        return orgrevenue;
    }

    public void setOrgrevenue(String orgrevenue) {
        this.orgrevenue = orgrevenue;
    }

    public String getCurrevenue() {
        return currevenue;
    }

    public void setCurrevenue(String currevenue) {
        this.currevenue = currevenue;
    }

    public String getChangerevenue() {
        return changerevenue;
    }

    public void setChangerevenue(String changerevenue) {
        this.changerevenue = changerevenue;
    }

    public String getOrgcost() {
        return orgcost;
    }

    public void setOrgcost(String orgcost) {
        this.orgcost = orgcost;
    }

    public String getCurcost() {
        return curcost;
    }

    public void setCurcost(String curcost) {
        this.curcost = curcost;
    }

    public String getChangecost() {
        return changecost;
    }

    public void setChangecost(String changecost) {
        this.changecost = changecost;
    }

    public String getOrgprofit() {
        return orgprofit;
    }

    public void setOrgprofit(String orgprofit) {
        this.orgprofit = orgprofit;
    }

    public String getCurprofit() {
        return curprofit;
    }

    public void setCurprofit(String curprofit) {
        this.curprofit = curprofit;
    }

    public String getChangeprofit() {
        return changeprofit;
    }

    public void setChangeprofit(String changeprofit) {
        this.changeprofit = changeprofit;
    }

    /**
     * Rate values are text too, so a value such as "12.5" gets no unit or percent handling here.
     */
    public String getOrgprofitrate() {
        return orgprofitrate;
    }

    public void setOrgprofitrate(String orgprofitrate) {
        this.orgprofitrate = orgprofitrate;
    }

    public String getCurprofitrate() {
        return curprofitrate;
    }

    public void setCurprofitrate(String curprofitrate) {
        this.curprofitrate = curprofitrate;
    }

    public String getChangeprofitrate() {
        return changeprofitrate;
    }

    public void setChangeprofitrate(String changeprofitrate) {
        this.changeprofitrate = changeprofitrate;
    }

    public String getReqempname() {
        return reqempname;
    }

    public void setReqempname(String reqempname) {
        this.reqempname = reqempname;
    }

    public String getReqdate() {
        return reqdate;
    }

    public void setReqdate(String reqdate) {
        this.reqdate = reqdate;
    }

    public String getChangedate() {
        return changedate;
    }

    public void setChangedate(String changedate) {
        this.changedate = changedate;
    }

    /**
     * The document description is free text, stored without trimming or any length check.
     */
    public String getDocdesc() {
        return docdesc;
    }

    public void setDocdesc(String docdesc) {
        this.docdesc = docdesc;
    }

    public String getProjmanager() {
        return projmanager;
    }

    public void setProjmanager(String projmanager) {
        this.projmanager = projmanager;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getImpproj() {
        return impproj;
    }

    public void setImpproj(String impproj) {
        this.impproj = impproj;
    }

    public String getFirstcoop() {
        return firstcoop;
    }

    public void setFirstcoop(String firstcoop) {
        this.firstcoop = firstcoop;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getImpgrade() {
        return impgrade;
    }

    public void setImpgrade(String impgrade) {
        this.impgrade = impgrade;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     * Currency is only stored; none of the money fields is converted or tagged with it here.
     */
    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getBillable() {
        return billable;
    }

    public void setBillable(String billable) {
        this.billable = billable;
    }

    /**
     * Returns the tid given to the constructor or to setTid; nothing here generates or checks it.
     */
    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getShowtransfer() {
        return showtransfer;
    }

    public void setShowtransfer(String showtransfer) {
        this.showtransfer = showtransfer;
    }

    /**
     * projcode and projid are stored independently, and nothing in this class keeps them
     * consistent with each other.
     */
    public String getProjcode() {
        return projcode;
    }

    public void setProjcode(String projcode) {
        this.projcode = projcode;
    }

    /**
     * Null unless setPmdirector was called after construction, because the constructor does not
     * set this field.
     */
    public String getPmdirector() {
        return pmdirector;
    }

    public void setPmdirector(String pmdirector) {
        this.pmdirector = pmdirector;
    }

    public String getPmadvisor() {
        return pmadvisor;
    }

    public void setPmadvisor(String pmadvisor) {
        this.pmadvisor = pmadvisor;
    }

    public String getPmholder() {
        return pmholder;
    }

    public void setPmholder(String pmholder) {
        this.pmholder = pmholder;
    }

    public String getPmowner() {
        return pmowner;
    }

    public void setPmowner(String pmowner) {
        this.pmowner = pmowner;
    }

    public String getPmestdate() {
        return pmestdate;
    }

    public void setPmestdate(String pmestdate) {
        this.pmestdate = pmestdate;
    }

    public String getPmactualsdate() {
        return pmactualsdate;
    }

    public void setPmactualsdate(String pmactualsdate) {
        this.pmactualsdate = pmactualsdate;
    }

    public String getPmmustfdate() {
        return pmmustfdate;
    }

    public void setPmmustfdate(String pmmustfdate) {
        this.pmmustfdate = pmmustfdate;
    }

    /**
     * Returns the stored list itself, so changes made through the returned reference change this
     * model. Null before setAttach is called.
     */
    public List<MoreAttachModel> getAttach() {
        return attach;
    }

    /**
     * Passing null sets the attachments back to null; no empty list is put in its place.
     */
    public void setAttach(List<MoreAttachModel> attach) {
        this.attach = attach;
    }

    public String getPlussign() {
        return plussign;
    }

    public void setPlussign(String plussign) {
        this.plussign = plussign;
    }

    /**
     * Null until setTodoaction is called; the constructor does not take this value.
     */
    public String getTodoaction() {
        return todoaction;
    }

    public void setTodoaction(String todoaction) {
        this.todoaction = todoaction;
    }

    public String getAllowcountersign() {
        return allowcountersign;
    }

    public void setAllowcountersign(String allowcountersign) {
        this.allowcountersign = allowcountersign;
    }

    public String getSwrollback() {
        return swrollback;
    }

    public void setSwrollback(String swrollback) {
        this.swrollback = swrollback;
    }

    public String getAllowsignempgrp() {
        return allowsignempgrp;
    }

    public void setAllowsignempgrp(String allowsignempgrp) {
        this.allowsignempgrp = allowsignempgrp;
    }

    /**
     * The last of the setter-only fields; null until setDocemp is called.
     */
    public String getDocemp() {
        return docemp;
    }

    public void setDocemp(String docemp) {
        this.docemp = docemp;
    }
}
