/*
 * Tests GameFragment inside MainActivity against the question pack in the data file. Each test
 * stores a level count of 5 as a fetch would, then play writes the current level before building
 * the activity, so the fragment starts on that level. Helpers pick an option card or press the
 * bottom button, then run queued work, after which the tests read both the screen and the server
 * data. Covered: voting, skips, a failed load, an unavailable level that is passed over, game over
 * with its restore point, sharing and ads.
 */
package com.welvitor.youprefer.fragments.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.welvitor.youprefer.AppTest;
import com.welvitor.youprefer.R;
import com.welvitor.youprefer.activities.main.MainActivity;
import com.welvitor.youprefer.common.DatabaseController;
import com.welvitor.youprefer.common.views.QuestionOptionView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class GameFragmentTest extends AppTest {

    /**
     * Level n's question lives under this prefix plus n, with firstOption, secondOption and
     * totalSkips below it.
     */
    private static final String QUESTS = "quest_packs/pack_1/quests/";

    private MainActivity mActivity;

    @Before
    public void fetchedLevelCount() {
        new DatabaseController(RuntimeEnvironment.getApplication()).setLevelCount(5);
    }

    private void play(int level) {
        // Written before the activity is built because the fragment reads the level as it starts.
        new DatabaseController(RuntimeEnvironment.getApplication()).setCurrentLevel(level);
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(0);
    }

    private View option(int id) {
        return mActivity.findViewById(id);
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private String firstOptionText() {
        return text(option(R.id.question_option_view__first), R.id.text_view__question);
    }

    private void pick(int optionId) {
        // The click is sent to the card inside the option view.
        option(optionId).findViewById(R.id.card_view__container).performClick();
        idle(0);
    }

    private void bottomButton() {
        mActivity.findViewById(R.id.button__bottom_action).performClick();
        idle(0);
    }

    private int currentLevel() {
        return new DatabaseController(mActivity).getCurrentLevel();
    }

    private Toolbar toolbar() {
        return mActivity.findViewById(R.id.include__toolbar);
    }

    private String dialogMessage(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void pickingAnOptionVotesAndContinueLoadsTheNextLevel() {
        play(0);
        View first = option(R.id.question_option_view__first), second = option(R.id.question_option_view__second);
        assertEquals("be able to fly", text(first, R.id.text_view__question));
        // 30 and 10 votes give 30 / 40 = 75 and 10 / 40 = 25 percent.
        assertEquals("75", text(first, R.id.text_view__percentage));
        assertEquals("30 votes", text(first, R.id.text_view__votes));
        assertEquals("be able to turn invisible", text(second, R.id.text_view__question));
        assertEquals("25", text(second, R.id.text_view__percentage));
        assertEquals("10 votes", text(second, R.id.text_view__votes));

        pick(R.id.question_option_view__second);
        // Picking the second option raises its server count from 10 to 11 and leaves the first at
        // 30.
        assertEquals(11L, readData(QUESTS + "0/secondOption/votes"));
        assertEquals(30L, readData(QUESTS + "0/firstOption/votes"));
        assertEquals(View.VISIBLE, second.findViewById(R.id.image_view__checkmark).getVisibility());
        assertEquals(View.INVISIBLE, first.findViewById(R.id.image_view__checkmark).getVisibility());
        TextView skips = mActivity.findViewById(R.id.text_view__number_of_skips);
        assertEquals(View.VISIBLE, skips.getVisibility());
        // The skip count of level 0, 4 in the data, shows only after a vote.
        assertEquals("Skipped 4 times", skips.getText().toString());
        // After a pick the bottom button turns into Continue.
        assertEquals("Continue", text(mActivity.getWindow().getDecorView(), R.id.button__bottom_action));

        pick(R.id.question_option_view__first); // a second pick counts no vote
        assertEquals(30L, readData(QUESTS + "0/firstOption/votes"));

        // Continue moves on to level 1 and its question.
        bottomButton();
        assertEquals(1, currentLevel());
        assertEquals("live by the sea", firstOptionText());
    }

    @Test
    public void skipCountsForSkippableQuestionsOnly() {
        play(0);
        bottomButton();
        // Pressing the button before any pick skips: level 0's totalSkips goes from 4 to 5 and
        // level 1 loads.
        assertEquals(5L, readData(QUESTS + "0/totalSkips"));
        assertEquals("live by the sea", firstOptionText());

        bottomButton();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        // Level 1 can't be skipped, so a dialog says so, its totalSkips stays 0 and the level
        // stays 1.
        assertEquals(mActivity.getString(R.string.dialog_txt_not_a_skippable_quest), dialogMessage(notice));
        assertEquals(0L, readData(QUESTS + "1/totalSkips"));
        assertEquals(1, currentLevel());
        assertEquals("live by the sea", firstOptionText());
    }

    @Test
    public void failedLoadSaysSo() {
        // Set before play, so the first question load already fails.
        useUnreadableData();
        play(0);
        assertEquals(mActivity.getString(R.string.game_load_question_error), snackbarText(mActivity));
    }

    @Test
    public void optionViewMadeInCodeTakesData() {
        play(0);
        // Built from code with no XML attributes, the view must still inflate its own children so
        // setters work.
        QuestionOptionView view = new QuestionOptionView(mActivity);
        view.setState(QuestionOptionView.STATE_DEFAULT);
        view.setQuestionText("swim");
        assertEquals("swim", text(view, R.id.text_view__question));
    }

    @Test
    public void unavailableQuestionIsPassedOver() {
        // Level 2 is unavailable in the data, so the fragment moves on to 3 and stores that.
        play(2);
        assertEquals(3, currentLevel());
        assertEquals("always be early", firstOptionText());
    }

    @Test
    public void gameOverSavesARestorePointThatCanBeUsedOnceNewLevelsCome() {
        play(5);
        // With a level count of 5, picking and continuing on level 5 ends the game.
        pick(R.id.question_option_view__first);
        bottomButton();
        DatabaseController database = new DatabaseController(mActivity);
        assertEquals(0, database.getCurrentLevel());
        // Game over resets the level to 0 and keeps 5 as the restore point.
        assertEquals(5, database.getRestorePoint());
        AlertDialog gameOver = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(mActivity.getString(R.string.restore_point_created), dialogMessage(gameOver));
        // The dialog's positive button starts over on level 0's question.
        gameOver.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals("be able to fly", firstOptionText());

        play(0);
        // A saved restore point shows the toolbar item.
        assertTrue(toolbar().getMenu().findItem(R.id.menu_item__fragment_game_restore_point).isVisible());
        toolbar().getMenu().performIdentifierAction(R.id.menu_item__fragment_game_restore_point, 0);
        idle(0);
        // With the count still at 5 a restore to level 5 is refused and the level stays 0.
        assertEquals(mActivity.getString(R.string.restore_point_cant_restore), snackbarText(mActivity));
        assertEquals(0, currentLevel());

        // At 7 levels the same restore is accepted, so a restore needs more levels than the saved
        // point.
        database.setLevelCount(7);
        play(0);
        toolbar().getMenu().performIdentifierAction(R.id.menu_item__fragment_game_restore_point, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(5, currentLevel());
        assertEquals("have a cat", firstOptionText());
        // The positive button confirms; the game jumps to level 5, whose question is "have a cat".
        assertEquals(mActivity.getString(R.string.restore_point_success), snackbarText(mActivity));
    }

    @Test
    public void noRestorePointHidesTheMenuItem() {
        play(0);
        // With no restore point (-1 by default) the item is hidden.
        assertFalse(toolbar().getMenu().findItem(R.id.menu_item__fragment_game_restore_point).isVisible());
    }

    @Test
    public void shareSendsBothOptionsAndTheStoreAddress() {
        play(0);
        toolbar().getMenu().performIdentifierAction(R.id.menu_item__fragment_game_share, 0);
        Intent share = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text joins both options and the store web address.
        assertEquals("Would you rather be able to fly or be able to turn invisible? "
                + "https://play.google.com/store/apps/details?id=com.welvitor.youprefer",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void interstitialComesEveryConfiguredNumberOfLevels() {
        play(0);
        // The banner is requested as the game starts.
        assertTrue(logs("MobileAds").contains("Banner ad loaded"));
        pick(R.id.question_option_view__first);
        bottomButton();
        pick(R.id.question_option_view__first);
        bottomButton(); // level 2 is unavailable: on to 3
        assertEquals(3, currentLevel());
        String ads = logs("MobileAds");
        // Splitting on the phrase and subtracting one counts how often it was logged; passing from
        // level 0 through 1 to 3 requests exactly one interstitial.
        assertEquals(1, ads.split("Interstitial ad requested").length - 1);
        // The requested interstitial also got shown.
        assertTrue(ads.contains("Interstitial ad shown"));
    }
}
