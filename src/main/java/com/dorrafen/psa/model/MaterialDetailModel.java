/*
 * Holds one material request header together with its line list (MaterialDetailListModel) and
 * attachment list (MoreAttachModel). Both lists are kept by reference, so the caller's list and
 * getDetails or getAttach share one object. Codes and their descriptions are separate fields, such
 * as wbs and wbsdesc, and no method links them.
 */
package com.dorrafen.psa.model;

import java.util.List;
import java.io.Serializable;

public class MaterialDetailModel implements Serializable {

    private String tid;
    private String empname;
    /**
     * showtransfer and showflow are text, not booleans; this class stores them and leaves any
     * meaning to callers.
     */
    private String showtransfer;
    /**
     * docdate and requireddate are separate strings with no format check and no ordering enforced
     * between them.
     */
    private String docdate;
    private String requireddate;
    private String wbsdesc;
    private String projdesc;
    private String catedesc;
    /**
     * desc and reqid are stored as given; reqid is not derived from tid or from any other field.
     */
    private String desc;
    private String showflow;
    private String reqid;
    /**
     * Null until setDetails is called, and an empty list stays empty; nothing here checks the line
     * count.
     */
    private List<MaterialDetailListModel> details;
    private List<MoreAttachModel> attach;
    /**
     * wbs, proj, catecode, status and docemp have getters only; no method assigns them, so they
     * hold what deserialization restores or stay null.
     */
    private String wbs;
    private String proj;
    private String catecode;
    private String status;
    private String docemp;

    public MaterialDetailModel() {
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getEmpname() {
        return empname;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public String getShowtransfer() {
        return showtransfer;
    }

    public void setShowtransfer(String showtransfer) {
        this.showtransfer = showtransfer;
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

    public String getWbsdesc() {
        return wbsdesc;
    }

    public void setWbsdesc(String wbsdesc) {
        this.wbsdesc = wbsdesc;
    }

    public String getProjdesc() {
        return projdesc;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }

    public String getCatedesc() {
        return catedesc;
    }

    public void setCatedesc(String catedesc) {
        this.catedesc = catedesc;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getShowflow() {
        return showflow;
    }

    public void setShowflow(String showflow) {
        this.showflow = showflow;
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public List<MaterialDetailListModel> getDetails() {
        return details;
    }

    public void setDetails(List<MaterialDetailListModel> details) {
        this.details = details;
    }

    public List<MoreAttachModel> getAttach() {
        return attach;
    }

    public void setAttach(List<MoreAttachModel> attach) {
        this.attach = attach;
    }

    public String getWbs() {
        return wbs;
    }

    public String getProj() {
        return proj;
    }

    public String getCatecode() {
        return catecode;
    }

    public String getStatus() {
        return status;
    }

    public String getDocemp() {
        return docemp;
    }
}
