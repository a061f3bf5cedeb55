/*
 * Backs the game controller with data. The current level, level count and restore point live in a
 * DatabaseController, while questions and their vote and skip counters go through FirebaseUtils.
 * currentQuestion caches the last fetched question. It is null until the first loadCurrentQuestion
 * succeeds, and the increment methods act on whatever question it holds.
 */
package com.welvitor.youprefer.fragments.game;

import com.welvitor.youprefer.common.DatabaseController;
import com.welvitor.youprefer.common.utils.FirebaseUtils;
import com.welvitor.youprefer.interfaces.GameInterface;
import com.welvitor.youprefer.models.QuestionItem;

public class GameModel implements GameInterface.Model {

    private GameInterface.Controller mController;
    private DatabaseController mDatabaseController;

    private QuestionItem currentQuestion;

    /**
     * Constructor
     * */
    public GameModel(GameInterface.Controller controller) {
        mController = controller;
        // The controller must already return a context here, since the database controller is
        // built from it.
        mDatabaseController = new DatabaseController(mController.getContext());
    }

    @Override
    public void loadCurrentQuestion(final FirebaseUtils.CallbackListener callback) {

        FirebaseUtils.fetchSingleQuestion(getCurrentLevel(), new FirebaseUtils.FetchSingleQuestionListener() {
            @Override
            public void onSuccess(QuestionItem data) {
                // The question is cached before notifying, so the callback can read it back
                // through getCurrentQuestion.
                currentQuestion = data;

                callback.onSuccess();
            }

            @Override
            public void onError() {
                callback.onError();
            }
        });

    }

    @Override
    public QuestionItem getCurrentQuestion() {
        return currentQuestion;
    }

    @Override
    public void incrementCurrentQuestionVotes(int optionId, FirebaseUtils.CallbackListener callbackListener) {
        // optionId is passed through unchanged; it is FirebaseUtils.OPTION_FIRST or OPTION_SECOND.
        FirebaseUtils.incrementQuestionStats(currentQuestion, optionId, callbackListener);
    }

    @Override
    public void incrementCurrentQuestionSkips(FirebaseUtils.CallbackListener callbackListener) {
        FirebaseUtils.incrementSkipping(currentQuestion, callbackListener);
    }

    @Override
    public void incrementLevel() {
        mDatabaseController.incrementCurrentLevel();
    }

    @Override
    public void setCurrentLevel(int level) {
        mDatabaseController.setCurrentLevel(level);
    }

    @Override
    public int getCurrentLevel() {
        return mDatabaseController.getCurrentLevel();
    }

    @Override
    public int getLevelCount() {
        return mDatabaseController.getLevelCount();
    }

    @Override
    public void createRestorePoint() {
        // The restore point records the level count at the moment it is made, not the current
        // level.
        mDatabaseController.setRestorePoint(getLevelCount());
    }

    @Override
    public int getRestorePoint() {
        return mDatabaseController.getRestorePoint();
    }

}
