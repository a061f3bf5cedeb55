/*
 * Supplies LoadingController with data. It stores the fetched question count as the level count
 * and reads and writes the first-launch flag, all through a DatabaseController built from the
 * controller's context. The storage check is handed to ApplicationBootstrap.
 */
package com.welvitor.youprefer.activities.loading;

import com.welvitor.youprefer.ApplicationBootstrap;
import com.welvitor.youprefer.common.DatabaseController;
import com.welvitor.youprefer.common.utils.FirebaseUtils;
import com.welvitor.youprefer.interfaces.LoadingInterface;

/**
 * The model that is held by LoadingController
 *
 */
public class LoadingModel implements LoadingInterface.Model {

    private LoadingInterface.Controller mController;
    private DatabaseController mDatabaseController;

    public LoadingModel(LoadingInterface.Controller controller) {
        this.mController = controller;
        // The controller's getContext forwards to its view, so the controller must already hold
        // its view when this model is built.
        mDatabaseController = new DatabaseController(controller.getContext());
    }

    @Override
    public void loadQuestions(final FirebaseUtils.CallbackListener listener) {
        FirebaseUtils.fetchQuestionCount(new FirebaseUtils.FetchQuestionCountListener() {
            @Override
            public void onSuccess(int count) {
                // The count is stored before the caller hears of success, so anything started from
                // its onSuccess sees the new level count.
                setLevelCount(count);
                listener.onSuccess();
            }

            @Override
            public void onError() {
                listener.onError();
            }
        });
    }

    /**
     * Check if app launches for the first time
     * @return                  True if it's the first time the app launched, false otherwise
     */
    @Override
    public boolean isFirstLaunch() {
        return mDatabaseController.isFirstLaunch();
    }

    /**
     * Set "first launch" to the given state
     */
    @Override
    public void setFirstLaunch(boolean value) {
        mDatabaseController.setFirstLaunch(value);
    }

    /**
     * Set the level count into the database
     */
    @Override
    public void setLevelCount(int levelCount) {
        mDatabaseController.setLevelCount(levelCount);
    }

    /**
     * Check if the device has enough free storage space
     * @return              True if has enough free space, false otherwise
     */
    @Override
    public boolean isEnoughStorageAvailable() {
        // Uses the same megabyte threshold check that ApplicationBootstrap runs in onCreate.
        return ApplicationBootstrap.isEnoughStorageAvailable();
    }

}
