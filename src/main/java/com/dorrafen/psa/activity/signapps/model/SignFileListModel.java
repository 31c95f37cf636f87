/*
 * Describes one file entry of a signing flow, with the source and signed file paths, two display
 * flags, a name and upload data, all as plain String fields with getters and setters. With no
 * explicit serialVersionUID, Java computes one from the class structure.
 */
package com.dorrafen.psa.activity.signapps.model;

import java.io.Serializable;

public class SignFileListModel implements Serializable {

    /**
     * Flags are raw Strings; this class does not interpret them or check them against the matching
     * paths.
     */
    private String showsourcefile;
    private String showsignfile;
    /**
     * Paths are stored exactly as given, with no check that they exist or are well formed.
     */
    private String sourcefilepath;
    private String signfilepath;
    private String name;
    private String uploademp;
    private String uploaddate;

    public String getShowsourcefile() {
        return showsourcefile;
    }

    public void setShowsourcefile(String showsourcefile) {
        this.showsourcefile = showsourcefile;
    }

    public String getShowsignfile() {
        return showsignfile;
    }

    public void setShowsignfile(String showsignfile) {
        this.showsignfile = showsignfile;
    }

    public String getSourcefilepath() {
        return sourcefilepath;
    }

    public void setSourcefilepath(String sourcefilepath) {
        this.sourcefilepath = sourcefilepath;
    }

    public String getSignfilepath() {
        return signfilepath;
    }

    public void setSignfilepath(String signfilepath) {
        this.signfilepath = signfilepath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUploademp() {
        return uploademp;
    }

    public void setUploademp(String uploademp) {
        this.uploademp = uploademp;
    }

    public String getUploaddate() {
        return uploaddate;
    }

    public void setUploaddate(String uploaddate) {
        this.uploaddate = uploaddate;
    }
}
