/*
 * Holds one business partner record as plain strings and makes it available through Java
 * serialization, with no logic beyond storing and returning values. A caller either fills most
 * fields at once through the thirty-argument constructor and then sets the rest, or starts from
 * the empty constructor and uses setters alone. Nothing checks, trims or converts any value, so a
 * date, an amount or a decimal count is passed on exactly as the text it was given, and null stays
 * null. toString prints only part of the record, from customname to decimal.
 */
package com.dorrafen.psa.activity.crm.customer;

import java.io.Serializable;

/**
 * Every field is a mutable String with no default, so a field that neither a constructor argument
 * nor a setter has touched reads as null.
 */
public class CustomerUpDataBusiPartnerModel implements Serializable {
    /**
     * Fixing the serial version at 1 keeps previously serialized instances readable after
     * compatible changes such as adding a field; changing this number makes those older streams
     * fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private String customname;
    private String customgroup;
    private String groupname;
    private String telephone;
    private String customurl;
    /**
     * Each of profession, headcout, character, annualIncome and level has a matching desc field
     * below; the two are stored separately and no method keeps them consistent, so a caller that
     * changes one must set the other itself.
     */
    private String profession;
    private String headcout;
    private String character;
    private String annualIncome;
    private String level;
    private String professiondesc;
    private String headcoutdesc;
    private String characterdesc;
    private String annualIncomedesc;
    private String leveldesc;
    private String registerCapital;/*注册资本*/
    /**
     * registerDate and cooperateDate are kept as text in whatever format the caller supplies;
     * nothing here parses, validates or compares them.
     */
    private String registerDate;
    private String cooperateDate;/*合作日期*/
    private String notes;
    private String currency;/*货币*/
    private String taxernum;/*纳税人识别号*/
    private String bank;/*开户行*/
    private String bankacc;/*银行账号*/
    private String parentcomp;/*上级公司*/
    private String parentcompdesc;/*上级公司描述*/
    private String decimal;/*小数位*/
    private String link;
    private String linkid;
    private String address;
    private String customcode;/*客户代码*/
    private String responsibilityid;/*责任人*/
    private String responsibilityname;
    private String generalpayers;//是否一般纳税人
    private String emptype;
    private String source;
    private String orgcode;
    private String orgname;

    /**
     * Arguments are positional and all of type String, so the compiler cannot catch two swapped
     * values. generalpayers comes right after registerCapital here, not in field order, and
     * emptype follows decimal; for example, passing registerDate in the seventeenth slot would
     * silently store it in generalpayers.
     */
    public CustomerUpDataBusiPartnerModel(String customname, String customgroup, String groupname, String telephone, String customurl, String profession,
                                          String headcout, String character, String annualIncome, String level, String professiondesc, String headcoutdesc,
                                          String characterdesc, String annualIncomedesc, String leveldesc, String registerCapital, String generalpayers,
                                          String registerDate, String cooperateDate, String notes, String currency, String taxernum, String bank,
                                          String bankacc, String parentcomp, String parentcompdesc, String decimal,String emptype,String generalpayersdesc,String orgname) {
        // Only the values assigned below are stored. address, link, linkid, customcode,
        // responsibilityid, responsibilityname, source and orgcode stay null until
        // their setters run.
        this.customname = customname;
        this.customgroup = customgroup;
        this.groupname = groupname;
        this.telephone = telephone;
        this.customurl = customurl;
        this.profession = profession;
        this.headcout = headcout;
        this.character = character;
        this.annualIncome = annualIncome;
        this.level = level;
        this.professiondesc = professiondesc;
        this.headcoutdesc = headcoutdesc;
        this.characterdesc = characterdesc;
        this.annualIncomedesc = annualIncomedesc;
        this.leveldesc = leveldesc;
        this.registerCapital = registerCapital;
        this.generalpayers = generalpayers;
        this.registerDate = registerDate;
        this.cooperateDate = cooperateDate;
        this.notes = notes;
        this.currency = currency;
        this.taxernum = taxernum;
        this.bank = bank;
        this.bankacc = bankacc;
        this.parentcomp = parentcomp;
        this.parentcompdesc = parentcompdesc;
        this.decimal = decimal;
        this.emptype = emptype;
        this.orgname = orgname;
    }

    /**
     * Reads the address field, but the accessor pair uses the spelling addres, so code that maps
     * bean properties by name sees a property called addres, not address.
     */
    public String getAddres() {
        return address;
    }

    public String getAnnualIncome() {
        return annualIncome;
    }

    public String getAnnualIncomedesc() {
        return annualIncomedesc;
    }

    public String getBank() {
        return bank;
    }

    public String getBankacc() {
        return bankacc;
    }

    public String getCharacter() {
        return character;
    }

    public String getCharacterdesc() {
        return characterdesc;
    }

    public String getCooperateDate() {
        return cooperateDate;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCustomcode() {
        return customcode;
    }

    public String getCustomgroup() {
        return customgroup;
    }

    public String getCustomname() {
        return customname;
    }

    public String getCustomurl() {
        return customurl;
    }

    public String getDecimal() {
        return decimal;
    }

    public String getEmptype() {
        return emptype;
    }

    public String getGeneralpayers() {
        return generalpayers;
    }

    public String getGroupname() {
        return groupname;
    }

    public String getHeadcout() {
        return headcout;
    }

    public String getHeadcoutdesc() {
        return headcoutdesc;
    }

    public String getLevel() {
        return level;
    }

    public String getLeveldesc() {
        return leveldesc;
    }

    public String getLink() {
        return link;
    }

    public String getLinkid() {
        return linkid;
    }

    public String getNotes() {
        return notes;
    }

    public String getOrgcode() {
        return orgcode;
    }

    public String getOrgname() {
        return orgname;
    }

    public String getParentcomp() {
        return parentcomp;
    }

    public String getParentcompdesc() {
        return parentcompdesc;
    }

    public String getProfession() {
        return profession;
    }

    public String getProfessiondesc() {
        return professiondesc;
    }

    public String getRegisterCapital() {
        return registerCapital;
    }

    public String getRegisterDate() {
        return registerDate;
    }

    public String getResponsibilityid() {
        return responsibilityid;
    }

    public String getResponsibilityname() {
        return responsibilityname;
    }

    public String getSource() {
        return source;
    }

    public String getTaxernum() {
        return taxernum;
    }

    public String getTelephone() {
        return telephone;
    }

    /**
     * This is the only way to fill address, because neither constructor takes one.
     */
    public void setAddres(String address) {
        this.address = address;
    }

    public void setAnnualIncome(String annualIncome) {
        this.annualIncome = annualIncome;
    }

    public void setAnnualIncomedesc(String annualIncomedesc) {
        this.annualIncomedesc = annualIncomedesc;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setBankacc(String bankacc) {
        this.bankacc = bankacc;
    }

    public void setCharacter(String character) {
        this.character = character;
    }

    public void setCharacterdesc(String characterdesc) {
        this.characterdesc = characterdesc;
    }

    public void setCooperateDate(String cooperateDate) {
        this.cooperateDate = cooperateDate;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCustomcode(String customcode) {
        this.customcode = customcode;
    }

    public void setCustomgroup(String customgroup) {
        this.customgroup = customgroup;
    }

    public void setCustomname(String customname) {
        this.customname = customname;
    }

    public void setCustomurl(String customurl) {
        this.customurl = customurl;
    }

    /**
     * The value is kept as text, so 2 is stored as the string "2"; any numeric use must parse it
     * and handle a null or non-numeric string.
     */
    public void setDecimal(String decimal) {
        this.decimal = decimal;
    }

    public void setEmptype(String emptype) {
        this.emptype = emptype;
    }

    public void setGeneralpayers(String generalpayers) {
        this.generalpayers = generalpayers;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public void setHeadcout(String headcout) {
        this.headcout = headcout;
    }

    public void setHeadcoutdesc(String headcoutdesc) {
        this.headcoutdesc = headcoutdesc;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLeveldesc(String leveldesc) {
        this.leveldesc = leveldesc;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setLinkid(String linkid) {
        this.linkid = linkid;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     * orgcode and orgname are independent: the constructor fills orgname only, so orgcode comes
     * from this setter alone.
     */
    public void setOrgcode(String orgcode) {
        this.orgcode = orgcode;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }

    public void setParentcomp(String parentcomp) {
        this.parentcomp = parentcomp;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setProfessiondesc(String professiondesc) {
        this.professiondesc = professiondesc;
    }

    public void setRegisterCapital(String registerCapital) {
        this.registerCapital = registerCapital;
    }

    public void setRegisterDate(String registerDate) {
        this.registerDate = registerDate;
    }

    public void setResponsibilityid(String responsibilityid) {
        this.responsibilityid = responsibilityid;
    }

    public void setResponsibilityname(String responsibilityname) {
        this.responsibilityname = responsibilityname;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTaxernum(String taxernum) {
        this.taxernum = taxernum;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes and a null field prints as the word null inside
        // them, for example customname='null'. Fields declared after decimal, such as link,
        // address, customcode and orgname, are not included.
        return "CustomerUpDataBusiPartnerModel{" +
                "customname='" + customname + '\'' +
                ", customgroup='" + customgroup + '\'' +
                ", groupname='" + groupname + '\'' +
                ", telephone='" + telephone + '\'' +
                ", customurl='" + customurl + '\'' +
                ", profession='" + profession + '\'' +
                ", headcout='" + headcout + '\'' +
                ", character='" + character + '\'' +
                ", annualIncome='" + annualIncome + '\'' +
                ", level='" + level + '\'' +
                ", professiondesc='" + professiondesc + '\'' +
                ", headcoutdesc='" + headcoutdesc + '\'' +
                ", characterdesc='" + characterdesc + '\'' +
                ", annualIncomedesc='" + annualIncomedesc + '\'' +
                ", leveldesc='" + leveldesc + '\'' +
                ", registerCapital='" + registerCapital + '\'' +
                ", registerDate='" + registerDate + '\'' +
                ", cooperateDate='" + cooperateDate + '\'' +
                ", notes='" + notes + '\'' +
                ", currency='" + currency + '\'' +
                ", taxernum='" + taxernum + '\'' +
                ", bank='" + bank + '\'' +
                ", bankacc='" + bankacc + '\'' +
                ", parentcomp='" + parentcomp + '\'' +
                ", parentcompdesc='" + parentcompdesc + '\'' +
                ", decimal='" + decimal + '\'' +
                '}';
    }

    /**
     * Leaves every field null, so the object is filled only through setters.
     */
    public CustomerUpDataBusiPartnerModel() {
    }
}
