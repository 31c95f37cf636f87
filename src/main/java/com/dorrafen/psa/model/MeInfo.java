/*
 * Holds a username, an email and three photo strings, each written by its setter exactly as given
 * and null until set.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class MeInfo implements Serializable {


    private String username;
    private String email;
    /**
     * photopath, photoid and photoorgpath are independent fields; setting one never updates the
     * others.
     */
    private String photopath;
    private String photoid;
    private String photoorgpath;

    public MeInfo() {
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhotopath(String photopath) {
        this.photopath = photopath;
    }

    public void setPhotoid(String photoid) {
        this.photoid = photoid;
    }

    public void setPhotoorgpath(String photoorgpath) {
        this.photoorgpath = photoorgpath;
    }
}
