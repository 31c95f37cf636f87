/*
 * Keeps a chance's name and id, both read and written through accessors. The constructor sets
 * chance and desc, which no member returns.
 */
package com.dorrafen.psa.activity.crm.chance;

public class Chance {

    private String name;
    private String chanceid;
    private String chance;
    private String desc;

    public Chance(String chance, String desc) {
        this.chance = chance;
        this.desc = desc;
    }

    public String getName() {
        return name;
    }

    public String getChanceId() {
        return chanceid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setChanceId(String chanceid) {
        this.chanceid = chanceid;
    }
}
