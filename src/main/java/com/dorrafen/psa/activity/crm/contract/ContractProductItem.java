/*
 * Holds one product row of a contract product list, combining text values, two boolean selection
 * states and a text flag, with only getters and setters and no logic between them. Several values
 * exist under two spellings in separate fields, and each accessor touches exactly one field. A
 * value written with one spelling is therefore not returned by the accessor of the other. No
 * constructor is declared, so strings start null and booleans start false.
 */
package com.dorrafen.psa.activity.crm.contract;

public class ContractProductItem {

    private String prodid;
    private String prodname;
    /**
     * Written by setCount, while getQuantity reads quantity, which only setQuantity fills.
     */
    private String count;
    /**
     * Written by setAsgnRate, whereas getAssignRate reads assignrate, which only setAssignRate
     * fills; use the matching pair when a rate must be read back.
     */
    private String asgnrate;
    private String unasgnrate;
    private String unasgnamt;
    /**
     * Written by setTotalAmt, while getTotal reads total, filled only by setTotal.
     */
    private String totalamt;
    /**
     * Selected, checked and selectedflag are three independent states. SetSelected changes only
     * selected, so code reading isChecked or getSelectedFlag sees no change.
     */
    private boolean selected;
    private String uuid;
    private String conprodid;
    /**
     * Written by setAsgnAmt, while getAssignAmount reads assignamount, filled only by
     * setAssignAmount.
     */
    private String asgnamt;
    private boolean checked;
    private String rate;
    private boolean defaultvalue;
    /**
     * A text flag kept apart from the two booleans; any value, null included, is stored without
     * checking.
     */
    private String selectedflag;
    private String proddesc;
    private String assignrate;
    private String unitprice;
    private String quantity;
    /**
     * Stored as given, not computed from unitprice times quantity. For example, changing quantity
     * from 2 to 3 leaves amount unchanged until setAmount is called.
     */
    private String amount;
    private String assignamount;
    private String total;
    /**
     * Remainingrate and remainingamount are not derived from assignrate or assignamount; each
     * setter changes only its own field.
     */
    private String remainingrate;
    private String remainingamount;
    private String description;
    private String status;
    private String unit;
    private String currency;
    /**
     * Separate from amount, so the two can hold different values at the same time.
     */
    private String prodamount;

    public String getSelectedFlag() {
        return selectedflag;
    }

    public String getUuid() {
        return uuid;
    }

    public String getProdId() {
        return prodid;
    }

    public String getConProdId() {
        return conprodid;
    }

    public String getProdDesc() {
        return proddesc;
    }

    public String getProdName() {
        return prodname;
    }

    public String getAssignRate() {
        return assignrate;
    }

    public String getUnitPrice() {
        return unitprice;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getAmount() {
        return amount;
    }

    public String getAssignAmount() {
        return assignamount;
    }

    public boolean isChecked() {
        return checked;
    }

    public String getRate() {
        return rate;
    }

    public String getTotal() {
        return total;
    }

    public String getRemainingRate() {
        return remainingrate;
    }

    public String getRemainingAmount() {
        return remainingamount;
    }

    public String getDescription() {
        return description;
    }

    public String getStatus() {
        return status;
    }

    public String getUnit() {
        return unit;
    }

    public String getCurrency() {
        return currency;
    }

    public String getProdAmount() {
        return prodamount;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setProdId(String prodid) {
        this.prodid = prodid;
    }

    public void setProdName(String prodname) {
        this.prodname = prodname;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setAsgnRate(String asgnrate) {
        this.asgnrate = asgnrate;
    }

    public void setUnasgnRate(String unasgnrate) {
        this.unasgnrate = unasgnrate;
    }

    public void setUnasgnAmt(String unasgnamt) {
        this.unasgnamt = unasgnamt;
    }

    public void setTotalAmt(String totalamt) {
        this.totalamt = totalamt;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setConProdId(String conprodid) {
        this.conprodid = conprodid;
    }

    public void setAsgnAmt(String asgnamt) {
        this.asgnamt = asgnamt;
    }

    /**
     * Changes only checked; selected and selectedflag keep their values.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setDefaultValue(boolean defaultvalue) {
        this.defaultvalue = defaultvalue;
    }

    public void setProdDesc(String proddesc) {
        this.proddesc = proddesc;
    }
    public void setAssignRate(String assignrate) {
        this.assignrate = assignrate;
    }
    public void setUnitPrice(String unitprice) {
        this.unitprice = unitprice;
    }
    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }
    public void setAmount(String amount) {
        this.amount = amount;
    }
    /**
     * Stores the text flag only; neither boolean is updated from it.
     */
    public void setSelectedFlag(String selectedflag) {
        this.selectedflag = selectedflag;
    }
    public void setAssignAmount(String assignamount) {
        this.assignamount = assignamount;
    }
    public void setUnit(String unit) {
        this.unit = unit;
    }
    public void setCurrency(String currency) {
        this.currency = currency;
    }
    public void setProdAmount(String prodamount) {
        this.prodamount = prodamount;
    }
    public void setStatus(String status) {
        this.status = status;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setRemainingRate(String remainingrate) {
        this.remainingrate = remainingrate;
    }

    public void setRemainingAmount(String remainingamount) {
        this.remainingamount = remainingamount;
    }

    /**
     * Description is separate from proddesc and prodname, and setting it leaves both of them as
     * they were.
     */
    public void setDescription(String description) {
        this.description = description;
    }
}
