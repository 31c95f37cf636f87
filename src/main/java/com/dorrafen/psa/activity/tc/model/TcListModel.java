/*
 * Serializable row of a day's clock list. It also implements MultiItemEntity, so a multi-type
 * adapter picks the row's layout from getItemType. The coordinates are Strings, and whoever places
 * them on a map must parse them.
 */
package com.dorrafen.psa.activity.tc.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.io.Serializable;

/**
 * One clock record of a day: time (hhmm), place, coordinates and source. itemType 1 is the
 * "no record" tip row.
 */
public class TcListModel implements Serializable, MultiItemEntity {

    private String time;
    private String location;
    private String longitude;
    private String latitude;
    private String source;
    /**
     * Returned by getItemType. A row built without a call to setItemType reports 0.
     */
    private int itemType;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
