/*
 * Holds one approval type with its description and count as Strings; count is text, so callers
 * parse it themselves.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class ApproveType implements Serializable {

    private String type;
    private String typedesc;
    private String count;

    public ApproveType() {
    }

    /**
     * Sets only type and count; typedesc stays null until setTypedesc is called.
     */
    public ApproveType(String type, String count) {
        this.type = type;
        this.count = count;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypedesc() {
        return typedesc;
    }

    public void setTypedesc(String typedesc) {
        this.typedesc = typedesc;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
