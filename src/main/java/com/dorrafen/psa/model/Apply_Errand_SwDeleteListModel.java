/*
 * Wraps a single uuid string, which is null until setUuid is called, in a serializable holder.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class Apply_Errand_SwDeleteListModel implements Serializable {

    private String uuid;

    public Apply_Errand_SwDeleteListModel() {
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
