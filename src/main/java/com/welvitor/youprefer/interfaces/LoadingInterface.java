/*
 * Declares the Model, View and Controller contracts for the loading step. The model tracks first
 * launch and level count, checks storage and loads questions with a callback listener. The view
 * can launch the main activity and show state, warnings and dialogs.
 */
package com.welvitor.youprefer.interfaces;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.welvitor.youprefer.common.utils.FirebaseUtils;

public interface LoadingInterface {
	interface Model {
		void setFirstLaunch(boolean firstLaunch);

		boolean isFirstLaunch();

		void setLevelCount (int count);

		void loadQuestions(FirebaseUtils.CallbackListener listener);

		boolean isEnoughStorageAvailable();
	}

	interface View {
		void launchMainActivity();

		void setState(int state);

		void showWarningText(String message);

		void showDialog(AlertDialog dialog);

		Context getContext();
	}

	interface Controller {
		void initiate();

		void bottomActionButtonClick();

		Context getContext();
	}
}
