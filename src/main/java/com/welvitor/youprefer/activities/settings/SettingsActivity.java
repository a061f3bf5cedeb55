package com.welvitor.youprefer.activities.settings;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import com.welvitor.youprefer.ApplicationBootstrap;
import com.welvitor.youprefer.R;
import com.welvitor.youprefer.common.DatabaseController;
import com.welvitor.youprefer.common.utils.FirebaseUtils;

/**
 * Hosts the settings screen; the whole UI is a PrefsFragment placed into android.R.id.content, so
 * this activity inflates no layout of its own.
 */
public class SettingsActivity extends AppCompatActivity {

    /**
     * Keys for the updated preference groups
     *
     * These keys must match the preference keys declared in R.xml.settings_preferences, or
     * findPreference returns null and the listener setup throws.
     */
    public static final String KEY_PREF_REGISTER_TO_NOTIFICATIONS = "pref__register_to_notifications";
    public static final String KEY_PREF_UPDATE_QUESTIONS          = "pref__update_questions";

    /**
     * Activity
     */
    // onCreate
    protected void onCreate(Bundle savedInstanceState) {
        // The RTL call and the action bar setup run after super.onCreate, once the window and
        // support action bar exist.
        super.onCreate(savedInstanceState);

        // Setup RTL (If supported, API 17+)
        forceRTLIfSupported();

        // Set the back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Add the fragment to the content
        getFragmentManager().beginTransaction().replace(android.R.id.content, new PrefsFragment()).commit();
    }

    // Set the back button
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow just closes this screen and does not build a parent back stack.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * RTL Method (API 17+)
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void forceRTLIfSupported() {
        // setLayoutDirection exists only from API 17, so older devices keep their default
        // direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    /**
     * The preferences fragment
     */
    public static class PrefsFragment extends PreferenceFragment {

        // Our used database controller
        private DatabaseController  mDatabaseController;

        // Dialogs
        private ProgressDialog      progressDialog;

        // onCreate
        @Override
        public void onCreate(Bundle savedInstanceState) {

            // setDefaultValues with readAgain false writes the XML defaults only once, never
            // overwriting values the user has already changed.
            super.onCreate(savedInstanceState);

            // Init the preferences
            PreferenceManager.setDefaultValues(getActivity(), R.xml.settings_preferences, false);
            addPreferencesFromResource(R.xml.settings_preferences);

            // Init the database controller
            mDatabaseController     = new DatabaseController(getActivity());

            // Init the dialogs
            progressDialog          = new ProgressDialog(getActivity());
            // Not cancelable, so the user cannot dismiss it while the fetch runs; only the two
            // callbacks below close it.
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.settings_updating_questions_dialog));

            // Set the click listeners
            findPreference(KEY_PREF_UPDATE_QUESTIONS).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                // Each click starts a new fetch; the dialog stays up until that fetch answers.
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    // Show the progress dialog
                    progressDialog.show();

                    // Update the question count
                    FirebaseUtils.fetchQuestionCount(new FirebaseUtils.FetchQuestionCountListener() {
                        // A Snackbar needs a view, so none is shown if the fragment is gone
                        // when the callback arrives.
                        @Override
                        public void onSuccess(int count) {

                            // Set the new count
                            mDatabaseController.setLevelCount(count);

                            // Log this event
                            ApplicationBootstrap.getInstance().trackEvent("Settings", "ManualFetchQuestions");

                            // Hide the progress dialog
                            progressDialog.dismiss();

                            // Show a success message
                            if (getView() != null)
                                Snackbar.make(getView(), R.string.settings_update_questions_success, Snackbar.LENGTH_SHORT).show();

                        }

                        // The stored level count is left untouched on error.
                        @Override
                        public void onError() {

                            // Hide the progress dialog
                            progressDialog.dismiss();

                            // Show an error
                            if (getView() != null)
                                Snackbar.make(getView(), R.string.settings_update_questions_error, Snackbar.LENGTH_SHORT).show();

                        }
                    });

                    // Returning false leaves the click to any default handling of the preference.
                    return false;

                }
            });

        }

        // onDestroy
        @Override
        public void onDestroy() {
            // Closes the dialog with its window; a fetch that answers later dismisses it again.
            progressDialog.dismiss();
            super.onDestroy();
        }

    }

}
