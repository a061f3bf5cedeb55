/*
 * Hosts the main screen: a toolbar, a navigation drawer and a container into which fragments are
 * swapped, starting with the game fragment. Drawer item taps become calls on MainController. The
 * controller in turn uses this activity, through the MainInterface.View methods, to show
 * snackbars, dialogs and fragments, and as its Context. The activity keeps no state beyond its
 * view references and the controller.
 */
package com.welvitor.youprefer.activities.main;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.welvitor.youprefer.R;
import com.welvitor.youprefer.fragments.game.GameFragment;
import com.welvitor.youprefer.interfaces.MainInterface;

public class MainActivity extends AppCompatActivity implements MainInterface.View {

    private MainInterface.Controller mController;

    private Toolbar mToolbar;
    private NavigationView mNavigationView;
    private DrawerLayout mDrawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set view
        setContentView(R.layout.activity__main);

        // Setup first fragment
        transactFragment(new GameFragment());

        // Setup views and controller
        setupViews();
        setupController();
    }

    /*
       SETUP METHODS
     */

    private void setupViews() {
        // Init views
        mToolbar = findViewById(R.id.include__toolbar);
        mNavigationView = findViewById(R.id.navigation_view__main);
        mDrawerLayout = findViewById(R.id.drawer_layout__main);

        // Set action bar
        setSupportActionBar(mToolbar);

        // Hide title
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Setup NavigationView listener
        mNavigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                // The drawer closes for every selected item, including ids that match no case
                // below.
                mDrawerLayout.closeDrawers();

                switch (menuItem.getItemId()) {
                    case R.id.menu_item__drawer_game:
                        mController.drawerSelectGame();
                        break;

                    case R.id.menu_item__drawer_settings:
                        mController.drawerSelectSettings();
                        break;

                    case R.id.menu_item__drawer_contribute:
                        mController.drawerSelectContribute();
                        break;

                    case R.id.menu_item__drawer_rate:
                        mController.drawerSelectRate();
                        break;

                    case R.id.menu_item__drawer_about:
                        mController.drawerSelectAbout();
                        break;
                }

                // Returning true shows the tapped item as selected, whichever item it is.
                return true;
            }
        });

        // Setup DrawerToggle
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(
                this,
                mDrawerLayout,
                mToolbar,
                R.string.string__drawer_open,
                R.string.string__drawer_close
        ) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        // As a drawer listener the toggle's icon follows the drawer as it slides open or shut.
        mDrawerLayout.addDrawerListener(drawerToggle);
        // Sets the indicator to match the drawer's current open or closed state.
        drawerToggle.syncState();
    }

    private void setupController() {
        MainController controller = new MainController(this);
        // initialize starts the connectivity listener; mController is assigned afterwards, before
        // any drawer tap can be delivered.
        controller.initialize();

        mController = controller;
    }

    /*
       OVERRIDDEN INTERFACE METHODS
     */

    @Override
    public void showSnackbar(String message) {
        // The drawer layout is passed as the view from which the snackbar finds its parent.
        Snackbar.make(mDrawerLayout, message, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void showDialog(AlertDialog dialog) {
        dialog.show();
    }

    @Override
    public void transactFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_layout__container, fragment);
        // Replace removes whatever fragment the container held, and commit schedules the change to
        // run later on the main thread.
        transaction.commit();
    }

    @Override
    public Context getContext() {
        return this;
    }

}
