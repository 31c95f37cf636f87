/*
 * Holds one overtime application summary as six strings: status, document id, description, date,
 * hours and detail count. Each has a plain getter and setter and is null until set.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class OvertimeApplication_Bean implements Serializable {

    private String status;
    private String docid;
    private String desc;
    private String date;
    private String hours;
    /**
     * A count kept as text. Nothing here parses it or checks it against any list of details.
     */
    private String detailcount;

    public OvertimeApplication_Bean() {
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public String getDetailcount() {
        return detailcount;
    }

    public void setDetailcount(String detailcount) {
        this.detailcount = detailcount;
    }
}
