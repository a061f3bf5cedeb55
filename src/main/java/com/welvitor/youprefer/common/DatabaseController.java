/*
 * Caches four progress values in memory and keeps each one in the shared preferences through
 * SharedPrefsUtils. Each getter reads its stored value the first time it is needed and then
 * returns the cached field. Each setter updates the field and writes it to storage at once, so the
 * memory copy and the stored copy match after every set. incrementCurrentLevel uses the
 * current-level and level-count getters, then saves the result through the level setter.
 */
package com.welvitor.youprefer.common;

import android.content.Context;

import com.welvitor.youprefer.common.utils.SharedPrefsUtils;

/**
 * Database controller class
 * This class will control the storage using SharedPreferences
 */

public class DatabaseController {

    /**
     * Fields
     */

    // The context
    private Context context;

    // Backing fields for each data type, read lazily from the shared preferences
    private int currentLevel;
    private int levelCount;
    private int restorePoint;
    private boolean isFirstLaunch;


    /**
     * Constructor
     */
    public DatabaseController(Context context) {

        // Boilerplate
        this.context    = context;

        // The back fields can be initialized using the read-all-constant (-1)
        this.currentLevel   = -1;
        this.levelCount     = -1;
        this.restorePoint   = -1;
        // isFirstLaunch has no "not yet read" marker. While it is true, the getter reads storage
        // again on every call; once it is read or set as false, it stays cached.
        this.isFirstLaunch  = true;

    }


    /**
     * The getters
     */
    public int getCurrentLevel() {
        if (currentLevel == -1) {
            currentLevel = SharedPrefsUtils.getInt(context, SharedPrefsUtils.KEY_CURRENT_LEVEL, 0);
        }

        return currentLevel;
    }

    public int getLevelCount() {
        if (levelCount == -1) {
            levelCount = SharedPrefsUtils.getInt(context, SharedPrefsUtils.KEY_LEVEL_COUNT, 0);
        }

        return levelCount;
    }

    public int getRestorePoint() {
        if (restorePoint == -1) {
            // The storage default is -1, which is also the "not yet read" marker, so while no
            // restore point is saved every call reads storage again.
            restorePoint = SharedPrefsUtils.getInt(context, SharedPrefsUtils.KEY_RESTORE_POINT_LEVEL, -1);
        }

        return restorePoint;
    }

    public boolean isFirstLaunch() {
        if (isFirstLaunch) {
            isFirstLaunch = SharedPrefsUtils.getBoolean(context, SharedPrefsUtils.KEY_IS_FIRST_LAUNCH, true);
        }

        return isFirstLaunch;
    }


    /**
     * Advances the current level, wrapping back to 0 after the level count,
     * and saves it
     */
    public void incrementCurrentLevel() {
        int tmpCurrentLevel = getCurrentLevel();

        // For example, with a level count of 5, level 4 becomes 5 and level 5 becomes 0, so levels
        // cycle from 0 up to the count itself.
        if (tmpCurrentLevel < getLevelCount()) {
            tmpCurrentLevel++;
        } else {
            tmpCurrentLevel = 0;
        }

        setCurrentLevel(tmpCurrentLevel);
    }


    /**
     * Setters
     */
    public void setCurrentLevel(int newCurrentLevel) {
        this.currentLevel = newCurrentLevel;
        SharedPrefsUtils.setInt(context, SharedPrefsUtils.KEY_CURRENT_LEVEL, this.currentLevel);
    }

    public void setLevelCount(int newLevelCount) {
        this.levelCount = newLevelCount;
        SharedPrefsUtils.setInt(context, SharedPrefsUtils.KEY_LEVEL_COUNT, this.levelCount);
    }

    public void setRestorePoint(int newRestorePointLevel) {
        this.restorePoint = newRestorePointLevel;
        SharedPrefsUtils.setInt(context, SharedPrefsUtils.KEY_RESTORE_POINT_LEVEL, this.restorePoint);
    }

    public void setFirstLaunch(boolean isFirstLaunch) {
        this.isFirstLaunch = isFirstLaunch;
        SharedPrefsUtils.setBoolean(context, SharedPrefsUtils.KEY_IS_FIRST_LAUNCH, this.isFirstLaunch);
    }

}
