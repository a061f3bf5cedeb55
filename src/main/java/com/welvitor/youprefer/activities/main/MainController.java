/*
 * Carries out the main screen's drawer actions and a connectivity notice, using only the
 * MainInterface.View it was given for context, dialogs and messages. Contribute opens an email
 * chooser addressed from remote config. Rate opens the store listing, with a web page as fallback.
 * Settings starts SettingsActivity. About builds a dialog whose HTML comes from remote config and
 * is styled with a bundled font. Game does nothing.
 */
package com.welvitor.youprefer.activities.main;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.welvitor.youprefer.R;
import com.welvitor.youprefer.activities.settings.SettingsActivity;
import com.welvitor.youprefer.common.utils.FirebaseUtils;
import com.welvitor.youprefer.interfaces.MainInterface;

public class MainController implements MainInterface.Controller {

    private MainInterface.View mView;

    public MainController(MainInterface.View view) {
        this.mView = view;
    }

    @Override
    public void initialize() {
        // Listen for network connectivity
        FirebaseUtils.networkStatusListen(new FirebaseUtils.NetworkStatusListener() {
            @Override
            public void onConnection() {
                mView.showSnackbar(mView.getContext().getString(R.string.snackbar_on_connection));
            }

            @Override
            public void onDisconnection() {

            }

            @Override
            public void onError() {

            }
        });
    }

    @Override
    public void drawerSelectContribute() {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/html");

        // EXTRA_EMAIL takes a String array, so the single configured address is wrapped in a
        // one-element array.
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{FirebaseUtils.getConfig().getString(FirebaseUtils.KEY_CONFIG_SEND_QUESTION_EMAIL_ADDR)});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, mView.getContext().getString(R.string.string__contribute_subject));
        emailIntent.putExtra(Intent.EXTRA_TEXT, mView.getContext().getString(R.string.string__contribute_body));

        // The chooser makes the user pick a mail app each time instead of using a stored default.
        mView.getContext().startActivity(
                Intent.createChooser(emailIntent, mView.getContext().getString(R.string.string__contribute_title))
        );
    }

    @Override
    public void drawerSelectRate() {
        // A store app handles the market scheme when installed; if none is, startActivity throws
        // ActivityNotFoundException and the catch opens the same details?id= listing over http.
        Uri uri = Uri.parse("market://details?id=" + mView.getContext().getApplicationContext().getPackageName());

        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            mView.getContext().startActivity(goToMarket);

        } catch (ActivityNotFoundException e) {
            mView.getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + mView.getContext().getApplicationContext().getPackageName())));
        }
    }

    @Override
    public void drawerSelectSettings() {
        Intent intent = new Intent(mView.getContext(), SettingsActivity.class);
        mView.getContext().startActivity(intent);
    }

    @Override
    public void drawerSelectAbout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mView.getContext());
        // The cast holds because the view is MainActivity. With a null parent, the inflated root's
        // layout parameters are not applied until the dialog attaches the view.
        View dialogView = ((AppCompatActivity) mView.getContext()).getLayoutInflater().inflate(R.layout.partial__about_dialog, null);

        // Prepended CSS declares Heebo from a relative font path and applies it to every element
        // of the configured HTML.
        String fontFaceHeebo = "<style>" +
                "@font-face { font-family: 'Heebo'; src: url('fonts/heebo_regular.ttf'); }" +
                " html, body, p, span, h1, h2, h3, h4, h5, h6, a, * { font-family: 'Heebo' }" +
                "</style>";

        String aboutDialogBody = fontFaceHeebo + FirebaseUtils.getConfig().getString(FirebaseUtils.KEY_CONFIG_ABOUT_DIALOG_HTML);

        final WebView aboutWebView = dialogView.findViewById(R.id.web_view__about);
        final ProgressBar progressBarLoader = dialogView.findViewById(R.id.progress_bar__loader);

        // Consuming long clicks and disabling them and haptics keeps the user from selecting text
        // in the about page.
        aboutWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) { return true; }
        });

        aboutWebView.setLongClickable(false);
        aboutWebView.setHapticFeedbackEnabled(false);

        aboutWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Waits a further second after the page finishes before swapping the spinner for
                // the content.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        aboutWebView.setVisibility(View.VISIBLE);
                        progressBarLoader.setVisibility(View.INVISIBLE);
                    }
                }, 1000);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links starting with http, which covers https, open in an external app instead of
                // inside the dialog; anything else, or null, returns false and the WebView loads
                // it itself.
                if (url != null && url.startsWith("http")) {
                    view.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    );

                    return true;
                }

                return false;
            }
        });

        // With the asset base URL, the relative fonts/heebo_regular.ttf path in the CSS resolves
        // to the bundled asset file.
        aboutWebView.loadDataWithBaseURL("file:///android_asset/", aboutDialogBody, "text/html", "UTF-8", "");

        builder.setView(dialogView).setCancelable(true).setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The confirm button only closes the dialog; because it is cancelable, back or an
                // outside tap closes it too.
                dialogInterface.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        mView.showDialog(dialog);
    }

    @Override
    public void drawerSelectGame() {
        // Do Nothing
    }

}
