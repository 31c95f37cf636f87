/*
 * Holds a value of any type with a display name and integer type code, all set once in the
 * constructor; REPORT_CODE is a shared, reassignable static.
 */
package com.dorrafen.psa.activity.report.approve;

public class ReportItem<T> {
    public static String REPORT_CODE = "REP_MAIN_APPROVELIST";

    private T value;

    private String name;

    private int type;

    public ReportItem(T value, String name, int type) {
        this.value = value;
        this.name = name;
        this.type = type;
    }

    public T getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
