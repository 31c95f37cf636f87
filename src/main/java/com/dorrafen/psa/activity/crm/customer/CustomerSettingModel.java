/*
 * One amount filter as CustomerInfoLoader stores it. select starts false and the Strings start
 * null until set. amounts is text that CustomerInfoLoader.isValid parses after removing commas.
 */
package com.dorrafen.psa.activity.crm.customer;

public class CustomerSettingModel {

    private String amounts;
    private String sign;
    private boolean select;
    private String condition;

    public boolean isSelect() {
        return select;
    }

    public String getCondition() {
        return condition;
    }

    public String getAmounts() {
        return amounts;
    }

    public String getSign() {
        return sign;
    }

    public void setAmounts(String amounts) {
        this.amounts = amounts;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }
}
