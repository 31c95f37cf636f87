/*
 * Pairs a portal value with a description as two strings, each set and read only through its
 * accessor.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class ServerListModel implements Serializable {

    private String portal;
    private String desc;

    public ServerListModel() {
    }

    public String getPortal() {
        return portal;
    }

    public void setPortal(String portal) {
        this.portal = portal;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
