package com.dorrafen.psa.model;

import java.io.Serializable;

public class SetprojContractModel implements Serializable {


    private String contname;
    private boolean contcode;

    public SetprojContractModel() {
    }

    public String getContname() {
        return contname;
    }

    public boolean getContcode() {
        return contcode;
    }
}
