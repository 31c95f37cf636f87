/*
 * Serializable carrier for the parameters of one login or account-bind request; being Serializable
 * lets it go into Intent extras. The static codes fill oauthtype (LOGIN_*) and bindtype (BIND_*).
 * PhoneLoginView, for example, sets LOGIN_MOBILE and BIND_MOBILE for a phone login, or BIND_MOBILE
 * with isvalid "1" and no oauthtype for a bind. Every field stays null, or false for sessionOUT,
 * until its setter is called.
 */
package com.dorrafen.psa.activity.bindlogin.model;

import java.io.Serializable;

/**
 * 登录交互数据model
 */

public class LoginParameterModel implements Serializable {
    //登录类型与绑定类型
    public static String LOGIN_USER = "1";
    public static String LOGIN_MOBILE = "2";
    public static String LOGIN_WECHAT = "3";
    public static String LOGIN_AUTO = "4";
    public static String BIND_WECHAT = "5";
    public static String BIND_MOBILE = "6";
    /**
     * Part of the serialized form: an object serialized under a different value fails to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 667721416498845032L;
    private String token;  //唯一标识
    private String userid; //用户名
    private String pwd;   //密码
    private String mobcode; //国家码
    private String mobile; //手机号
    private String validcode; //验证码
    private String oauthcode; //授权码
    private String oauthtype; //授权类型 1用户 2手机号 3微信  4自动登录
    private String bindtype;  //第三方绑定标识
    private String isvalid;   //1第三方绑定  2用户绑定
    /**
     * Not set by PhoneLoginView, which keeps session expiry in its own field read from the Intent.
     */
    private boolean sessionOUT;  //是否session 过期

    public String getBindtype() {
        return bindtype;
    }

    public String getIsvalid() {
        return isvalid;
    }

    public String getMobcode() {
        return mobcode;
    }

    public String getMobile() {
        return mobile;
    }

    public String getOauthcode() {
        return oauthcode;
    }

    public String getOauthtype() {
        return oauthtype;
    }

    public String getPwd() {
        return pwd;
    }

    public String getToken() {
        return token;
    }

    public String getUserid() {
        return userid;
    }

    public String getValidcode() {
        return validcode;
    }

    public boolean isSessionOUT() {
        return sessionOUT;
    }

    public void setBindtype(String bindtype) {
        this.bindtype = bindtype;
    }

    public void setIsvalid(String isvalid) {
        this.isvalid = isvalid;
    }

    public void setMobcode(String mobcode) {
        this.mobcode = mobcode;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setOauthcode(String oauthcode) {
        this.oauthcode = oauthcode;
    }

    public void setOauthtype(String oauthtype) {
        this.oauthtype = oauthtype;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setSessionOUT(boolean sessionOUT) {
        this.sessionOUT = sessionOUT;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setValidcode(String validcode) {
        this.validcode = validcode;
    }

    /**
     * Lists every field except pwd, so the password does not appear in the printed form.
     */
    @Override
    public String toString() {
        return "LoginParameterModel{" +
                "token='" + token + '\'' +
                ", userid='" + userid + '\'' +
                ", mobcode='" + mobcode + '\'' +
                ", mobile='" + mobile + '\'' +
                ", validcode='" + validcode + '\'' +
                ", oauthcode='" + oauthcode + '\'' +
                ", oauthtype='" + oauthtype + '\'' +
                ", bindtype='" + bindtype + '\'' +
                ", isvalid='" + isvalid + '\'' +
                ", sessionOUT=" + sessionOUT +
                '}';
    }
}
