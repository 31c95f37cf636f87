/*
 * Serializable row model for invoice request details. It holds request header data (customer,
 * title, project, status), term and contract fields, amounts kept as strings, and two selection
 * flags. Rows carry a grouping key and label in groupProject and groupProjectdesc, and can hold
 * child rows of the same type in list. The picker screen marks every loaded row as selected and
 * group-selected. Before returning the rows, it formats reqcash, invoicedcash and appointcash and
 * blanks note. toString reports only uuid, project2, contract, term, amount and notes fields, so
 * it describes a detail row rather than the request header.
 */
package com.dorrafen.psa.activity.crm.kaipiao;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class K_Model_MingXi implements Serializable
{
    /**
     * Set to true together with selected for every row the picker loads; nothing in this class
     * ties the two flags to each other.
     */
    private boolean groupSelected;

    private String groupProject; // 该字段是分组用的key

    private String groupProjectdesc; // 该字段是分组用的value

    private boolean selected; // 是否被选

    private String pid;  // 位置1

    /**
     * 审批申请单号
     */
    private String invcreqwf;   // 位置2
    /**
     * 申请日期
     */
    private String reqdate;
    /**
     * 开票日期
     */
    private String date;

    /**
     * 客户ID
     */
    private String custom;
    /**
     * 客户名称
     */
    private String customname;
    /**
     * 台头
     */
    private String titleid;
    /**
     * 台头名称
     */
    private String titledesc;

    /**
     * 项目ID
     */
    private String project;
    /**
     * 项目名称
     */
    private String projectdesc;
    /**
     * 描述
     */
    private String desc;
    /**
     * 备注
     */
    private String note;

    /**
     * 是否签核
     */
    private String status;
    private String showflow;
    /**
     * Child rows of the same type, set only by the long constructor or setList; serializing a row
     * also writes this list, so it must be a serializable List.
     */
    private List<K_Model_MingXi> list;
    private String currency;  // 币种

    private String content;

    /**
     * 关联单号
     */
    private String relinv;

    /**
     * 合同对象
     */
    private String contractid;

    private String contractdesc;

    /**
     * 行
     */
    private String row;
    /**
     * Has no constructor parameter and is set only through setTermid; toString prints it.
     */
    private String termid;

    private String termcode;

    /**
     * Amount text that the picker rewrites through CommonUtils.formatNumber before returning the
     * row, like reqcash and appointcash.
     */
    private String invoicedcash;

    /**
     * Printed first by toString; like termid, it is reachable only through its accessors.
     */
    private String uuid;

    /**
     * Reported by toString under the label project; the project field itself is not printed there.
     */
    private String project2;

    private String projectdesc2;

    /**
     * 发票编号
     */
    private String reference;

    private String reqcash;   // 开票金额

    private String appointcash; // 回款计划金额

    private String appointdate; // 计划开票日期
    /**
     * Separate from note: toString prints notes, while the picker blanks only note.
     */
    private String notes;


    public boolean isGroupSelected()
    {
        return groupSelected;
    }

    public void setGroupSelected(boolean groupSelected)
    {
        this.groupSelected = groupSelected;
    }

    public String getGroupProject()
    {
        return groupProject;
    }

    public void setGroupProject(String groupProject)
    {
        this.groupProject = groupProject;
    }

    public boolean isSelected()
    {
        return selected;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;

    }

    public String getGroupProjectdesc()
    {
        return groupProjectdesc;
    }

    public void setGroupProjectdesc(String groupProjectdesc)
    {
        this.groupProjectdesc = groupProjectdesc;
    }

    public String getInvcreqwf()
    {
        return invcreqwf;
    }

    public void setInvcreqwf(String invcreqwf)
    {
        this.invcreqwf = invcreqwf;
    }

    public String getRow()
    {
        return row;
    }

    public void setRow(String row)
    {
        this.row = row;
    }

    public String getContractid()
    {
        return contractid;
    }

    public void setContractid(String contractid)
    {
        this.contractid = contractid;
    }

    public String getContractdesc()
    {
        return contractdesc;
    }

    public void setContractdesc(String contractdesc)
    {
        this.contractdesc = contractdesc;
    }

    public String getTermid()
    {
        return termid;
    }

    public void setTermid(String termid)
    {
        this.termid = termid;
    }

    public String getTermcode()
    {
        return termcode;
    }

    public void setTermcode(String termcode)
    {
        this.termcode = termcode;
    }

    public String getTitleid()
    {
        return titleid;
    }

    public void setTitleid(String titleid)
    {
        this.titleid = titleid;
    }

    public String getTitledesc()
    {
        return titledesc;
    }

    public void setTitledesc(String titledesc)
    {
        this.titledesc = titledesc;
    }

    public String getInvoicedcash()
    {
        return invoicedcash;
    }

    public void setInvoicedcash(String invoicedcash)
    {
        this.invoicedcash = invoicedcash;
    }

    public String getUuid()
    {
        return uuid;
    }

    public void setUuid(String uuid)
    {
        this.uuid = uuid;
    }

    public String getProject2()
    {
        return project2;
    }

    public void setProject2(String project2)
    {
        this.project2 = project2;
    }

    public String getProjectdesc2()
    {
        return projectdesc2;
    }

    public void setProjectdesc2(String projectdesc2)
    {
        this.projectdesc2 = projectdesc2;
    }

    public String getReference()
    {
        return reference;
    }

    public void setReference(String reference)
    {
        this.reference = reference;
    }

    public String getReqcash()
    {
        return reqcash;
    }

    public void setReqcash(String reqcash)
    {
        this.reqcash = reqcash;
    }

    public String getAppointcash()
    {
        return appointcash;
    }

    public void setAppointcash(String appointcash)
    {
        this.appointcash = appointcash;
    }

    public String getAppointdate()
    {
        return appointdate;
    }

    public void setAppointdate(String appointdate)
    {
        this.appointdate = appointdate;
    }

    public String getNotes()
    {
        return notes;
    }

    public void setNotes(String notes)
    {
        this.notes = notes;
    }

    public String getPid()
    {
        return pid;
    }

    public void setPid(String pid)
    {
        this.pid = pid;
    }

    /**
     * Fills the request header fields, list, relinv, refno, issuedate, ismodify, tid and
     * showtransfer in parameter order. The term, contract, amount, uuid and grouping fields stay
     * null and both flags stay false, for the setters to fill.
     */
    public K_Model_MingXi(String pid, String invcreqwf, String reqdate, String date, String custom, String customname, String titleid,
            String titledesc, String project, String projectdesc, String desc, String note, String status, String showflow,
            String currency, String content, List<K_Model_MingXi> list, String relinv, String refno, String issuedate, String ismodify, String tid,
            String showtransfer)
    {
        this.pid = pid;
        this.invcreqwf = invcreqwf;
        this.reqdate = reqdate;
        this.date = date;
        this.custom = custom;
        this.customname = customname;
        this.titleid = titleid;
        this.titledesc = titledesc;
        this.project = project;
        this.projectdesc = projectdesc;
        this.desc = desc;
        this.note = note;
        this.status = status;
        this.showflow = showflow;
        this.currency = currency;
        this.content = content;
        // Stores the caller's list reference as given, so later changes to that list are visible
        // through this row.
        this.list = list;
        this.relinv = relinv;
        this.refno = refno;
        this.issuedate = issuedate;
        this.ismodify = ismodify;
        this.tid = tid;
        this.showtransfer = showtransfer;
    }

    public String getReqdate()
    {
        return reqdate;
    }

    public void setReqdate(String reqdate)
    {
        this.reqdate = reqdate;
    }

    public String getDate()
    {
        return date;
    }

    public void setDate(String date)
    {
        this.date = date;
    }

    public String getCustom()
    {
        return custom;
    }

    public void setCustom(String custom)
    {
        this.custom = custom;
    }

    public String getCustomname()
    {
        return customname;
    }

    public void setCustomname(String customname)
    {
        this.customname = customname;
    }

    public String getProject()
    {
        return project;
    }

    public void setProject(String project)
    {
        this.project = project;
    }

    public String getProjectdesc()
    {
        return projectdesc;
    }

    public void setProjectdesc(String projectdesc)
    {
        this.projectdesc = projectdesc;
    }

    public String getDesc()
    {
        return desc;
    }

    public void setDesc(String desc)
    {
        this.desc = desc;
    }

    public String getNote()
    {
        return note;
    }

    public void setNote(String note)
    {
        this.note = note;
    }

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public String getShowflow()
    {
        return showflow;
    }

    public void setShowflow(String showflow)
    {
        this.showflow = showflow;
    }

    public List<K_Model_MingXi> getList()
    {
        return list;
    }

    public void setList(List<K_Model_MingXi> list)
    {
        this.list = list;
    }

    public String getCurrency()
    {
        return currency;
    }

    public void setCurrency(String currency)
    {
        this.currency = currency;
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public String getRelinv()
    {
        return relinv;
    }

    public void setRelinv(String relinv)
    {
        this.relinv = relinv;
    }
    public String getTermdesc()
    {
        return termdesc;
    }

    public void setTermdesc(String termdesc)
    {
        this.termdesc = termdesc;
    }

    public String getRefno()
    {
        return refno;
    }

    public String getIssuedate()
    {
        return issuedate;
    }

    public String getIsmodify()
    {
        return ismodify;
    }

    public void setRefno(String refno)
    {
        this.refno = refno;
    }

    public void setIssuedate(String issuedate)
    {
        this.issuedate = issuedate;
    }

    public void setIsmodify(String ismodify)
    {
        this.ismodify = ismodify;
    }

    private String termdesc;

    private String refno; // 发票编号

    private String issuedate; // 开票日期

    private String ismodify; // 是否可以修改

    private String tid;

    private String showtransfer;

    private String termtype;

    /**
     * Kept as text like the amounts; nothing in this class reads it, including toString.
     */
    private String decimal;

    public String getDecimal()
    {
        return decimal;
    }

    public void setDecimal(String decimal)
    {
        this.decimal = decimal;
    }
    
    public String getTid()
    {
        return tid;
    }

    public void setTid(String tid)
    {
        this.tid = tid;
    }

    public String getShowtransfer()
    {
        return showtransfer;
    }

    public void setShowtransfer(String showtransfer)
    {
        this.showtransfer = showtransfer;
    }

    public String getTermtype()
    {
        return termtype;
    }

    public void setTermtype(String termtype)
    {
        this.termtype = termtype;
    }

    /**
     * Leaves every field null and both flags false; callers populate the row through the setters.
     */
    public K_Model_MingXi()
    {

    }

    /**
     * Prints eight fields with ", " separators. For uuid u7 and reqcash 100.00 with the rest
     * unset, it gives {uuid:u7, project:"", contractid:"", termid:"", reqcash:100.00,
     * appointcash:"", invoicedcash:"", notes:""}.
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("{uuid:").append(orEmpty(uuid)).append(", project:").append(orEmpty(project2)).append(", contractid:").append(orEmpty(contractid))
                .append(", termid:").append(orEmpty(termid)).append(", reqcash:").append(orEmpty(reqcash)).append(", appointcash:")
                .append(orEmpty(appointcash)).append(", invoicedcash:").append(orEmpty(invoicedcash)).append(", notes:")
                .append(orEmpty(notes)).append("}");
        return sb.toString();
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so either becomes the two-character text "".
     * Any other value, even one of only spaces, passes through without quotes.
     */
    private String orEmpty(String s)
    {
        return TextUtils.isEmpty(s)?"\"\"":s;
    }
}
