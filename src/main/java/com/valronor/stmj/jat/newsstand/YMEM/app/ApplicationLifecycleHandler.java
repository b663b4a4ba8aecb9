/*
 * Counts activities that are between their start and stop callbacks. JBSMApplication registers the
 * single INSTANCE at launch, so the count is app-wide, and the other callbacks are left empty.
 */
package com.valronor.stmj.jat.newsstand.YMEM.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tracks whether the app is in the foreground: true while at least one activity is started.
 */
public enum ApplicationLifecycleHandler implements Application.ActivityLifecycleCallbacks {
    INSTANCE;

    private int startedActivities;

    public boolean isAppInForeground() {
        return startedActivities > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // When one activity opens another, the new one starts before the old one stops, so the
        // count runs 1, 2, 1 and never reads 0 between them.
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
