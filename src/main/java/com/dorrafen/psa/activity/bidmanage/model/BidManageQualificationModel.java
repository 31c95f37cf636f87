/*
 * Holds one qualification record as eight independent strings with plain getters and setters and
 * no checks. The usedate and returndate values are text, so ordering them is left to the caller.
 */
package com.dorrafen.psa.activity.bidmanage.model;

import java.io.Serializable;

public class BidManageQualificationModel implements Serializable {
    private static final long serialVersionUID = -5083595242973240812L;

    private String categorydesc;
    private String notes;
    private String useto;
    private String usedate;
    private String returndate;
    /**
     * The attachid, attachname and attachpath fields are set separately, and nothing requires all
     * three when one is present, so code that opens the attachment should check each one for null.
     */
    private String attachid;
    private String attachname;
    private String attachpath;

    public String getAttachid() {
        return attachid;
    }

    public String getAttachname() {
        return attachname;
    }

    public String getAttachpath() {
        return attachpath;
    }

    public String getCategorydesc() {
        return categorydesc;
    }

    public String getNotes() {
        return notes;
    }

    public String getReturndate() {
        return returndate;
    }

    public String getUsedate() {
        return usedate;
    }

    public String getUseto() {
        return useto;
    }

    public void setAttachid(String attachid) {
        this.attachid = attachid;
    }

    public void setAttachname(String attachname) {
        this.attachname = attachname;
    }

    public void setAttachpath(String attachpath) {
        this.attachpath = attachpath;
    }

    public void setCategorydesc(String categorydesc) {
        this.categorydesc = categorydesc;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setReturndate(String returndate) {
        this.returndate = returndate;
    }

    public void setUsedate(String usedate) {
        this.usedate = usedate;
    }

    public void setUseto(String useto) {
        this.useto = useto;
    }
}
