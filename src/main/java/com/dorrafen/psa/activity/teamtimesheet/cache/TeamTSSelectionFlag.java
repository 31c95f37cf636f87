/*
 * Holds one static, process-wide switch that stays false until some code sets it.
 */
package com.dorrafen.psa.activity.teamtimesheet.cache;

public class TeamTSSelectionFlag {
    public static boolean enabled = false;
}
