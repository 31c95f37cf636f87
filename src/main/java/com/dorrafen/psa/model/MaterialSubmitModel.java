/*
 * Holds a status string and a showflow string, each set through its setter exactly as given and
 * null until then.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class MaterialSubmitModel implements Serializable {


    private String status;
    private String showflow;

    public MaterialSubmitModel() {
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setShowflow(String showflow) {
        this.showflow = showflow;
    }
}
