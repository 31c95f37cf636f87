/*
 * Serializable class with no fields, declaring only a no-argument constructor.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class ExpenseDocOperation implements Serializable {



    public ExpenseDocOperation() {
    }

}
