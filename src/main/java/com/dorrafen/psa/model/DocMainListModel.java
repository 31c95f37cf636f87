/*
 * Holds one row of document-list data as String properties plus an int row type, with paired
 * getters and setters and no other logic. A caller creates it with the no-argument constructor and
 * fills it through the setters. The list adapter then reads getItemType to choose the row layout
 * and the getters to fill the row. Nothing is validated or parsed, so counts, sizes and dates stay
 * strings that callers convert themselves, and any field never set stays null.
 */
package com.dorrafen.psa.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * Row model for the document list. It implements the adapter library's MultiItemEntity so that
 * getItemType can pick the row layout; it is Serializable so that a row can be passed between
 * screens.
 */
public class DocMainListModel implements Serializable,MultiItemEntity{

    /**
     * Fixed serialization identifier; rows written under one value can be read back only while it
     * is unchanged, otherwise deserialization fails with InvalidClassException.
     */
    private static final long serialVersionUID = 4375216621554698357L;
    private String attachid;
    private String counts;
    private String currfolderadmin;
    private String currfolderpermission;
    private String docclass;
    private String downloadpath;
    private String enddate;
    private String favoriteid;
    private String filename;
    private String filepath;
    private String filesize;
    private String foldername;
    private String foldershare;
    private String id;
    /**
     * Defaults to 1, so a row whose setItemtype is never called reports type 1 to the adapter
     * library through getItemType.
     */
    private int itemtype=1;
    private String sharedate;
    private String sharedays;
    private String sharefilename;
    private String shareid;
    private String status;
    private String submitdate;
    private String suffix;
    private String uuid;

    /**
     * Leaves every String field null and itemtype at 1; super() only runs Object's constructor.
     */
    public DocMainListModel() {
        super();
    }
    public String getAttachid() {
        return attachid;
    }

    /**
     * Returned as raw text, like every numeric-looking field here such as filesize; a null or
     * non-numeric value reaches the caller unchanged.
     */
    public String getCounts() {
        return counts;
    }

    public String getCurrfolderadmin() {
        return currfolderadmin;
    }

    public String getCurrfolderpermission() {
        return currfolderpermission;
    }

    public String getDocclass() {
        return docclass;
    }

    public String getDownloadpath() {
        return downloadpath;
    }

    public String getEnddate() {
        return enddate;
    }

    public String getFavoriteid() {
        return favoriteid;
    }

    public String getFilename() {
        return filename;
    }

    public String getFilepath() {
        return filepath;
    }

    /**
     * No unit or format is applied here; the size string is exactly what was passed to
     * setFilesize.
     */
    public String getFilesize() {
        return filesize;
    }

    public String getFoldername() {
        return foldername;
    }

    public String getFoldershare() {
        return foldershare;
    }

    public String getId() {
        return id;
    }

    @Override
    public int getItemType() {
        return itemtype;
    }

    public String getSharedate() {
        return sharedate;
    }

    public String getSharedays() {
        return sharedays;
    }

    public String getSharefilename() {
        return sharefilename;
    }

    public String getShareid() {
        return shareid;
    }

    public String getStatus() {
        return status;
    }

    public String getSubmitdate() {
        return submitdate;
    }

    public String getSuffix() {
        return suffix;
    }

    public String getUuid() {
        return uuid;
    }

    public void setAttachid(String attachid) {
        this.attachid = attachid;
    }

    public void setCounts(String counts) {
        this.counts = counts;
    }

    public void setCurrfolderadmin(String currfolderadmin) {
        this.currfolderadmin = currfolderadmin;
    }

    public void setCurrfolderpermission(String currfolderpermission) {
        this.currfolderpermission = currfolderpermission;
    }

    public void setDocclass(String docclass) {
        this.docclass = docclass;
    }

    public void setDownloadpath(String downloadpath) {
        this.downloadpath = downloadpath;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public void setFavoriteid(String favoriteid) {
        this.favoriteid = favoriteid;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public void setFoldername(String foldername) {
        this.foldername = foldername;
    }

    public void setFoldershare(String foldershare) {
        this.foldershare = foldershare;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The setter is spelled Itemtype while the getter is ItemType, so JavaBeans-style
     * introspection treats them as two different property names rather than one read-write pair.
     */
    public void setItemtype(int itemtype) {
        this.itemtype = itemtype;
    }

    public void setSharedate(String sharedate) {
        this.sharedate = sharedate;
    }

    public void setSharedays(String sharedays) {
        this.sharedays = sharedays;
    }

    public void setSharefilename(String sharefilename) {
        this.sharefilename = sharefilename;
    }

    public void setShareid(String shareid) {
        this.shareid = shareid;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubmitdate(String submitdate) {
        this.submitdate = submitdate;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
