/*
 * Holds one tax line as six Strings with pass-through accessors. The no-argument constructor
 * leaves every field null so the values can be filled through setters. The six-argument
 * constructor sets all the fields at once.
 */
package com.dorrafen.psa.activity.procurement;

import java.io.Serializable;

public class AppealTaxInfoModel implements Serializable {

    private String tax;
    private String include;
    private String classs;
    private String basicamt;
    private String taxamt;
    private String recordamt;

    public AppealTaxInfoModel() {
    }

    /**
     * The parameter order matches the field order: tax, include, classs, basicamt, taxamt,
     * recordamt. Because every parameter is a String, swapping two arguments, such as basicamt and
     * taxamt, still compiles and silently stores each value in the other field.
     */
    public AppealTaxInfoModel(String tax, String include, String classs, String basicamt, String taxamt, String recordamt) {
        this.tax = tax;
        this.include = include;
        this.classs = classs;
        this.basicamt = basicamt;
        this.taxamt = taxamt;
        this.recordamt = recordamt;
    }

    public String getTax() {
        return tax;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public String getInclude() {
        return include;
    }

    public void setInclude(String include) {
        this.include = include;
    }

    public String getClasss() {
        return classs;
    }

    public void setClasss(String classs) {
        this.classs = classs;
    }

    public String getBasicamt() {
        return basicamt;
    }

    public void setBasicamt(String basicamt) {
        this.basicamt = basicamt;
    }

    public String getTaxamt() {
        return taxamt;
    }

    public void setTaxamt(String taxamt) {
        this.taxamt = taxamt;
    }

    public String getRecordamt() {
        return recordamt;
    }

    public void setRecordamt(String recordamt) {
        this.recordamt = recordamt;
    }

}
