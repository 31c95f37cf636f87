/*
 * Serializable bean of two Strings, rejts and rejexp, with plain getters and setters; both start
 * null and are stored exactly as set.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class ExpenseTimesgeetRejected implements Serializable {

    private String rejts;
    private String rejexp;

    public ExpenseTimesgeetRejected() {
    }

    public String getRejts() {
        return rejts;
    }

    public void setRejts(String rejts) {
        this.rejts = rejts;
    }

    public String getRejexp() {
        return rejexp;
    }

    public void setRejexp(String rejexp) {
        this.rejexp = rejexp;
    }
}
