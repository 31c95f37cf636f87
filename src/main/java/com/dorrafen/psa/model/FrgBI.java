/*
 * Holds one chart entry: identifiers, display text, a chart kind decoded from a code string, a
 * position and a long-click flag. The four-argument constructor fills uuid, url, det and flag and
 * copies det into desc. setType turns a code string into a Type, while getType returns the enum,
 * so no method here gives the code back.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class FrgBI implements Serializable {

    /**
     * Six kinds in code order: each constant's ordinal equals the code setType maps to it, though
     * setType compares the strings by hand and never uses ordinal().
     */
    public enum Type {
        zhuzhuangtu, bingtu, quxiantu, tiaoxingtu, mianjitu, biaoge
    }

    private Type type;
    private String uuid;
    private String desc;
    private String url;
    /**
     * Zero and false until their setters run; nothing here changes them on its own.
     */
    private int position;
    private boolean longClick;
    private String modeldesc;
    private String det;
    private String flag;

    public FrgBI() {
    }

    public FrgBI(String uuid, String url, String det, String flag) {
        this.uuid = uuid;
        this.url = url;
        this.det = det;
        // the server's "desc" is the report name that the list and the report screen show
        this.desc = det;
        this.flag = flag;
    }

    public String getDet() {
        return det;
    }

    /**
     * Changes only det: desc keeps the value the constructor copied, so call setDesc as well when
     * both must show the new text.
     */
    public void setDet(String det) {
        this.det = det;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }


    public Type getType() {
        return type;
    }

    /**
     * The chart kind as stored and sent: "0" column, "1" pie, "2" line, "3" bar, "4" area,
     * "5" table; any other code leaves no type.
     */
    public void setType(String type) {
        if ("0".equals(type)) {
            this.type = Type.zhuzhuangtu;
        } else if ("1".equals(type)) {
            this.type = Type.bingtu;
        } else if ("2".equals(type)) {
            this.type = Type.quxiantu;
        } else if ("3".equals(type)) {
            this.type = Type.tiaoxingtu;
        } else if ("4".equals(type)) {
            this.type = Type.mianjitu;
        } else if ("5".equals(type)) {
            this.type = Type.biaoge;
        } else {
            this.type = null;
        }
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isLongClick() {
        return longClick;
    }

    public void setLongClick(boolean longClick) {
        this.longClick = longClick;
    }

    public String getModeldesc() {
        return modeldesc;
    }

    public void setModeldesc(String modeldesc) {
        this.modeldesc = modeldesc;
    }
}
