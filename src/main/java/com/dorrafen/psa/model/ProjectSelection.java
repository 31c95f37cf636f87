/*
 * Holds a chosen project as an id and a description, both plain strings that start null and change
 * only through their setters.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class ProjectSelection implements Serializable {

    private String projectId;
    private String projectDesc;

    public ProjectSelection() {
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectDesc() {
        return projectDesc;
    }

    public void setProjectDesc(String projectDesc) {
        this.projectDesc = projectDesc;
    }
}
