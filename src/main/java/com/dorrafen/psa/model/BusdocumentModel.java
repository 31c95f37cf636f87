/*
 * Describes one stored file or folder entry with nine String fields and one int. It is filled only
 * through setters after the no-argument constructor, and the getters return the values unchanged.
 * Nothing ties filepath, filename and fileformat together, and no value is checked.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class BusdocumentModel implements Serializable {

    private String filepath;
    private String fileid;
    private String uuid;
    private String foldertype;
    private String filename;
    private String folderclass;
    private String fileformat;
    private String foldername;
    /**
     * The only int field; it defaults to 0 until setItemtype is called.
     */
    private int itemtype;
    /**
     * Kept as a String rather than a boolean, so callers compare its text.
     */
    private String isuploadfile;

    public BusdocumentModel() {
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getFileid() {
        return fileid;
    }

    public void setFileid(String fileid) {
        this.fileid = fileid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getFoldertype() {
        return foldertype;
    }

    public void setFoldertype(String foldertype) {
        this.foldertype = foldertype;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFolderclass() {
        return folderclass;
    }

    public void setFolderclass(String folderclass) {
        this.folderclass = folderclass;
    }

    public String getFileformat() {
        return fileformat;
    }

    public void setFileformat(String fileformat) {
        this.fileformat = fileformat;
    }

    public String getFoldername() {
        return foldername;
    }

    public void setFoldername(String foldername) {
        this.foldername = foldername;
    }

    public int getItemtype() {
        return itemtype;
    }

    public void setItemtype(int itemtype) {
        this.itemtype = itemtype;
    }

    public String getIsuploadfile() {
        return isuploadfile;
    }

    public void setIsuploadfile(String isuploadfile) {
        this.isuploadfile = isuploadfile;
    }
}
