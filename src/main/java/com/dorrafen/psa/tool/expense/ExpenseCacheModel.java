/*
 * Serializable holder for one cached expense entry: expense type code and description,
 * domestic/overseas type and description, application number and description, start and end dates,
 * project, swwbs, WBS, task and notes. Each of the thirteen fields is a String, filled through the
 * full constructor or its setter and read through its getter. toString prints all thirteen in
 * declaration order. No serialVersionUID is declared, so Java computes one from the class shape,
 * and changing the class alters it and makes earlier serialized entries unreadable.
 */
package com.dorrafen.psa.tool.expense;

import java.io.Serializable;

/** 存数据库里的费用的缓冲表model
 **/
public class ExpenseCacheModel implements Serializable {
    private String expType;/**费用类型的编号**/
    private String expTypeDesc;/**费用类型的描述**/
    private String type;/**国内国外**/
    private String typeDesc;/**国内国外**/
    private String reqid;/**申请编号**/
    private String desc;/**申请描述**/
    /**
     * Dates are plain strings; nothing here parses them, checks their format or checks that bdate
     * precedes edate.
     */
    private String bdate;/**开始时间**/
    private String edate;/**结束时间**/
    private String proj;/**项目编号**/
    private String swwbs;/**pos**/
    private String wbs;/**wbs编号**/
    private String task;/**工作任务**/
    private String notes;/**费用备注**/

    /**
     * Parameters follow the field declaration order, so a swapped pair of adjacent Strings
     * compiles silently.
     */
    public ExpenseCacheModel(String expType, String expTypeDesc, String type, String typeDesc, String reqid, String desc, String bdate, String edate, String proj, String swwbs, String wbs, String task, String notes) {
        this.expType = expType;
        this.expTypeDesc = expTypeDesc;
        this.type = type;
        this.typeDesc = typeDesc;
        this.reqid = reqid;
        this.desc = desc;
        this.bdate = bdate;
        this.edate = edate;
        this.proj = proj;
        this.swwbs = swwbs;
        this.wbs = wbs;
        this.task = task;
        this.notes = notes;
    }

    /**
     * Leaves every field null until the setters run.
     */
    public ExpenseCacheModel() {
        super();
    }

    public String getBdate() {
        return bdate;
    }

    public String getDesc() {
        return desc;
    }

    public String getEdate() {
        return edate;
    }

    public String getExpType() {
        return expType;
    }

    public String getExpTypeDesc() {
        return expTypeDesc;
    }

    public String getNotes() {
        return notes;
    }

    public String getProj() {
        return proj;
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

    public String getType() {
        return type;
    }

    /**
     * The lowercase "d" means JavaBeans-style introspection sees this property as "typedesc", not
     * "typeDesc".
     */
    public String getTypedesc() {
        return typeDesc;
    }

    public String getWbs() {
        return wbs;
    }

    public void setBdate(String bdate) {
        this.bdate = bdate;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setEdate(String edate) {
        this.edate = edate;
    }

    public void setExpType(String expType) {
        this.expType = expType;
    }

    public void setExpTypeDesc(String expTypeDesc) {
        this.expTypeDesc = expTypeDesc;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setProj(String proj) {
        this.proj = proj;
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

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Pairs with getTypedesc under the same "typedesc" property name, though it writes the
     * typeDesc field.
     */
    public void setTypedesc(String typedesc) {
        this.typeDesc = typedesc;
    }

    public void setWbs(String wbs) {
        this.wbs = wbs;
    }

    @Override
    public String toString() {
        // The type description is labelled "typedesc" here too, matching the accessor names rather
        // than the field.
        return "ExpenseCacheModel{" +
                "expType='" + expType + '\'' +
                ", expTypeDesc='" + expTypeDesc + '\'' +
                ", type='" + type + '\'' +
                ", typedesc='" + typeDesc + '\'' +
                ", reqid='" + reqid + '\'' +
                ", desc='" + desc + '\'' +
                ", bdate='" + bdate + '\'' +
                ", edate='" + edate + '\'' +
                ", proj='" + proj + '\'' +
                ", swwbs='" + swwbs + '\'' +
                ", wbs='" + wbs + '\'' +
                ", task='" + task + '\'' +
                ", notes='" + notes + '\'' +
                '}';
    }
}
