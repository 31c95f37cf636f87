/*
 * Holds one line of a production-value document: identifiers, a WBS element and its description,
 * progress figures, notes and a list of attachments. Every figure stays a String exactly as
 * received, so nothing here parses, rounds or checks it. The object is Serializable so it can be
 * passed between screens. ProductItemAdapter reads only wbsdesc, lastrate and currate from it.
 */
package com.dorrafen.psa.activity.productionvalue.model;

import com.dorrafen.psa.model.MoreAttachModel;
import java.io.Serializable;
import java.util.List;

public class ProductItemModel implements Serializable {

    private String uuid;
    private String docid;
    private String proj;
    private String wbs;
    private String wbsdesc;
    private String totalpoc;
    /**
     * Shown unchanged as the last-period value by ProductItemAdapter; any formatting has to be
     * done before it is set.
     */
    private String lastrate;
    /**
     * Shown unchanged as the this-period value, beside lastrate.
     */
    private String currate;
    private String accpoc;
    private String curpoc;
    private String notes;
    /**
     * Null until set; as a field of a Serializable class, its list and elements must also be
     * serializable for a whole model to serialize.
     */
    private List<MoreAttachModel> attach;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getProj() {
        return proj;
    }

    public void setProj(String proj) {
        this.proj = proj;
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

    public String getTotalpoc() {
        return totalpoc;
    }

    public void setTotalpoc(String totalpoc) {
        this.totalpoc = totalpoc;
    }

    public String getLastrate() {
        return lastrate;
    }

    public void setLastrate(String lastrate) {
        this.lastrate = lastrate;
    }

    public String getCurrate() {
        return currate;
    }

    public void setCurrate(String currate) {
        this.currate = currate;
    }

    public String getAccpoc() {
        return accpoc;
    }

    public void setAccpoc(String accpoc) {
        this.accpoc = accpoc;
    }

    public String getCurpoc() {
        return curpoc;
    }

    public void setCurpoc(String curpoc) {
        this.curpoc = curpoc;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public List<MoreAttachModel> getAttach() {
        return attach;
    }

    /**
     * Stores the given list itself, so later changes to that list show through getAttach.
     */
    public void setAttach(List<MoreAttachModel> attach) {
        this.attach = attach;
    }
}
