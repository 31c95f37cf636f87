package com.dorrafen.psa.model;

import java.io.Serializable;

public class MeInfo implements Serializable {



    public MeInfo() {
    }

}
