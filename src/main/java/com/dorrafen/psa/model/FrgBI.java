package com.dorrafen.psa.model;

import java.io.Serializable;

public class FrgBI implements Serializable {

    private String type;
    private String uuid;
    private String desc;
    private String url;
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
        this.flag = flag;
    }

    public String getDet() {
        return det;
    }

    public void setDet(String det) {
        this.det = det;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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
