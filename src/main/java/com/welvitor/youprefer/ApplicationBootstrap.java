/*
 * Runs once per process as the app's Application class. It stores itself in a static field that
 * other classes read through getInstance. It opens and migrates the local database only when free
 * storage meets a remotely configured threshold, then applies the saved notification preference
 * and sets up analytics. trackScreenView and trackEvent send hits through the same APP tracker set
 * up in onCreate, so they rely on AnalyticsTrackers.initialize having run first.
 */
package com.welvitor.youprefer;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.welvitor.youprefer.activities.settings.SettingsActivity;
import com.welvitor.youprefer.common.legacy.YouPreferDatabaseHelper;
import com.welvitor.youprefer.common.utils.FirebaseUtils;
import com.welvitor.youprefer.common.vendor.AnalyticsTrackers;

/**
 * The app's bootstrap.
 *
 */
public class ApplicationBootstrap extends Application {

    private static ApplicationBootstrap mInstance;

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned before any other step so that code reached from the calls below, and any later
        // caller of getInstance, gets this instance instead of null.
        mInstance = this;

        // When the threshold is not met, the database helper and FirebaseUtils.init are both
        // skipped; LoadingController checks the same condition and stops on a dialog.
        if (isEnoughStorageAvailable())
            initDatabase(getBaseContext());

        // Toggle notifications
        boolean isNotificationEnabled = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean(SettingsActivity.KEY_PREF_REGISTER_TO_NOTIFICATIONS, true);

        // The preference defaults to true, so a fresh install with no stored value registers.
        if (isNotificationEnabled)
            FirebaseUtils.registerToNotifications();

        else
            FirebaseUtils.unregisterToNotifications();

        // Google Analytics stuff
        AnalyticsTrackers.initialize(this);
        // The returned tracker is discarded; the call only requests the APP tracker ahead of the
        // first tracked hit.
        AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);

    }

    /**
     * Init a database connection and import the old databases (if needed)
     *
     * @param context       Context to create the database with
     */
    public static void initDatabase(Context context) {
        YouPreferDatabaseHelper databaseHelper = new YouPreferDatabaseHelper(context);

        databaseHelper.mockCreation();

        // Migrate from an older database
        databaseHelper.migrateToSharedPreferences();

        // Init firebase
        FirebaseUtils.init();
    }

    /**
     * Check if enough storage is available
     *
     * @return              True if enough storage available, false otherwise
     */
    public static boolean isEnoughStorageAvailable() {
        // Integer division by 1024 twice turns free bytes into whole megabytes, rounded down; for
        // example 1,610,612,736 bytes gives 1536, which is compared with
        // required_free_storage_space.
        long freeSpace = Environment.getDataDirectory().getFreeSpace() / 1024 / 1024;
        long requiredSpace = FirebaseUtils.getConfig().getLong(FirebaseUtils.KEY_CONFIG_REQUIRED_FREE_SPACE);

        // Equal values pass: 1536 free against 1536 required returns true.
        return freeSpace >= requiredSpace;
    }

    public static synchronized ApplicationBootstrap getInstance() {
        return mInstance;
    }

    /*
       GOOGLE ANALYTICS
     */

    /**
     * Get Google Analytics Tracker
     * @return Analytics tracker
     */
    public synchronized Tracker getGoogleAnalyticsTracker() {
        return AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
    }

    /**
     * Track a screen view event
     * @param screenName            Screen name
     */
    public void trackScreenView(String screenName) {
        Tracker t = getGoogleAnalyticsTracker();

        // The screen name stays set on the tracker, so later hits sent through it also carry this
        // name.
        t.setScreenName(screenName);
        t.send(new HitBuilders.ScreenViewBuilder().build());

        // Asks the library to send queued hits now instead of at its periodic dispatch; trackEvent
        // does not do this, so events wait for normal dispatch.
        GoogleAnalytics.getInstance(this).dispatchLocalHits();
    }

    /**
     * Track an app event
     * @param category          Event category
     * @param action            Event action
     */
    public void trackEvent(String category, String action) {
        getGoogleAnalyticsTracker().send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).build());
    }

}
