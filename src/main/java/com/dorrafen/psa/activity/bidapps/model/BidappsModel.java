package com.dorrafen.psa.activity.bidapps.model;

import com.dorrafen.psa.activity.bidreviewapps.model.BidreviewappsModel;

/** A tender request approval row: a tender-document review row with its manager. */
public class BidappsModel extends BidreviewappsModel {

    /**
     * The only field added here; amount and projdesc come from BidreviewappsModel, so both types
     * share one definition of them.
     */
    private String manager;

    public String getManager() {
        return manager;
    }

    public void setManager(String manager) {
        this.manager = manager;
    }
}
