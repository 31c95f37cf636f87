/*
 * Serializable detail of one project outsourcing request. The sixteen-argument constructor fills
 * every String field, and the request's line items and attachments are attached afterwards through
 * setInfoDocList and setAttach. Serializing the bean also serializes both lists, so their element
 * types must be Serializable or writing it fails with NotSerializableException. Dates, codes and
 * flags are kept as the strings received, with no parsing or checking here.
 */
package com.dorrafen.psa.activity.alienchange.projectout;

import com.dorrafen.psa.model.MoreAttachModel;
import java.io.Serializable;
import java.util.List;

public class ProjectOutsourcingInfoBean implements Serializable {

    private String reqid;
    private String desc;
    private String status;
    private String docdate;
    private String requireddate;
    private String proj;
    private String projdesc;
    private String wbs;
    private String wbsdesc;
    private String showflow;
    /**
     * catecode and catedesc form a code and description pair, the same two fields TypeBean
     * carries, so a chosen TypeBean maps directly onto them.
     */
    private String catecode;
    private String catedesc;
    private String tid;
    private String showtransfer;
    private String empname;
    private String docemp;
    /**
     * Null until setInfoDocList is called, because the constructor does not touch it; callers that
     * iterate it must check for null first.
     */
    private List<ProjectOutsourcingInfoDocBean> infoDocList;
    /**
     * Attachment list, likewise null until setAttach. The getter returns the stored list itself,
     * so changes made through it show up in this bean.
     */
    private List<MoreAttachModel> attach;

    /**
     * Argument order matters because all sixteen parameters are Strings: swapping two, such as
     * docdate and requireddate, still compiles but stores the values in the wrong fields.
     */
    public ProjectOutsourcingInfoBean(String reqid, String desc, String status, String docdate, String requireddate, String proj, String projdesc, String wbs, String wbsdesc, String showflow, String catecode, String catedesc, String tid, String showtransfer, String empname, String docemp) {
        this.reqid = reqid;
        this.desc = desc;
        this.status = status;
        this.docdate = docdate;
        this.requireddate = requireddate;
        this.proj = proj;
        this.projdesc = projdesc;
        this.wbs = wbs;
        this.wbsdesc = wbsdesc;
        this.showflow = showflow;
        this.catecode = catecode;
        this.catedesc = catedesc;
        this.tid = tid;
        this.showtransfer = showtransfer;
        this.empname = empname;
        this.docemp = docemp;
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDocdate() {
        return docdate;
    }

    public void setDocdate(String docdate) {
        this.docdate = docdate;
    }

    public String getRequireddate() {
        return requireddate;
    }

    public void setRequireddate(String requireddate) {
        this.requireddate = requireddate;
    }

    public String getProj() {
        return proj;
    }

    public void setProj(String proj) {
        this.proj = proj;
    }

    public String getProjdesc() {
        return projdesc;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }

    public String getWbs() {
        return wbs;
    }

    public void setWbs(String wbs) {
        this.wbs = wbs;
    }

    public String getWbsdesc() {
        return wbsdesc;
    }

    public void setWbsdesc(String wbsdesc) {
        this.wbsdesc = wbsdesc;
    }

    public String getShowflow() {
        return showflow;
    }

    public void setShowflow(String showflow) {
        this.showflow = showflow;
    }

    public String getCatecode() {
        return catecode;
    }

    public void setCatecode(String catecode) {
        this.catecode = catecode;
    }

    public String getCatedesc() {
        return catedesc;
    }

    public void setCatedesc(String catedesc) {
        this.catedesc = catedesc;
    }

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

    public String getEmpname() {
        return empname;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public String getDocemp() {
        return docemp;
    }

    public void setDocemp(String docemp) {
        this.docemp = docemp;
    }

    public List<ProjectOutsourcingInfoDocBean> getInfoDocList() {
        return infoDocList;
    }

    /**
     * Stores the caller's list by reference without copying, so later edits to that list also
     * change this bean.
     */
    public void setInfoDocList(List<ProjectOutsourcingInfoDocBean> infoDocList) {
        this.infoDocList = infoDocList;
    }

    public List<MoreAttachModel> getAttach() {
        return attach;
    }

    public void setAttach(List<MoreAttachModel> attach) {
        this.attach = attach;
    }
}
