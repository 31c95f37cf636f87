package com.dorrafen.psa.model;

import java.io.Serializable;

public class SetprojContractModel implements Serializable {



    public SetprojContractModel() {
    }

}
