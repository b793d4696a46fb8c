/*
 * Process-wide record of open activities, kept in the order they were added, with the last one
 * added on top.
 */
package com.garleria.base.aar.base.manager;

import android.app.Activity;

import java.util.Stack;

/**
 * 已打开页面的栈，栈顶为当前页面
 */
public class ActivityStackManager {
    private static final ActivityStackManager INSTANCE = new ActivityStackManager();
    private final Stack<Activity> activities = new Stack<>();

    public static ActivityStackManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        // Removes the first matching entry, so a page that closes out of order leaves the others
        // in place.
        activities.remove(activity);
    }

    public Activity getTopActivity() {
        // Returns null when the stack is empty instead of letting peek throw EmptyStackException.
        return activities.isEmpty() ? null : activities.peek();
    }
}
