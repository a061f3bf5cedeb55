/*
 * Shows one answer option as a card that switches between a default scene and a selected scene
 * using support-library transitions. The parent drives it only through setState and the three data
 * setters. setState picks the scene, clickability, checkmark visibility and card scale for each
 * state. Each scene holds its own copies of the text and image views, so changeScene rebinds the
 * UI element fields to the entering scene and re-applies the cached question text, percentage and
 * votes; data set earlier therefore survives a scene switch. The scenes and element fields exist
 * only after onFinishInflate, which the code-created constructor calls itself, so the setters must
 * not be called before it.
 */
package com.welvitor.youprefer.common.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.transition.AutoTransition;
import android.support.transition.Scene;
import android.support.transition.Transition;
import android.support.transition.TransitionManager;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvitor.youprefer.R;

public class QuestionOptionView extends RelativeLayout {

    /*
    * States that are used to determine the current state of this view
    * */
    /**
     * STATE_UNINITIALIZED is only the starting value of currentState. Because setState returns
     * early on an unchanged state, starting from a value no caller passes ensures the first
     * setState(STATE_LOADING) in onFinishInflate actually runs.
     */
    public static final int STATE_UNINITIALIZED = -1;
    public static final int STATE_DEFAULT = 0;
    public static final int STATE_CHECKED = 1;
    public static final int STATE_UNCHECKED = 2;
    public static final int STATE_LOADING = 3;

    /*
    * UI vars
    * */
    /**
     * Scale factors applied to the card on both axes. A checked card reaches full size at 1.0, the
     * default sits slightly smaller at 0.95, and unchecked and loading shrink to 0.9, so a
     * selected card stands out against the other.
     */
    private final float CARD_DEFAULT_SIZE = 0.95f;
    private final float CARD_CHECKED_SIZE = 1.0f;
    private final float CARD_UNCHECKED_SIZE = 0.9f;
    /**
     * mSceneHolder is the layout both scenes are entered into. mWrapperCardView is the card whose
     * click listener, clickability, colour and scale this view controls.
     */
    private RelativeLayout mSceneHolder;
    private CardView mWrapperCardView;
    /**
     * Each ViewScene pairs a transition Scene with the inflated layout behind it, so changeScene
     * can look up that scene's child views.
     */
    private ViewScene mDefaultScene;
    private ViewScene mSelectedScene;

    /*
    * Member vars
    * */
    private boolean isAnimating = false;
    /**
     * Kept from initializeViews because onFinishInflate needs it later to inflate the two scene
     * layouts.
     */
    private LayoutInflater mInflater;
    private int currentState = STATE_UNINITIALIZED;

    /*
    * Question vars
    * */
    /**
     * Cached copies of the last question data, which changeScene writes into whichever scene is
     * entering.
     */
    private String questionText;
    private int questionPercentage;
    private int questionVotes;

    /*
    * UI elements
    * */
    /**
     * These point at the views inside the scene entered most recently. They are reassigned on
     * every changeScene and stay null until the first one.
     */
    private TextView mQuestionTextView;
    private TextView mPercentageTextView;
    private TextView mVotesTextView;
    private ImageView mCheckmarkImageView;

    /**
     * Constructors
     * */
    public QuestionOptionView(Context context) {
        // Only this code-created constructor sets text and percentage defaults. The
        // attribute-based constructors leave questionText null until a setter runs.
        super(context);
        initializeViews(context);

        /*
        * Set defaults
        * */
        questionText = "";
        questionPercentage = 0;

        // Nothing inflates this view, so onFinishInflate is called here to build the scenes.
        onFinishInflate();
    }
    public QuestionOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }
    public QuestionOptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeViews(context);
    }

    /**
     * Initializes this view
     *
     * @params Context context
     * */
    private void initializeViews(Context context) {
        // Inflates the option layout with this view as the parent, attaching its children directly
        // to this RelativeLayout.
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view__question_option, this);
    }

    /**
     * Upon finish the creation of this view
     * */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Looked up here rather than in initializeViews, once the layout's children are in place.
        mSceneHolder = findViewById(R.id.relative_layout__container);
        mWrapperCardView = findViewById(R.id.card_view__container);

        /*
        * Create the scenes. The params are the scene holder (the layout the
        * scenes are shown in) and the inflated layout of the scene.
        * */
        mDefaultScene = new ViewScene(mSceneHolder, (ViewGroup) mInflater.inflate(R.layout.scene__default, mSceneHolder, false));
        // attachToRoot is false, so each scene layout stays detached until its Scene is entered.
        mSelectedScene = new ViewScene(mSceneHolder, (ViewGroup) mInflater.inflate(R.layout.scene__selected, mSceneHolder, false));

        /*
        * Set the default state for this view to loading
        * */
        setState(STATE_LOADING);
    }

    /**
     * Enter a scene
     *
     * @params ViewScene viewScene; boolean animate
     * */
    private void changeScene(ViewScene viewScene, boolean animate) {

        /*
        * Get the scene objects
        * */
        final Scene sceneToShow = viewScene.getScene();
        // The entering scene's own view group, searched below for its copies of the text and image
        // views.
        ViewGroup sceneView = viewScene.getViewGroup();

        /*
        * Get the elements
        * */
        mQuestionTextView = sceneView.findViewById(R.id.text_view__question);
        // Rebinding here means later setters and the setState steps that follow act on the scene
        // being entered, not the one leaving.
        mPercentageTextView = sceneView.findViewById(R.id.text_view__percentage);
        mVotesTextView = sceneView.findViewById(R.id.text_view__votes);
        mCheckmarkImageView = sceneView.findViewById(R.id.image_view__checkmark);

        /*
        * Set the data
        * */
        setQuestionText(questionText);
        // Going through the setters refreshes the new scene's views while leaving the cached
        // values unchanged.
        setQuestionPercentage(questionPercentage);
        setQuestionVotes(questionVotes);

        /*
        * Transition
        * */
        Transition transition = new AutoTransition().addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(@NonNull Transition transition) {
                // isAnimating is set and cleared only by this listener, so it tracks just the
                // animated transitions.
                isAnimating = true;
            }

            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                isAnimating = false;
            }

            @Override
            public void onTransitionCancel(@NonNull Transition transition) {}

            @Override
            public void onTransitionPause(@NonNull Transition transition) {}

            @Override
            public void onTransitionResume(@NonNull Transition transition) {}

        });

        // Only checked and unchecked request an animated transition. Default and loading enter
        // instantly through Scene.enter, so the listener never fires for them.
        if (animate) {
            TransitionManager.go(sceneToShow, transition);
        } else {
            sceneToShow.enter();
        }
    }

    /**
     * Setting up click listener on the wrapper card
     *
     * @params View.OnClickListener events
     * */
    @Override
    public void setOnClickListener(View.OnClickListener events) {
        // Clicks go to the card rather than this layout, so setState can switch them off with
        // setClickable(false) on the card.
        mWrapperCardView.setOnClickListener(events);
    }

    public void setWrapperBackgroundColor(int backgroundColor) {
        mWrapperCardView.setCardBackgroundColor(backgroundColor);
    }

    /**
     * Sets the question text
     *
     * @params String questionText
     * */
    public void setQuestionText(String questionText) {
        this.questionText = questionText;
        mQuestionTextView.setText(questionText);
    }

    /**
     * Sets the question percentage
     *
     * @params int questionPercentage
     * */
    public void setQuestionPercentage(int questionPercentage) {
        this.questionPercentage = questionPercentage;
        // Appending to an empty string turns the int into text, so 42 shows as 42; no percent sign
        // is added here.
        mPercentageTextView.setText(questionPercentage + "");
    }

    /**
     * Sets the question votes
     *
     * @params int questionVotes
     * */
    public void setQuestionVotes(int questionVotes) {
        this.questionVotes = questionVotes;
        // The count is passed to String.format with the number_of_votes resource as the pattern.
        mVotesTextView.setText(String.format(getContext().getString(R.string.number_of_votes), questionVotes));
    }

    /**
     * Set the item's state
     *
     * @params int state
     * */
    public void setState(int state) {

        // Repeating the current state does nothing, so a scene is not re-entered or re-animated.
        // Unknown values are still stored before they fall into the default branch.
        if (currentState == state)
            return;

        currentState = state;

        switch(state) {

            case STATE_DEFAULT:
                // Each branch changes the scene first, because the checkmark and text updates
                // below act on the views of the scene just entered.
                changeScene(mDefaultScene, false);
                mWrapperCardView.setClickable(true);
                mCheckmarkImageView.setVisibility(View.INVISIBLE);
                mWrapperCardView.animate().scaleX(CARD_DEFAULT_SIZE).scaleY(CARD_DEFAULT_SIZE);
                break;

            case STATE_CHECKED:
                changeScene(mSelectedScene, true);
                mWrapperCardView.setClickable(false);
                mCheckmarkImageView.setVisibility(View.VISIBLE);
                mWrapperCardView.animate().scaleX(CARD_CHECKED_SIZE).scaleY(CARD_CHECKED_SIZE);
                break;

            case STATE_UNCHECKED:
                changeScene(mSelectedScene, true);
                mWrapperCardView.setClickable(false);
                mCheckmarkImageView.setVisibility(View.INVISIBLE);
                mWrapperCardView.animate().scaleX(CARD_UNCHECKED_SIZE).scaleY(CARD_UNCHECKED_SIZE);
                break;

            case STATE_LOADING:
            // Any unrecognised state is treated like loading.
            default:
                changeScene(mDefaultScene, false);
                // Loading reuses the default scene but only overwrites the displayed text. The
                // cached questionText is kept, so entering another scene later shows the real
                // question again.
                mQuestionTextView.setText(R.string.loading_txt);
                mWrapperCardView.setClickable(false);
                mCheckmarkImageView.setVisibility(View.INVISIBLE);
                // animate() moves the card to the target scale with a ViewPropertyAnimator instead
                // of jumping to it.
                mWrapperCardView.animate().scaleX(CARD_UNCHECKED_SIZE).scaleY(CARD_UNCHECKED_SIZE);
                break;
        }
    }


    /**
     * Class that represents a single scene of a view group
     * */
    protected class ViewScene {

        private Scene scene;
        private ViewGroup viewGroup;

        /**
         * The Scene is built once over sceneHolder and viewGroup, so the same inflated layout is
         * reused each time this scene is entered.
         */
        public ViewScene(ViewGroup sceneHolder, ViewGroup viewGroup) {
            this.viewGroup = viewGroup;
            this.scene = new Scene(sceneHolder, viewGroup);
        }

        public Scene getScene() {
            return scene;
        }

        public ViewGroup getViewGroup() {
            return viewGroup;
        }
    }

}
