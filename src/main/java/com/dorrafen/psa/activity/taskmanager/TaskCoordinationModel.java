/*
 * Serializable bean holding one task-collaboration record: project, WBS and task identifiers and
 * descriptions, planned and actual dates, counts, status values and people. Every field is a
 * String except allowChat. The bean does no parsing, validation or conversion; each accessor just
 * reads or writes its field, so numeric and date values keep whatever text form they were given.
 * Most JavaBean property names match their fields, but three accessor pairs use different names.
 */
package com.dorrafen.psa.activity.taskmanager;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances be placed in Intent extras or Bundles as Serializable
 * values. No field is transient, so every field, allowChat included, is part of the serialized
 * form.
 */
public class TaskCoordinationModel implements Serializable {

    /**
     * Fixed so that serialized instances stay readable after compatible changes to the field list,
     * under Java serialization rules.
     */
    private static final long serialVersionUID = -4195996908848062529L;
    /**
     * Every String field starts as null, so callers must handle null for any value that was never
     * set.
     */
    private String proj;
    private String projdesc;
    private String proj_compRate;
    private String proj_status;
    private String wbs;
    private String task;
    private String taskdesc;
    /**
     * sdate/edate, realsdate/realedate, splandate/ereqdate, srealdate/erealdate and the pmwbs_
     * dates are separate fields; setting one pair never updates another.
     */
    private String sdate;
    private String edate;
    private String realsdate;
    private String realedate;
    /**
     * Held as text, so any arithmetic on the duration needs the caller to parse it first.
     */
    private String days; // 工期
    private String groupid;
    private String status;
    private String progress;// 进度
    private String role;// 用户角色
    private String orgname;
    private String message;
    private String setupdate;
    /**
     * The count fields (achievementscount, trendscount, taskmemberscount, logcount,
     * timesheetcount) are strings, so an empty or non-numeric value passes through unchanged.
     */
    private String achievementscount;// 成果数量
    private String inteam;// 是否团队成员
    private String manager;// 负责人
    private String trendscount;
    private String empstatus;
    private String managerid;
    private String taskmemberscount;// 成员数量
    private String logcount;// 日志数量
    private String timesheetcount;// 工时卡数量
    /**
     * The pmwbs_ fields keep their underscores in their accessor names, so their bean properties
     * are pmwbs_path, pmwbs_startdate, pmwbs_enddate and pmwbs_manager.
     */
    private String pmwbs_path;// PRM阶段路径
    private String pmwbs_startdate;// PRM开始日期
    private String pmwbs_enddate;// PRM结束日期
    private String pmwbs_manager;// PRM负责人
    private String isevacuate;
    /**
     * project and projectdesc are independent of proj and projdesc; nothing in this class copies
     * one into the other.
     */
    private String project;
    private String projectdesc;
    /**
     * status0, status1 and status2 are plain strings kept alongside status, with no link between
     * them here.
     */
    private String status0;
    private String status1;
    private String status2;
    private String splandate;//WBS计划开始日期
    private String ereqdate;//WBS计划结束日期
    private String srealdate;//WBS实际开始日期
    private String erealdate;//WBS实际结束日期
    private String haswbs;// 是否有WBS
    private String wbsdesc;// wbs描述
    private String wbspath;
    private String type;
    /**
     * A primitive, so it is false rather than null when never set.
     */
    private boolean allowChat;
    private String uuid;
    /**
     * isresultcomplete and isrelevantresult are Strings, not booleans, so their accessors use the
     * get/set form and no boolean is-getter exists for them.
     */
    private String isresultcomplete;//是否填成果
    private String isrelevantresult;//是否挂靠成果


    public String getAchievementscount() {
        return achievementscount;
    }

    public String getDays() {
        return days;
    }

    public String getEdate() {
        return edate;
    }

    public String getEmpstatus() {
        return empstatus;
    }

    public String getErealdate() {
        return erealdate;
    }

    public String getEreqdate() {
        return ereqdate;
    }

    public String getGroupid() {
        return groupid;
    }

    public String getHaswbs() {
        return haswbs;
    }

    public String getInteam() {
        return inteam;
    }

    public String getIsevacuate() {
        return isevacuate;
    }

    public String getIsrelevantresult() {
        return isrelevantresult;
    }

    public String getIsresultcomplete() {
        return isresultcomplete;
    }

    public String getLogcount() {
        return logcount;
    }

    public String getManager() {
        return manager;
    }

    public String getManagerid() {
        return managerid;
    }

    /**
     * The bean property exposed here is membercount, although the field is taskmemberscount;
     * anything that binds by accessor name sees membercount.
     */
    public String getMembercount() {
        return taskmemberscount;
    }

    public String getMessage() {
        return message;
    }

    public String getOrgname() {
        return orgname;
    }

    public String getPmwbs_enddate() {
        return pmwbs_enddate;
    }

    public String getPmwbs_manager() {
        return pmwbs_manager;
    }

    public String getPmwbs_path() {
        return pmwbs_path;
    }

    public String getPmwbs_startdate() {
        return pmwbs_startdate;
    }

    public String getProgress() {
        return progress;
    }

    public String getProj() {
        return proj;
    }

    /**
     * Exposes the field proj_compRate under the property name projcomprate.
     */
    public String getProjcomprate() {
        return proj_compRate;
    }

    public String getProjdesc() {
        return projdesc;
    }

    public String getProject() {
        return project;
    }

    public String getProjectdesc() {
        return projectdesc;
    }

    /**
     * Exposes the field proj_status under the property name projstatus.
     */
    public String getProjstatus() {
        return proj_status;
    }

    public String getRealedate() {
        return realedate;
    }

    public String getRealsdate() {
        return realsdate;
    }

    public String getRole() {
        return role;
    }

    public String getSdate() {
        return sdate;
    }

    public String getSetupdate() {
        return setupdate;
    }

    public String getSplandate() {
        return splandate;
    }

    public String getSrealdate() {
        return srealdate;
    }

    public String getStatus() {
        return status;
    }

    public String getStatus0() {
        return status0;
    }

    public String getStatus1() {
        return status1;
    }

    public String getStatus2() {
        return status2;
    }

    public String getTask() {
        return task;
    }

    public String getTaskdesc() {
        return taskdesc;
    }

    public String getTimesheetcount() {
        return timesheetcount;
    }

    public String getTrendscount() {
        return trendscount;
    }

    public String getUuid() {
        return uuid;
    }

    public String getWbs() {
        return wbs;
    }

    public String getWbsdesc() {
        return wbsdesc;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Uses the boolean is-getter form, so the bean property is allowChat.
     */
    public boolean isAllowChat() {
        return allowChat;
    }

    public void setAllowChat(boolean allowChat) {
        this.allowChat = allowChat;
    }

    public String getWbspath() {
        return wbspath;
    }

    public void setAchievementscount(String achievementscount) {
        this.achievementscount = achievementscount;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public void setEdate(String edate) {
        this.edate = edate;
    }

    public void setEmpstatus(String empstatus) {
        this.empstatus = empstatus;
    }

    public void setErealdate(String erealdate) {
        this.erealdate = erealdate;
    }

    public void setEreqdate(String ereqdate) {
        this.ereqdate = ereqdate;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public void setHaswbs(String haswbs) {
        this.haswbs = haswbs;
    }

    public void setInteam(String inteam) {
        this.inteam = inteam;
    }

    public void setIsevacuate(String isevacuate) {
        this.isevacuate = isevacuate;
    }

    public void setIsrelevantresult(String isrelevantresult) {
        this.isrelevantresult = isrelevantresult;
    }

    public void setIsresultcomplete(String isresultcomplete) {
        this.isresultcomplete = isresultcomplete;
    }

    public void setLogcount(String logcount) {
        this.logcount = logcount;
    }

    public void setManager(String manager) {
        this.manager = manager;
    }

    public void setManagerid(String managerid) {
        this.managerid = managerid;
    }

    /**
     * Writes taskmemberscount, the field read by getMembercount.
     */
    public void setMembercount(String taskmemberscount) {
        this.taskmemberscount = taskmemberscount;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }

    public void setPmwbs_enddate(String pmwbs_enddate) {
        this.pmwbs_enddate = pmwbs_enddate;
    }

    public void setPmwbs_manager(String pmwbs_manager) {
        this.pmwbs_manager = pmwbs_manager;
    }

    public void setPmwbs_path(String pmwbs_path) {
        this.pmwbs_path = pmwbs_path;
    }

    public void setPmwbs_startdate(String pmwbs_startdate) {
        this.pmwbs_startdate = pmwbs_startdate;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public void setProj(String proj) {
        this.proj = proj;
    }

    /**
     * Writes proj_compRate, the field read by getProjcomprate.
     */
    public void setProjcomprate(String proj_compRate) {
        this.proj_compRate = proj_compRate;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public void setProjectdesc(String projectdesc) {
        this.projectdesc = projectdesc;
    }

    /**
     * Writes proj_status, the field read by getProjstatus.
     */
    public void setProjstatus(String proj_status) {
        this.proj_status = proj_status;
    }

    public void setRealedate(String realedate) {
        this.realedate = realedate;
    }

    public void setRealsdate(String realsdate) {
        this.realsdate = realsdate;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setSdate(String sdate) {
        this.sdate = sdate;
    }

    public void setSetupdate(String setupdate) {
        this.setupdate = setupdate;
    }

    public void setSplandate(String splandate) {
        this.splandate = splandate;
    }

    public void setSrealdate(String srealdate) {
        this.srealdate = srealdate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatus0(String status0) {
        this.status0 = status0;
    }

    public void setStatus1(String status1) {
        this.status1 = status1;
    }

    public void setStatus2(String status2) {
        this.status2 = status2;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public void setTaskdesc(String taskdesc) {
        this.taskdesc = taskdesc;
    }

    public void setTimesheetcount(String timesheetcount) {
        this.timesheetcount = timesheetcount;
    }

    public void setTrendscount(String trendscount) {
        this.trendscount = trendscount;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setWbs(String wbs) {
        this.wbs = wbs;
    }

    public void setWbsdesc(String wbsdesc) {
        this.wbsdesc = wbsdesc;
    }

    public void setWbspath(String wbspath) {
        this.wbspath = wbspath;
    }
}
