/*
 * Holds five String values, date, type, desc, date1 and str3, with plain accessors and no checks.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class TsCalendarItemUnWork implements Serializable {

    private String date;
    private String type;
    private String desc;
    /**
     * date1 and date are separate fields with no link between them.
     */
    private String date1;
    private String str3;

    public TsCalendarItemUnWork() {
    }

    /**
     * Fills only date1, type and str3; date and desc stay null, and date1 is never copied into
     * date or the other way round.
     */
    public TsCalendarItemUnWork(String date1, String type, String str3) {
        this.date1 = date1;
        this.type = type;
        this.str3 = str3;
    }

    public String getDate1() {
        return date1;
    }

    public void setDate1(String date1) {
        this.date1 = date1;
    }

    public String getStr3() {
        return str3;
    }

    public void setStr3(String str3) {
        this.str3 = str3;
    }


    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
