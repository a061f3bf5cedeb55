/*
 * Tests the navigation drawer of MainActivity, built fresh before each test. select fires a drawer
 * item by id through the menu, runs queued work and returns the intent the activity then started,
 * which is null when the item starts nothing. Items covered: contribute, rate, settings, about and
 * the game itself.
 */
package com.welvitor.youprefer.activities.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.webkit.WebView;

import com.welvitor.youprefer.AppTest;
import com.welvitor.youprefer.R;
import com.welvitor.youprefer.activities.settings.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

public class MainActivityTest extends AppTest {

    private static final String LISTING = "details?id=com.welvitor.youprefer";

    private MainActivity mActivity;

    @Before
    public void start() {
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Intent select(int itemId) {
        NavigationView navigation = mActivity.findViewById(R.id.navigation_view__main);
        navigation.getMenu().performIdentifierAction(itemId, 0);
        idle(0);
        // Robolectric keeps started intents in a queue; this takes the next one, or null if none
        // was started.
        return shadowOf(mActivity).getNextStartedActivity();
    }

    private void installAppFor(String uri) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "app.for." + Uri.parse(uri).getScheme();
        info.activityInfo.name = "Viewer";
        // Registers an activity that resolves ACTION_VIEW for exactly this URI, as if an app that
        // opens it were installed.
        shadowOf(mActivity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
    }

    @Test
    public void connectionShowsASnackbar() {
        // Running queued work lets the connection state arrive and the snackbar appear.
        idle(0);
        assertEquals("Connected", snackbarText(mActivity));
    }

    @Test
    public void contributeMailsTheConfiguredAddress() {
        Intent chooser = select(R.id.menu_item__drawer_contribute);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"questions@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void rateOpensTheStoreAppElseTheWebPage() {
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent
        // nothing resolves, so rate only succeeds with a URI a viewer was registered for.
        shadowOf(mActivity.getApplication()).checkActivities(true);
        installAppFor("http://play.google.com/store/apps/" + LISTING);
        // Only the web address resolves here, so rate falls back to the store web page.
        assertEquals("http://play.google.com/store/apps/" + LISTING, select(R.id.menu_item__drawer_rate).getDataString());

        installAppFor("market://" + LISTING);
        // Once a market viewer exists, rate opens the market URI instead.
        assertEquals("market://" + LISTING, select(R.id.menu_item__drawer_rate).getDataString());
    }

    @Test
    public void settingsOpensTheSettingsScreen() {
        assertEquals(SettingsActivity.class.getName(),
                select(R.id.menu_item__drawer_settings).getComponent().getClassName());
    }

    @Test
    public void aboutShowsTheConfiguredPageInHeebo() throws Exception {
        select(R.id.menu_item__drawer_about);
        WebView about = ShadowDialog.getLatestDialog().findViewById(R.id.web_view__about);
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(about).getLastLoadDataWithBaseURL();
        // The assets base URL lets the relative font url in the page resolve to the bundled Heebo
        // file.
        assertEquals("file:///android_asset/", page.baseUrl);
        assertTrue(page.data.contains("src: url('fonts/heebo_regular.ttf')"));
        assertTrue(page.data.endsWith("<p><a href=\"https://example.com/\">example.com</a></p>"));
        // Reading one byte proves that font file really is in the assets.
        assertTrue(mActivity.getAssets().open("fonts/heebo_regular.ttf").read() >= 0);
    }

    @Test
    public void gameStaysOnTheGame() {
        // The game item starts no activity and opens no dialog, because the game is already shown.
        assertNull(select(R.id.menu_item__drawer_game));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
