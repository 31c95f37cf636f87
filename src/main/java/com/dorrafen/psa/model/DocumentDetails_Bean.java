/*
 * Serializable bean for one document's details: String fields for status, dates, description and
 * flags, plus an attachment list of MoreAttachModel and a row list of OverTimeDatasModel. Both
 * lists are kept and returned by reference, so changing a list obtained from a getter changes this
 * bean.
 */
package com.dorrafen.psa.model;

import java.util.List;
import java.io.Serializable;

public class DocumentDetails_Bean implements Serializable {

    private String status;
    private String reqdate;
    private String docemp;
    private String desc;
    private String showflow;
    /**
     * Null unless setAttach was called, and getAttach then returns null, so callers iterating it
     * must check for null as well as for an empty list.
     */
    private List<MoreAttachModel> attach;
    private List<OverTimeDatasModel> datas;
    private String refproj;
    private String tid;
    private String showtransfer;
    private String empname;

    public DocumentDetails_Bean() {
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReqdate() {
        return reqdate;
    }

    public void setReqdate(String reqdate) {
        this.reqdate = reqdate;
    }

    public String getDocemp() {
        return docemp;
    }

    public void setDocemp(String docemp) {
        this.docemp = docemp;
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

    public List<MoreAttachModel> getAttach() {
        return attach;
    }

    public void setAttach(List<MoreAttachModel> attach) {
        this.attach = attach;
    }

    public List<OverTimeDatasModel> getDatas() {
        return datas;
    }

    public void setDatas(List<OverTimeDatasModel> datas) {
        this.datas = datas;
    }

    /**
     * refproj, tid, showtransfer and empname have getters but no setters, and no constructor
     * assigns them, so outside code cannot set them and they stay null unless something writes the
     * private fields directly.
     */
    public String getRefproj() {
        return refproj;
    }

    public String getTid() {
        return tid;
    }

    public String getShowtransfer() {
        return showtransfer;
    }

    public String getEmpname() {
        return empname;
    }
}
