/*
 * Holds ten String values, either built empty or partly filled by the five-argument constructor,
 * with plain accessors and no checks.
 */
package com.dorrafen.psa.model.anncouncement;

import java.io.Serializable;

public class Announcement implements Serializable {

    /**
     * hasread and isread are two separate fields; setting one never updates the other, so code
     * reading one must match the code writing it.
     */
    private String hasread;
    /**
     * publishdt and date are also independent; the constructor fills date only.
     */
    private String publishdt;
    /**
     * msgsubject is separate from msgtitle, and only msgtitle is set by the constructor.
     */
    private String msgsubject;
    /**
     * A count kept as text; any comparison or sum needs parsing.
     */
    private String readempcount;
    private String publishbyid;
    private String msgid;
    private String msgtitle;
    private String date;
    private String author;
    private String isread;

    public Announcement() {
    }

    /**
     * Parameter order is msgtitle, date, author, isread, msgid; hasread, publishdt, msgsubject,
     * readempcount and publishbyid stay null. All are Strings, so swapped arguments compile.
     */
    public Announcement(String msgtitle, String date, String author, String isread, String msgid) {
        this.msgtitle = msgtitle;
        this.date = date;
        this.author = author;
        this.isread = isread;
        this.msgid = msgid;
    }

    public String getMsgtitle() {
        return msgtitle;
    }

    public void setMsgtitle(String msgtitle) {
        this.msgtitle = msgtitle;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getIsread() {
        return isread;
    }

    public void setIsread(String isread) {
        this.isread = isread;
    }


    public String getHasread() {
        return hasread;
    }

    public void setHasread(String hasread) {
        this.hasread = hasread;
    }

    public String getPublishdt() {
        return publishdt;
    }

    public void setPublishdt(String publishdt) {
        this.publishdt = publishdt;
    }

    public String getMsgsubject() {
        return msgsubject;
    }

    public void setMsgsubject(String msgsubject) {
        this.msgsubject = msgsubject;
    }

    public String getReadempcount() {
        return readempcount;
    }

    public void setReadempcount(String readempcount) {
        this.readempcount = readempcount;
    }

    public String getPublishbyid() {
        return publishbyid;
    }

    public void setPublishbyid(String publishbyid) {
        this.publishbyid = publishbyid;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }
}
