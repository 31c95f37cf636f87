/*
 * Describes one seal entry, with name, type, order, manager, organization, signed file path and
 * two display flags, all as plain String fields with getters and setters. Without an explicit
 * serialVersionUID, Java computes one from the class structure.
 */
package com.dorrafen.psa.activity.signapps.model;

import java.io.Serializable;

public class SignSeaLlistModel implements Serializable {

    private String name;
    private String type;
    /**
     * Order is text, so a text sort would put "10" before "9"; no numeric comparison happens here.
     */
    private String order;
    private String manager;
    private String orgname;
    private String signfilepath;
    /**
     * Display flags stay raw Strings, as in the file list model.
     */
    private String showsourcefile;
    private String showsignfile;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getManager() {
        return manager;
    }

    public void setManager(String manager) {
        this.manager = manager;
    }

    public String getOrgname() {
        return orgname;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }

    public String getSignfilepath() {
        return signfilepath;
    }

    public void setSignfilepath(String signfilepath) {
        this.signfilepath = signfilepath;
    }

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
}
