/*
 * Drives LoadingActivity through its launch paths on Robolectric's paused main looper, where
 * nothing queued runs until idle moves the clock. That lets the tests pin timings exactly: the
 * one-second hand-off is checked at 900 and at 1000 ms, and the network warning at 9900 and at
 * 10000 ms. The cases cover the first-launch welcome, later launches that forward by themselves,
 * finishing early, the storage check, a failed fetch and the analytics hits.
 */
package com.welvitor.youprefer.activities.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.welvitor.youprefer.AppTest;
import com.welvitor.youprefer.R;
import com.welvitor.youprefer.activities.main.MainActivity;
import com.welvitor.youprefer.common.DatabaseController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class LoadingActivityTest extends AppTest {

    private static LoadingActivity launch() {
        // Starts with the MAIN/LAUNCHER intent a home screen would send.
        return Robolectric.buildActivity(LoadingActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    }

    private static boolean shown(LoadingActivity activity, int id) {
        // True only for VISIBLE; INVISIBLE and GONE both count as hidden.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void firstLaunchWelcomesThenOpensTheGame() {
        LoadingActivity activity = launch();
        // Checked before any idle, so this is the state right after setup, before queued work
        // runs.
        assertTrue(shown(activity, R.id.linear_layout__initial));
        assertFalse(shown(activity, R.id.button__bottom_action));

        // Running the queued work lets the question fetch finish and store the level count of 5
        // that the data file gives.
        idle(0);
        assertEquals(5, new DatabaseController(activity).getLevelCount());
        // After one second the container replaces the welcome layout, and on a first launch the
        // activity waits for the tap instead of forwarding.
        idle(1000);
        assertTrue(shown(activity, R.id.linear_layout__container));
        assertFalse(shown(activity, R.id.linear_layout__initial));

        // The tap must clear the first-launch flag, finish this screen and start MainActivity.
        activity.findViewById(R.id.button__bottom_action).performClick();
        assertFalse(new DatabaseController(activity).isFirstLaunch());
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Builds MainActivity from the very intent that was started, so whatever it carries
        // reaches the game.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle(0);
        assertEquals("be able to fly", questionText(main, R.id.question_option_view__first));
        assertEquals("be able to turn invisible", questionText(main, R.id.question_option_view__second));
    }

    private static String questionText(MainActivity main, int optionId) {
        return ((android.widget.TextView) main.findViewById(optionId).findViewById(R.id.text_view__question))
                .getText().toString();
    }

    @Test
    public void laterLaunchOpensTheGameByItself() {
        // Clearing the flag before launch sends the activity down the later-launch path.
        new DatabaseController(RuntimeEnvironment.getApplication()).setFirstLaunch(false);
        LoadingActivity activity = launch();

        idle(900);
        assertFalse(activity.isFinishing());
        idle(100);
        // 900 plus 100 ms: the hand-off fires at exactly one second, and the welcome container is
        // never shown on this path.
        assertTrue(activity.isFinishing());
        assertFalse(shown(activity, R.id.linear_layout__container));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backingOutBeforeTheDelayOpensNothing() {
        new DatabaseController(RuntimeEnvironment.getApplication()).setFirstLaunch(false);
        LoadingActivity activity = launch();
        idle(0);
        // Finishing before the delay ends must stop the queued hand-off, so a screen the user left
        // opens nothing a second later.
        activity.finish();
        idle(1000);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void notEnoughStorageStopsOnADialogThatStays() throws Exception {
        // Remote config asking for far more free storage than the test device has; restartApp
        // makes the app fetch this config anew.
        useData("{\"remote_config\": {\"required_free_storage_space\": 999999999}}");
        restartApp();
        LoadingActivity activity = launch();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Not cancelable, so back or an outside touch can't dismiss it and get past the check.
        assertFalse(shadowOf(dialog).isCancelable());

        // Even after 20 seconds no levels were fetched, no warning shows and nothing started: the
        // app stays on the dialog.
        idle(20000);
        assertEquals(0, new DatabaseController(activity).getLevelCount());
        assertFalse(shown(activity, R.id.text_view__warning));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void slowNetworkShowsTheWarningAfterTenSeconds() {
        // Reads then fail, so the fetch reports an error, which is logged as the
        // FetchQuestionsError event well before the warning.
        useUnreadableData();
        LoadingActivity activity = launch();

        idle(9900);
        assertTrue(logs("GoogleAnalytics").contains("action=FetchQuestionsError"));
        assertFalse(shown(activity, R.id.text_view__warning));
        // The warning appears at exactly 10000 ms, with the network-timeout text.
        idle(100);
        assertTrue(shown(activity, R.id.text_view__warning));
        assertEquals(activity.getString(R.string.welcome_warning_network_timeout),
                ((android.widget.TextView) activity.findViewById(R.id.text_view__warning)).getText().toString());
    }

    @Test
    public void launchAndGameScreenGoThroughTheAppTracker() {
        launch();
        idle(1000);
        // Building MainActivity makes GameFragment send its screen view.
        Robolectric.buildActivity(MainActivity.class).setup();
        String hits = logs("GoogleAnalytics");
        // Passing hits as the message prints the whole log when an assert fails; both hits name
        // the tracking id of the APP tracker in AnalyticsTrackers, so they go through that shared
        // tracker.
        assertTrue(hits, hits.contains("Hit {type=event, category=Launch, action=FetchQuestionsSuccess} screen=null tracker=UA-00000000-0"));
        assertTrue(hits, hits.contains("Hit {type=screenview} screen=GameFragment tracker=UA-00000000-0"));
    }
}
