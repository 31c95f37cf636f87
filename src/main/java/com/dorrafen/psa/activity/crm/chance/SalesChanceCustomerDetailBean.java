/*
 * Holds the detail of one customer picked for a sales chance, every value kept as a String so
 * amounts, dates and ids are neither parsed nor checked. The two constructors fill different sets
 * of fields for two shapes of customer data, and any field a constructor leaves out stays null
 * until its setter runs. Readers therefore see null for fields the chosen constructor did not
 * cover, and some getters read fields that neither constructor touches. Each setter overwrites one
 * field with no checks.
 */
package com.dorrafen.psa.activity.crm.chance;

public class SalesChanceCustomerDetailBean {

    /**
     * currency and decimal are set only through their setters; neither constructor fills them.
     */
    private String currency;
    private String decimal;
    /**
     * linkid and linkname, and the two dates below them, are likewise left null by both
     * constructors.
     */
    private String linkid;
    private String linkname;
    private String registerdate;
    private String cooperatedate;
    private String professionid;
    private String headcoutid;
    private String professiondesc;
    private String headcoutdesc;
    private String orgname;
    private String source;
    private String custgroupid;
    private String natureid;
    private String custdesc;
    private String groupname;
    private String address;
    private String naturedesc;
    private String workphone;
    private String website;
    private String revenue;
    private String industryid;
    private String empnumid;
    private String countryid;
    private String regmoney;
    private String industrydesc;
    private String empnumdesc;
    private String city;
    private String postcode;
    private String countrydesc;
    private String province;
    private String custId;
    private String customgroup;
    private String customurl;
    private String registerCapital;
    private String character;
    private String characterdesc;
    private String profession;
    private String headcount;
    /**
     * The first constructor fills headcountdesc, a separate field from headcoutdesc;
     * getHeadcoutdesc returns the latter, so it stays null after that constructor unless
     * setHeadcoutdesc is called.
     */
    private String headcountdesc;
    private String arg13;
    private String arg14;
    private String arg15;
    private String arg16;
    private String arg17;
    private String annualIncomedesc;
    private String custgroupdesc;
    /**
     * manageindustryid and its desc are filled by the second constructor; getIndustryid and
     * getIndustrydesc read the separate industryid and industrydesc fields, which only their
     * setters set.
     */
    private String manageindustryid;
    private String manageindustrydesc;
    private String enterpriseid;
    private String enterprisedesc;
    private String areadesc;
    private String workemail;

    /**
     * The two constructors differ only in argument count, 19 here versus 21 below, which is how
     * Java tells them apart. This one fills the group, profession, headcount and arg13 to arg17
     * fields; custDesc, groupname, professiondesc and countryId come back through getCustdesc,
     * getGroupname, getProfessiondesc and getCountryid, while address, contact and revenue fields
     * stay null.
     */
    public SalesChanceCustomerDetailBean(String custId, String custDesc, String customgroup, String groupname, String customurl, String registerCapital, String character, String characterdesc, String profession, String professiondesc, String headcount, String headcountdesc, String countryId, String arg13, String arg14, String arg15, String arg16, String arg17, String annualIncomedesc) {
        this.custId = custId;
        this.custdesc = custDesc;
        this.customgroup = customgroup;
        this.groupname = groupname;
        this.customurl = customurl;
        this.registerCapital = registerCapital;
        this.character = character;
        this.characterdesc = characterdesc;
        this.profession = profession;
        this.professiondesc = professiondesc;
        this.headcount = headcount;
        this.headcountdesc = headcountdesc;
        this.countryid = countryId;
        this.arg13 = arg13;
        this.arg14 = arg14;
        this.arg15 = arg15;
        this.arg16 = arg16;
        this.arg17 = arg17;
        this.annualIncomedesc = annualIncomedesc;
    }

    /**
     * Takes 21 text values in a fixed order that must match the caller's argument list, since all
     * are Strings and a swapped pair would still compile; groupname and professiondesc stay null
     * on this path.
     */
    public SalesChanceCustomerDetailBean(String custid, String custdesc, String custgroupid, String custgroupdesc, String website, String regmoney, String natureid, String naturedesc, String manageindustryid, String manageindustrydesc, String enterpriseid, String enterprisedesc, String countryid, String areadesc, String province, String city, String postcode, String address, String revenue, String workemail, String workphone) {
        this.custId = custid;
        this.custdesc = custdesc;
        this.custgroupid = custgroupid;
        this.custgroupdesc = custgroupdesc;
        this.website = website;
        this.regmoney = regmoney;
        this.natureid = natureid;
        this.naturedesc = naturedesc;
        this.manageindustryid = manageindustryid;
        this.manageindustrydesc = manageindustrydesc;
        this.enterpriseid = enterpriseid;
        this.enterprisedesc = enterprisedesc;
        this.countryid = countryid;
        this.areadesc = areadesc;
        this.province = province;
        this.city = city;
        this.postcode = postcode;
        this.address = address;
        this.revenue = revenue;
        this.workemail = workemail;
        this.workphone = workphone;
    }

    public String getCustgroupid() {
        return custgroupid;
    }

    public String getNatureid() {
        return natureid;
    }

    /**
     * custdesc is filled by both constructors, so along with getCountryid it is available
     * whichever one built the object.
     */
    public String getCustdesc() {
        return custdesc;
    }

    public String getGroupname() {
        return groupname;
    }

    public String getAddress() {
        return address;
    }

    public String getNaturedesc() {
        return naturedesc;
    }

    public String getWorkphone() {
        return workphone;
    }

    public String getWebsite() {
        return website;
    }

    public String getLinkid() {
        return linkid;
    }

    public String getLinkname() {
        return linkname;
    }

    public String getProfessionid() {
        return professionid;
    }

    /**
     * Reads headcoutid, set only by setHeadcoutid; neither constructor fills it.
     */
    public String getHeadcoutid() {
        return headcoutid;
    }

    public String getProfessiondesc() {
        return professiondesc;
    }

    public String getHeadcoutdesc() {
        return headcoutdesc;
    }

    /**
     * Dates such as registerdate and cooperatedate are plain text in whatever format the setter
     * received; nothing here converts them.
     */
    public String getRegisterdate() {
        return registerdate;
    }

    public String getCooperatedate() {
        return cooperatedate;
    }

    public String getDecimal() {
        return decimal;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * Returns revenue exactly as stored, so a caller needing a number must parse it and handle
     * null and non-numeric text.
     */
    public String getRevenue() {
        return revenue;
    }

    public String getIndustryid() {
        return industryid;
    }

    public String getEmpnumid() {
        return empnumid;
    }

    /**
     * Both constructors set countryid, so it is filled on either path when a non-null argument is
     * given.
     */
    public String getCountryid() {
        return countryid;
    }

    public String getSource() {
        return source;
    }

    public String getRegmoney() {
        return regmoney;
    }

    public String getIndustrydesc() {
        return industrydesc;
    }

    public String getEmpnumdesc() {
        return empnumdesc;
    }

    public String getCity() {
        return city;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getCountrydesc() {
        return countrydesc;
    }

    public String getProvince() {
        return province;
    }

    /**
     * Setters from here on overwrite a single field with no validation, so null or blank input is
     * stored as is.
     */
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDecimal(String decimal) {
        this.decimal = decimal;
    }

    public void setLinkid(String linkid) {
        this.linkid = linkid;
    }

    public void setLinkname(String linkname) {
        this.linkname = linkname;
    }

    public void setRegisterdate(String registerdate) {
        this.registerdate = registerdate;
    }

    public void setCooperatedate(String cooperatedate) {
        this.cooperatedate = cooperatedate;
    }

    public void setProfessionid(String professionid) {
        this.professionid = professionid;
    }

    public void setHeadcoutid(String headcoutid) {
        this.headcoutid = headcoutid;
    }

    public void setProfessiondesc(String professiondesc) {
        this.professiondesc = professiondesc;
    }

    public void setHeadcoutdesc(String headcoutdesc) {
        this.headcoutdesc = headcoutdesc;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setCustgroupid(String custgroupid) {
        this.custgroupid = custgroupid;
    }

    public void setNatureid(String natureid) {
        this.natureid = natureid;
    }

    public void setCustdesc(String custdesc) {
        this.custdesc = custdesc;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setNaturedesc(String naturedesc) {
        this.naturedesc = naturedesc;
    }

    public void setWorkphone(String workphone) {
        this.workphone = workphone;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setRevenue(String revenue) {
        this.revenue = revenue;
    }

    public void setIndustryid(String industryid) {
        this.industryid = industryid;
    }

    public void setEmpnumid(String empnumid) {
        this.empnumid = empnumid;
    }

    /**
     * Overwrites the value either constructor stored, since both write the same countryid field.
     */
    public void setCountryid(String countryid) {
        this.countryid = countryid;
    }

    public void setRegmoney(String regmoney) {
        this.regmoney = regmoney;
    }

    public void setIndustrydesc(String industrydesc) {
        this.industrydesc = industrydesc;
    }

    public void setEmpnumdesc(String empnumdesc) {
        this.empnumdesc = empnumdesc;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public void setCountrydesc(String countrydesc) {
        this.countrydesc = countrydesc;
    }

    public void setProvince(String province) {
        this.province = province;
    }
}
