package com.dorrafen.psa.model.equipment;

import java.io.Serializable;

public class EquipmentCategoryBean implements Serializable {

    private String catedesc;
    private String catecode;

    public EquipmentCategoryBean() {
    }

    public String getCatedesc() {
        return catedesc;
    }

    public void setCatedesc(String catedesc) {
        this.catedesc = catedesc;
    }

    public String getCatecode() {
        return catecode;
    }

    public void setCatecode(String catecode) {
        this.catecode = catecode;
    }
}
