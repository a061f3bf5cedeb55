/*
 * Declares the contracts for the game screen as three nested interfaces. The Model tracks the
 * current level, the current question and a restore point, and reports asynchronous loads and vote
 * or skip increments through a FirebaseUtils.CallbackListener. The View renders question options,
 * state, dialogs and snackbars, and requests interstitial ads. The Controller takes option clicks,
 * the bottom button and menu selections.
 */
package com.welvitor.youprefer.interfaces;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.welvitor.youprefer.common.utils.FirebaseUtils;
import com.welvitor.youprefer.models.QuestionItem;

public interface GameInterface {
	interface Model {
		int getCurrentLevel();

		void setCurrentLevel(int level);

		void incrementLevel();

		/**
		 * Nothing is returned; completion is reported to the listener passed in.
		 */
		void loadCurrentQuestion (FirebaseUtils.CallbackListener listener);

		QuestionItem getCurrentQuestion();

		void incrementCurrentQuestionSkips (FirebaseUtils.CallbackListener listener);

		/**
		 * Which values of optionId map to which option is set by the implementation, not here.
		 */
		void incrementCurrentQuestionVotes(int optionId, FirebaseUtils.CallbackListener listener);

		int getRestorePoint();

		void createRestorePoint();

		int getLevelCount();
	}

	interface View {
		void updateQuestionOptions(QuestionItem currentQuestion);

		void setState(int state);

		void showDialog(AlertDialog dialog);

		void showSnackbar(String message);

		void requestInterstitialAd();

		Context getContext();
	}

	interface Controller {
		void initiateGame();

		void firstOptionClick();

		void secondOptionClick();

		void bottomActionButtonClick();

		boolean isRestorePointAvailable();

		void restorePointMenuSelect();

		void shareMenuSelect();

		Context getContext();
	}
}
