package com.dorrafen.psa.activity.equipment;

import java.io.Serializable;

public class TransferBean implements Serializable {

    private String startDate;
    private String endDate;
    private String startDateBtime;
    private String endDateEtime;
    private String eetime;
    private String sdate;
    private String edate;
    private String btime;
    private String repeat;
    private String recurring;
    private String ebtime;
    private String eqpcode;
    private String eqpdesc;
    private String catecode;
    private String catedesc;
    private String etime;
    private String startDateEtime;

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getStartDateBtime() {
        return startDateBtime;
    }

    public void setStartDateBtime(String startDateBtime) {
        this.startDateBtime = startDateBtime;
    }

    public String getEndDateEtime() {
        return endDateEtime;
    }

    public void setEndDateEtime(String endDateEtime) {
        this.endDateEtime = endDateEtime;
    }

    public String getEetime() {
        return eetime;
    }

    public void setEetime(String eetime) {
        this.eetime = eetime;
    }

    public String getSdate() {
        return sdate;
    }

    public void setSdate(String sdate) {
        this.sdate = sdate;
    }

    public String getEdate() {
        return edate;
    }

    public void setEdate(String edate) {
        this.edate = edate;
    }

    public String getBtime() {
        return btime;
    }

    public void setBtime(String btime) {
        this.btime = btime;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public String getRecurring() {
        return recurring;
    }

    public void setRecurring(String recurring) {
        this.recurring = recurring;
    }

    public String getEbtime() {
        return ebtime;
    }

    public void setEbtime(String ebtime) {
        this.ebtime = ebtime;
    }

    public String getEqpcode() {
        return eqpcode;
    }

    public void setEqpcode(String eqpcode) {
        this.eqpcode = eqpcode;
    }

    public String getEqpdesc() {
        return eqpdesc;
    }

    public void setEqpdesc(String eqpdesc) {
        this.eqpdesc = eqpdesc;
    }

    public String getCatecode() {
        return catecode;
    }

    public void setCatecode(String catecode) {
        this.catecode = catecode;
    }

    public String getCatedesc() {
        return catedesc;
    }

    public void setCatedesc(String catedesc) {
        this.catedesc = catedesc;
    }

    public String getEtime() {
        return etime;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }

    public String getStartDateEtime() {
        return startDateEtime;
    }

    public void setStartDateEtime(String startDateEtime) {
        this.startDateEtime = startDateEtime;
    }

}
