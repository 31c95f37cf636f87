/*
 * Holds one option as three code-and-text pairs (matdoc with matdocdesc, catecode with catedesc,
 * wbs with wbsdesc), all strings with plain accessors.
 */
package com.dorrafen.psa.model.matrec;

import java.io.Serializable;

public class MtdeliveryMatsModel implements Serializable {

    /**
     * Each code and its text are set separately, so nothing keeps them matched; a caller changing
     * matdoc must also set matdocdesc.
     */
    private String matdoc;
    private String matdocdesc;
    private String catecode;
    private String wbs;
    private String catedesc;
    private String wbsdesc;

    public MtdeliveryMatsModel() {
    }

    public String getMatdoc() {
        return matdoc;
    }

    public void setMatdoc(String matdoc) {
        this.matdoc = matdoc;
    }

    public String getMatdocdesc() {
        return matdocdesc;
    }

    public void setMatdocdesc(String matdocdesc) {
        this.matdocdesc = matdocdesc;
    }

    public String getCatecode() {
        return catecode;
    }

    public void setCatecode(String catecode) {
        this.catecode = catecode;
    }

    public String getWbs() {
        return wbs;
    }

    public void setWbs(String wbs) {
        this.wbs = wbs;
    }

    public String getCatedesc() {
        return catedesc;
    }

    public void setCatedesc(String catedesc) {
        this.catedesc = catedesc;
    }

    public String getWbsdesc() {
        return wbsdesc;
    }

    public void setWbsdesc(String wbsdesc) {
        this.wbsdesc = wbsdesc;
    }
}
