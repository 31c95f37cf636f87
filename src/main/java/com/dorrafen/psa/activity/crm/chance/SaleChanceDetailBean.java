/*
 * Carries one sales chance's detail as strings: description, customer and group, business line,
 * source, amounts, dates, priority, risk level, grading, strategic value and main contact. The
 * constructor takes twenty-three of the twenty-eight fields; currency, totalquote, decimal,
 * orgname and groupname arrive only through setters. Each coded attribute keeps its id and its
 * display text in separate fields that no member ties together.
 */
package com.dorrafen.psa.activity.crm.chance;

public class SaleChanceDetailBean {

    /**
     * currency, totalquote and decimal are null until their setters run, because the constructor
     * does not take them.
     */
    private String currency;
    private String totalquote;
    private String decimal;
    private String orgname;
    /**
     * groupname has a setter but no getter, so nothing outside can read it back.
     */
    private String groupname;
    private String custid;
    private String businesslineid;
    private String sourceid;
    private String gradingid;
    private String risklevelid;
    private String priorityid;
    private String desc;
    private String businesslinedesc;
    private String sourcedesc;
    /**
     * than and preamount stay strings; no arithmetic or range check happens here.
     */
    private String than;
    private String preamount;
    private String contactid;
    private String contactname;
    private String strategic;
    private String custgroupid;
    private String detailinfo;
    private String bdate;
    /**
     * bdate and edate are stored as given; nothing checks their format or that edate falls after
     * bdate.
     */
    private String edate;
    private String prioritydesc;
    private String riskleveldesc;
    private String gradingidesc;
    private String custname;
    /**
     * chance is set only by the constructor and has neither a getter nor a setter.
     */
    private String chance;

    /**
     * Takes twenty-three positional strings in the order chance, desc, custgroupid,
     * businesslineid, businesslinedesc, sourceid, sourcedesc, preamount, than, bdate, edate,
     * strategic, priorityid, prioritydesc, risklevelid, riskleveldesc, gradingid, gradingidesc,
     * detailinfo, custid, custname, contactid, contactname. A swap still compiles, so callers must
     * match this order.
     */
    public SaleChanceDetailBean(String chance, String desc, String custgroupid, String businesslineid, String businesslinedesc, String sourceid, String sourcedesc, String preamount, String than, String bdate, String edate, String strategic, String priorityid, String prioritydesc, String risklevelid, String riskleveldesc, String gradingid, String gradingidesc, String detailinfo, String custid, String custname, String contactid, String contactname) {
        this.chance = chance;
        this.desc = desc;
        this.custgroupid = custgroupid;
        this.businesslineid = businesslineid;
        this.businesslinedesc = businesslinedesc;
        this.sourceid = sourceid;
        this.sourcedesc = sourcedesc;
        this.preamount = preamount;
        this.than = than;
        this.bdate = bdate;
        this.edate = edate;
        this.strategic = strategic;
        this.priorityid = priorityid;
        this.prioritydesc = prioritydesc;
        this.risklevelid = risklevelid;
        this.riskleveldesc = riskleveldesc;
        this.gradingid = gradingid;
        this.gradingidesc = gradingidesc;
        this.detailinfo = detailinfo;
        this.custid = custid;
        this.custname = custname;
        this.contactid = contactid;
        this.contactname = contactname;
    }

    public String getOrgname() {
        return orgname;
    }

    public String getCustid() {
        return custid;
    }

    public String getBusinesslineid() {
        return businesslineid;
    }

    public String getSourceid() {
        return sourceid;
    }

    public String getGradingid() {
        return gradingid;
    }

    public String getRisklevelid() {
        return risklevelid;
    }

    public String getPriorityid() {
        return priorityid;
    }

    public String getDecimal() {
        return decimal;
    }

    public String getDesc() {
        return desc;
    }

    public String getBusinesslinedesc() {
        return businesslinedesc;
    }

    public String getSourcedesc() {
        return sourcedesc;
    }

    public String getThan() {
        return than;
    }

    public String getPreamount() {
        return preamount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getContactid() {
        return contactid;
    }

    public String getContactname() {
        return contactname;
    }

    public String getStrategic() {
        return strategic;
    }

    public String getCustgroupid() {
        return custgroupid;
    }

    public String getDetailinfo() {
        return detailinfo;
    }

    public String getBdate() {
        return bdate;
    }

    public String getEdate() {
        return edate;
    }

    public String getPrioritydesc() {
        return prioritydesc;
    }

    public String getRiskleveldesc() {
        return riskleveldesc;
    }

    /**
     * The getter name follows the field gradingidesc as spelled, which differs from the other desc
     * fields.
     */
    public String getGradingidesc() {
        return gradingidesc;
    }

    public String getCustname() {
        return custname;
    }

    public String getTotalquote() {
        return totalquote;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setTotalquote(String totalquote) {
        this.totalquote = totalquote;
    }

    /**
     * decimal is a string; this class never parses it.
     */
    public void setDecimal(String decimal) {
        this.decimal = decimal;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    /**
     * Changing custid leaves custname as it was; set both to keep the pair matching.
     */
    public void setCustid(String custid) {
        this.custid = custid;
    }

    /**
     * Setting an id never updates its description: after setBusinesslineid alone,
     * getBusinesslinedesc still returns the old text.
     */
    public void setBusinesslineid(String businesslineid) {
        this.businesslineid = businesslineid;
    }

    public void setSourceid(String sourceid) {
        this.sourceid = sourceid;
    }

    public void setGradingid(String gradingid) {
        this.gradingid = gradingid;
    }

    /**
     * The same holds for risk level, priority and grading: each id setter touches only its own
     * field.
     */
    public void setRisklevelid(String risklevelid) {
        this.risklevelid = risklevelid;
    }

    public void setPriorityid(String priorityid) {
        this.priorityid = priorityid;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setBusinesslinedesc(String businesslinedesc) {
        this.businesslinedesc = businesslinedesc;
    }

    public void setSourcedesc(String sourcedesc) {
        this.sourcedesc = sourcedesc;
    }

    public void setThan(String than) {
        this.than = than;
    }

    public void setPreamount(String preamount) {
        this.preamount = preamount;
    }

    /**
     * contactid and contactname are likewise independent, so set them together.
     */
    public void setContactid(String contactid) {
        this.contactid = contactid;
    }

    public void setContactname(String contactname) {
        this.contactname = contactname;
    }

    public void setStrategic(String strategic) {
        this.strategic = strategic;
    }

    public void setCustgroupid(String custgroupid) {
        this.custgroupid = custgroupid;
    }

    public void setDetailinfo(String detailinfo) {
        this.detailinfo = detailinfo;
    }

    public void setBdate(String bdate) {
        this.bdate = bdate;
    }

    public void setEdate(String edate) {
        this.edate = edate;
    }

    public void setPrioritydesc(String prioritydesc) {
        this.prioritydesc = prioritydesc;
    }

    public void setRiskleveldesc(String riskleveldesc) {
        this.riskleveldesc = riskleveldesc;
    }

    public void setGradingidesc(String gradingidesc) {
        this.gradingidesc = gradingidesc;
    }

    public void setCustname(String custname) {
        this.custname = custname;
    }
}
