/*
 * Holds a page title and its address string; Serializable, so both fields travel with the object
 * when it is serialized.
 */
package com.tencent.chatuidemo.model;

import java.io.Serializable;

/**
 * 扫一扫得到的网页（标题和地址），作为聊天消息分享
 */
public class SaoModel implements Serializable {

    private String saotitle;
    private String urlstring;

    public String getSaotitle() {
        return saotitle;
    }

    public void setSaotitle(String saotitle) {
        this.saotitle = saotitle;
    }

    public String getUrlstring() {
        return urlstring;
    }

    public void setUrlstring(String urlstring) {
        this.urlstring = urlstring;
    }
}
