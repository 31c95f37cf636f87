/*
 * Serializable class with no fields; it declares only a no-argument constructor.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class DocItem implements Serializable {



    public DocItem() {
    }

}
