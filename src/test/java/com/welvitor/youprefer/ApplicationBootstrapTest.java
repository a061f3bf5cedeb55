/*
 * Checks two things an app start does: carrying progress over from a legacy database.db into what
 * DatabaseController reads, and subscribing or unsubscribing the messaging topic according to the
 * settings switch. Each migration case writes an old SQLite file by hand at a given schema
 * version, restarts the app so its start code meets that file, and reads the result through a new
 * controller.
 */
package com.welvitor.youprefer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.welvitor.youprefer.activities.settings.SettingsActivity;
import com.welvitor.youprefer.common.DatabaseController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class ApplicationBootstrapTest extends AppTest {

    /** Leaves an old database.db, as an earlier version of the app wrote it, and starts the app. */
    private static DatabaseController startWithOldDatabase(int version, int level, int firstVisit) {
        Application app = RuntimeEnvironment.getApplication();
        // Deleting first lets each call build its schema from nothing; CREATE TABLE without IF NOT
        // EXISTS would fail on a table left by an earlier call.
        app.deleteDatabase("database.db");
        SQLiteDatabase db = app.openOrCreateDatabase("database.db", 0, null);
        // Version 2 has the extra RESTORE_LEVEL column; version 1 has only FIRST_VISIT and LEVEL.
        db.execSQL("CREATE TABLE YouPrefer (_ID INTEGER PRIMARY KEY AUTOINCREMENT, FIRST_VISIT INTEGER, LEVEL INTEGER"
                + (version == 2 ? ", RESTORE_LEVEL INTEGER)" : ")"));
        ContentValues row = new ContentValues();
        row.put("FIRST_VISIT", firstVisit);
        row.put("LEVEL", level);
        if (version == 2)
            row.put("RESTORE_LEVEL", 12);
        db.insert("YouPrefer", null, row);
        // Stores the number in SQLite's user_version, so the file claims the schema written above.
        db.setVersion(version);
        db.close();

        // The migration is expected to run during this start, so the controller is built only
        // afterwards.
        restartApp();
        return new DatabaseController(app);
    }

    @Test
    public void oldProgressIsMovedAtStart() {
        // With no old file the defaults are level 0, restore point -1 and a first launch.
        DatabaseController fresh = new DatabaseController(RuntimeEnvironment.getApplication());
        assertEquals(0, fresh.getCurrentLevel());
        assertEquals(-1, fresh.getRestorePoint());
        assertTrue(fresh.isFirstLaunch());

        // Row LEVEL 4, RESTORE_LEVEL 12, FIRST_VISIT 0 must come out as level 4, restore point 12
        // and no first launch, so 0 reads as false.
        DatabaseController version2 = startWithOldDatabase(2, 4, 0);
        assertEquals(4, version2.getCurrentLevel());
        assertEquals(12, version2.getRestorePoint());
        assertFalse(version2.isFirstLaunch());

        DatabaseController version1 = startWithOldDatabase(1, 3, 1);
        assertEquals(3, version1.getCurrentLevel());
        // Version 1 has no restore column, so the restore point stays at -1, and FIRST_VISIT 1
        // reads as a first launch.
        assertEquals(-1, version1.getRestorePoint());
        assertTrue(version1.isFirstLaunch());
    }

    @Test
    public void notificationsFollowTheSettingsSwitch() {
        assertTrue(logs("FirebaseMessaging").contains("Subscribed to topic general"));

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle(0);
        // Position 0 of the settings list is taken to be the notifications switch, which is on at
        // start; one tap turns it off.
        tapPreference(settings, 0);
        // Clearing the log first lets the next assert compare only what the restart writes.
        ShadowLog.clear();
        restartApp();
        assertEquals("Unsubscribed from topic general, topics now []\n", logs("FirebaseMessaging"));
    }
}
