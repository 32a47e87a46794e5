/*
 * Two static states are kept up to date by the lifecycle callbacks that init registers. One is the
 * list of activities ordered by last resume, read by getTopActivity and hasActivity. The other is
 * a count of started activities, whose moves to and from zero fire the listeners. Before init
 * runs, the list stays empty and no events fire.
 */
package com.zenvora.qzx.commen;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the app's live activities in the order they were last shown, and tells listeners when the
 * app goes to the background (no activity started) and comes back. QZXApp registers it at start.
 */
public final class ActivityManager {

    public interface ForegroundOrBackgroundListener {
        void foregroundToBackground();

        void backgroundToForeground();
    }

    private static final List<Activity> activities = new ArrayList<>();
    /**
     * A copy-on-write list lets a listener unregister itself while it is being notified, without a
     * ConcurrentModificationException.
     */
    private static final List<ForegroundOrBackgroundListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Counts activities that are started but not yet stopped.
     */
    private static int startedCount = 0;
    /**
     * Set only after the count has fallen to zero, so the first start at launch does not fire
     * backgroundToForeground.
     */
    private static boolean wentToBackground = false;

    private ActivityManager() {
    }

    public static void init(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Post-increment compares the old value. From the background, the count goes 0 to
                // 1 and the listeners fire. When one activity opens another, the new one starts
                // before the old one stops, so the count goes 1, 2, 1 and nothing fires.
                if (startedCount++ == 0 && wentToBackground) {
                    wentToBackground = false;
                    for (ForegroundOrBackgroundListener listener : listeners) {
                        listener.backgroundToForeground();
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // the shown activity becomes the top one
                if (activities.remove(activity)) {
                    activities.add(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The guard keeps the count from going negative when a stop arrives for an
                // activity started before init.
                if (startedCount > 0 && --startedCount == 0) {
                    wentToBackground = true;
                    for (ForegroundOrBackgroundListener listener : listeners) {
                        listener.foregroundToBackground();
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }
        });
    }

    /** The activity shown last that is still alive, or null. */
    public static Activity getTopActivity() {
        // The last element is the activity resumed most recently.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public static boolean hasActivity(Class<? extends Activity> activityClass) {
        for (Activity activity : activities) {
            // Only an exact class matches; subclasses do not count.
            if (activity.getClass() == activityClass) {
                return true;
            }
        }
        return false;
    }

    public static void registerForegroundOrBackgroundListener(ForegroundOrBackgroundListener listener) {
        // Duplicates are ignored, so a listener is notified once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void unregisterForegroundOrBackgroundListener(ForegroundOrBackgroundListener listener) {
        listeners.remove(listener);
    }
}
