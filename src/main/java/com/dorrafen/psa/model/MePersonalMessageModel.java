package com.dorrafen.psa.model;

import java.io.Serializable;

public class MePersonalMessageModel implements Serializable {



    public MePersonalMessageModel() {
    }

}
