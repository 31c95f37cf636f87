/*
 * Holds one project setup document's detail as a serializable bean: every scalar value, including
 * codes, amounts, rates and dates, is kept as a String, and three lists carry attachments,
 * optional fields and further optional-field data. Callers fill it through the setters and read it
 * through the getters; each accessor stores or returns its field directly, with no parsing,
 * validation, defaulting or copying. Because nothing is converted here, a blank or malformed value
 * passes through unchanged and only fails where some caller parses it. Name and code fields come
 * in pairs that are set separately, so keeping each pair consistent is the caller's job.
 */
package com.dorrafen.psa.model;

import com.dorrafen.psa.tool.optionalfield.OptionalfieldsModel;

import java.io.Serializable;
import java.util.List;

public class SetprojaDetailModel  implements Serializable {
    /**
     * Java serialization compares this value when reading an instance back; if it differs from the
     * value the stream was written with, reading fails with InvalidClassException, so changing it
     * makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 8614383418243200232L;

    /**
     * The class never splits or checks the project-number and sequence parts, so whoever builds or
     * parses the id owns that format.
     */
    private String docid;	 // 单据号 "(string)-(integer)"前是项目编号，后是序号例如："ProjectA-1"代表项目编号为ProjectA第一次变更单"
    private String status;	 // 状态
    private String docemp;	 // 提交人
    /**
     * The type code is text, so callers must compare with strings such as "2", not integers;
     * values outside the five listed are stored without complaint.
     */
    private String prjstyle;	 // 项目类型 1：正常项目 2：销售项目 3：非正式项目 4：费用项目 5：非正式项目子项目
    /**
     * This holder name and the holder code below are separate fields, as are the owner, manager,
     * advisor and director pairs; setting a code never updates its name, so a caller changing one
     * must set the other too.
     */
    private String prjreqholdername;	 // 持有人名称
    private String prjreqholder;	 // 持有人编码
    private String prjreqownername;	 // 所有者名称
    private String prjreqowner;	 // 所有者编码
    private String prjreqmanagername;	 // 项目经理名称
    private String prjreqmanager;	 // 项目经理编码
    private String prjreqadvisorname;	 // 顾问名称
    private String prjreqadvisor;	 // 顾问编码
    /**
     * Customer id and name follow the same rule as the role pairs, with no cross-check between
     * them.
     */
    private String custid;	 // 客户编号
    private String custname;	 // 客户名称
    private String prjreqdirectorname;	 // 指导人名称
    private String prjreqdirector;	 // 指导人编码
    /**
     * This registration date, like the finish, last, start and exchange-rate dates, is a plain
     * string with no format enforced; ordering and comparison are left to callers, and comparing
     * the strings directly only orders them correctly when every value uses one fixed-width
     * layout.
     */
    private String prjreqfirstundertake;	 // 注册日期
    private String chanceame;	 // 商机名称
    private String chanceid;	 // 商机编号
    private String prjreqplanedate;	 // 完成日期
    private String mustdate;	 // 最后日期
    /**
     * A day count held as text; nothing ties it to the start and finish dates, so it can disagree
     * with them.
     */
    private String planduration;	 // 计划项目时间期限(天)
    private String prjreqnote;	 // 摘要说明
    private String budgetmethod;	 // 业务预算方法
    private String prjreqhomecur;	 // 本位币
    /**
     * The rate, like the cost budget, sales revenue, profit rate and profit total, keeps whatever
     * precision its source string carries because no numeric type is involved; a blank or
     * non-numeric value is stored as is.
     */
    private String prjreqrating;	 // 货币汇率
    private String prjreqreqdate;	 // 汇率日期
    private String prjreqcostamount;	 // 成本预算
    private String prjreqamount;	 // 销售收入
    private String contcode;	 // 合同号
    private String contname;	 // 合同名称
    private String prjreqprolocal;	 // 服务提供地区
    private String prjreqisbond;	 // 是否保释
    private String prjreqservicetype;	 // 合同附件提交人
    private String prjreqweight;	 // 优先权重
    private String prjreqrisklevel;	 // 风险等级
    private String prjreqpriority;	 // 优先级
    /**
     * Numeric in meaning but stored as text without a range check, so zero, negative or blank
     * values are kept as given.
     */
    private String tasknum;	 // 任务区间大小
    private String useprjwbs;	 // 使用WBS
    /**
     * The logged-in employee's code and name are copied into each instance and are not refreshed
     * by this class if the login changes.
     */
    private String empsnum;	 // 登录员工编码
    private String empname;	 // 登录员工姓名
    private String budgetmethoddesc;	 // 预算方式说明
    /**
     * Here "0" is an explicit not-set code, which is a different state from a null field that was
     * never assigned.
     */
    private String projectbillable;	 // 计费模式 0:未设置 1:固定价格 2:以人力计算 3:工作内容比例
    /**
     * A "0"/"1" string rather than a boolean, so a null here is neither enabled nor disabled;
     * callers decide how to treat it.
     */
    private String isenablembudget;	 // 是否启用预算 0:否 1:是
    private String prjreqplansdate;	 // 启动日期
    private String prjreqdesc;	 // 项目描述
    private String showflow;	 // 是否显示审批流 1:显示 0:不显示
    private String showtransfer;	 // 客户成本转换按钮
    /**
     * Organization code and name, like the customer-group and work-calendar pairs that follow, are
     * independent strings with no link enforced between them.
     */
    private String orgcode;	 // 所属组织编码
    private String orgname;	 // 所属组织名称
    private String profitrate;	 // 利润率
    private String profittotal;	 // 已产生利润
    /**
     * Although this is the record's unique key, the class does not override equals or hashCode, so
     * two instances with the same tid are still unequal and hash separately.
     */
    private String tid;	 // 记录唯一标识
    private String custgroupcode;	 // 客户组编号
    private String custgroupdesc;	 // 客户组说明
    private String workcadesc;	 // 工作日历说明
    private String workca;	 // 工作日历
    /**
     * The term type, its description, code and name are four independent strings; setting one
     * leaves the others untouched, so a term change needs all four set.
     */
    private String projtermstype;	 // 该项目的条款类型
    private String projtermstypedesc;	 // 该项目的条款说明
    private String projtermscode;	 // 该项目的条款编码
    private String projtermsname;	 // 条款名称
    /**
     * Stays null until setAttach is called, as do the two optional-field lists; there is no
     * empty-list default, so readers must null-check before iterating.
     */
    private List<MoreAttachModel> attach;    // 附件
    private List<OptionalfieldsModel> optionalfields;   // 可选字段
    /**
     * Same element type as optionalfields but a separate list; this class never merges or copies
     * one into the other.
     */
    private List<OptionalfieldsModel> otherdatas;   // 可选字段
    /**
     * Returns the stored list object itself, so items added or removed through the result change
     * this instance too.
     */
    public List<MoreAttachModel> getAttach() {
        return attach;
    }

    /**
     * Keeps the caller's reference rather than a copy: later changes the caller makes to that list
     * show up here, and passing null clears the attachments.
     */
    public void setAttach(List<MoreAttachModel> attach) {
        this.attach = attach;
    }

    /**
     * The optional-field and other-data accessors have the same reference behaviour as the
     * attachment pair above.
     */
    public List<OptionalfieldsModel> getOptionalfields() {
        return optionalfields;
    }

    public void setOptionalfields(List<OptionalfieldsModel> optionalfields) {
        this.optionalfields = optionalfields;
    }

    public List<OptionalfieldsModel> getOtherdatas() {
        return otherdatas;
    }

    public void setOtherdatas(List<OptionalfieldsModel> otherdatas) {
        this.otherdatas = otherdatas;
    }

    /**
     * The scalar accessors from here on are plain field reads and writes; none trims, normalizes
     * or rejects a value.
     */
    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDocemp() {
        return docemp;
    }

    public void setDocemp(String docemp) {
        this.docemp = docemp;
    }

    public String getPrjstyle() {
        return prjstyle;
    }

    public void setPrjstyle(String prjstyle) {
        this.prjstyle = prjstyle;
    }

    public String getPrjreqholdername() {
        return prjreqholdername;
    }

    public void setPrjreqholdername(String prjreqholdername) {
        this.prjreqholdername = prjreqholdername;
    }

    public String getPrjreqholder() {
        return prjreqholder;
    }

    public void setPrjreqholder(String prjreqholder) {
        this.prjreqholder = prjreqholder;
    }

    public String getPrjreqownername() {
        return prjreqownername;
    }

    public void setPrjreqownername(String prjreqownername) {
        this.prjreqownername = prjreqownername;
    }

    public String getPrjreqowner() {
        return prjreqowner;
    }

    public void setPrjreqowner(String prjreqowner) {
        this.prjreqowner = prjreqowner;
    }

    public String getPrjreqmanagername() {
        return prjreqmanagername;
    }

    public void setPrjreqmanagername(String prjreqmanagername) {
        this.prjreqmanagername = prjreqmanagername;
    }

    public String getPrjreqmanager() {
        return prjreqmanager;
    }

    public void setPrjreqmanager(String prjreqmanager) {
        this.prjreqmanager = prjreqmanager;
    }

    public String getPrjreqadvisorname() {
        return prjreqadvisorname;
    }

    public void setPrjreqadvisorname(String prjreqadvisorname) {
        this.prjreqadvisorname = prjreqadvisorname;
    }

    public String getPrjreqadvisor() {
        return prjreqadvisor;
    }

    public void setPrjreqadvisor(String prjreqadvisor) {
        this.prjreqadvisor = prjreqadvisor;
    }

    public String getCustid() {
        return custid;
    }

    public void setCustid(String custid) {
        this.custid = custid;
    }

    public String getCustname() {
        return custname;
    }

    public void setCustname(String custname) {
        this.custname = custname;
    }

    public String getPrjreqdirectorname() {
        return prjreqdirectorname;
    }

    public void setPrjreqdirectorname(String prjreqdirectorname) {
        this.prjreqdirectorname = prjreqdirectorname;
    }

    public String getPrjreqdirector() {
        return prjreqdirector;
    }

    public void setPrjreqdirector(String prjreqdirector) {
        this.prjreqdirector = prjreqdirector;
    }

    public String getPrjreqfirstundertake() {
        return prjreqfirstundertake;
    }

    public void setPrjreqfirstundertake(String prjreqfirstundertake) {
        this.prjreqfirstundertake = prjreqfirstundertake;
    }

    public String getChanceame() {
        return chanceame;
    }

    public void setChanceame(String chanceame) {
        this.chanceame = chanceame;
    }

    public String getChanceid() {
        return chanceid;
    }

    public void setChanceid(String chanceid) {
        this.chanceid = chanceid;
    }

    public String getPrjreqplanedate() {
        return prjreqplanedate;
    }

    public void setPrjreqplanedate(String prjreqplanedate) {
        this.prjreqplanedate = prjreqplanedate;
    }

    public String getMustdate() {
        return mustdate;
    }

    public void setMustdate(String mustdate) {
        this.mustdate = mustdate;
    }

    public String getPlanduration() {
        return planduration;
    }

    public void setPlanduration(String planduration) {
        this.planduration = planduration;
    }

    public String getPrjreqnote() {
        return prjreqnote;
    }

    public void setPrjreqnote(String prjreqnote) {
        this.prjreqnote = prjreqnote;
    }

    public String getBudgetmethod() {
        return budgetmethod;
    }

    public void setBudgetmethod(String budgetmethod) {
        this.budgetmethod = budgetmethod;
    }

    public String getPrjreqhomecur() {
        return prjreqhomecur;
    }

    public void setPrjreqhomecur(String prjreqhomecur) {
        this.prjreqhomecur = prjreqhomecur;
    }

    public String getPrjreqrating() {
        return prjreqrating;
    }

    public void setPrjreqrating(String prjreqrating) {
        this.prjreqrating = prjreqrating;
    }

    public String getPrjreqreqdate() {
        return prjreqreqdate;
    }

    public void setPrjreqreqdate(String prjreqreqdate) {
        this.prjreqreqdate = prjreqreqdate;
    }

    public String getPrjreqcostamount() {
        return prjreqcostamount;
    }

    public void setPrjreqcostamount(String prjreqcostamount) {
        this.prjreqcostamount = prjreqcostamount;
    }

    public String getPrjreqamount() {
        return prjreqamount;
    }

    public void setPrjreqamount(String prjreqamount) {
        this.prjreqamount = prjreqamount;
    }

    public String getContcode() {
        return contcode;
    }

    public void setContcode(String contcode) {
        this.contcode = contcode;
    }

    public String getContname() {
        return contname;
    }

    public void setContname(String contname) {
        this.contname = contname;
    }

    public String getPrjreqprolocal() {
        return prjreqprolocal;
    }

    public void setPrjreqprolocal(String prjreqprolocal) {
        this.prjreqprolocal = prjreqprolocal;
    }

    public String getPrjreqisbond() {
        return prjreqisbond;
    }

    public void setPrjreqisbond(String prjreqisbond) {
        this.prjreqisbond = prjreqisbond;
    }

    public String getPrjreqservicetype() {
        return prjreqservicetype;
    }

    public void setPrjreqservicetype(String prjreqservicetype) {
        this.prjreqservicetype = prjreqservicetype;
    }

    public String getPrjreqweight() {
        return prjreqweight;
    }

    public void setPrjreqweight(String prjreqweight) {
        this.prjreqweight = prjreqweight;
    }

    public String getPrjreqrisklevel() {
        return prjreqrisklevel;
    }

    public void setPrjreqrisklevel(String prjreqrisklevel) {
        this.prjreqrisklevel = prjreqrisklevel;
    }

    public String getPrjreqpriority() {
        return prjreqpriority;
    }

    public void setPrjreqpriority(String prjreqpriority) {
        this.prjreqpriority = prjreqpriority;
    }

    public String getTasknum() {
        return tasknum;
    }

    public void setTasknum(String tasknum) {
        this.tasknum = tasknum;
    }

    public String getUseprjwbs() {
        return useprjwbs;
    }

    public void setUseprjwbs(String useprjwbs) {
        this.useprjwbs = useprjwbs;
    }

    public String getEmpsnum() {
        return empsnum;
    }

    public void setEmpsnum(String empsnum) {
        this.empsnum = empsnum;
    }

    public String getEmpname() {
        return empname;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public String getBudgetmethoddesc() {
        return budgetmethoddesc;
    }

    public void setBudgetmethoddesc(String budgetmethoddesc) {
        this.budgetmethoddesc = budgetmethoddesc;
    }

    /**
     * Returns the raw billing code string, for example "2", with no mapping to a billing mode done
     * here.
     */
    public String getProjectbillable() {
        return projectbillable;
    }

    public void setProjectbillable(String projectbillable) {
        this.projectbillable = projectbillable;
    }

    public String getIsenablembudget() {
        return isenablembudget;
    }

    public void setIsenablembudget(String isenablembudget) {
        this.isenablembudget = isenablembudget;
    }

    public String getPrjreqplansdate() {
        return prjreqplansdate;
    }

    public void setPrjreqplansdate(String prjreqplansdate) {
        this.prjreqplansdate = prjreqplansdate;
    }

    public String getPrjreqdesc() {
        return prjreqdesc;
    }

    public void setPrjreqdesc(String prjreqdesc) {
        this.prjreqdesc = prjreqdesc;
    }

    public String getShowflow() {
        return showflow;
    }

    public void setShowflow(String showflow) {
        this.showflow = showflow;
    }

    public String getShowtransfer() {
        return showtransfer;
    }

    public void setShowtransfer(String showtransfer) {
        this.showtransfer = showtransfer;
    }

    public String getOrgcode() {
        return orgcode;
    }

    public void setOrgcode(String orgcode) {
        this.orgcode = orgcode;
    }

    public String getOrgname() {
        return orgname;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }

    public String getProfitrate() {
        return profitrate;
    }

    public void setProfitrate(String profitrate) {
        this.profitrate = profitrate;
    }

    public String getProfittotal() {
        return profittotal;
    }

    public void setProfittotal(String profittotal) {
        this.profittotal = profittotal;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getCustgroupcode() {
        return custgroupcode;
    }

    public void setCustgroupcode(String custgroupcode) {
        this.custgroupcode = custgroupcode;
    }

    public String getCustgroupdesc() {
        return custgroupdesc;
    }

    public void setCustgroupdesc(String custgroupdesc) {
        this.custgroupdesc = custgroupdesc;
    }

    public String getWorkcadesc() {
        return workcadesc;
    }

    public void setWorkcadesc(String workcadesc) {
        this.workcadesc = workcadesc;
    }

    public String getWorkca() {
        return workca;
    }

    public void setWorkca(String workca) {
        this.workca = workca;
    }

    public String getProjtermstype() {
        return projtermstype;
    }

    public void setProjtermstype(String projtermstype) {
        this.projtermstype = projtermstype;
    }

    public String getProjtermstypedesc() {
        return projtermstypedesc;
    }

    public void setProjtermstypedesc(String projtermstypedesc) {
        this.projtermstypedesc = projtermstypedesc;
    }

    public String getProjtermscode() {
        return projtermscode;
    }

    public void setProjtermscode(String projtermscode) {
        this.projtermscode = projtermscode;
    }

    public String getProjtermsname() {
        return projtermsname;
    }

    /**
     * Like every scalar setter here, this stores the argument as given, with no null check,
     * trimming or change notification, so a null simply replaces the previous name.
     */
    public void setProjtermsname(String projtermsname) {
        this.projtermsname = projtermsname;
    }
}
