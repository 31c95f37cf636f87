/*
 * Keeps a process-wide static list of TeamTSFindprojectActivity instances that any code can read
 * directly. addActivity appends in call order, duplicates included, and clear empties it.
 */
package com.dorrafen.psa.activity.teamtimesheet.cache;

import com.dorrafen.psa.activity.teamtimesheet.activity.TeamTSFindprojectActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Cache for TeamTSFindprojectActivity
 */
public class TeamTSFindprojectActivityCache {
    public static List<TeamTSFindprojectActivity> activities = new ArrayList<>();

    public static void addActivity(TeamTSFindprojectActivity activity) {
        activities.add(activity);
    }

    public static void clear() {
        activities.clear();
    }
}
