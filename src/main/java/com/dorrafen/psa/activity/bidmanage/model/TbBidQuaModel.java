/*
 * Holds one qualification entry as strings plus a selected flag that starts false, with plain
 * accessors and no validation. The tbuuid and uuid identifiers are set independently of each
 * other.
 */
package com.dorrafen.psa.activity.bidmanage.model;

import java.io.Serializable;

public class TbBidQuaModel implements Serializable {
    private static final long serialVersionUID = 236163990892335175L;

    /**
     * The tbuuid and uuid fields are separate strings. This class neither generates nor compares
     * them, so matching entries by id is done by the caller.
     */
    private String tbuuid;
    private String uuid;
    private String code;
    private String name;
    private String categorydesc;
    private String notes;
    /**
     * The usedate and returndate fields are text with no format check and no rule that one comes
     * before the other.
     */
    private String usedate;
    private String manager;
    private String returndate;
    /**
     * Starts false, and because it is not transient it is saved with the object during
     * serialization.
     */
    private boolean selected;

    public String getCategorydesc() {
        return categorydesc;
    }

    public String getCode() {
        return code;
    }

    public String getManager() {
        return manager;
    }

    public String getName() {
        return name;
    }

    public String getNotes() {
        return notes;
    }

    public String getReturndate() {
        return returndate;
    }

    public String getTbuuid() {
        return tbuuid;
    }

    public String getUsedate() {
        return usedate;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setCategorydesc(String categorydesc) {
        this.categorydesc = categorydesc;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setManager(String manager) {
        this.manager = manager;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setReturndate(String returndate) {
        this.returndate = returndate;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTbuuid(String tbuuid) {
        this.tbuuid = tbuuid;
    }

    public void setUsedate(String usedate) {
        this.usedate = usedate;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
