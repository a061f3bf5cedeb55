/*
 * Shows the startup screen and acts as the passive view in a view, controller and model trio. It
 * looks up its views, wires a LoadingController to a LoadingModel, and from then on only renders
 * what the controller asks for. The controller switches between two states: loading, with only the
 * initial area visible, and welcome, with content and a bottom button. Button clicks are passed
 * back to the controller.
 */
package com.welvitor.youprefer.activities.loading;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.transition.TransitionManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvitor.youprefer.R;
import com.welvitor.youprefer.activities.main.MainActivity;
import com.welvitor.youprefer.interfaces.LoadingInterface;

public class LoadingActivity extends AppCompatActivity implements LoadingInterface.View {

    private LoadingInterface.Controller mController;

    private Button mBottomActionButton;
    private LinearLayout mInitialLinearLayout, mContainerLinearLayout;
    private ViewGroup mContainerRelativeLayout;
    private TextView mWarningTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set view
        setContentView(R.layout.activity__loading);

        // Setup views and controller
        setupViews();
        // Must come after setupViews, because controller.initiate calls setState synchronously and
        // setState uses the layouts found there.
        setupController();
    }

    /*
       SETUP METHODS
     */

    private void setupViews() {
        mContainerRelativeLayout = findViewById(R.id.relative_layout__container);
        mInitialLinearLayout = findViewById(R.id.linear_layout__initial);
        mWarningTextView = findViewById(R.id.text_view__warning);
        mContainerLinearLayout = findViewById(R.id.linear_layout__container);
        mBottomActionButton = findViewById(R.id.button__bottom_action);

        mBottomActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reaches the controller through mController, which is assigned at the end of
                // setupController; the controller ignores the click while still loading.
                mController.bottomActionButtonClick();
            }
        });
    }

    private void setupController() {
        // Controller and model refer to each other, so the controller is built first, the model
        // takes it, and setModel completes the link before initiate uses the model.
        LoadingController controller = new LoadingController(this);
        LoadingModel model = new LoadingModel(controller);

        controller.setModel(model);
        controller.initiate();

        mController = controller;
    }

    /*
       OVERRIDDEN INTERFACE METHODS
     */

    @Override
    public void showDialog(AlertDialog dialog) {
        dialog.show();
    }

    @Override
    public void setState(int state) {
        // Animates the visibility changes below inside the outer container; any state value other
        // than the two constants leaves the layout as it is.
        TransitionManager.beginDelayedTransition(mContainerRelativeLayout);

        switch (state) {
            case LoadingController.STATE_LOADING:
                mInitialLinearLayout.setVisibility(View.VISIBLE);
                mContainerLinearLayout.setVisibility(View.GONE);
                mBottomActionButton.setVisibility(View.GONE);

                break;

            case LoadingController.STATE_WELCOME:
                mInitialLinearLayout.setVisibility(View.GONE);
                mContainerLinearLayout.setVisibility(View.VISIBLE);
                mBottomActionButton.setVisibility(View.VISIBLE);

                break;
        }
    }

    @Override
    public void showWarningText(String text) {
        // Reveals the warning inside the initial layout, which is the part shown during loading.
        TransitionManager.beginDelayedTransition(mInitialLinearLayout);

        mWarningTextView.setText(text);
        mWarningTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void launchMainActivity() {
        // Close this activity
        finish();

        // launch the main activity
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    public Context getContext() {
        // Returns the activity itself; the controller relies on this when it casts the context to
        // LoadingActivity.
        return this;
    }

}
