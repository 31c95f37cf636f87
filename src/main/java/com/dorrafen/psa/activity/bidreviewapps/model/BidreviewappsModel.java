package com.dorrafen.psa.activity.bidreviewapps.model;

import com.dorrafen.psa.activity.conaccountingapps.model.ConaccountingappsModel;

/** A tender-document review row: an approval row with its amount and project. */
public class BidreviewappsModel extends ConaccountingappsModel {

    /**
     * Adds amount and projdesc to ConaccountingappsModel. BidappsModel inherits both, so renaming
     * either changes that subclass too.
     */
    private String amount;
    private String projdesc;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getProjdesc() {
        return projdesc;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }
}
