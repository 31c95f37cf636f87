package com.dorrafen.psa.model;

import java.io.Serializable;

public class SetprojContractModel implements Serializable {


    private String contname;
    private String contcode;

    public SetprojContractModel() {
    }

    public String getContname() {
        return contname;
    }

    public String getContcode() {
        return contcode;
    }
}
