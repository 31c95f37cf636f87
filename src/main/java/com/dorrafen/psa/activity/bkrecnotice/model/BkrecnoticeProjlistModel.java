/*
 * Serializable pair of projid and projdesc strings with plain getters and setters. Both fields
 * stay null until set, and the fixed serialVersionUID keeps serialized copies readable across
 * compatible changes.
 */
package com.dorrafen.psa.activity.bkrecnotice.model;

import java.io.Serializable;

public class BkrecnoticeProjlistModel implements Serializable {

    private static final long serialVersionUID = 1L;
    private String projdesc;
    private String projid;

    public String getProjdesc() {
        return projdesc;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }

    public String getProjid() {
        return projid;
    }

    public void setProjid(String projid) {
        this.projid = projid;
    }
}
