/*
 * Holds one vendor request's details as plain strings, plus an optional list of MoreAttachModel
 * attachments. The record can be filled all at once through the long constructor or field by field
 * through setters, and passed on as a Serializable object. No method checks, trims or converts a
 * value. Each getter returns exactly what the constructor or the last setter stored, or null if
 * neither has set it.
 */
package com.dorrafen.psa.activity.vender;

import com.dorrafen.psa.model.MoreAttachModel;

import java.util.List;

import java.io.Serializable;

/**
 * Because the class is Serializable, any field type added later must also be serializable, or
 * writing the object fails with a NotSerializableException.
 */
public class ModelVenderDetail implements Serializable{

    /**
     * The fields from here down to showtransfer, except reqdateValue, are the 29 parameters of the
     * full constructor, in the same order.
     */
    private String empname;
    private String reqdate;
    /**
     * Kept apart from reqdate: the constructor never sets it and toString never prints it, so it
     * stays null unless setReqdateValue is called.
     */
    private String reqdateValue;
    private String compname;
    private String group;

    private String responsible;//Responsible
    private String compfullname;//Company Full Name
    private String registerno;//Registered No
    /**
     * Amounts and counts such as registeramt, headcount and yearrevenue are stored as text, so no
     * number format is enforced, and any string, including empty or null, passes through
     * unchanged.
     */
    private String registeramt;//Registered Amount

    private String websit;//Websit
    private String classification;//Classification

    private String source;//Source
    private String industry;//Industry

    private String headcount;//Head Count
    private String character;//Company Character

    private String yearrevenue;//Year Revenue
    private String bank;//Bank

    private String bankacc;//Bank Account
    private String country;
    /*国家*/
    private String province;
    /*省份*/
    private String city;
    /*城市*/
    private String postcode;
    private String address;

    private String contact;
    /*联系人*/
    private String telephone;
    /**
     * attachname and attachpath describe a single attachment; the attach list further down can
     * hold many MoreAttachModel entries and is not filled from these two fields.
     */
    private String attachname;
    /*附件名字*/
    private String attachpath;
    /*附件在服务器上的真实路径名字*/
    private String notes;    /*备注*/
    private String tid;  /*前面tid*/
    private String showtransfer;   /*是否是转入（显示Transfer）*/

    /**
     * Leaves every field null, so values come only from the setters.
     */
    public ModelVenderDetail() {
    }

    /**
     * Takes all 29 values as positional Strings. Because every parameter has the same type,
     * passing two in the wrong order still compiles and silently stores them in each other's
     * fields. reqdateValue, orgname, invterm and attach are not parameters and stay null.
     */
    public ModelVenderDetail(String empname, String reqdate, String compname, String group, String responsible, String compfullname,
                             String registerno, String registeramt, String websit, String classification, String source, String industry,
                             String headcount, String character, String yearrevenue, String bank, String bankacc, String country,
                             String province, String city, String postcode, String address, String contact,
                             String telephone, String attachname, String attachpath, String notes, String tid, String showtransfer) {
        // Each parameter is copied straight into the field of the same name with no check, so null
        // or empty arguments are kept as they are.
        this.empname = empname;
        this.reqdate = reqdate;
        this.compname = compname;
        this.group = group;

        this.responsible = responsible;
        this.compfullname = compfullname;
        this.registerno = registerno;
        this.registeramt = registeramt;

        this.websit = websit;
        this.classification = classification;
        this.source = source;
        this.industry = industry;

        this.headcount = headcount;
        this.character = character;
        this.yearrevenue = yearrevenue;
        this.bank = bank;

        this.bankacc = bankacc;
        this.country = country;
        this.province = province;
        this.city = city;

        this.postcode = postcode;
        this.address = address;
        this.contact = contact;
        this.telephone = telephone;

        this.attachname = attachname;
        this.attachpath = attachpath;
        this.notes = notes;
        this.tid = tid;

        this.showtransfer = showtransfer;


    }

    /**
     * Each getter and setter below reads or replaces one field directly, with no validation and no
     * other effect.
     */
    public String getEmpname() {
        return empname;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public String getReqdate() {
        return reqdate;
    }

    public void setReqdate(String reqdate) {
        this.reqdate = reqdate;
    }

    public String getCompname() {
        return compname;
    }

    public void setCompname(String compname) {
        this.compname = compname;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getResponsible() {
        return responsible;
    }

    public void setResponsible(String responsible) {
        this.responsible = responsible;
    }

    public String getCompfullname() {
        return compfullname;
    }

    public void setCompfullname(String compfullname) {
        this.compfullname = compfullname;
    }

    public String getRegisterno() {
        return registerno;
    }

    public void setRegisterno(String registerno) {
        this.registerno = registerno;
    }

    public String getRegisteramt() {
        return registeramt;
    }

    public void setRegisteramt(String registeramt) {
        this.registeramt = registeramt;
    }

    public String getWebsit() {
        return websit;
    }

    public void setWebsit(String websit) {
        this.websit = websit;
    }

    public String getClassification() {
        return classification;
    }

    public void setClassification(String classification) {
        this.classification = classification;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getHeadcount() {
        return headcount;
    }

    public void setHeadcount(String headcount) {
        this.headcount = headcount;
    }

    public String getCharacter() {
        return character;
    }

    public void setCharacter(String character) {
        this.character = character;
    }

    public String getYearrevenue() {
        return yearrevenue;
    }

    public void setYearrevenue(String yearrevenue) {
        this.yearrevenue = yearrevenue;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getBankacc() {
        return bankacc;
    }

    public void setBankacc(String bankacc) {
        this.bankacc = bankacc;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getAttachname() {
        return attachname;
    }

    public void setAttachname(String attachname) {
        this.attachname = attachname;
    }

    public String getAttachpath() {
        return attachpath;
    }

    public void setAttachpath(String attachpath) {
        this.attachpath = attachpath;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getShowtransfer() {
        return showtransfer;
    }

    public void setShowtransfer(String showtransfer) {
        this.showtransfer = showtransfer;
    }

    /**
     * This pair works like the others but is the only way reqdateValue gets a value.
     */
    public String getReqdateValue() {
        return reqdateValue;
    }

    public void setReqdateValue(String reqdateValue) {
        this.reqdateValue = reqdateValue;
    }

    /**
     * These three fields are declared after the accessors and are outside both the full
     * constructor and toString; only their setters fill them.
     */
    private String orgname;
    private String invterm;
    /**
     * Null, not an empty list, until setAttach is called, so readers must handle null.
     */
    private List<MoreAttachModel> attach;

    public String getOrgname() {
        return orgname;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }

    public String getInvterm() {
        return invterm;
    }

    public void setInvterm(String invterm) {
        this.invterm = invterm;
    }

    public List<MoreAttachModel> getAttach() {
        return attach;
    }

    /**
     * Stores the caller's list reference itself, so later changes made through that list show up
     * through getAttach, and the other way round.
     */
    public void setAttach(List<MoreAttachModel> attach) {
        this.attach = attach;
    }

    /**
     * Prints the 29 constructor fields in declaration order as name='value', with a null field
     * shown as 'null'. reqdateValue, orgname, invterm and attach are left out. For example, a
     * record built with empname "Li" and all else null starts with ModelVenderDetail{empname='Li',
     * reqdate='null'.
     */
    @Override
    public String toString() {
        // Values are inserted without escaping, so a value that itself contains a quote appears
        // as-is between the quotes.
        return "ModelVenderDetail{" +
                "empname='" + empname + '\'' +
                ", reqdate='" + reqdate + '\'' +
                ", compname='" + compname + '\'' +
                ", group='" + group + '\'' +
                ", responsible='" + responsible + '\'' +
                ", compfullname='" + compfullname + '\'' +
                ", registerno='" + registerno + '\'' +
                ", registeramt='" + registeramt + '\'' +
                ", websit='" + websit + '\'' +
                ", classification='" + classification + '\'' +
                ", source='" + source + '\'' +
                ", industry='" + industry + '\'' +
                ", headcount='" + headcount + '\'' +
                ", character='" + character + '\'' +
                ", yearrevenue='" + yearrevenue + '\'' +
                ", bank='" + bank + '\'' +
                ", bankacc='" + bankacc + '\'' +
                ", country='" + country + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", postcode='" + postcode + '\'' +
                ", address='" + address + '\'' +
                ", contact='" + contact + '\'' +
                ", telephone='" + telephone + '\'' +
                ", attachname='" + attachname + '\'' +
                ", attachpath='" + attachpath + '\'' +
                ", notes='" + notes + '\'' +
                ", tid='" + tid + '\'' +
                ", showtransfer='" + showtransfer + '\'' +
                '}';
    }
}
