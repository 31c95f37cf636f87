/*
 * Wraps one string that the constructor sets and the setter can replace; being Serializable, it
 * can be passed whole in an Intent extra or Bundle.
 */
package com.dorrafen.psa.activity.crm.chance;

import java.io.Serializable;

/**
 * The login's sales-chance auto-assign flag ("autoassign").
 */
public class ChanceAutoAssign implements Serializable {

    private String autoassign;

    public ChanceAutoAssign(String autoassign) {
        this.autoassign = autoassign;
    }

    public String getAutoassign() {
        return autoassign;
    }

    public void setAutoassign(String autoassign) {
        this.autoassign = autoassign;
    }
}
