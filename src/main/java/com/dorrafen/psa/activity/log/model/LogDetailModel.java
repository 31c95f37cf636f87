/*
 * Stores one detail record as nineteen string fields and two lists of nested models. Each field is
 * reached through a plain getter and setter with no checks, defaults or conversion, so every
 * value, numeric-looking ones such as commcount included, arrives and leaves exactly as a string.
 */
package com.dorrafen.psa.activity.log.model;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java serialization computes one from the class shape.
 * Adding, removing or retyping a field therefore makes previously serialized copies unreadable,
 * and the nested model types must be serializable too.
 */
public class LogDetailModel implements Serializable {
    private String reqid;
    private String date;
    private String time;
    private String content;
    private String title;
    private String attachname;
    private String empid;
    private String commcount;
    private String attachurl;
    private String parentid;
    private String attachid;
    private String proj;
    private String projdesc;
    private String wbs;
    private String wbsdesc;
    private String task;
    private String taskdesc;
    private String swwbs;
    private String immutable;
    /**
     * Null until setListFO is called; getListFO returns the stored list object itself, so callers
     * that change it change this model.
     */
    private List<LogFavorerObjectorModel> listFO;
    private List<LogCommentsModel> listComments;

    public String getAttachid() {
        return attachid;
    }

    public String getAttachname() {
        return attachname;
    }

    public String getAttachurl() {
        return attachurl;
    }

    public String getCommcount() {
        return commcount;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public String getEmpid() {
        return empid;
    }

    public String getImmutable() {
        return immutable;
    }

    public List<LogCommentsModel> getListComments() {
        return listComments;
    }

    public List<LogFavorerObjectorModel> getListFO() {
        return listFO;
    }

    public String getParentid() {
        return parentid;
    }

    public String getProj() {
        return proj;
    }

    public String getProjdesc() {
        return projdesc;
    }

    public String getReqid() {
        return reqid;
    }

    public String getSwwbs() {
        return swwbs;
    }

    public String getTask() {
        return task;
    }

    public String getTaskdesc() {
        return taskdesc;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getWbs() {
        return wbs;
    }

    public String getWbsdesc() {
        return wbsdesc;
    }

    public void setAttachid(String attachid) {
        this.attachid = attachid;
    }

    public void setAttachname(String attachname) {
        this.attachname = attachname;
    }

    public void setAttachurl(String attachurl) {
        this.attachurl = attachurl;
    }

    public void setCommcount(String commcount) {
        this.commcount = commcount;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setEmpid(String empid) {
        this.empid = empid;
    }

    public void setImmutable(String immutable) {
        this.immutable = immutable;
    }

    /**
     * Keeps the caller's list reference rather than a copy, and a null argument is stored as
     * given.
     */
    public void setListComments(List<LogCommentsModel> listComments) {
        this.listComments = listComments;
    }

    public void setListFO(List<LogFavorerObjectorModel> listFO) {
        this.listFO = listFO;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    public void setProj(String proj) {
        this.proj = proj;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public void setSwwbs(String swwbs) {
        this.swwbs = swwbs;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public void setTaskdesc(String taskdesc) {
        this.taskdesc = taskdesc;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWbs(String wbs) {
        this.wbs = wbs;
    }

    public void setWbsdesc(String wbsdesc) {
        this.wbsdesc = wbsdesc;
    }
}
