/*
 * Holds the description of one attachment as thirteen strings, covering its path, name, id, size,
 * type, format, dates, notes and keyword. It can be passed around with Java serialization, for
 * example inside AttachmentDetailIntentModel. It has no logic: each setter stores its value, and
 * each getter returns it unchanged.
 */
package com.dorrafen.psa.activity.expenses;

import java.io.Serializable;

public class AttachListModel implements Serializable {

    /**
     * Pinning the serial version at 1 keeps older serialized copies readable after fields are
     * added or removed. Fields missing from an old copy read back as null, and fields that no
     * longer exist are skipped. A change that must reject old data needs a new value here.
     */
    private static final long serialVersionUID = 1L;

    private String attachpath;
    /**
     * A String rather than a boolean, so whatever text the producer sets is kept; nothing here
     * checks or converts it.
     */
    private String isnetworklink;
    /**
     * The size is text as well, so any arithmetic or unit handling falls to the caller.
     */
    private String attachsize;
    private String attachname;
    private String attachid;
    private String filedesc;
    private String notes;
    private String attachtype;
    private String attachformat;
    private String keyword;
    /**
     * date and attachdate are separate fields; setting one never touches the other.
     */
    private String date;
    private String attachdate;
    private String uuid;

    public String getAttachpath() {
        return attachpath;
    }

    public void setAttachpath(String attachpath) {
        this.attachpath = attachpath;
    }

    public String getIsnetworklink() {
        return isnetworklink;
    }

    public void setIsnetworklink(String isnetworklink) {
        this.isnetworklink = isnetworklink;
    }

    public String getAttachsize() {
        return attachsize;
    }

    public void setAttachsize(String attachsize) {
        this.attachsize = attachsize;
    }

    public String getAttachname() {
        return attachname;
    }

    public void setAttachname(String attachname) {
        this.attachname = attachname;
    }

    public String getAttachid() {
        return attachid;
    }

    public void setAttachid(String attachid) {
        this.attachid = attachid;
    }

    public String getFiledesc() {
        return filedesc;
    }

    public void setFiledesc(String filedesc) {
        this.filedesc = filedesc;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getAttachtype() {
        return attachtype;
    }

    public void setAttachtype(String attachtype) {
        this.attachtype = attachtype;
    }

    public String getAttachformat() {
        return attachformat;
    }

    public void setAttachformat(String attachformat) {
        this.attachformat = attachformat;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAttachdate() {
        return attachdate;
    }

    public void setAttachdate(String attachdate) {
        this.attachdate = attachdate;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
