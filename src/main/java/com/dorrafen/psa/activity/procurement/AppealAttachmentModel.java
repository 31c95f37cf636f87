/*
 * Serializable bean describing one attachment. Every attribute is kept as a String, including the
 * date, the sizes and flag-like fields such as isdelete. There are two parallel sets of fields:
 * the attach-prefixed ones, and the plain name, path, size and notes. The four-argument
 * constructor fills only the plain set and leaves the rest null, while the no-argument constructor
 * leaves every field null for setter-based filling.
 */
package com.dorrafen.psa.activity.procurement;

import java.io.Serializable;

public class AppealAttachmentModel implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 1153029438843620160L;
    private String attachdate;
    private String attachformat;
    private String attachname;
    private String attachpath;
    private String attachsize;
    private String creatname;
    private String fileid;
    /**
     * Flags are strings, so callers compare text values rather than booleans; null means the flag
     * is unset.
     */
    private String isdelete;
    private String isnetworklink;
    private String name;
    private String notes;
    private String path;
    private String size;
    private String source;
    private String uuid;

    public String getAttachdate() {
        return this.attachdate;
    }

    public String getAttachformat() {
        return this.attachformat;
    }

    public String getAttachname() {
        return this.attachname;
    }

    public String getAttachpath() {
        return this.attachpath;
    }

    public String getAttachsize() {
        return this.attachsize;
    }

    public String getCreatname() {
        return this.creatname;
    }

    public String getFileid() {
        return this.fileid;
    }

    public String getIsdelete() {
        return this.isdelete;
    }

    public String getIsnetworklink() {
        return this.isnetworklink;
    }

    public String getName() {
        return this.name;
    }

    public String getNotes() {
        return this.notes;
    }

    public String getPath() {
        return this.path;
    }

    public String getSize() {
        return this.size;
    }

    public String getSource() {
        return this.source;
    }

    public String getUuid() {
        return this.uuid;
    }

    public void setAttachdate(String paramString) {
        this.attachdate = paramString;
    }

    public void setAttachformat(String paramString) {
        this.attachformat = paramString;
    }

    public void setAttachname(String paramString) {
        this.attachname = paramString;
    }

    public void setAttachpath(String paramString) {
        this.attachpath = paramString;
    }

    public void setAttachsize(String paramString) {
        this.attachsize = paramString;
    }

    public void setCreatname(String paramString) {
        this.creatname = paramString;
    }

    public void setFileid(String paramString) {
        this.fileid = paramString;
    }

    public void setIsdelete(String paramString) {
        this.isdelete = paramString;
    }

    public void setIsnetworklink(String paramString) {
        this.isnetworklink = paramString;
    }

    public void setName(String paramString) {
        this.name = paramString;
    }

    public void setNotes(String paramString) {
        this.notes = paramString;
    }

    public void setPath(String paramString) {
        this.path = paramString;
    }

    public void setSize(String paramString) {
        this.size = paramString;
    }

    public void setSource(String paramString) {
        this.source = paramString;
    }

    public void setUuid(String paramString) {
        this.uuid = paramString;
    }

    /**
     * Sets only name, notes, path and size, in that parameter order. A call such as ("a.pdf", "",
     * "docs/a.pdf", "12") stores path "docs/a.pdf" and size "12", while attachname, attachpath and
     * attachsize stay null.
     */
    public AppealAttachmentModel(String nmmae, String notes,String  path, String size) {
        super();
        this.name = nmmae;
        this.notes = notes;
        this.path = path;
        this.size = size;
    }

    /**
     * Leaves all fields null; values are supplied through the setters.
     */
    public AppealAttachmentModel() {
    }
}
