package com.dorrafen.psa.model.matrec;

import java.io.Serializable;

public class MatrecappsEntryModel implements Serializable {



    public MatrecappsEntryModel() {
    }

}
