/*
 * Keeps one process-wide instance that builds a Google Analytics Tracker for a Target on first
 * request and caches it in a map, so later calls for that target get the same tracker. initialize
 * must run before getInstance, which returns null until then; calling initialize again replaces
 * the instance and drops every cached tracker. get is synchronized, so two threads asking first
 * for one target make only one tracker.
 */
package com.welvitor.youprefer.common.vendor;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the app's Google Analytics trackers, one per target, each made when first asked for.
 */
public final class AnalyticsTrackers {

    public enum Target {
        APP
    }

    // The app's tracking id
    private static final String APP_TRACKING_ID = "UA-00000000-0";

    private static AnalyticsTrackers sInstance;

    private final Context mContext;
    private final Map<Target, Tracker> mTrackers = new HashMap<>();

    private AnalyticsTrackers(Context context) {
        // Holds the application context, not the caller's, so a singleton that outlives an
        // activity passed in never keeps that activity alive.
        mContext = context.getApplicationContext();
    }

    public static synchronized void initialize(Context context) {
        sInstance = new AnalyticsTrackers(context);
    }

    public static synchronized AnalyticsTrackers getInstance() {
        return sInstance;
    }

    public synchronized Tracker get(Target target) {
        if (!mTrackers.containsKey(target)) {
            switch (target) {
                case APP:
                    mTrackers.put(target, GoogleAnalytics.getInstance(mContext).newTracker(APP_TRACKING_ID));
                    break;
            }
        }

        return mTrackers.get(target);
    }

}
