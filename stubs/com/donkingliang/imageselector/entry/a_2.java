// Stands in for donkingliang ImageSelector's entry.Folder as the app's obfuscated copy has it (a() images, b() name).
package com.donkingliang.imageselector.entry;

import java.util.ArrayList;

public class a_2 {

    private final String name;
    private final ArrayList<Image> images;

    public a_2(String name) {
        this(name, new ArrayList<Image>());
    }

    public a_2(String name, ArrayList<Image> images) {
        this.name = name;
        this.images = images;
    }

    /** images */
    public ArrayList<Image> a() {
        return images;
    }

    /** name */
    public String b() {
        return name;
    }

}
