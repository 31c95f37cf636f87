/*
 * Carries the details of one payment term entirely as strings: amounts, dates, a percentage, a
 * term type and group fields. Each setter stores its argument as given and each getter returns it,
 * so all number and date handling, including null checks, is left to the code that reads the
 * model.
 */
package com.dorrafen.psa.activity.crm.model;

public class PayDetailModel {

    private String paymentid;
    private String title;
    private String agreedate;
    /**
     * The same spelling is used in both of its accessors, so renaming the field alone would not
     * change them.
     */
    private String instrutions;
    /**
     * The amount fields from here down are text; adding or comparing them needs parsing, and a
     * null value stays null.
     */
    private String receamt;
    private String finamt;
    private String invcamt;
    private String payamt;
    /**
     * The dates are kept as text, and no format or order between them is checked.
     */
    private String recentdate;
    private String repaydate;
    private String prodtotalamt;
    /**
     * Stored as text, not a number, and no range is checked.
     */
    private String percent;
    private String invoicedamt;
    /**
     * Kept as a string, and the class checks no value.
     */
    private String termtype;
    /**
     * The three group fields are set independently; nothing ties grouppercentage or groupdesc to
     * group being present.
     */
    private String group;
    private String grouppercentage;
    private String groupdesc;

    public String getGroup() {
        return group;
    }

    public String getTermtype() {
        return termtype;
    }

    public String getTitle() {
        return title;
    }

    public String getAgreedate() {
        return agreedate;
    }

    public String getInstrutions() {
        return instrutions;
    }

    public String getPercent() {
        return percent;
    }

    public String getProdtotalamt() {
        return prodtotalamt;
    }

    public String getReceamt() {
        return receamt;
    }

    public String getFinamt() {
        return finamt;
    }

    public String getInvcamt() {
        return invcamt;
    }

    public String getPayamt() {
        return payamt;
    }

    public String getGrouppercentage() {
        return grouppercentage;
    }

    public String getGroupdesc() {
        return groupdesc;
    }

    public String getRecentdate() {
        return recentdate;
    }

    public String getRepaydate() {
        return repaydate;
    }

    public String getInvoicedamt() {
        return invoicedamt;
    }

    public void setPaymentid(String paymentid) {
        this.paymentid = paymentid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAgreedate(String agreedate) {
        this.agreedate = agreedate;
    }

    public void setInstrutions(String instrutions) {
        this.instrutions = instrutions;
    }

    public void setReceamt(String receamt) {
        this.receamt = receamt;
    }

    public void setFinamt(String finamt) {
        this.finamt = finamt;
    }

    public void setInvcamt(String invcamt) {
        this.invcamt = invcamt;
    }

    public void setPayamt(String payamt) {
        this.payamt = payamt;
    }

    public void setRecentdate(String recentdate) {
        this.recentdate = recentdate;
    }

    public void setRepaydate(String repaydate) {
        this.repaydate = repaydate;
    }

    public void setProdtotalamt(String prodtotalamt) {
        this.prodtotalamt = prodtotalamt;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public void setInvoicedamt(String invoicedamt) {
        this.invoicedamt = invoicedamt;
    }

    public void setTermtype(String termtype) {
        this.termtype = termtype;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setGrouppercentage(String grouppercentage) {
        this.grouppercentage = grouppercentage;
    }

    public void setGroupdesc(String groupdesc) {
        this.groupdesc = groupdesc;
    }
}
