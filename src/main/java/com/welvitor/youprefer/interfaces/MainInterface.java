/*
 * Declares the View and Controller contracts for the main screen. The view swaps fragments and
 * shows dialogs or snackbars, and the controller handles initialization and each drawer selection.
 */
package com.welvitor.youprefer.interfaces;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

public interface MainInterface {
	interface View {
		void transactFragment (Fragment fragment);

		void showDialog(AlertDialog dialog);

		void showSnackbar(String message);

		Context getContext();
	}

	interface Controller {
		void initialize();

		void drawerSelectGame();

		void drawerSelectContribute();

		void drawerSelectAbout();

		void drawerSelectSettings();

		void drawerSelectRate();
	}
}
