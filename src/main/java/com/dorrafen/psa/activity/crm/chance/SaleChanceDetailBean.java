package com.dorrafen.psa.activity.crm.chance;

public class SaleChanceDetailBean {

    private String currency;
    private String totalquote;
    private String decimal;
    private String orgname;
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
    private String than;
    private String preamount;
    private String contactid;
    private String contactname;
    private String strategic;
    private String custgroupid;
    private String detailinfo;
    private String bdate;
    private String edate;
    private String prioritydesc;
    private String riskleveldesc;
    private String gradingidesc;
    private String custname;
    private String chance;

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

    public void setDecimal(String decimal) {
        this.decimal = decimal;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }
}
