/*
 * Holds the relative server paths for fetching training lists and entries.
 */
package com.dorrafen.psa.activity.train;

public class TrainUrls {
    public static String trainListUrl = "/app/tdl/trainlist"; // 获取待办列表
    public static String trainEntryUrl = "/app/tdl/trainentry"; // 获取待办明细
}
