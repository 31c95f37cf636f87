package com.dorrafen.psa.model;

import com.dorrafen.psa.model.tslookup.Lookup;
import java.util.List;
import java.io.Serializable;

public class TimeSheetDetail implements Serializable {

    private String proj;
    private String etime;
    private String wbs;
    private String btime;
    private String worktime;
    private String date;
    private String issettlement;
    private String isot;
    private String attach;
    private String projdesc;
    private String isnextday;
    private String notes;
    private List<Lookup> lpDatas;
    private String wbsdesc;
    private String docid;
    private String uuid;
    private String showpunchcard;
    private String clockin;
    private String clockout;
    private String clocktime;

    public TimeSheetDetail() {
    }

    public TimeSheetDetail(String proj, String projdesc, String wbs, String wbsdesc, String btime, String etime, String worktime, String notes) {
        this.proj = proj;
        this.projdesc = projdesc;
        this.wbs = wbs;
        this.wbsdesc = wbsdesc;
        this.btime = btime;
        this.etime = etime;
        this.worktime = worktime;
        this.notes = notes;
    }

    public String getProj() {
        return proj;
    }

    public void setProj(String proj) {
        this.proj = proj;
    }

    public String getEtime() {
        return etime;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }

    public String getWbs() {
        return wbs;
    }

    public void setWbs(String wbs) {
        this.wbs = wbs;
    }

    public String getBtime() {
        return btime;
    }

    public void setBtime(String btime) {
        this.btime = btime;
    }

    public String getWorktime() {
        return worktime;
    }

    public void setWorktime(String worktime) {
        this.worktime = worktime;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getIssettlement() {
        return issettlement;
    }

    public void setIssettlement(String issettlement) {
        this.issettlement = issettlement;
    }

    public String getIsot() {
        return isot;
    }

    public void setIsot(String isot) {
        this.isot = isot;
    }

    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public String getProjdesc() {
        return projdesc;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }

    public String getIsnextday() {
        return isnextday;
    }

    public void setIsnextday(String isnextday) {
        this.isnextday = isnextday;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public List<Lookup> getLpDatas() {
        return lpDatas;
    }

    public void setLpDatas(List<Lookup> lpDatas) {
        this.lpDatas = lpDatas;
    }

    public String getWbsdesc() {
        return wbsdesc;
    }

    public void setWbsdesc(String wbsdesc) {
        this.wbsdesc = wbsdesc;
    }

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getShowpunchcard() {
        return showpunchcard;
    }

    public void setShowpunchcard(String showpunchcard) {
        this.showpunchcard = showpunchcard;
    }

    public String getClockin() {
        return clockin;
    }

    public void setClockin(String clockin) {
        this.clockin = clockin;
    }

    public String getClockout() {
        return clockout;
    }

    public void setClockout(String clockout) {
        this.clockout = clockout;
    }

    public String getClocktime() {
        return clocktime;
    }

    public void setClocktime(String clocktime) {
        this.clocktime = clocktime;
    }
}
