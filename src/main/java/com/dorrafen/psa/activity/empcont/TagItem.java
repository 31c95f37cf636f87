/*
 * Holds one immutable value of any type together with a display label and an integer code, all
 * fixed at construction and only readable afterwards.
 */
package com.dorrafen.psa.activity.empcont;

public class TagItem<T> {
    /**
     * These three static tag strings are shared by the class and have no link to any instance's
     * value, label or code.
     */
    public static String approveListTag = "EMPCONT_MAIN_APPROVELIST";
    public static String approveDetailTag = "EMPCONT_MAIN_APPROVEDETAIL";
    public static String detailTag = "EMPCONT_DETAIL";

    private T value;
    private String label;
    private int code;

    public TagItem(T value, String label, int code) {
        this.value = value;
        this.label = label;
        this.code = code;
    }

    public T getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public int getCode() {
        return code;
    }
}
