/*
 * Holds one leave-type record: fourteen string fields and a list of strings, set and read through
 * plain accessors with no conversion or checking. Count-like fields such as open, pending,
 * approved and balance, and fields such as inactive, isallowleave and lvhalfdayenable, are all
 * kept as text, so callers must parse or compare them themselves.
 */
package com.dorrafen.psa.model.leave;

import java.util.List;
import java.io.Serializable;

public class LeaveCollectBean implements Serializable {

    private String typedesc;
    private String type;
    /**
     * asofdate is text; it is not parsed or checked against any other field.
     */
    private String asofdate;
    /**
     * open, pending, approved and balance are independent strings; nothing here keeps balance
     * consistent with the others, so a change to one does not update the rest.
     */
    private String open;
    private String notes;
    private String pending;
    private String approved;
    private String lvnotes;
    private String reqattachment;
    /**
     * Compared as text, so a caller must know the exact values stored; a null here is not turned
     * into false.
     */
    private String lvhalfdayenable;
    private String balance;
    private String inactive;
    private String isallowleave;
    private String status;
    /**
     * setList stores the reference passed in, not a copy, so later changes to that list show
     * through this field.
     */
    private List<String> list;

    public LeaveCollectBean() {
    }

    public String getTypedesc() {
        return typedesc;
    }

    public void setTypedesc(String typedesc) {
        this.typedesc = typedesc;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAsofdate() {
        return asofdate;
    }

    public void setAsofdate(String asofdate) {
        this.asofdate = asofdate;
    }

    public String getOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getPending() {
        return pending;
    }

    public void setPending(String pending) {
        this.pending = pending;
    }

    public String getApproved() {
        return approved;
    }

    public void setApproved(String approved) {
        this.approved = approved;
    }

    public String getLvnotes() {
        return lvnotes;
    }

    public void setLvnotes(String lvnotes) {
        this.lvnotes = lvnotes;
    }

    public String getReqattachment() {
        return reqattachment;
    }

    public void setReqattachment(String reqattachment) {
        this.reqattachment = reqattachment;
    }

    public String getLvhalfdayenable() {
        return lvhalfdayenable;
    }

    public void setLvhalfdayenable(String lvhalfdayenable) {
        this.lvhalfdayenable = lvhalfdayenable;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getInactive() {
        return inactive;
    }

    public void setInactive(String inactive) {
        this.inactive = inactive;
    }

    public String getIsallowleave() {
        return isallowleave;
    }

    public void setIsallowleave(String isallowleave) {
        this.isallowleave = isallowleave;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setList(List<String> list) {
        this.list = list;
    }
}
