/*
 * Holds the older single-row SQLite table of progress and moves its values into the shared
 * preferences. Opening the database (mockCreation) runs onCreate on a new install or onUpgrade on
 * an older one. Only an upgrade from version 1 or 2 sets shouldBeMigrated, and that flag lives in
 * this instance alone. migrateToSharedPreferences therefore has to be called on the same helper
 * after that open; it then reads row _ID 1 column by column and passes the values to
 * DatabaseController setters.
 */
package com.welvitor.youprefer.common.legacy;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welvitor.youprefer.common.DatabaseController;

public class YouPreferDatabaseHelper extends SQLiteOpenHelper {

    /**
     *  Fields
     */

    // Database info
    private static final String	DB_NAME	                = "database.db";
    private static final int	DB_VERSION	            = 3;

    // Table information
    public static final String	TABLE_MAIN	            = "YouPrefer";
    public static final String	COLUMN_ID	            = "_ID";
    public static final String	COLUMN_FIRST_VISIT      = "FIRST_VISIT";
    public static final String	COLUMN_LEVEL	        = "LEVEL";
    public static final String	COLUMN_RESTORE_LEVEL    = "RESTORE_LEVEL";

    // Creation command
    private static final String	DB_CREATE	= "CREATE TABLE YouPrefer (" +
            COLUMN_ID 	        + " INTEGER PRIMARY KEY AUTOINCREMENT, "	+
            COLUMN_FIRST_VISIT  + " INTEGER, "	+
            COLUMN_LEVEL		+ " INTEGER, "  +
            COLUMN_RESTORE_LEVEL		+ " INTEGER )";

    // Dirty Hack
    private boolean shouldBeMigrated;


    // Context
    private Context context;


    /**
     * Constructor & callbacks
     */
    public YouPreferDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);

        this.context = context;
        // Stays false unless onUpgrade runs while this same instance opens the database.
        this.shouldBeMigrated = false;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Create a new database
        db.execSQL(DB_CREATE);

        // Set up the data

        ContentValues dbCV = new ContentValues();
        // Fresh installs get first visit 1, level 0 and restore level -1.
        dbCV.put(COLUMN_FIRST_VISIT, 1);	// 1 is true
        dbCV.put(COLUMN_LEVEL, 0);			// Level 0
        dbCV.put(COLUMN_RESTORE_LEVEL, -1);   // Restore level

        String selectionArg = COLUMN_ID + " = '1'";


        String entryCount = "SELECT * FROM " + TABLE_MAIN + " WHERE " + selectionArg;

        // The row is inserted only when no row with _ID 1 exists.
        Cursor tmpCursor = db.rawQuery(entryCount, null);
        if (!tmpCursor.moveToFirst()) {
            db.insert(TABLE_MAIN, null, dbCV);
        }
        tmpCursor.close();

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        switch (oldVersion) {
            // There is no break after version 1. An upgrade from 1 adds the restore column and
            // then falls into the version 2 case, which sets the migration flag; an upgrade from 2
            // only sets the flag.
            case 1:
                db.execSQL("ALTER TABLE " + TABLE_MAIN + " ADD COLUMN " + COLUMN_RESTORE_LEVEL + " INTEGER");

                ContentValues contentValues = new ContentValues();
                contentValues.put(COLUMN_RESTORE_LEVEL, 0);

                db.update(TABLE_MAIN, contentValues, COLUMN_ID + " + '1'", null);

            case 2:
                /**
                 * From this version onwards, we'll use SharedPreferences to handle
                 * some of the BL. Migrate the data
                 */
                shouldBeMigrated = true;
                break;

        }
    }

    /**
     * Methods
     */
    // Get a certain column
    private String getColumn(String columnName) {
        // Each call opens the database and closes it before returning, so one migration opens it
        // three or four times, depending on the restore level.
        SQLiteDatabase db = this.getWritableDatabase();

        String selectQuery = "SELECT " + columnName + " FROM " + TABLE_MAIN + " WHERE " + COLUMN_ID + " = '1'";

        Cursor tmpCursor = db.rawQuery(selectQuery, null);
        if (tmpCursor != null) {
            tmpCursor.moveToFirst();
        }

        // Reads the first selected column of row _ID 1 as text; the callers parse it as an int or
        // compare it with "1".
        String dbValue = tmpCursor.getString(0);
        tmpCursor.close();

        db.close();

        return dbValue;
    }


    // Migrate the database to SharedPreferences
    public void migrateToSharedPreferences() {
        if (!shouldBeMigrated) {
            return;
        }

        int currentLevel    = Integer.parseInt(this.getColumn(COLUMN_LEVEL));

        // A stored restore level of 0 becomes -1, the same value getRestorePoint returns when
        // nothing is stored. For example, 0 gives -1 and 7 gives 7; a nonzero value makes a second
        // getColumn call.
        int restoreLevel    = Integer.parseInt(this.getColumn(COLUMN_RESTORE_LEVEL)) == 0 ? -1 : Integer.parseInt(this.getColumn(COLUMN_RESTORE_LEVEL));

        // Only the text "1" counts as a first launch; any other value, including null, gives
        // false.
        boolean isFirstLaunch = "1".equals(this.getColumn(COLUMN_FIRST_VISIT));

        /**
         * Migrate!
         */

        DatabaseController databaseController = new DatabaseController(this.context);

        /**
         * Setters
         */
        databaseController.setCurrentLevel(currentLevel);
        databaseController.setRestorePoint(restoreLevel);
        databaseController.setFirstLaunch(isFirstLaunch);

    }

    // Create the database on app creation
    public void mockCreation() {
        // Getting a writable database makes SQLiteOpenHelper create or upgrade the file, and an
        // upgrade is what may set shouldBeMigrated.
        this.getWritableDatabase();
        this.close();
    }


}
