/*
 * Holds one invoice as seen from an expense: its uuid, buyer and seller names, date, total amount,
 * name, type, accounting entity and attached files. It is Serializable and has no logic beyond
 * storing and returning values.
 */
package com.dorrafen.psa.activity.expenses.model;

import com.dorrafen.psa.model.MoreAttachModel;
import java.io.Serializable;
import java.util.List;

public class ExpInvoiceModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String uuid;
    private String compname;
    private String salesname;
    private String invdate;
    private String totalamt;
    private String invname;
    private String invoicetype;
    private String accountingentity;
    /**
     * Serializing this invoice also serializes this list and each element in it, so both the list
     * and its elements must be Serializable for that to succeed.
     */
    private List<MoreAttachModel> attach;

    /**
     * Leaves every field null, for callers that fill the model through setters.
     */
    public ExpInvoiceModel() {
    }

    /**
     * Sets only the five listed fields. invname, invoicetype, accountingentity and attach stay
     * null until their setters are called. All five parameters are Strings, so the argument order
     * must match exactly.
     */
    public ExpInvoiceModel(String uuid, String compname, String salesname, String invdate, String totalamt) {
        this.uuid = uuid;
        this.compname = compname;
        this.salesname = salesname;
        this.invdate = invdate;
        this.totalamt = totalamt;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getCompname() {
        return compname;
    }

    public void setCompname(String compname) {
        this.compname = compname;
    }

    public String getSalesname() {
        return salesname;
    }

    public void setSalesname(String salesname) {
        this.salesname = salesname;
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

    public String getInvname() {
        return invname;
    }

    public void setInvname(String invname) {
        this.invname = invname;
    }

    public String getInvoicetype() {
        return invoicetype;
    }

    public void setInvoicetype(String invoicetype) {
        this.invoicetype = invoicetype;
    }

    public String getAccountingentity() {
        return accountingentity;
    }

    public void setAccountingentity(String accountingentity) {
        this.accountingentity = accountingentity;
    }

    public List<MoreAttachModel> getAttach() {
        return attach;
    }

    public void setAttach(List<MoreAttachModel> attach) {
        this.attach = attach;
    }
}
