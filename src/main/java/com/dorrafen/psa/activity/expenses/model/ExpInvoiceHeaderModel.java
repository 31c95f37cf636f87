/*
 * Holds the header of one invoice and, through list, its detail lines. The eleven header strings
 * are set together by the constructor, and each can later be replaced by its setter. There is no
 * no-argument constructor. Nothing here checks that totalamt equals netamt plus taxamt, or that
 * the detail lines add up to the header amounts.
 */
package com.dorrafen.psa.activity.expenses.model;

import java.io.Serializable;
import java.util.List;

public class ExpInvoiceHeaderModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String invname;
    private String compname;
    private String taxno;
    private String salesname;
    private String invcode;
    private String invno;
    private String invdate;
    private String totalamt;
    private String netamt;
    private String taxamt;
    private String notes;
    /**
     * Serializing the header also serializes this list. That succeeds only if the List
     * implementation, ArrayList for example, is Serializable; ExpInvoiceDetailModel already is.
     */
    private List<ExpInvoiceDetailModel> list;

    /**
     * All eleven parameters are Strings, so swapping two of them still compiles. For example,
     * passing invno before invcode silently stores each value in the other field. list is not set
     * here and stays null until setList is called.
     */
    public ExpInvoiceHeaderModel(String invname, String compname, String taxno, String salesname, String invcode,
                                 String invno, String invdate, String totalamt, String netamt, String taxamt, String notes) {
        this.invname = invname;
        this.compname = compname;
        this.taxno = taxno;
        this.salesname = salesname;
        this.invcode = invcode;
        this.invno = invno;
        this.invdate = invdate;
        this.totalamt = totalamt;
        this.netamt = netamt;
        this.taxamt = taxamt;
        this.notes = notes;
    }

    public String getInvname() {
        return invname;
    }

    public void setInvname(String invname) {
        this.invname = invname;
    }

    public String getCompname() {
        return compname;
    }

    public void setCompname(String compname) {
        this.compname = compname;
    }

    public String getTaxno() {
        return taxno;
    }

    public void setTaxno(String taxno) {
        this.taxno = taxno;
    }

    public String getSalesname() {
        return salesname;
    }

    public void setSalesname(String salesname) {
        this.salesname = salesname;
    }

    public String getInvcode() {
        return invcode;
    }

    public void setInvcode(String invcode) {
        this.invcode = invcode;
    }

    public String getInvno() {
        return invno;
    }

    public void setInvno(String invno) {
        this.invno = invno;
    }

    public String getInvdate() {
        return invdate;
    }

    public void setInvdate(String invdate) {
        this.invdate = invdate;
    }

    public String getTotalamt() {
        return totalamt;
    }

    public void setTotalamt(String totalamt) {
        this.totalamt = totalamt;
    }

    public String getNetamt() {
        return netamt;
    }

    public void setNetamt(String netamt) {
        this.netamt = netamt;
    }

    public String getTaxamt() {
        return taxamt;
    }

    public void setTaxamt(String taxamt) {
        this.taxamt = taxamt;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public List<ExpInvoiceDetailModel> getList() {
        return list;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through getList.
     */
    public void setList(List<ExpInvoiceDetailModel> list) {
        this.list = list;
    }
}
