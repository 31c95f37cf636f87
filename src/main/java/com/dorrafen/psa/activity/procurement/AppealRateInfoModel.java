/*
 * Holds three String values, type, date and rate, with getters and setters that store and return
 * them unchanged. Nothing is parsed or checked, so a null or malformed rate is kept as is.
 */
package com.dorrafen.psa.activity.procurement;

import java.io.Serializable;

public class AppealRateInfoModel implements Serializable {

    private String type;
    private String date;
    private String rate;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

}
