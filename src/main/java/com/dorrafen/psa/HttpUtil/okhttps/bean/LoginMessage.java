package com.dorrafen.psa.HttpUtil.okhttps.bean;

/**
 * Event posted on the EventBus while a request runs: a short message and the kind of request
 * ("UPLOAD").
 */
public class LoginMessage {
    private String message;
    private String type;

    /**
     * Both values are stored as given; a null message or type stays null.
     */
    public LoginMessage(String message, String type) {
        this.message = message;
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public String getType() {
        return type;
    }
}
