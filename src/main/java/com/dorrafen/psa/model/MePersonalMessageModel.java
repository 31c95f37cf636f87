package com.dorrafen.psa.model;

import java.io.Serializable;

public class MePersonalMessageModel implements Serializable {


    private String birthday;
    private String birthaddress;
    private String idcard;
    private String ssn;
    private String passport;
    private String empcard;
    private String idmedical;
    private String idref;
    private String idalien;
    private String reqid;
    private String newbirthday;
    private String newbirthaddress;
    private String mstatus;
    private String newmstatus;
    private String newidcard;
    private String newssn;
    private String newpassport;
    private String newempcard;
    private String newidmedical;
    private String newidref;
    private String newidalien;
    private String newdisability;
    private String newnative;
    private String natives;
    private String disability;
    private String newpolitical;
    private String neweducation;
    private String political;
    private String education;
    private String status;

    public MePersonalMessageModel() {
    }

    public String getBirthday() {
        return birthday;
    }

    public String getBirthaddress() {
        return birthaddress;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getSsn() {
        return ssn;
    }

    public String getPassport() {
        return passport;
    }

    public String getEmpcard() {
        return empcard;
    }

    public String getIdmedical() {
        return idmedical;
    }

    public String getIdref() {
        return idref;
    }

    public String getIdalien() {
        return idalien;
    }

    public String getReqid() {
        return reqid;
    }

    public String getNewbirthday() {
        return newbirthday;
    }

    public String getNewbirthaddress() {
        return newbirthaddress;
    }

    public String getMstatus() {
        return mstatus;
    }

    public String getNewmstatus() {
        return newmstatus;
    }

    public String getNewidcard() {
        return newidcard;
    }

    public String getNewssn() {
        return newssn;
    }

    public String getNewpassport() {
        return newpassport;
    }

    public String getNewempcard() {
        return newempcard;
    }

    public String getNewidmedical() {
        return newidmedical;
    }

    public String getNewidref() {
        return newidref;
    }

    public String getNewidalien() {
        return newidalien;
    }

    public String getNewdisability() {
        return newdisability;
    }

    public String getNewnative() {
        return newnative;
    }

    public String getNatives() {
        return natives;
    }

    public String getDisability() {
        return disability;
    }

    public String getNewpolitical() {
        return newpolitical;
    }

    public String getNeweducation() {
        return neweducation;
    }

    public String getPolitical() {
        return political;
    }

    public String getEducation() {
        return education;
    }

    public String getStatus() {
        return status;
    }
}
