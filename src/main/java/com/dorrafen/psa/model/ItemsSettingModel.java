/*
 * Holds three String settings, notes_ts, files_ts and wbs_ts, as a Serializable bean. Each one is
 * null until set.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class ItemsSettingModel implements Serializable {
    /**
     * Fixed stream version; changing it makes earlier serialized data unreadable.
     */
    private static final long serialVersionUID = -1177163840811639510L;

    /**
     * Values are stored and returned without parsing or checks.
     */
    private String notes_ts;
    private String files_ts;
    private String wbs_ts;

    public String getFiles_ts() {
        return files_ts;
    }

    public String getNotes_ts() {
        return notes_ts;
    }

    public String getWbs_ts() {
        return wbs_ts;
    }

    public void setFiles_ts(String files_ts) {
        this.files_ts = files_ts;
    }

    public void setNotes_ts(String notes_ts) {
        this.notes_ts = notes_ts;
    }

    public void setWbs_ts(String wbs_ts) {
        this.wbs_ts = wbs_ts;
    }
}
