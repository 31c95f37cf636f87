/*
 * Carries a small set of lookup values as code-and-name string pairs, each set and read through
 * its own setter and getter, with nothing linking a code to its name. Serializable lets the whole
 * object be written through Java serialization.
 */
package com.dorrafen.psa.activity.bidmanage.model;

import java.io.Serializable;

public class BidFinderModel implements Serializable {

    /**
     * Reading data that was serialized under a different value fails, so changing this number
     * drops compatibility with stored copies.
     */
    private static final long serialVersionUID = 8617523466463086759L;
    private String chance;
    private String chancedesc;
    private String customer;
    private String customerdesc;
    private String agent;
    private String agentdesc;
    /**
     * The empid and empname fields are separate, so setting one leaves the other unchanged. Both
     * start as null and must be filled together by the caller.
     */
    private String empid;
    private String empname;

    public String getAgent() {
        return agent;
    }

    public String getAgentdesc() {
        return agentdesc;
    }

    public String getChance() {
        return chance;
    }

    public String getChancedesc() {
        return chancedesc;
    }

    public String getCustomer() {
        return customer;
    }

    public String getCustomerdesc() {
        return customerdesc;
    }

    public String getEmpid() {
        return empid;
    }

    public String getEmpname() {
        return empname;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    public void setAgentdesc(String agentdesc) {
        this.agentdesc = agentdesc;
    }

    public void setChance(String chance) {
        this.chance = chance;
    }

    public void setChancedesc(String chancedesc) {
        this.chancedesc = chancedesc;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public void setCustomerdesc(String customerdesc) {
        this.customerdesc = customerdesc;
    }

    public void setEmpid(String empid) {
        this.empid = empid;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }
}
