/*
 * Serializable bean holding two separate Strings, message and errorMessage. Neither falls back to
 * the other, so a caller wanting whichever is present must check both for null.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class ErrorInfo implements Serializable {

    private String message;
    private String errorMessage;

    public ErrorInfo() {
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
