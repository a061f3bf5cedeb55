/*
 * Hosts the game screen. It builds the two option cards and the bottom button, forwards their
 * clicks to a GameController, and renders whatever state and question data the controller pushes
 * back. onCreateView wires the views first, then the ads, then the controller, because
 * initiateGame immediately calls setState and may call requestInterstitialAd, which need the
 * option views and mInterstitialAd to exist. The controller gets this fragment as its view and a
 * GameModel bound to it. The options menu offers sharing and, when one exists, the restore point.
 */
package com.welvitor.youprefer.fragments.game;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.welvitor.youprefer.ApplicationBootstrap;
import com.welvitor.youprefer.R;
import com.welvitor.youprefer.common.views.QuestionOptionView;
import com.welvitor.youprefer.interfaces.GameInterface;
import com.welvitor.youprefer.models.QuestionItem;

public class GameFragment extends Fragment implements GameInterface.View {

    private View mRootView;
    private RelativeLayout mContainerRelativeLayout;
    private QuestionOptionView mFirstQuestOption;
    private QuestionOptionView mSecondQuestOption;
    private TextView mNumberOfSkipsTextView;
    private Button mBottomActionButton;

    private GameInterface.Controller mController;

    /*
    * ADs
    * */
    private InterstitialAd mInterstitialAd;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        /*
        * Set inflater
        * */
        mRootView = inflater.inflate(R.layout.fragment__game, container, false);

        /*
        * Setup stuff
        * */
        setupViews();
        // Ads are set up before the controller because initiateGame may call
        // requestInterstitialAd, which uses mInterstitialAd.
        setupAds();
        setupController();

        return mRootView;
    }

    /**
     * Setting up the views and their click events
     * */
    private void setupViews () {

        // All lookups go through mRootView because the fragment's getView is not set yet during
        // onCreateView.
        mContainerRelativeLayout = mRootView.findViewById(R.id.relative_layout__container);
        mFirstQuestOption = mRootView.findViewById(R.id.question_option_view__first);
        mSecondQuestOption = mRootView.findViewById(R.id.question_option_view__second);
        mNumberOfSkipsTextView = mRootView.findViewById(R.id.text_view__number_of_skips);
        mBottomActionButton = mRootView.findViewById(R.id.button__bottom_action);

        /*
         * Set the backgrounds
         * */
        mFirstQuestOption.setWrapperBackgroundColor(getResources().getColor(R.color.color__game_blue));
        mSecondQuestOption.setWrapperBackgroundColor(getResources().getColor(R.color.color__game_red));

        /*
        * Set up events
        * */
        mFirstQuestOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mController is read when the click happens rather than captured here, so
                // setupController has assigned it before any click can be dispatched.
                mController.firstOptionClick();
            }
        });

        mSecondQuestOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mController.secondOptionClick();
            }
        });

        mBottomActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mController.bottomActionButtonClick();
            }
        });

    }

    /**
     * Sets up the fragment's controller
     * */
    private void setupController() {

        // The controller and model reference each other. The model receives the controller to
        // reach its context, and the controller receives the model through setModel.
        GameController gameController = new GameController(this);
        GameModel gameModel = new GameModel(gameController);

        /*
        * Charge
        * */
        gameController.setModel(gameModel);
        // Starts loading the first question right away. It must come after setModel because
        // initiateGame reads the model's current level.
        gameController.initiateGame();

        this.mController = gameController;
    }

    /**
     * Sets up AdMob
     * */
    private void setupAds() {

        /*
        * Initialize Firebase AdMob Classes
        * */
        MobileAds.initialize(getContext().getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");

        /*
        * Load the banner ad
        * */
        AdView bannerAdView = mRootView.findViewById(R.id.ad_view__banner);
        // The banner gets a plain request and loads independently of the game state.
        AdRequest bannerRequest = new AdRequest.Builder()
                .build();
        bannerAdView.loadAd(bannerRequest);

        /*
        * Initialize Interstitial Ads
        * */
        mInterstitialAd = new InterstitialAd(getContext());
        // Only the unit id is set here. The ad is requested later, by requestInterstitialAd.
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));

        /*
        * Show the Interstitial Ad whenever it's loaded
        * */
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Showing from onAdLoaded means every interstitial request is displayed as soon as
                // it arrives.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        });
    }

    /**
     * Runs on create
     *
     * @params Bundle savedInstanceState
     * */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed so onCreateOptionsMenu and onOptionsItemSelected are called for this fragment.
        setHasOptionsMenu(true);
    }

    /**
     * Runs on resume
     * */
    @Override
    public void onResume() {
        super.onResume();

        ApplicationBootstrap.getInstance().trackScreenView("GameFragment");
    }

    /**
     * Runs when creating the options menu
     *
     * @params Menu menu; MenuInflater inflater
     * */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu__fragment_game, menu);

        // The restore item is only made visible here, and its visibility is otherwise whatever the
        // menu resource sets. The check runs only when the menu is built.
        if (mController.isRestorePointAvailable()) {
            MenuItem restorePointMenuItem = menu.findItem(R.id.menu_item__fragment_game_restore_point);
            restorePointMenuItem.setVisible(true);
        }
    }

    /**
     * Menu item selection
     *
     * @params MenuItem item
     * @return boolean
     * */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch(item.getItemId()) {

            case R.id.menu_item__fragment_game_share:
                mController.shareMenuSelect();
                break;

            case R.id.menu_item__fragment_game_restore_point:
                mController.restorePointMenuSelect();
                break;

        }

        // The superclass result is returned even for items handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Simple method to show a SnackBar
     *
     * @param String message
     * */
    @Override
    public void showSnackbar(String message) {
        // The snackbar is anchored to the container layout, and Snackbar finds a suitable parent
        // from it.
        Snackbar.make(mContainerRelativeLayout, message, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Simple method to show a dialog
     *
     * @params AlertDialog
     * */
    @Override
    public void showDialog(AlertDialog dialog) {
        dialog.show();
    }


    /**
     * Updates the options state
     *
     * @params int state
     * */
    @Override
    public void setState(int state) {

        /*
         * Don't do anything if the fragment is not attached to its views
         * */
        if (!isAdded()) {
            // Controller calls can arrive from model callbacks. getString and the resources used
            // below require the fragment to be attached.
            return;
        }

        // Each controller state maps to a pair of option states. A selection checks one card and
        // unchecks the other, reveals the skip count and relabels the button from skip to
        // continue.
        switch(state) {
            case GameController.STATE_LOADING:
                mFirstQuestOption.setState(QuestionOptionView.STATE_LOADING);
                mSecondQuestOption.setState(QuestionOptionView.STATE_LOADING);
                mNumberOfSkipsTextView.setVisibility(View.INVISIBLE);
                mBottomActionButton.setEnabled(false);
                // Loading keeps the skip label but disables the button, so bottomActionButtonClick
                // cannot fire while the question loads.
                mBottomActionButton.setText(getString(R.string.button__skip_question));

                break;

            case GameController.STATE_DEFAULT:
                mFirstQuestOption.setState(QuestionOptionView.STATE_DEFAULT);
                mSecondQuestOption.setState(QuestionOptionView.STATE_DEFAULT);
                // The skip count stays hidden until an option is chosen.
                mNumberOfSkipsTextView.setVisibility(View.INVISIBLE);
                mBottomActionButton.setEnabled(true);
                mBottomActionButton.setText(getString(R.string.button__skip_question));

                break;

            case GameController.STATE_FIRST_SELECTED:
                mFirstQuestOption.setState(QuestionOptionView.STATE_CHECKED);
                mSecondQuestOption.setState(QuestionOptionView.STATE_UNCHECKED);
                mNumberOfSkipsTextView.setVisibility(View.VISIBLE);
                mBottomActionButton.setEnabled(true);
                mBottomActionButton.setText(getString(R.string.button__continue_question));

                break;

            case GameController.STATE_SECOND_SELECTED:
                mFirstQuestOption.setState(QuestionOptionView.STATE_UNCHECKED);
                mSecondQuestOption.setState(QuestionOptionView.STATE_CHECKED);
                mNumberOfSkipsTextView.setVisibility(View.VISIBLE);
                mBottomActionButton.setEnabled(true);
                mBottomActionButton.setText(getString(R.string.button__continue_question));

                break;
        }
    }

    /**
     * (Re)setup the options data
     *
     * @param QuestionItem question
     * */
    @Override
    public void updateQuestionOptions(QuestionItem question) {

        /*
        * Don't do anything if the fragment is not attached to its views
        * */
        if (!isAdded()) {
            return;
        }

        mFirstQuestOption.setQuestionText(question.getFirstOption().getValue());
        // If the percentage is fractional, the cast drops the fraction, so 66.7 is shown as 66.
        mFirstQuestOption.setQuestionPercentage((int) question.getFirstOptionVotesPercentages());
        mFirstQuestOption.setQuestionVotes(question.getFirstOption().getVotes());

        mSecondQuestOption.setQuestionText(question.getSecondOption().getValue());
        mSecondQuestOption.setQuestionPercentage((int) question.getSecondOptionVotesPercentages());
        mSecondQuestOption.setQuestionVotes(question.getSecondOption().getVotes());

        int totalSkips = question.getTotalSkips();
        // A count of zero clears the text instead of showing zero skips.
        if (totalSkips != 0) {
            mNumberOfSkipsTextView.setText(String.format(getString(R.string.number_of_skips), totalSkips));
        } else {
            mNumberOfSkipsTextView.setText("");
        }

    }

    /**
     * Requests an interstitial ad from AdMob
     * */
    @Override
    public void requestInterstitialAd() {
        // Each call builds a fresh request, and the listener from setupAds shows the ad as soon as
        // it loads.
        AdRequest interstitialRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(interstitialRequest);
    }

}
