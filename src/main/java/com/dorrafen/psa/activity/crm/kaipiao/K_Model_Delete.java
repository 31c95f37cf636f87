/*
 * Serializable record of four strings (uuid, project, termid and reqcash), set by the
 * four-argument constructor or by the setters. toString writes them in a brace form with no spaces
 * and no quoting, and replaces a null or empty value with a pair of double quotes. For uuid "u1"
 * with the other fields null, it yields {uuid:u1,project:"",termid:"",reqcash:""}.
 */
package com.dorrafen.psa.activity.crm.kaipiao;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 删除
 */

public class K_Model_Delete implements Serializable
{

    /**
     * A fixed version id lets serialized instances be read back after the class is recompiled, as
     * long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String uuid;

    private String project;

    private String termid;

    private String reqcash;

    public String getUuid()
    {
        return uuid;
    }

    public void setUuid(String uuid)
    {
        this.uuid = uuid;
    }

    public String getProject()
    {
        return project;
    }

    public void setProject(String project)
    {
        this.project = project;
    }

    public String getTermid()
    {
        return termid;
    }

    public void setTermid(String termid)
    {
        this.termid = termid;
    }

    public String getReqcash()
    {
        return reqcash;
    }

    public void setReqcash(String reqcash)
    {
        this.reqcash = reqcash;
    }

    public K_Model_Delete(String uuid, String project, String termid, String reqcash)
    {
        this.uuid = uuid;
        this.project = project;
        this.termid = termid;
        this.reqcash = reqcash;
    }

    public K_Model_Delete()
    {

    }

    @Override
    public String toString()
    {
        return "{uuid:" + orEmpty(uuid) +
                ",project:" + orEmpty(project) +
                ",termid:" + orEmpty(termid) +
                ",reqcash:" + orEmpty(reqcash) + "}";
    }

    private String orEmpty(String s)
    {
        return TextUtils.isEmpty(s)?"\"\"":s;
    }

}
