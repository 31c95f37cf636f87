package com.dorrafen.psa.model;

import java.io.Serializable;

public class MaterialSubmitModel implements Serializable {



    public MaterialSubmitModel() {
    }

}
