package com.dorrafen.psa.model;

import java.io.Serializable;

public class TelephoneDeptmentBean implements Serializable {



    public TelephoneDeptmentBean() {
    }

}
