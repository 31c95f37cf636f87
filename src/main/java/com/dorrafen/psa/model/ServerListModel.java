package com.dorrafen.psa.model;

import java.io.Serializable;

public class ServerListModel implements Serializable {

    private boolean portal;
    private String desc;

    public ServerListModel() {
    }

    public boolean getPortal() {
        return portal;
    }

    public void setPortal(boolean portal) {
        this.portal = portal;
    }

    public String getDesc() {
        return desc;
    }
}
