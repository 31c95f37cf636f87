/*
 * Holds a bid outcome as five strings and an attachment list, with plain accessors and no checks
 * or links between the fields.
 */
package com.dorrafen.psa.activity.bidmanage.model;

import com.dorrafen.psa.model.MoreAttachModel;

import java.io.Serializable;
import java.util.List;

public class BidResultModel implements Serializable {

    private static final long serialVersionUID = -5610092985212234798L;
    private String status;
    private String lose;
    /**
     * The amount is text, so it must be parsed, with null or non-numeric values handled, before
     * any arithmetic.
     */
    private String amount;
    private String notes;
    private String showflow;
    /**
     * Stores the list by reference, and it is null until set. Serializing the result works only if
     * the list and its MoreAttachModel elements are serializable.
     */
    private List<MoreAttachModel> attach;

    public String getAmount() {
        return amount;
    }

    public List<MoreAttachModel> getAttach() {
        return attach;
    }

    public String getLose() {
        return lose;
    }

    public String getNotes() {
        return notes;
    }

    public String getShowflow() {
        return showflow;
    }

    public String getStatus() {
        return status;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAttach(List<MoreAttachModel> attach) {
        this.attach = attach;
    }

    public void setLose(String lose) {
        this.lose = lose;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setShowflow(String showflow) {
        this.showflow = showflow;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
