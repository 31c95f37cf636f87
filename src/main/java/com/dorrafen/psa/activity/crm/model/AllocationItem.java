/*
 * Holds one allocation row as text fields plus a boolean selection flag. Accessor names are camel
 * case (getPaymentId, setAsgnRate, setIsSelected) while the fields are lower case, so anything
 * that matches by accessor name sees the camel-case names.
 */
package com.dorrafen.psa.activity.crm.model;

public class AllocationItem {

    private String uuid;
    private String paymentid;
    private String paymentname;
    private String asgnrate;
    private String asgnamt;
    /**
     * Set only through setIsSelected. It is separate from the boolean selected, so setting one
     * never changes the other.
     */
    private String isselected;
    private String prodid;
    /**
     * The flag that isSelected reports, changed only by setSelected.
     */
    private boolean selected;
    private String rate;
    /**
     * Amount, rate and percent are stored independently; nothing here recomputes one from another.
     */
    private String amount;
    private String percent;
    private String assignflag;
    private String description;

    public boolean isSelected() {
        return selected;
    }

    public String getAmount() {
        return amount;
    }

    public String getUuid() {
        return uuid;
    }

    public String getRate() {
        return rate;
    }

    public String getAssignFlag() {
        return assignflag;
    }

    public String getPaymentId() {
        return paymentid;
    }

    public String getDescription() {
        return description;
    }

    public String getProdId() {
        return prodid;
    }

    public String getPercent() {
        return percent;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setPaymentId(String paymentid) {
        this.paymentid = paymentid;
    }

    public void setPaymentName(String paymentname) {
        this.paymentname = paymentname;
    }

    public void setAsgnRate(String asgnrate) {
        this.asgnrate = asgnrate;
    }

    public void setAsgnAmt(String asgnamt) {
        this.asgnamt = asgnamt;
    }

    public void setIsSelected(String isselected) {
        this.isselected = isselected;
    }

    public void setProdId(String prodid) {
        this.prodid = prodid;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public void setAssignFlag(String assignflag) {
        this.assignflag = assignflag;
    }
    public void setDescription(String description) {
        this.description = description;
    }
}
