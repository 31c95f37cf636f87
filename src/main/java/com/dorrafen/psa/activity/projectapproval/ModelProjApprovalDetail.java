/*
 * Holds the detail of one project approval record: a large set of text fields, plus a list of
 * MoreAttachModel attachments, with a plain getter and setter for each. There is no explicit
 * constructor, so the only way to build one is the default no-argument constructor followed by
 * setters, or code that fills fields one by one. Each getter and setter just reads or writes its
 * own field; none parses, checks or derives a value, and none changes another field. Serializable
 * lets the whole record, attachment list included, be written out as one object, as long as the
 * list contents can be serialized.
 */
package com.dorrafen.psa.activity.projectapproval;

import com.dorrafen.psa.model.MoreAttachModel;

import java.io.Serializable;
import java.util.List;

public class ModelProjApprovalDetail implements Serializable {
    /**
     * Every field except attach is a String with no default, so each is null until its setter
     * runs.
     */
    private String empname;
    private String orgname;
    private String custname;
    private String projtemp;
    private String billable;
    private String temptype;
    private String haswbs;
    private String estimatetype;
    private String sourcename;
    private String projdesc;
    private String currency;
    /**
     * The revenue, cost, profit and rate totals are stored independently as text; nothing here
     * computes one from the others or checks that they agree.
     */
    private String revenuetotal;
    private String costtotal;
    private String profittotal;
    private String profitrate;
    /**
     * sdate, edate, reqdate and setdate are separate from the Value-suffixed fields declared
     * further down; setting one of a pair leaves the other unchanged.
     */
    private String sdate;
    private String edate;
    private String reqdate;
    private String setdate;
    private String category;
    private String manager;
    private String ceo;
    private String responsible;
    private String address;
    private String impproj;
    private String firstcoop;
    private String priority;
    private String impgrade;
    private String risk;
    private String notes;
    /**
     * attachname and attachpath hold a single name and path, separate from the attach list;
     * updating one does not touch the other.
     */
    private String attachname;
    private String attachpath;
    /**
     * projtempid is a separate field from projtemp, and each has its own accessor pair.
     */
    private String projtempid;
    private String tid;
    private String showtransfer;
    /**
     * The Value-suffixed fields have setters of their own and are filled independently of the
     * plain fields with similar names.
     */
    private String bustypeValue;
    private String addressValue;
    private String priorityValue;
    private String impgradeValue;
    private String riskValue;
    private String sdateValue;
    private String edateValue;
    private String reqdateValue;
    private String setprojdateValue;
    /**
     * reqid through pmholder are set only through their own setters, and toString does not print
     * any of them.
     */
    private String reqid;
    private String readflag;
    private String docdesc;
    private String plandate;
    private String empid;
    private String reviewedby;
    private String oatype;
    private String oauuid;
    private String pmadvisor;
    private String pmholder;
    /**
     * Java serialization of this object works only if the list instance stored here and every
     * MoreAttachModel in it are serializable at runtime.
     */
    private List<MoreAttachModel> attach;

    /**
     * Accessors have no side effects and return null for any field that was never set.
     */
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

    public String getProjtemp() {
        return projtemp;
    }

    public void setProjtemp(String projtemp) {
        this.projtemp = projtemp;
    }

    public String getTemptype() {
        return temptype;
    }

    public void setTemptype(String temptype) {
        this.temptype = temptype;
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

    public String getSourcename() {
        return sourcename;
    }

    public void setSourcename(String sourcename) {
        this.sourcename = sourcename;
    }

    public String getProjdesc() {
        return projdesc;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getRevenuetotal() {
        return revenuetotal;
    }

    public void setRevenuetotal(String revenuetotal) {
        this.revenuetotal = revenuetotal;
    }

    public String getCosttotal() {
        return costtotal;
    }

    public void setCosttotal(String costtotal) {
        this.costtotal = costtotal;
    }

    public String getProfittotal() {
        return profittotal;
    }

    public void setProfittotal(String profittotal) {
        this.profittotal = profittotal;
    }

    public String getProfitrate() {
        return profitrate;
    }

    public void setProfitrate(String profitrate) {
        this.profitrate = profitrate;
    }

    public String getSdate() {
        return sdate;
    }

    public void setSdate(String sdate) {
        this.sdate = sdate;
    }

    public String getEdate() {
        return edate;
    }

    public void setEdate(String edate) {
        this.edate = edate;
    }

    public String getReqdate() {
        return reqdate;
    }

    public void setReqdate(String reqdate) {
        this.reqdate = reqdate;
    }

    public String getSetdate() {
        return setdate;
    }

    public void setSetdate(String setdate) {
        this.setdate = setdate;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getManager() {
        return manager;
    }

    public void setManager(String manager) {
        this.manager = manager;
    }

    public String getCeo() {
        return ceo;
    }

    public void setCeo(String ceo) {
        this.ceo = ceo;
    }

    public String getResponsible() {
        return responsible;
    }

    public void setResponsible(String responsible) {
        this.responsible = responsible;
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

    public String getRisk() {
        return risk;
    }

    public void setRisk(String risk) {
        this.risk = risk;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getAttachname() {
        return attachname;
    }

    public void setAttachname(String attachname) {
        this.attachname = attachname;
    }

    public String getAttachpath() {
        return attachpath;
    }

    public void setAttachpath(String attachpath) {
        this.attachpath = attachpath;
    }

    /**
     * showtransfer is a plain text field; the class attaches no meaning to its value.
     */
    public String getShowtransfer() {
        return showtransfer;
    }

    public void setShowtransfer(String showtransfer) {
        this.showtransfer = showtransfer;
    }

    public String getBillable() {
        return billable;
    }

    public void setBillable(String billable) {
        this.billable = billable;
    }

    public String getBustypeValue() {
        return bustypeValue;
    }

    public void setBustypeValue(String bustypeValue) {
        this.bustypeValue = bustypeValue;
    }

    public String getAddressValue() {
        return addressValue;
    }

    public void setAddressValue(String addressValue) {
        this.addressValue = addressValue;
    }

    public String getPriorityValue() {
        return priorityValue;
    }

    public void setPriorityValue(String priorityValue) {
        this.priorityValue = priorityValue;
    }

    public String getImpgradeValue() {
        return impgradeValue;
    }

    public void setImpgradeValue(String impgradeValue) {
        this.impgradeValue = impgradeValue;
    }

    public String getRiskValue() {
        return riskValue;
    }

    public void setRiskValue(String riskValue) {
        this.riskValue = riskValue;
    }

    public String getSdateValue() {
        return sdateValue;
    }

    public void setSdateValue(String sdateValue) {
        this.sdateValue = sdateValue;
    }

    public String getEdateValue() {
        return edateValue;
    }

    public void setEdateValue(String edateValue) {
        this.edateValue = edateValue;
    }

    public String getReqdateValue() {
        return reqdateValue;
    }

    public void setReqdateValue(String reqdateValue) {
        this.reqdateValue = reqdateValue;
    }

    /**
     * setprojdateValue has its own accessor pair and is independent of setdate and the other date
     * fields.
     */
    public String getSetprojdateValue() {
        return setprojdateValue;
    }

    public void setSetprojdateValue(String setprojdateValue) {
        this.setprojdateValue = setprojdateValue;
    }

    public String getProjtempid() {
        return projtempid;
    }

    public void setProjtempid(String projtempid) {
        this.projtempid = projtempid;
    }

    /**
     * tid is the last field that toString prints.
     */
    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getReadflag() {
        return readflag;
    }

    public void setReadflag(String readflag) {
        this.readflag = readflag;
    }

    public String getDocdesc() {
        return docdesc;
    }

    public void setDocdesc(String docdesc) {
        this.docdesc = docdesc;
    }

    public String getPlandate() {
        return plandate;
    }

    public void setPlandate(String plandate) {
        this.plandate = plandate;
    }

    public String getEmpid() {
        return empid;
    }

    public void setEmpid(String empid) {
        this.empid = empid;
    }

    public String getReviewedby() {
        return reviewedby;
    }

    public void setReviewedby(String reviewedby) {
        this.reviewedby = reviewedby;
    }

    public String getOatype() {
        return oatype;
    }

    public void setOatype(String oatype) {
        this.oatype = oatype;
    }

    public String getOauuid() {
        return oauuid;
    }

    public void setOauuid(String oauuid) {
        this.oauuid = oauuid;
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

    /**
     * Returns the stored list itself, not a copy, so a caller that adds or removes entries changes
     * this record.
     */
    public List<MoreAttachModel> getAttach() {
        return attach;
    }

    /**
     * Stores the given reference as is, and a null list is accepted; later changes to that list by
     * the caller show through getAttach.
     */
    public void setAttach(List<MoreAttachModel> attach) {
        this.attach = attach;
    }

    /**
     * Prints empname through tid for logging. showtransfer, the Value-suffixed fields, reqid
     * through pmholder, and the attach list are not included, so values in those fields never show
     * up in this output. A null field prints as the text null inside the quotes.
     */
    @Override
    public String toString() {
        return "ModelProjApprovalDetail{" +
                "empname='" + empname + '\'' +
                ", orgname='" + orgname + '\'' +
                ", custname='" + custname + '\'' +
                ", projtemp='" + projtemp + '\'' +
                ", billable='" + billable + '\'' +
                ", temptype='" + temptype + '\'' +
                ", haswbs='" + haswbs + '\'' +
                ", estimatetype='" + estimatetype + '\'' +
                ", sourcename='" + sourcename + '\'' +
                ", projdesc='" + projdesc + '\'' +
                ", currency='" + currency + '\'' +
                ", revenuetotal='" + revenuetotal + '\'' +
                ", costtotal='" + costtotal + '\'' +
                ", profittotal='" + profittotal + '\'' +
                ", profitrate='" + profitrate + '\'' +
                ", sdate='" + sdate + '\'' +
                ", edate='" + edate + '\'' +
                ", reqdate='" + reqdate + '\'' +
                ", setdate='" + setdate + '\'' +
                ", category='" + category + '\'' +
                ", manager='" + manager + '\'' +
                ", ceo='" + ceo + '\'' +
                ", responsible='" + responsible + '\'' +
                ", address='" + address + '\'' +
                ", impproj='" + impproj + '\'' +
                ", firstcoop='" + firstcoop + '\'' +
                ", priority='" + priority + '\'' +
                ", impgrade='" + impgrade + '\'' +
                ", risk='" + risk + '\'' +
                ", notes='" + notes + '\'' +
                ", attachname='" + attachname + '\'' +
                ", attachpath='" + attachpath + '\'' +
                ", projtempid='" + projtempid + '\'' +
                ", tid='" + tid + '\'' +
                '}';
    }
}
