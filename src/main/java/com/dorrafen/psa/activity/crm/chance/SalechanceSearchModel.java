/*
 * Holds one sales chance row of a search list: its chance value, its description, and a selected
 * flag that starts false and changes only through setSelected. Implementing Serializable lets
 * whole instances be written out by Java serialization.
 */
package com.dorrafen.psa.activity.crm.chance;

import java.io.Serializable;

public class SalechanceSearchModel implements Serializable {

    private String chance;
    private String desc;
    private boolean selected;

    public SalechanceSearchModel() {
    }

    public SalechanceSearchModel(String chance, String desc) {
        this.chance = chance;
        this.desc = desc;
    }

    public String getChance() {
        return chance;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getDesc() {
        return desc;
    }

    public void setChance(String chance) {
        this.chance = chance;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
