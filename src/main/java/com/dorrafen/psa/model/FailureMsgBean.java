/*
 * Serializable bean carrying desc, type and code, optional document fields such as reqid, proj,
 * wbs and status, an appgroups list, and a list of further beans of its own type. The three
 * constructors differ only in whether list and desc are set, and every field also has a setter. A
 * bean may therefore hold entries in list while its own fields stay null.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One entry of a server reply's "msg" array (desc, type) and the code it came with; a bean built
 * from a list wraps every entry of the array, the first ones carrying the document fields
 * (reqid, status, showflow, appgroups ...) the server sent with them.
 */
public class FailureMsgBean implements Serializable {

    /**
     * Fixed value that keeps the serialized form's identity stable across compatible edits;
     * changing it makes instances serialized with the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String desc;
    private String type;
    private String code;
    private String reqid;
    private String proj;
    private String projdesc;
    private String wbs;
    private String wbsdesc;
    private String status;
    private String showflow;
    private String photoid;
    /**
     * Declared as ArrayList rather than List, so setAppgroups accepts only an ArrayList and
     * getAppgroups hands out that same list.
     */
    private ArrayList<AppgrousModel> appgroups;
    /**
     * Holds beans of this same type, so serializing one bean also serializes every bean reachable
     * through list.
     */
    private List<FailureMsgBean> list;

    public FailureMsgBean() {
    }

    /**
     * Sets only list; code, desc, type and the document fields stay null.
     */
    public FailureMsgBean(List<FailureMsgBean> list) {
        this.list = list;
    }

    /**
     * Sets list and desc only; type and code stay null.
     */
    public FailureMsgBean(List<FailureMsgBean> list, String desc) {
        this.list = list;
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<FailureMsgBean> getList() {
        return list;
    }

    public void setList(List<FailureMsgBean> list) {
        this.list = list;
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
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

    public ArrayList<AppgrousModel> getAppgroups() {
        return appgroups;
    }

    public void setAppgroups(ArrayList<AppgrousModel> appgroups) {
        this.appgroups = appgroups;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getShowflow() {
        return showflow;
    }

    public void setShowflow(String showflow) {
        this.showflow = showflow;
    }

    public String getPhotoid() {
        return photoid;
    }

    public void setPhotoid(String photoid) {
        this.photoid = photoid;
    }
}
