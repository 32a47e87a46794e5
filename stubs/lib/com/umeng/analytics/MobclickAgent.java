// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): only the members this app calls.
// The served Umeng jars fail the JVM's bytecode verification under Robolectric (no stack map frames),
// so every screen's onResume would fail. Analytics is a device service: nothing is collected or sent;
// the calls are kept in memory so a test can read the page and event trail.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MobclickAgent {
    private static final List<String> trail = Collections.synchronizedList(new ArrayList<String>());

    private MobclickAgent() {
    }

    public static void onResume(Context context) {
        trail.add("resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        trail.add("pause " + context.getClass().getSimpleName());
    }

    public static void onPageStart(String page) {
        trail.add("pageStart " + page);
    }

    public static void onPageEnd(String page) {
        trail.add("pageEnd " + page);
    }

    public static void onEvent(Context context, String eventId) {
        trail.add("event " + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        trail.add("event " + eventId + " " + label);
    }

    /** What was recorded so far, oldest first (for tests). */
    public static List<String> getTrail() {
        synchronized (trail) {
            return new ArrayList<>(trail);
        }
    }
}
