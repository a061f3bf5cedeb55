/*
 * Sequences app startup. It shows the loading state, then stops on a non-cancelable dialog if
 * storage is short. Otherwise it asks the model to fetch the question count, and one second after
 * success it either shows the welcome state on first launch or goes straight to the main screen. A
 * separate ten-second timer shows a warning if the state is still loading. currentState is shared
 * by these delayed callbacks and the button handler, which all run on the thread that called
 * initiate.
 */
package com.welvitor.youprefer.activities.loading;

import android.content.Context;
import android.os.Handler;
import android.support.v7.app.AlertDialog;

import com.welvitor.youprefer.ApplicationBootstrap;
import com.welvitor.youprefer.R;
import com.welvitor.youprefer.common.utils.FirebaseUtils;
import com.welvitor.youprefer.interfaces.LoadingInterface;

/**
 * The controller that controls the actions holds by LoadingActivity
 *
 */
public class LoadingController implements LoadingInterface.Controller {

    public static final int STATE_LOADING = 0;
    public static final int STATE_WELCOME = 1;

    /**
     * Both values are in milliseconds: DELAY is the pause after a successful fetch, and TIMEOUT is
     * the point at which a still-loading screen gets a warning.
     */
    private final int DELAY = 1000;
    private final int TIMEOUT = 10000;

    private LoadingInterface.View mView;
    private LoadingInterface.Model mModel;

    private int currentState;

    public LoadingController(LoadingInterface.View view) {
        this.mView = view;
    }

    /**
     * Set the model of this controller
     * @param model                 The model that this controller holds
     */
    public void setModel(LoadingInterface.Model model) {
        this.mModel = model;
    }

    /**
     * Set current state
     * @param state                 State (loading or welcome?)
     */
    private void setState(int state) {
        // Recorded before the view updates so that the timeout check and the button handler see
        // the new state.
        currentState = state;
        mView.setState(state);
    }

    @Override
    public void initiate() {
        setState(STATE_LOADING);

        if (!mModel.isEnoughStorageAvailable()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mView.getContext());

            builder.setTitle(R.string.dialog_not_enough_storage_title)
                    .setMessage(R.string.dialog_not_enough_storage_message)
                    .setCancelable(false);

            AlertDialog dialog = builder.create();

            mView.showDialog(dialog);

            ApplicationBootstrap.getInstance().trackEvent("Launch", "NotEnoughStorage");

            // Returning here means neither the fetch nor the timeout timer is started, and because
            // the dialog cannot be dismissed the screen stays on it.
            return;
        }

        mModel.loadQuestions(new FirebaseUtils.CallbackListener() {
            @Override
            public void onSuccess() {
                ApplicationBootstrap.getInstance().trackEvent("Launch", "FetchQuestionsSuccess");

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Check if the activity still exists
                        if (((LoadingActivity) mView.getContext()).isFinishing())
                            return;

                        if (mModel.isFirstLaunch())
                            setState(STATE_WELCOME);

                        else {
                            // Moves currentState off loading without updating the view, so the
                            // timeout callback shows no warning while the activity closes.
                            currentState = STATE_WELCOME;
                            mView.launchMainActivity();
                        }
                    }
                }, DELAY);
            }

            @Override
            public void onError() {
                ApplicationBootstrap.getInstance().trackEvent("Launch", "FetchQuestionsError");
            }
        });

        // Starts regardless of how the fetch goes. If success arrives at 3 s, the delayed step
        // runs at 4 s and changes the state, so the check at 10 s does nothing. If the fetch never
        // reports success, the state stays loading and the warning appears at 10 s.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentState == STATE_LOADING) {
                    ApplicationBootstrap.getInstance().trackEvent("Launch", "FetchQuestionsTooLong");

                    // Check if the activity still exists
                    if (((LoadingActivity) mView.getContext()).isFinishing())
                        return;

                    mView.showWarningText(getContext().getString(R.string.welcome_warning_network_timeout));
                }
            }
        }, TIMEOUT);
    }

    @Override
    public Context getContext() {
        return mView.getContext();
    }

    @Override
    public void bottomActionButtonClick() {
        // Ignores presses before the welcome state. After it, clearing the first-launch flag makes
        // later launches skip the welcome screen and go straight to the main activity.
        if (currentState == STATE_LOADING)
            return;

        mModel.setFirstLaunch(false);
        mView.launchMainActivity();
    }

}
