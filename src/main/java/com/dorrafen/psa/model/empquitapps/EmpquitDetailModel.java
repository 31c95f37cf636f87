/*
 * Holds one detail record as seven private fields, six Strings and a typed attachment list, with
 * plain getters and setters and no validation. All fields start null. quitdate is stored exactly
 * as set and is not parsed or checked against any date format.
 */
package com.dorrafen.psa.model.empquitapps;

import java.util.List;
import com.dorrafen.psa.model.MoreAttachModel;
import java.io.Serializable;

public class EmpquitDetailModel implements Serializable {

    private String tid;
    private String name;
    private String quitdate;
    private String quitreason;
    private String notes;
    /**
     * Typed as List<MoreAttachModel>, so the compiler rejects other element types. The setter
     * stores the caller's list reference rather than a copy, so later changes to that list show
     * through getAttach.
     */
    private List<MoreAttachModel> attach;
    private String showtransfer;

    public EmpquitDetailModel() {
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQuitdate() {
        return quitdate;
    }

    public void setQuitdate(String quitdate) {
        this.quitdate = quitdate;
    }

    public String getQuitreason() {
        return quitreason;
    }

    public void setQuitreason(String quitreason) {
        this.quitreason = quitreason;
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

    public void setAttach(List<MoreAttachModel> attach) {
        this.attach = attach;
    }

    public String getShowtransfer() {
        return showtransfer;
    }

    public void setShowtransfer(String showtransfer) {
        this.showtransfer = showtransfer;
    }
}
