/*
 * Holds one planned entry as six Strings with pass-through accessors. percentage, planamt,
 * discountamt and dealamt are stored independently; nothing here computes one from another, so
 * changing planamt leaves dealamt as it was.
 */
package com.dorrafen.psa.activity.procurement;

import java.io.Serializable;

public class AppealPlanInfoModel implements Serializable {

    /**
     * plandate is text, so sorting entries by it only matches date order when the string format
     * sorts that way. Otherwise the caller has to parse it.
     */
    private String plandate;
    private String percentage;
    private String planamt;
    private String discountamt;
    private String dealamt;
    private String notes;

    public String getPlandate() {
        return plandate;
    }

    public void setPlandate(String plandate) {
        this.plandate = plandate;
    }

    public String getPercentage() {
        return percentage;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    public String getPlanamt() {
        return planamt;
    }

    public void setPlanamt(String planamt) {
        this.planamt = planamt;
    }

    public String getDiscountamt() {
        return discountamt;
    }

    public void setDiscountamt(String discountamt) {
        this.discountamt = discountamt;
    }

    public String getDealamt() {
        return dealamt;
    }

    public void setDealamt(String dealamt) {
        this.dealamt = dealamt;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

}
