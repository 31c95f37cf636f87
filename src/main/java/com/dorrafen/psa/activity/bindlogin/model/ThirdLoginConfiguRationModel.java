/*
 * Holds two login switches and a default country code and name as four strings, with plain getters
 * and setters.
 */
package com.dorrafen.psa.activity.bindlogin.model;

import java.io.Serializable;

/**
 * 第三方登录配置model
 */

public class ThirdLoginConfiguRationModel implements Serializable {
    /**
     * Fixed at 1 so the serialized form stays stable across compatible changes.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The switches are strings, not booleans, so callers decide how to read their text; nothing
     * here restricts the values.
     */
    private String swmobile; //手机号登录开关
    private String swwechat; //微信登录开关
    private String defmobcode; //默认国家码
    private String defdesc; //默认国家名称

    public String getSwmobile() {
        return swmobile;
    }

    public void setSwmobile(String swmobile) {
        this.swmobile = swmobile;
    }

    public String getSwwechat() {
        return swwechat;
    }

    public void setSwwechat(String swwechat) {
        this.swwechat = swwechat;
    }

    public String getDefmobcode() {
        return defmobcode;
    }

    public void setDefmobcode(String defmobcode) {
        this.defmobcode = defmobcode;
    }

    public String getDefdesc() {
        return defdesc;
    }

    public void setDefdesc(String defdesc) {
        this.defdesc = defdesc;
    }
}
