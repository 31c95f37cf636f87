package com.dorrafen.psa.activity.projfinishapps.model;

import com.dorrafen.psa.activity.conaccountingapps.model.ConaccountingappsModel;

/** A project finish approval row: an approval row with its project. */
public class ProjFinishMainModel extends ConaccountingappsModel {

    /**
     * Only the project description is added; every approval field comes from the parent row model.
     */
    private String projdesc;

    public String getProjdesc() {
        return projdesc;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }
}
