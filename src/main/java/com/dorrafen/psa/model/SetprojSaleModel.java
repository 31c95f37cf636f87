package com.dorrafen.psa.model;

import java.io.Serializable;

public class SetprojSaleModel implements Serializable {


    private String chancename;
    private boolean chancecode;

    public SetprojSaleModel() {
    }

    public String getChancename() {
        return chancename;
    }

    public boolean getChancecode() {
        return chancecode;
    }
}
