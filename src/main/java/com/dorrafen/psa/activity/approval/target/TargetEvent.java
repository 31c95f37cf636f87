/*
 * Bundles one payload of any type with a target key and an integer type, all set once by the
 * constructor and read back only through getters.
 */
package com.dorrafen.psa.activity.approval.target;

/**
 * 携带数据、目标标识和类型的实体类
 */
public class TargetEvent<T> {

    /**
     * Predefined target keys; nothing in this class checks a target against them.
     */
    public static String mainListTarget = "TARGET_MAIN_APPROVELIST";
    public static String detailListTarget = "TARGET_DETAIL_APPROVELIST";
    public static String detailDataTarget = "TARGET_DETAIL_DATA";

    private T data;
    private String target;
    private int type;

    public TargetEvent(T data, String target, int type) {
        this.data = data;
        this.target = target;
        this.type = type;
    }

    public T getData() {
        return data;
    }

    public String getTarget() {
        return target;
    }

    public int getType() {
        return type;
    }
}
