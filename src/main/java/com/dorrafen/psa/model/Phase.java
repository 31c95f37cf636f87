/*
 * Pairs a phase code with its description as two strings, both null until their setters run.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class Phase implements Serializable {

    private String phasedesc;
    private String phase;

    public Phase() {
    }

    public String getPhasedesc() {
        return phasedesc;
    }

    public void setPhasedesc(String phasedesc) {
        this.phasedesc = phasedesc;
    }

    public String getPhase() {
        return phase;
    }

    public void setPhase(String phase) {
        this.phase = phase;
    }
}
