/*
 * Holds one contract row as plain strings plus a selection flag; each setter stores its argument
 * unchanged and each getter returns it, with no parsing or checks.
 */
package com.dorrafen.psa.activity.crm.model;

public class ContractItem {

    private String desc;
    /**
     * The accessors are named getContractId and setContractId, but they read and write this field.
     */
    private String contractid;
    /**
     * The total is kept as text, so any sum or comparison needs parsing by the caller.
     */
    private String total;
    /**
     * False until setSelected is called.
     */
    private boolean selected;
    private String id;

    public boolean isSelected() {
        return selected;
    }

    public String getId() {
        return id;
    }

    public String getTotal() {
        return total;
    }

    public String getDesc() {
        return desc;
    }

    public String getContractId() {
        return contractid;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setContractId(String contractid) {
        this.contractid = contractid;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setId(String id) {
        this.id = id;
    }
}
