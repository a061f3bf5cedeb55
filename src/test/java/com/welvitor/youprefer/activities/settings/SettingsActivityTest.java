/*
 * Tests SettingsActivity, built fresh with its queued work run before each test: its right-to-left
 * layout, the up button, and the update-questions preference at position 1. That preference shows
 * a progress dialog, fetches the questions, stores the level count and reports success or failure
 * in a snackbar.
 */
package com.welvitor.youprefer.activities.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.welvitor.youprefer.AppTest;
import com.welvitor.youprefer.R;
import com.welvitor.youprefer.common.DatabaseController;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SettingsActivityTest extends AppTest {

    private SettingsActivity mActivity;

    @Before
    public void start() {
        mActivity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle(0);
    }

    @Test
    public void screenIsRightToLeftAndUpCloses() {
        assertEquals(View.LAYOUT_DIRECTION_RTL, mActivity.getWindow().getDecorView().getLayoutDirection());
        // clickMenuItem returns true only when the activity handled the home item.
        assertTrue(shadowOf(mActivity).clickMenuItem(android.R.id.home));
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void updateQuestionsStoresTheNewCount() {
        ((ListView) mActivity.findViewById(android.R.id.list)).performItemClick(null, 1, 1);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        // Running the fetch dismisses the dialog and stores the count of 5 from the data file.
        idle(0);
        assertFalse(progress.isShowing());
        assertEquals(5, new DatabaseController(mActivity).getLevelCount());
        assertEquals(mActivity.getString(R.string.settings_update_questions_success), snackbarText(mActivity));
    }

    @Test
    public void closingWhileUpdatingStillStoresTheCount() {
        ((ListView) mActivity.findViewById(android.R.id.list)).performItemClick(null, 1, 1);
        Dialog progress = ShadowDialog.getLatestDialog();
        // Removing the settings fragment mid-update must dismiss its dialog at once, yet the fetch
        // already under way still stores the count afterwards.
        mActivity.getFragmentManager().beginTransaction()
                .remove(mActivity.getFragmentManager().findFragmentById(android.R.id.content)).commitNow();
        assertFalse(progress.isShowing());

        idle(0);
        assertEquals(5, new DatabaseController(mActivity).getLevelCount());
    }

    @Test
    public void updateQuestionsSaysTheError() {
        useUnreadableData();
        // tapPreference idles, so the failing read has finished; the count stays at 0 and the
        // error snackbar shows.
        tapPreference(mActivity, 1);
        assertEquals(0, new DatabaseController(mActivity).getLevelCount());
        assertEquals(mActivity.getString(R.string.settings_update_questions_error), snackbarText(mActivity));
    }
}
