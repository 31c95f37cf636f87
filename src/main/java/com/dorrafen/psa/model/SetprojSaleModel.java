package com.dorrafen.psa.model;

import java.io.Serializable;

public class SetprojSaleModel implements Serializable {



    public SetprojSaleModel() {
    }

}
