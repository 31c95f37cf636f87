/*
 * Holds one item's detail as seven text fields plus attach, a list of MoreAttachModel, all
 * Serializable, with getters and setters that pass values through unchanged.
 */
package com.dorrafen.psa.activity.indepapps.model;

import com.dorrafen.psa.model.MoreAttachModel;
import java.io.Serializable;
import java.util.List;

public class IndepappsDetailModel implements Serializable {

    /**
     * Kept by reference, not copied, and null until set; serializing the model also serializes
     * each MoreAttachModel, which has to be Serializable itself.
     */
    private List<MoreAttachModel> attach;
    private String empname;
    private String title;
    /**
     * attachtype is a separate string; the class does not check it against the entries actually
     * held in attach.
     */
    private String attachtype;
    /**
     * indepstatus is free text; no set of allowed values is enforced here.
     */
    private String indepstatus;
    private String projdesc;
    private String content;
    private String reqdate;

    public List<MoreAttachModel> getAttach() {
        return attach;
    }

    public void setAttach(List<MoreAttachModel> attach) {
        this.attach = attach;
    }

    public String getEmpname() {
        return empname;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAttachtype() {
        return attachtype;
    }

    public void setAttachtype(String attachtype) {
        this.attachtype = attachtype;
    }

    public String getIndepstatus() {
        return indepstatus;
    }

    public void setIndepstatus(String indepstatus) {
        this.indepstatus = indepstatus;
    }

    public String getProjdesc() {
        return projdesc;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReqdate() {
        return reqdate;
    }

    public void setReqdate(String reqdate) {
        this.reqdate = reqdate;
    }
}
