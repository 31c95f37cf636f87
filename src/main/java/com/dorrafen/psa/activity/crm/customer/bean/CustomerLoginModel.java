package com.dorrafen.psa.activity.crm.customer.bean;

import java.io.Serializable;

/**
 * Serializable holder for a customer request value with its company code and name.
 */
public class CustomerLoginModel implements Serializable{
    /**
     * Keep this value fixed so serialized instances still match the class after field changes.
     */
    private static final long serialVersionUID = 335573996544456199L;
    private String custreq;//客户请求对象
    private String orgcode;//公司代码
    private String orgname;//公司名称

    public String getCustreq() {
        return custreq;
    }

    public String getOrgcode() {
        return orgcode;
    }

    public String getOrgname() {
        return orgname;
    }

    public void setCustreq(String custreq) {
        this.custreq = custreq;
    }

    public void setOrgcode(String orgcode) {
        this.orgcode = orgcode;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }
}
