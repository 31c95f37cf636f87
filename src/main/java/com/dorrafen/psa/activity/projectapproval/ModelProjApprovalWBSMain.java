/*
 * Holds either one WBS row with revenue, cost and profit figures, or a grouping node with a total
 * and child rows of the same class, depending on which constructor builds it. No no-argument
 * constructor is declared, so every instance starts from one of these two field sets, and other
 * fields are filled later by setters. All figures are Strings kept exactly as given. Nothing
 * checks that profittotal equals revenuetotal minus costtotal, or that profitrate matches either
 * of them.
 */
package com.dorrafen.psa.activity.projectapproval;

import java.io.Serializable;
import java.util.List;

public class ModelProjApprovalWBSMain implements Serializable {

    private String wbsid;
    private String wbsdesc;
    private String wbstype;
    private String revenuetotal;
    private String costtotal;
    private String profittotal;
    /**
     * For example, passing "1000", "800", "200" and "20" for the four figures stores them
     * unchanged. The class would equally keep "25" here, because it derives none of these values
     * from the others.
     */
    private String profitrate;
    private String netcosttotal;
    /**
     * Filled by neither constructor, so only setNetvalue sets it.
     */
    private String netvalue;
    /**
     * Set only by the grouping constructor. A row built with the eight-argument constructor has
     * total null, and its figures sit in revenuetotal, costtotal and netcosttotal instead.
     */
    private String total;
    private String orgname;
    private String sdate;
    private String edate;
    private String responsible;
    /**
     * Neither constructor sets this or edateValue. They are separate from sdate and edate and stay
     * null until their setters run.
     */
    private String sdateValue;
    private String edateValue;
    /**
     * Children of the same class, stored by reference, so nodes can nest to any depth.
     */
    private List<ModelProjApprovalWBSMain> list;

    /**
     * Fills only the eight figure fields. The orgname, dates, responsible, total and list fields
     * stay null, so code that iterates children must check list first.
     */
    public ModelProjApprovalWBSMain(String wbsid, String wbsdesc, String wbstype, String revenuetotal, String costtotal, String profittotal, String profitrate, String netcosttotal) {
        this.wbsid = wbsid;
        this.wbsdesc = wbsdesc;
        this.wbstype = wbstype;
        this.revenuetotal = revenuetotal;
        this.costtotal = costtotal;
        this.profittotal = profittotal;
        this.profitrate = profitrate;
        this.netcosttotal = netcosttotal;
    }

    /**
     * Builds a grouping node in which wbsid and every figure field stay null. Code that shows a
     * figure from such a node must handle null.
     */
    public ModelProjApprovalWBSMain(String total, String orgname, String sdate, String edate, String responsible, List<ModelProjApprovalWBSMain> list) {
        this.total = total;
        this.orgname = orgname;
        this.sdate = sdate;
        this.edate = edate;
        this.responsible = responsible;
        this.list = list;
    }

    public String getWbsid() {
        return wbsid;
    }

    public void setWbsid(String wbsid) {
        this.wbsid = wbsid;
    }

    public String getWbsdesc() {
        return wbsdesc;
    }

    public void setWbsdesc(String wbsdesc) {
        this.wbsdesc = wbsdesc;
    }

    public String getWbstype() {
        return wbstype;
    }

    public void setWbstype(String wbstype) {
        this.wbstype = wbstype;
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

    public String getNetcosttotal() {
        return netcosttotal;
    }

    public void setNetcosttotal(String netcosttotal) {
        this.netcosttotal = netcosttotal;
    }

    public String getNetvalue() {
        return netvalue;
    }

    public void setNetvalue(String netvalue) {
        this.netvalue = netvalue;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getOrgname() {
        return orgname;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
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

    public String getResponsible() {
        return responsible;
    }

    public void setResponsible(String responsible) {
        this.responsible = responsible;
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

    /**
     * Returns the stored reference rather than a copy, so edits made through it change this node's
     * children.
     */
    public List<ModelProjApprovalWBSMain> getList() {
        return list;
    }

    public void setList(List<ModelProjApprovalWBSMain> list) {
        this.list = list;
    }
}
