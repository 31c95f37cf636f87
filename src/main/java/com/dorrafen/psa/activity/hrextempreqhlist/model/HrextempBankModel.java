/*
 * Carries four text values, bankname, name, accountno and enable, as a Serializable holder; every
 * setter stores its argument unchanged and every getter returns it, null until set.
 */
package com.dorrafen.psa.activity.hrextempreqhlist.model;

import java.io.Serializable;

public class HrextempBankModel implements Serializable {

    private String bankname;
    private String name;
    private String accountno;
    /**
     * enable is text, not a boolean, so this class gives its contents no meaning and callers
     * compare the string themselves.
     */
    private String enable;

    public String getBankname() {
        return bankname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccountno() {
        return accountno;
    }

    public void setAccountno(String accountno) {
        this.accountno = accountno;
    }

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

}
