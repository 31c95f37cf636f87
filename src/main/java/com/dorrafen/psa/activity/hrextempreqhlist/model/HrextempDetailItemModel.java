/*
 * Holds one entry of the list kept in HrextempDetailModel's emplist: a boolean selected flag plus
 * seven text fields, all Serializable and passed through getters and setters without checks.
 */
package com.dorrafen.psa.activity.hrextempreqhlist.model;

import java.io.Serializable;

public class HrextempDetailItemModel implements Serializable {

    /**
     * Starts false; emplist rows are held by reference, so setting this on a row taken from
     * getEmplist changes the row inside the detail model too.
     */
    private boolean selected;
    private String uuid;
    private String name;
    private String extcatedesc;
    private String entitydesc;
    private String longext;
    /**
     * startdate and enddate are plain strings; nothing here parses them or checks that one comes
     * before the other.
     */
    private String startdate;
    private String enddate;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExtcatedesc() {
        return extcatedesc;
    }

    public void setExtcatedesc(String extcatedesc) {
        this.extcatedesc = extcatedesc;
    }

    public String getEntitydesc() {
        return entitydesc;
    }

    public void setEntitydesc(String entitydesc) {
        this.entitydesc = entitydesc;
    }

    public String getLongext() {
        return longext;
    }

    public void setLongext(String longext) {
        this.longext = longext;
    }

    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

}
