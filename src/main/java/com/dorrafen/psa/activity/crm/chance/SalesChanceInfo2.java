/*
 * Holds one sales chance as listed or edited, including its customer, amounts, dates, status and a
 * linked contact, all as text except the contact object. The constructor fills eleven summary
 * fields and the rest start null until set. Many values have two accessor spellings that share one
 * backing field, and several accessors use a field whose name differs from the accessor's, so a
 * maintainer changing a field must update every alias together.
 */
package com.dorrafen.psa.activity.crm.chance;

public class SalesChanceInfo2 {

    private String gradingid;
    private String swassign;
    private String cusmanager;
    private String cusgroup;
    private String risklevelid;
    private String priorityid;
    private String groupname;
    private String grpimid;
    private String currency;
    private String uptinterval;
    private String quotetotal;
    private String decimal;
    private String editable;
    private String than;
    private String privatephone;
    private String contactid;
    private String phase;
    private String chance;
    private String closedate;
    private String customerid;
    private String preamount;
    private String custname;
    private String contractid;
    private String status;
    private String chancetypeid;
    private String myphase;
    private String comdate;
    private String custid;
    private String title;
    /**
     * The only non-text field; it is null until setChanceContact runs and is kept by reference.
     */
    private SeedContactBean chancecontact;
    private String chanceid;
    private String resname;
    private String isvip;
    private String contractcode;

    /**
     * Takes its eleven values by position, all Strings, so swapping two still compiles; comdate is
     * what getCloseDate and getComdate later return.
     */
    public SalesChanceInfo2(String chanceid, String title, String custid, String custname, String preamount, String than, String comdate, String resname, String isvip, String status, String contractcode) {
        this.chanceid = chanceid;
        this.title = title;
        this.custid = custid;
        this.custname = custname;
        this.preamount = preamount;
        this.than = than;
        this.comdate = comdate;
        this.resname = resname;
        this.isvip = isvip;
        this.status = status;
        this.contractcode = contractcode;
    }

    /**
     * Returns chanceid, not the chance field; setChance writes chanceid too, so both names refer
     * to the same id.
     */
    public String getChance() {
        return chanceid;
    }

    /**
     * getCusManager and getCusmanager read the same cusmanager field, which only setters fill.
     */
    public String getCusManager() {
        return cusmanager;
    }

    /**
     * cusgroup and groupname each have two setter spellings, setCusGroup and setCusgroup,
     * setGroupName and setGroupname, each pair writing one field.
     */
    public String getCusGroup() {
        return cusgroup;
    }

    public String getGroupName() {
        return groupname;
    }

    /**
     * Returns comdate rather than closedate, so getCloseDate, getComdate, setCloseDate and
     * setComdate all share one value.
     */
    public String getCloseDate() {
        return comdate;
    }

    /**
     * phase is set only by setPhase, and myphase separately by setMyPhase; the two are independent
     * values.
     */
    public String getPhase() {
        return phase;
    }

    /**
     * Returns custid, the same field as getCustid; setCustomerId and setCustid both write it.
     */
    public String getCustomerId() {
        return custid;
    }

    public String getGradingId() {
        return gradingid;
    }

    public String getRiskLevelId() {
        return risklevelid;
    }

    public String getPriorityId() {
        return priorityid;
    }

    /**
     * getPreAmount and getPreamount both read preamount, as do the two setter spellings.
     */
    public String getPreAmount() {
        return preamount;
    }

    public String getThan() {
        return than;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDecimal() {
        return decimal;
    }

    /**
     * getCustName and getCustname both return custname, first set by the constructor.
     */
    public String getCustName() {
        return custname;
    }

    public String getPrivatePhone() {
        return privatephone;
    }

    public String getContactId() {
        return contactid;
    }

    /**
     * Returns contractcode, the constructor's last argument, not the contractid field;
     * setContractId writes contractcode as well.
     */
    public String getContractId() {
        return contractcode;
    }

    public String getQuoteTotal() {
        return quotetotal;
    }

    public String getStatus() {
        return status;
    }

    public String getChanceTypeId() {
        return chancetypeid;
    }

    public String getMyPhase() {
        return myphase;
    }

    /**
     * editable is text; nothing here turns it into a boolean.
     */
    public String getEditable() {
        return editable;
    }

    public String getPreamount() {
        return preamount;
    }

    public String getComdate() {
        return comdate;
    }

    public String getCustid() {
        return custid;
    }

    public String getTitle() {
        return title;
    }

    public String getCustname() {
        return custname;
    }

    public String getCusmanager() {
        return cusmanager;
    }

    public SeedContactBean getChanceContact() {
        return chancecontact;
    }

    /**
     * setGradingid and setGradingId both write gradingid, as setRisklevelid and setRiskLevelId,
     * and setPriorityid and setPriorityId, do for their fields.
     */
    public void setGradingid(String gradingid) {
        this.gradingid = gradingid;
    }

    public void setSwassign(String swassign) {
        this.swassign = swassign;
    }

    public void setCusmanager(String cusmanager) {
        this.cusmanager = cusmanager;
    }

    public void setCusgroup(String cusgroup) {
        this.cusgroup = cusgroup;
    }

    public void setRisklevelid(String risklevelid) {
        this.risklevelid = risklevelid;
    }

    public void setPriorityid(String priorityid) {
        this.priorityid = priorityid;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public void setGrpimid(String grpimid) {
        this.grpimid = grpimid;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setUptinterval(String uptinterval) {
        this.uptinterval = uptinterval;
    }

    public void setQuotetotal(String quotetotal) {
        this.quotetotal = quotetotal;
    }

    public void setDecimal(String decimal) {
        this.decimal = decimal;
    }

    public void setEditable(String editable) {
        this.editable = editable;
    }

    public void setThan(String than) {
        this.than = than;
    }

    public void setPrivatephone(String privatephone) {
        this.privatephone = privatephone;
    }

    public void setContactid(String contactid) {
        this.contactid = contactid;
    }

    public void setPhase(String phase) {
        this.phase = phase;
    }

    /**
     * Writes chanceid, the field getChance reads, replacing the constructor's first argument.
     */
    public void setChance(String chanceid) {
        this.chanceid = chanceid;
    }

    public void setCusManager(String cusmanager) {
        this.cusmanager = cusmanager;
    }

    public void setCusGroup(String cusgroup) {
        this.cusgroup = cusgroup;
    }

    public void setGroupName(String groupname) {
        this.groupname = groupname;
    }

    public void setCloseDate(String comdate) {
        this.comdate = comdate;
    }

    public void setCustomerId(String custid) {
        this.custid = custid;
    }

    public void setGradingId(String gradingid) {
        this.gradingid = gradingid;
    }

    public void setRiskLevelId(String risklevelid) {
        this.risklevelid = risklevelid;
    }

    public void setPriorityId(String priorityid) {
        this.priorityid = priorityid;
    }

    public void setPreAmount(String preamount) {
        this.preamount = preamount;
    }

    public void setCustName(String custname) {
        this.custname = custname;
    }

    public void setPrivatePhone(String privatephone) {
        this.privatephone = privatephone;
    }

    public void setContactId(String contactid) {
        this.contactid = contactid;
    }

    /**
     * Writes contractcode, so it replaces the value the constructor received as its last argument.
     */
    public void setContractId(String contractcode) {
        this.contractcode = contractcode;
    }

    public void setQuoteTotal(String quotetotal) {
        this.quotetotal = quotetotal;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setChanceTypeId(String chancetypeid) {
        this.chancetypeid = chancetypeid;
    }

    public void setMyPhase(String myphase) {
        this.myphase = myphase;
    }

    public void setPreamount(String preamount) {
        this.preamount = preamount;
    }

    /**
     * Same field as setCloseDate, so whichever runs last wins.
     */
    public void setComdate(String comdate) {
        this.comdate = comdate;
    }

    public void setCustid(String custid) {
        this.custid = custid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCustname(String custname) {
        this.custname = custname;
    }

    /**
     * Stores the contact by reference; later changes to that SeedContactBean show through
     * getChanceContact.
     */
    public void setChanceContact(SeedContactBean chancecontact) {
        this.chancecontact = chancecontact;
    }
}
