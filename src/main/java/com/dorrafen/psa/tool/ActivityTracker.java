package com.dorrafen.psa.tool;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's live activities, registered on create and dropped on destroy, so that all of them can
 * be closed at once (as when the session ends).
 */
public class ActivityTracker {

    private static final List<Activity> activities = new ArrayList<Activity>();

    public static synchronized void register(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static synchronized void unregister(Activity activity) {
        activities.remove(activity);
    }

    public static synchronized void finishAll() {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
