package com.dorrafen.psa.home.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One category of the home grid (1 office, 2 attendance, 3 project, 4 CRM) with its title and
 * tiles; each tile is a map of ItemImage, ItemText, versionId, oatype, iconpath and drawableId.
 */
public class ClasslyHomeModel implements Serializable {

    private String classfyName;
    private String classfyCode;
    /**
     * Raw list; each element is a HashMap<String, Object>, as ClassifyAdapter reads it.
     */
    @SuppressWarnings("rawtypes")
    private ArrayList item;

    @SuppressWarnings("rawtypes")
    public ClasslyHomeModel(String classfyName, String classfyCode, ArrayList item) {
        this.classfyName = classfyName;
        this.classfyCode = classfyCode;
        this.item = item;
    }

    public String getClassfyName() {
        return classfyName;
    }

    public String getClassfyCode() {
        return classfyCode;
    }

    /**
     * The tiles, typed as the caller reads them.
     */
    @SuppressWarnings("unchecked")
    public <T> ArrayList<T> getItem() {
        return item;
    }
}
