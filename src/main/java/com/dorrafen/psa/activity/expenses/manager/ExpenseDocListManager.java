package com.dorrafen.psa.activity.expenses.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the screens opened on the way to a new expense line (type, outwork, erout, project/task
 * pickers). When the expense editor opens, reset() closes them so back returns to the expense
 * list; clear() only forgets them, for a fresh start from the list.
 */
public class ExpenseDocListManager {

    private static ExpenseDocListManager instance;

    /**
     * Holds strong references, so listed screens stay in memory until reset() or clear() runs.
     */
    private final List<Activity> activities = new ArrayList<Activity>();

    private ExpenseDocListManager() {
    }

    public static synchronized ExpenseDocListManager getInstance() {
        if (instance == null) {
            instance = new ExpenseDocListManager();
        }
        return instance;
    }

    /**
     * 登记流程中的页面
     */
    public void addActivity(Activity activity) {
        // Null and an already listed screen are ignored, so each screen is finished at most once.
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * 关闭流程中登记的页面
     */
    public void reset() {
        for (Activity activity : activities) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared after the loop, because removing inside the for-each would throw
        // ConcurrentModificationException.
        activities.clear();
    }

    /**
     * 清空登记的页面
     */
    public void clear() {
        activities.clear();
    }
}
