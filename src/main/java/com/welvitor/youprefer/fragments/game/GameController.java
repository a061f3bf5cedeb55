/*
 * Runs the game flow between the fragment and the model. It loads the question for the stored
 * level, records a vote or a skip, then advances the level and loads again. currentState mirrors
 * what was last pushed to the view and gates which clicks are acted on, so the options respond
 * only in the default state. setModel must be called before initiateGame or any click handler,
 * since each of them reads the model. When the level reads 0 after an increment, a restore point
 * is saved and a blocking dialog is shown before the game restarts.
 */
package com.welvitor.youprefer.fragments.game;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.welvitor.youprefer.ApplicationBootstrap;
import com.welvitor.youprefer.R;
import com.welvitor.youprefer.common.utils.FirebaseUtils;
import com.welvitor.youprefer.interfaces.GameInterface;
import com.welvitor.youprefer.models.QuestionItem;

public class GameController implements GameInterface.Controller {

    /*
    * Game State variables
    * */
    /**
     * These values are passed straight to the view's setState, so they must match the cases
     * GameFragment.setState switches on.
     */
    public static final int STATE_LOADING = 0;
    public static final int STATE_DEFAULT = 1;
    public static final int STATE_FIRST_SELECTED = 2;
    public static final int STATE_SECOND_SELECTED = 3;


    private GameInterface.View mView;
    private GameInterface.Model mModel;

    /**
     * Changed only through setState. Its initial 0 equals STATE_LOADING.
     */
    private int currentState;

    /**
     * Constructor
     * */
    public GameController(GameInterface.View view) {
        mView = view;
    }

    /**
     * Setting up the Model
     *
     * @params GameInterface.Model model
     * */
    public void setModel(GameInterface.Model model) {
        mModel = model;
    }

    /**
     * Sets the current state
     *
     * @params int state
     * */
    private void setState (int state) {
        // The state is stored before the view is notified, so the click handlers check the same
        // value the view shows.
        currentState = state;
        mView.setState(state);
    }

    private void incrementLevelAndInitiateGame() {
        // A current level of 0 right after incrementing sends the player down the game-over path.
        // Any other value loads the next question directly.
        mModel.incrementLevel();

        if (mModel.getCurrentLevel() == 0) {
            ApplicationBootstrap.getInstance().trackEvent("Game", "GameOver");
            // The restore point stores the level count at this moment, which
            // restorePointMenuSelect later compares against the level count.
            mModel.createRestorePoint();

            AlertDialog.Builder gameOverBuilder = new AlertDialog.Builder(mView.getContext());

            // The dialog is not cancelable, so the confirm button is the only way out, and it
            // reloads the game at the new level.
            gameOverBuilder.setMessage(R.string.restore_point_created)
                    .setCancelable(false)
                    .setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            initiateGame();
                        }
                    });


            AlertDialog gameOverDialog = gameOverBuilder.create();

            mView.showDialog(gameOverDialog);

        } else {
            initiateGame();
        }

    }

    /**
     * Loads the question of the current level
     * */
    @Override
    public void initiateGame() {

        // The loading state disables the options and the bottom button while the question is
        // fetched.
        setState(STATE_LOADING);

        // The interval comes from Firebase remote config. With a value of 5, levels 5, 10 and 15
        // request an interstitial, while level 0 never does.
        int interstitialLevelCount = (int) FirebaseUtils.getConfig().getLong(FirebaseUtils.KEY_CONFIG_ADS_INTERSTITIAL_LEVEL_COUNT);

        if (mModel.getCurrentLevel() != 0 && (mModel.getCurrentLevel() % interstitialLevelCount) == 0) {
            mView.requestInterstitialAd();
        }

        // A failed fetch leaves the view in the loading state and says so in a snackbar.
        mModel.loadCurrentQuestion(new FirebaseUtils.CallbackListener() {
            @Override
            public void onSuccess() {

                QuestionItem currentQuestion = mModel.getCurrentQuestion();

                /*
                 * If a question is available
                 * */
                if (currentQuestion.isAvailable()) {
                    mView.updateQuestionOptions(currentQuestion);
                    setState(GameController.STATE_DEFAULT);
                } else {
                    // An unavailable question is passed over by advancing again. This repeats
                    // through successive levels until an available question or the level-0 dialog
                    // stops it.
                    incrementLevelAndInitiateGame();
                }

            }

            @Override
            public void onError() {
                mView.showSnackbar(getContext().getString(R.string.game_load_question_error));
            }
        });
    }

    /**
     * Get the view's context
     *
     * @return Context
     * */
    @Override
    public Context getContext() {
        return mView.getContext();
    }

    /**
     * Event that occurs when the first option is being selected
     * */
    @Override
    public void firstOptionClick() {

        // The event is tracked before the state check, so clicks outside the default state are
        // still counted as selections.
        ApplicationBootstrap.getInstance().trackEvent("Game", "FirstAnswerSelect");

        if (currentState != STATE_DEFAULT) {
            return;
        }

        // The state moves to selected before the vote is sent, so a second click is ignored even
        // while the write is still pending.
        setState(STATE_FIRST_SELECTED);

        // OPTION_FIRST identifies the first option to the vote counter; secondOptionClick passes
        // OPTION_SECOND.
        mModel.incrementCurrentQuestionVotes(FirebaseUtils.OPTION_FIRST, new FirebaseUtils.CallbackListener() {
            @Override
            public void onSuccess() {}

            @Override
            public void onError() {}
        });

    }

    /**
     * Event that occurs when the second option is being selected
     * */
    @Override
    public void secondOptionClick() {

        ApplicationBootstrap.getInstance().trackEvent("Game", "SecondAnswerSelect");

        if (currentState != STATE_DEFAULT) {
            return;
        }

        setState(STATE_SECOND_SELECTED);

        mModel.incrementCurrentQuestionVotes(FirebaseUtils.OPTION_SECOND, new FirebaseUtils.CallbackListener() {
            @Override
            public void onSuccess() {}

            @Override
            public void onError() {}
        });
    }

    /**
     * Bottom action button click listener
     * */
    @Override
    public void bottomActionButtonClick() {

        // In the default state the button skips, and after a selection it continues. In the
        // loading state it does nothing.
        switch(currentState) {
            case STATE_DEFAULT:
                // A non-skippable question only shows a notice and breaks out, so the current
                // question stays.
                if (!mModel.getCurrentQuestion().isSkippable()) {

                    AlertDialog.Builder skippingDialogBuilder = new AlertDialog.Builder(mView.getContext());

                    skippingDialogBuilder.setMessage(R.string.dialog_txt_not_a_skippable_quest)
                            .setCancelable(true)
                            .setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog skippingDialog = skippingDialogBuilder.create();

                    mView.showDialog(skippingDialog);
                    break;
                }

                /*
                * Increment total skips for question, then fall through to the next level
                * */
                mModel.incrementCurrentQuestionSkips(new FirebaseUtils.CallbackListener() {
                    @Override
                    public void onSuccess() {
                        ApplicationBootstrap.getInstance().trackEvent("Game", "SkipQuestionSuccess");
                    }

                    @Override
                    public void onError() {}
                });

            // A skippable question falls through from the default case to here, so skipping
            // advances the level just like continuing. The skip write is not awaited.
            case STATE_FIRST_SELECTED:
            case STATE_SECOND_SELECTED:
                /*
                * Increment level and initiate game
                * */
                incrementLevelAndInitiateGame();
                break;

        }

    }

    @Override
    public boolean isRestorePointAvailable() {
        // -1 means no restore point has been saved.
        return mModel.getRestorePoint() != -1;
    }

    /**
     * When the "Share" menu item has been selected
     * */
    @Override
    public void shareMenuSelect () {

        ApplicationBootstrap.getInstance().trackEvent("Game", "ShareQuestionSelect");

        QuestionItem currentQuestion = mModel.getCurrentQuestion();
        // The share text fills the share_questions_str pattern with both option texts and the
        // store URL from remote config.
        String questionString = String.format(getContext().getString(R.string.share_questions_str),
                currentQuestion.getFirstOption().getValue(),
                currentQuestion.getSecondOption().getValue(),
                FirebaseUtils.getConfig().getString(FirebaseUtils.KEY_CONFIG_APP_STORE_URL));

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, questionString);
        shareIntent.setType("text/plain");

        // ACTION_SEND is started directly from the view's context, without a chooser.
        getContext().startActivity(shareIntent);
    }

    @Override
    public void restorePointMenuSelect() {

        ApplicationBootstrap.getInstance().trackEvent("Game", "RestorePointClick");

        if (!isRestorePointAvailable()) {
            return;
        }

        final int restorePoint = mModel.getRestorePoint();
        final int levelCount = mModel.getLevelCount();
        final int currentLevel = mModel.getCurrentLevel();

        // The restore point holds the level count from game over, so this passes only once the
        // level count has grown past it and the point is still ahead of the player. For example,
        // point 50, current level 3 and level count 60 passes, but a level count of 50 does not.
        if (restorePoint < levelCount && restorePoint > currentLevel) {

            AlertDialog.Builder restorePointBuilder = new AlertDialog.Builder(mView.getContext());

            restorePointBuilder.setTitle(R.string.restore_point_found_new_levels)
                    .setMessage(R.string.restore_point_are_you_sure)
                    .setCancelable(false)
                    .setNegativeButton(R.string.dialog_dismiss, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Jumps straight to the saved level and reloads; the restore point
                            // itself is left unchanged.
                            mModel.setCurrentLevel(restorePoint);
                            dialog.dismiss();
                            initiateGame();

                            mView.showSnackbar(getContext().getString(R.string.restore_point_success));
                        }
                    });


            AlertDialog dialog = restorePointBuilder.create();

            mView.showDialog(dialog);

        } else {
            mView.showSnackbar(getContext().getString(R.string.restore_point_cant_restore));
        }

    }

}
