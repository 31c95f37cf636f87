/*
 * Pairs an id and a name with an int drawableid, built either empty or all at once through the
 * three-argument constructor.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class ShowBottomModel implements Serializable {

    private String id;
    private String name;
    private int drawableid;

    public ShowBottomModel() {
    }

    /**
     * Arguments come in drawableid, name, id order, the reverse of the field declarations;
     * swapping the two Strings still compiles and stores them in the wrong fields.
     */
    public ShowBottomModel(int drawableid, String name, String id) {
        this.drawableid = drawableid;
        this.name = name;
        this.id = id;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDrawableid() {
        return drawableid;
    }

    public void setDrawableid(int drawableid) {
        this.drawableid = drawableid;
    }
}
