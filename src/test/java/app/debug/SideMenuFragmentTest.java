package app.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.NetworkCapabilities;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import app.log.AdLogger;
import app.map2.EnvironmentHolder;
import com.google.firebase.auth.FirebaseAuth;
import com.melvovio.advertising.adlogs.LogViewerActivity;
import com.melvovio.isubway.AppHost;
import com.melvovio.isubway.app.HomeActivity;
import com.melvovio.isubway.app.HomeActivityTest;
import com.melvovio.isubway.feedback.UserFeedback;
import com.melvovio.isubway.onboarding.OnboardingActivity;
import database.Database;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SideMenuFragmentTest {
    /**
     * Sends a touch down and up at (1,1) with one timestamp, so the view's own touch handling runs
     * instead of calling its click listener directly.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /**
     * Waits 500 ms, then returns the name of the top back-stack entry and pops it, so the next
     * step starts from the screen below. Throws if the back stack is empty.
     */
    private static String shownAndClosed(HomeActivity home) throws Exception {
        AppHost.settle(500);
        FragmentManager fm = home.getSupportFragmentManager();
        String top = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName();
        fm.popBackStackImmediate();
        return top;
    }

    /**
     * Buttons are clicked and other rows are tapped. Returns the next intent passed to
     * startActivity, or null if none was started.
     */
    private static Intent started(HomeActivity home, View row) {
        if (row instanceof Button) row.performClick(); else tap(row);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void sideMenuRowsOpenTheirPagesStoreFeedbackAndFiveLongPressesOpenTheDebugScreen() throws Exception {
        HomeActivity home = HomeActivityTest.launchReturningUser();
        SideMenuFragment menu = null;
        // Keeps the last SideMenuFragment found. If there is none, requireView below fails with a
        // NullPointerException.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof SideMenuFragment) menu = (SideMenuFragment) f;
        }
        View view = menu.requireView();
        home.findViewById(com.melvovio.isubway.R.id.backButton).performClick();
        AppHost.settle(1000);
        // The drawer opens on the end side.
        assertTrue(home.navigationController.drawerLayout.isDrawerOpen(GravityCompat.END));

        tap(view.findViewById(R.id.side_menu_settings));
        assertEquals("preferences", shownAndClosed(home));
        tap(view.findViewById(R.id.side_menu_about));
        AppHost.settle(500);
        AppHost.online(home);
        home.findViewById(R.id.about_privacy_policy_url_label).performClick();
        AppHost.settle(500);
        WebView page = home.getSupportFragmentManager().findFragmentByTag("abouturl").requireView().findViewById(R.id.mWebView);
        assertEquals("https://www.metro-guide.example/privacy", shadowOf(page).getLastLoadedUrl());
        // The privacy page sits above the about page on the back stack, so the two pop in this
        // order.
        assertEquals("abouturl", shownAndClosed(home));
        assertEquals("aboutUs", shownAndClosed(home));
        assertEquals("market://details?id=com.melvovio.isubway", started(home, view.findViewById(R.id.side_menu_rate)).getDataString());
        assertTrue(started(home, view.findViewById(R.id.side_menu_share)).getStringExtra(Intent.EXTRA_TEXT)
                .endsWith(" https://play.google.com/store/apps/details?id=com.melvovio.isubway"));
        assertEquals(View.VISIBLE, menu.upgradeRow.getVisibility());
        assertEquals(View.GONE, menu.manageSubscriptionRow.getVisibility());
        // The manage row is GONE for a user who is not subscribed, but performClick still runs its
        // listener, so its target can be checked.
        assertEquals("https://play.google.com/store/account/subscriptions",
                started(home, menu.manageSubscriptionRow).getDataString());

        tap(view.findViewById(R.id.side_menu_feedback));
        AppHost.settle(500);
        FeedbackDialogFragment feedback = (FeedbackDialogFragment) home.getSupportFragmentManager().findFragmentByTag("FeedbackDialogFragment");
        // Submit stays enabled only while the input holds text.
        assertFalse(feedback.getBinding().submitButton.isEnabled());
        feedback.getBinding().feedbackInput.setText("x");
        assertTrue(feedback.getBinding().submitButton.isEnabled());
        feedback.getBinding().feedbackInput.setText("");
        assertFalse(feedback.getBinding().submitButton.isEnabled());
        feedback.getBinding().feedbackInput.setText("More trains");
        feedback.getBinding().submitButton.performClick();
        assertEquals(View.VISIBLE, feedback.getBinding().thanksLayout.getVisibility());
        String user = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Feedback is stored as a map under feedback/<uid>; this test writes one entry, so the
        // first value is the one just sent.
        Map<?, ?> stored = (Map<?, ?>) Database.getInstance().getReference("feedback/" + user).getValue();
        UserFeedback sent = (UserFeedback) stored.values().iterator().next();
        assertEquals("More trains android 1.0 Metro metro-v4.1.zip", sent.getResponse() + " " + sent.getPlatform() + " "
                + sent.getAppVersion() + " " + sent.getCity() + " " + sent.getOta());
        // Timestamp shape: four-digit year, then month and day joined by dots, then HH:mm:ss and
        // some trailing text.
        assertTrue(sent.getTimestamp().matches("\\d{4}\\.\\d\\d\\.\\d\\d \\d\\d:\\d\\d:\\d\\d .+"));
        feedback.getBinding().thanksLayout.performClick();
        AppHost.settle(500);

        View title = view.findViewById(R.id.side_menu_title);
        // Four long presses leave the debug button hidden, and the fifth reveals it.
        for (int i = 0; i < 4; i++) title.performLongClick();
        assertEquals(View.GONE, menu.primaryFab.getVisibility());
        title.performLongClick();
        assertEquals(View.VISIBLE, menu.primaryFab.getVisibility());
        menu.primaryFab.performClick();
        AppHost.settle(500);
        DebugFragment debug = (DebugFragment) home.getSupportFragmentManager().findFragmentByTag("debug");
        // Child 1 of the debug content layout is the name line.
        assertEquals("Name: Subway", ((TextView) debug.getContentLayout().getChildAt(1)).getText().toString());
        // "Ads" is a section header, so debugButton returns the button after it.
        debugButton(debug, "Ads").performClick();
        debugButton(debug, "Ad Logs - Tap to Enable").performClick();
        assertTrue(AdLogger.Companion.getInstance().isLoggingEnabled(home));
        assertEquals(LogViewerActivity.class.getName(),
                started(home, debugButton(debug, "View Ad Logs")).getComponent().getClassName());
        assertEquals("debug", shownAndClosed(home));
    }

    @Test
    public void debugScreenSwitchesTheServerForTheSessionClearsTheHomeCityAndShowsOnboarding() throws Exception {
        HomeActivity home = HomeActivityTest.launchReturningUser();
        SideMenuFragment menu = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof SideMenuFragment) menu = (SideMenuFragment) f;
        }
        for (int i = 0; i < 5; i++) menu.requireView().findViewById(R.id.side_menu_title).performLongClick();
        menu.primaryFab.performClick();
        AppHost.settle(500);
        DebugFragment debug = (DebugFragment) home.getSupportFragmentManager().findFragmentByTag("debug");
        debugButton(debug, "Server Endpoint").performClick();
        debugButton(debug, "Switch to STG (this session)").performClick();
        // A session switch changes the base URL to the matching server string with an https
        // prefix.
        assertEquals("https://" + home.getString(com.melvovio.isubway.R.string.url_stg), EnvironmentHolder.INSTANCE.getBaseUrl(home));
        debugButton(debug, "Switch to PRD (this session)").performClick();
        assertEquals("https://" + home.getString(com.melvovio.isubway.R.string.url), EnvironmentHolder.INSTANCE.getBaseUrl(home));

        // commit() writes synchronously, so the key is present before the clear button runs.
        home.getSharedPreferences("pinned_cities_prefs", 0).edit().putString("home_city", "liverpool").commit();
        debugButton(debug, "Clear home city").performClick();
        assertFalse(home.getSharedPreferences("pinned_cities_prefs", 0).contains("home_city"));
        assertEquals(OnboardingActivity.class.getName(), started(home, debugButton(debug, "Show Onboarding")).getComponent().getClassName());

        // A wrapper URL typed without its scheme: no app opens it, so View tells so instead of crashing.
        shadowOf(home.getApplication()).checkActivities(true);
        View save = debugButton(debug, "Save");
        ((EditText) debug.getContentLayout().getChildAt(debug.getContentLayout().indexOfChild(save) - 1)).setText("www.metro-guide.example/wrapper.html");
        debugButton(debug, "View").performClick();
        assertEquals("No app can open this URL", ShadowToast.getTextOfLatestToast());
    }

    /** The debug screen's button with this text, or for a section header the button after it. */
    public static View debugButton(DebugFragment debug, String text) {
        for (int i = 0; i < debug.getContentLayout().getChildCount(); i++) {
            View view = debug.getContentLayout().getChildAt(i);
            if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
                // For a header that is the last child, getChildAt returns null.
                return view instanceof Button ? view : debug.getContentLayout().getChildAt(i + 1);
            }
        }
        // The message names the text that was not found.
        throw new AssertionError(text);
    }
}
