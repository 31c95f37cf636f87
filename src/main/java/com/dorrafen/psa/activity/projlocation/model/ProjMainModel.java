/*
 * Serializable data holder for one project location entry. It keeps position values, project, WBS
 * and customer descriptors, a status string, an office place id and a nested list of
 * ProjMainItemModel records, plus two boolean flags and a showType string. Every method only reads
 * or writes one field, with no validation or derived values.
 */
package com.dorrafen.psa.activity.projlocation.model;

import java.io.Serializable;
import java.util.List;

public class ProjMainModel implements Serializable {
    /**
     * Fixed id so serialized instances stay readable across recompiles, as long as fields remain
     * compatible.
     */
    private static final long serialVersionUID = 5665198083885328688L;
    /**
     * Both flags default to false until a setter changes them.
     */
    private boolean show;
    private boolean selected;
    /**
     * Position values are kept as Strings and no numeric parsing happens in this class, so a
     * malformed value passes through unchanged.
     */
    private String longitude;
    private String latitude;
    private String altitude;
    private String proj;
    private String projdesc;
    private String projmanager;
    private String planedate;
    private String locationdesc;
    private String wbs;
    private String wbsdesc;
    private String uuid;
    private String customername;
    private String issettlement;
    private String status;
    private String officeplaceid;
    private String showType;

    public String getLocationdesc() {
        return locationdesc;
    }

    public void setLocationdesc(String locationdesc) {
        this.locationdesc = locationdesc;
    }

    /**
     * Nested records. This field is null until setItem is called, so callers must check for null
     * before iterating.
     */
    private List<ProjMainItemModel> item;

    public String getAltitude() {
        return altitude;
    }

    public String getCustomername() {
        return customername;
    }

    public String getIssettlement() {
        return issettlement;
    }

    /**
     * Returns the stored list reference itself, so changes a caller makes to the list are seen by
     * this model too.
     */
    public List<ProjMainItemModel> getItem() {
        return item;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getOfficeplaceid() {
        return officeplaceid;
    }

    public String getPlanedate() {
        return planedate;
    }

    public String getProj() {
        return proj;
    }

    public String getProjdesc() {
        return projdesc;
    }

    public String getProjmanager() {
        return projmanager;
    }

    public String getShowType() {
        return showType;
    }

    public String getStatus() {
        return status;
    }

    public String getUuid() {
        return uuid;
    }

    public String getWbs() {
        return wbs;
    }

    public String getWbsdesc() {
        return wbsdesc;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isShow() {
        return show;
    }

    public void setAltitude(String altitude) {
        this.altitude = altitude;
    }

    public void setCustomername(String customername) {
        this.customername = customername;
    }

    public void setIssettlement(String issettlement) {
        this.issettlement = issettlement;
    }

    /**
     * Stores the given reference without copying; later changes to that list show through getItem.
     */
    public void setItem(List<ProjMainItemModel> item) {
        this.item = item;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setOfficeplaceid(String officeplaceid) {
        this.officeplaceid = officeplaceid;
    }

    public void setPlanedate(String planedate) {
        this.planedate = planedate;
    }

    public void setProj(String proj) {
        this.proj = proj;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }

    public void setProjmanager(String projmanager) {
        this.projmanager = projmanager;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setWbs(String wbs) {
        this.wbs = wbs;
    }

    public void setWbsdesc(String wbsdesc) {
        this.wbsdesc = wbsdesc;
    }
}
