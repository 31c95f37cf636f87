/*
 * Holds one loan record: seven strings, a selected flag and a public view reference. The
 * six-argument constructor fills the main text fields at once, while empname, selected and the
 * view are left for setters or direct assignment.
 */
package com.dorrafen.psa.model.loan;

import com.dorrafen.psa.slideViewUtil.SlideView_LinearLayout;
import java.io.Serializable;

public class Loan implements Serializable {

    /**
     * Public and set by direct assignment only; no constructor touches it, so it is null until a
     * caller stores a view.
     */
    public SlideView_LinearLayout slideView_linearLayout;

    private String status;
    private String docid;
    private String empname;
    private String notes;
    private String reqdate;
    /**
     * amount is text, so totals or comparisons need parsing, and nothing checks it against
     * currency.
     */
    private String amount;
    private String currency;
    private boolean selected;

    public Loan() {
    }

    /**
     * Arguments run docid, notes, status, reqdate, amount, currency, not the field order, so
     * swapping two string arguments still compiles; e.g. passing status second stores it in notes.
     */
    public Loan(String docid, String notes, String status, String reqdate, String amount, String currency) {
        this.docid = docid;
        this.notes = notes;
        this.status = status;
        this.reqdate = reqdate;
        this.amount = amount;
        this.currency = currency;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getEmpname() {
        return empname;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getReqdate() {
        return reqdate;
    }

    public void setReqdate(String reqdate) {
        this.reqdate = reqdate;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
