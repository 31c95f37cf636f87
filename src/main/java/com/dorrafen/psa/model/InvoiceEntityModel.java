/*
 * Holds the three entity values, isinvoiceproj, entity and entityname, under the same names
 * InvoiceDetailModel uses, as plain Strings that stay null until set.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class InvoiceEntityModel implements Serializable {
    private static final long serialVersionUID = -1588777186778616321L;

    /**
     * A text flag, not a boolean, so callers compare strings and must handle null.
     */
    private String isinvoiceproj;
    private String entity;
    private String entityname;

    public String getEntity() {
        return entity;
    }

    public String getEntityname() {
        return entityname;
    }

    public String getIsinvoiceproj() {
        return isinvoiceproj;
    }

    public void setEntity(String entity) {
        this.entity = entity;
    }

    public void setEntityname(String entityname) {
        this.entityname = entityname;
    }

    public void setIsinvoiceproj(String isinvoiceproj) {
        this.isinvoiceproj = isinvoiceproj;
    }
}
