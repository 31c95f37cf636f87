// Stands in for donkingliang ImageSelector's entry.Folder as the app's copy has it.
package com.donkingliang.imageselector.entry;

import java.util.ArrayList;

public class Folder {

    private final String name;
    private final ArrayList<Image> images;

    public Folder(String name) {
        this(name, new ArrayList<Image>());
    }

    public Folder(String name, ArrayList<Image> images) {
        this.name = name;
        this.images = images;
    }

    public ArrayList<Image> getImages() {
        return images;
    }

    public String getName() {
        return name;
    }

}
