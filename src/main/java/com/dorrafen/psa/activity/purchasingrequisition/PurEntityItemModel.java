/*
 * Serializable value holder for one purchase line: material and project descriptions, quantity,
 * unit of measure, unit cost and requested amount, all kept as strings, plus a uuid and a
 * selection flag.
 */
package com.dorrafen.psa.activity.purchasingrequisition;

import java.io.Serializable;

public class PurEntityItemModel implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable after the class changes, as
     * long as the field changes stay compatible.
     */
    private static final long serialVersionUID = -6750076254836135980L;
    private String uuid;
    private String materialdesc;
    private String projdesc;
    private String quantity;
    private String uom;
    private String reqamt;
    private String unitcost;
    /**
     * Defaults to true, so every new item counts as selected until setSelected(false) is called.
     */
    private boolean selected = true;

    public String getMaterialdesc() {
        return materialdesc;
    }

    public void setMaterialdesc(String materialdesc) {
        this.materialdesc = materialdesc;
    }

    public String getProjdesc() {
        return projdesc;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getUom() {
        return uom;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }

    public String getReqamt() {
        return reqamt;
    }

    public void setReqamt(String reqamt) {
        this.reqamt = reqamt;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getUnitcost() {
        return unitcost;
    }

    public void setUnitcost(String unitcost) {
        this.unitcost = unitcost;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
