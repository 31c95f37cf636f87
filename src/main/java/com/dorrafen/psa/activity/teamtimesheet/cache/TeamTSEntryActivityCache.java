/*
 * Keeps a process-wide static list of TeamTSEntryActivity instances: addActivity appends without
 * checking for duplicates or null, and clear empties that same list.
 */
package com.dorrafen.psa.activity.teamtimesheet.cache;

import com.dorrafen.psa.activity.teamtimesheet.activity.TeamTSEntryActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Cache for TeamTSEntryActivity
 */
public class TeamTSEntryActivityCache {
    public static List<TeamTSEntryActivity> activities = new ArrayList<>();

    public static void addActivity(TeamTSEntryActivity activity) {
        activities.add(activity);
    }

    public static void clear() {
        activities.clear();
    }
}
