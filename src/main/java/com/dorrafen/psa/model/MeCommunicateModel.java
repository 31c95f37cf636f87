/*
 * Holds one contact change record: a request id and status, the unprefixed contact and address
 * values, and a matching set of new-prefixed values. Every field is a String with a plain getter
 * and setter. No method compares the two sets, copies one into the other or checks formats, so a
 * field left unset reads as null rather than as its partner's value.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class MeCommunicateModel implements Serializable {

    /**
     * reqid and status are stored as given; status is separate from the state field below, which
     * belongs with the address values.
     */
    private String reqid;
    private String status;
    /**
     * The unprefixed contact values: company and private phone and email, webchat, skype, two
     * address lines, state, city and zipcode, each with a new-prefixed partner further down.
     */
    private String comphone;
    private String comemail;
    /**
     * Private phone and email are held apart from the company ones; nothing here falls back from
     * one to the other when a value is null.
     */
    private String privatephone;
    private String privateemail;
    private String webchat;
    private String skype;
    /**
     * address1 and address2 are two independent lines; nothing joins or trims them.
     */
    private String address1;
    private String address2;
    /**
     * newtype sits among the unprefixed fields but pairs by name with type at the end of this
     * block; neither is decoded here.
     */
    private String newtype;
    /**
     * state, city and zipcode are separate strings with no check that they agree.
     */
    private String state;
    private String city;
    private String zipcode;
    /**
     * type is plain text, read and written as given.
     */
    private String type;
    /**
     * The new-prefixed fields mirror the unprefixed ones name for name; setting newcity, for
     * example, leaves city untouched, and an unset new field is null, not a copy of the old one.
     */
    private String newcomphone;
    private String newcomemail;
    private String newprivatephone;
    private String newprivateemail;
    private String newwebchat;
    private String newskype;
    private String newzipcode;
    private String newaddress1;
    private String newaddress2;
    private String newstate;
    private String newcity;

    public MeCommunicateModel() {
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getComphone() {
        return comphone;
    }

    public void setComphone(String comphone) {
        this.comphone = comphone;
    }

    public String getComemail() {
        return comemail;
    }

    public void setComemail(String comemail) {
        this.comemail = comemail;
    }

    public String getPrivatephone() {
        return privatephone;
    }

    public void setPrivatephone(String privatephone) {
        this.privatephone = privatephone;
    }

    public String getPrivateemail() {
        return privateemail;
    }

    public void setPrivateemail(String privateemail) {
        this.privateemail = privateemail;
    }

    public String getWebchat() {
        return webchat;
    }

    public void setWebchat(String webchat) {
        this.webchat = webchat;
    }

    public String getSkype() {
        return skype;
    }

    public void setSkype(String skype) {
        this.skype = skype;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getNewtype() {
        return newtype;
    }

    public void setNewtype(String newtype) {
        this.newtype = newtype;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNewcomphone() {
        return newcomphone;
    }

    public void setNewcomphone(String newcomphone) {
        this.newcomphone = newcomphone;
    }

    public String getNewcomemail() {
        return newcomemail;
    }

    public void setNewcomemail(String newcomemail) {
        this.newcomemail = newcomemail;
    }

    public String getNewprivatephone() {
        return newprivatephone;
    }

    public void setNewprivatephone(String newprivatephone) {
        this.newprivatephone = newprivatephone;
    }

    public String getNewprivateemail() {
        return newprivateemail;
    }

    public void setNewprivateemail(String newprivateemail) {
        this.newprivateemail = newprivateemail;
    }

    public String getNewwebchat() {
        return newwebchat;
    }

    public void setNewwebchat(String newwebchat) {
        this.newwebchat = newwebchat;
    }

    public String getNewskype() {
        return newskype;
    }

    public void setNewskype(String newskype) {
        this.newskype = newskype;
    }

    public String getNewzipcode() {
        return newzipcode;
    }

    public void setNewzipcode(String newzipcode) {
        this.newzipcode = newzipcode;
    }

    public String getNewaddress1() {
        return newaddress1;
    }

    public void setNewaddress1(String newaddress1) {
        this.newaddress1 = newaddress1;
    }

    public String getNewaddress2() {
        return newaddress2;
    }

    public void setNewaddress2(String newaddress2) {
        this.newaddress2 = newaddress2;
    }

    public String getNewstate() {
        return newstate;
    }

    public void setNewstate(String newstate) {
        this.newstate = newstate;
    }

    public String getNewcity() {
        return newcity;
    }

    public void setNewcity(String newcity) {
        this.newcity = newcity;
    }
}
