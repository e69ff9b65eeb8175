// Tests from MainActivity of the theme and share dialogs, link sharing, app rater, ads start and native ads.
package feed.reader.app.tabs;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static feed.reader.app.TestSupport.setRemoteConfig;
import static feedreader.app.core.ui.share.ShareTarget.ANDROID;
import static feedreader.app.core.ui.share.ShareTarget.FACEBOOK;
import static feedreader.app.core.ui.share.ShareTarget.SMS;
import static feedreader.app.core.ui.share.ShareTarget.TWITTER;
import static feedreader.app.core.ui.share.ShareTarget.WHATSAPP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ShapeDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.rater.AppRater;

import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdScrollView;

import feed.reader.app.R;
import feed.reader.app.TestSupport;
import feed.reader.app.ui.activities.MainActivity;

import feedreader.app.core.ui.model.AppTheme;
import feedreader.app.core.ui.share.ShareTarget;
import feedreader.app.core.util.FeedUtils;

import feedserver.FeedServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

/**
 * Every test starts its own feed server in start and stops it in stop, after the background tasks
 * have finished.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsAndAppTest {
    /**
     * Equals -345,600,000 ms, four days before the epoch, which is far more than three days before
     * the clock's current time.
     */
    private static final long OLD_FIRST_LAUNCH = -4 * 86400000L; // a first launch over 3 days before now
    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=feed.reader.app", ARTICLE_URL = "https://example.org/a";
    private FeedServer server;

    @Before public void start() throws Exception { server = TestSupport.startFeedServer(new File("stubs/feeds")); }
    @After public void stop() { TestSupport.stop(server); }

    /**
     * Each call builds and sets up a new MainActivity, which the rater counts as one launch.
     */
    private static MainActivity launch() { return Robolectric.buildActivity(MainActivity.class).setup().get(); }
    private static SharedPreferences preferences() { return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()); }
    private static AlertDialog latestDialog() { return (AlertDialog) ShadowDialog.getLatestDialog(); }
    /**
     * Reads the grid set as the latest dialog's custom view, through its shadow.
     */
    private static GridView shownGrid() { return (GridView) shadowOf(latestDialog()).getView(); }
    /**
     * Selects the menu item as a toolbar tap would, then returns the grid of the dialog that
     * opened.
     */
    private static GridView openGrid(Activity activity, int menuId) { activity.onOptionsItemSelected(new RoboMenuItem(menuId)); return shownGrid(); }
    private static GridView openLinkShareGrid(MainActivity activity, Bundle arguments) {
        FeedUtils.showShareDialog(activity, activity.getSupportFragmentManager(), arguments);
        return shownGrid();
    }
    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }
    /**
     * Runs pending main-thread work first so that a click's startActivity has happened. Returns
     * null when nothing started, and consumes the intent it returns.
     */
    private static Intent startedIntent(Activity activity) { idle(); return shadowOf(activity).getNextStartedActivity(); }
    /**
     * Uses enum ordinals as positions, matching the grid order of ShareItemsAdapter and the theme
     * grid.
     */
    private static void tap(GridView grid, Enum<?> item) { grid.performItemClick(null, item.ordinal(), 0); idle(); }
    /**
     * Touches the cell's centre, holds, then lifts at the same point. Tests use it to show that a
     * long press only toasts the label and shares nothing.
     */
    private static void longPressAndLift(GridView grid, Enum<?> item) {
        // Lays out the dialog first so that getChildAt finds the cell.
        idle();
        View cell = grid.getChildAt(item.ordinal());
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        long downTime = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0));
        // Twice the timeout makes sure the long-press callback has fired before ACTION_UP arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2L));
        grid.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }
    private static void press(int button) { latestDialog().getButton(button).performClick(); idle(); }
    private static long launchCount() { return preferences().getLong("app_rater_launch_count", 0); }
    private static boolean isRaterDisabled() { return preferences().getBoolean("is_disable_app_rater", false); }
    /**
     * apply updates the in-memory preferences at once, so the next launch reads these values.
     */
    private static void setRaterState(long launchCount, long firstLaunch) {
        preferences().edit().putLong("app_rater_launch_count", launchCount).putLong("app_rater_date_first_launch", firstLaunch).apply();
    }
    private static boolean isRaterShown() {
        // Counts a dialog as the rater only if it is still showing and has the rater's title.
        return latestDialog().isShowing() && shadowOf(latestDialog()).getTitle().equals("Rate Feed Reader");
    }

    /**
     * Fails unless the action is ACTION_SEND. Gives "package subject text", with "null" when no
     * package is set.
     */
    private static String describeSend(Intent intent) {
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        return intent.getPackage() + " " + intent.getStringExtra(Intent.EXTRA_SUBJECT) + " " + intent.getStringExtra(Intent.EXTRA_TEXT);
    }

    /**
     * For each theme, checks the swatch colour, and checks that the icon is visible, with the
     * given tint, only on the marked theme.
     */
    private static void assertMarkedTheme(Activity activity, AppTheme marked, int tint) {
        GridView grid = openGrid(activity, R.id.action_themes);
        assertEquals(3, grid.getAdapter().getCount());
        for (AppTheme theme : AppTheme.values()) {
            View cell = grid.getAdapter().getView(theme.ordinal(), null, grid);
            assertEquals(activity.getColor(theme.colorResId), ((ShapeDrawable) cell.findViewById(R.id.container).getBackground()).getPaint().getColor());
            ImageView icon = cell.findViewById(R.id.icon);
            assertEquals(theme == marked ? View.VISIBLE : View.GONE, icon.getVisibility());
            if (theme == marked) assertEquals(new PorterDuffColorFilter(tint, PorterDuff.Mode.SRC_ATOP), icon.getColorFilter());
        }
    }

    @Test public void themePickIsStoredAndMainActivityComesBackInIt() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertMarkedTheme(activity, AppTheme.LIGHT, activity.getColor(R.color.textColorPrimaryLight));
        // The tap stores DARK, and the controller's activity is then checked again, now marked
        // DARK with a white tint.
        tap(shownGrid(), AppTheme.DARK);
        assertEquals("DARK", preferences().getString("theme_app", null));
        assertMarkedTheme(controller.get(), AppTheme.DARK, Color.WHITE);
    }

    @Test public void shareAppSendsNameAndStoreLinkThroughTheTarget() {
        MainActivity activity = launch();
        GridView grid = openGrid(activity, R.id.action_share_app);
        for (ShareTarget target : ShareTarget.values()) {
            assertEquals(activity.getText(target.labelRes), ((TextView) grid.getAdapter().getView(target.ordinal(), null, grid)).getText());
        }
        // A long press shows the target's label as a toast, keeps the dialog open and starts
        // nothing.
        longPressAndLift(grid, WHATSAPP);
        assertEquals("WhatsApp", ShadowToast.getTextOfLatestToast());
        assertTrue(latestDialog().isShowing());
        assertNull(startedIntent(activity));
        tap(grid, TWITTER);
        // A tap sends the subject Feed Reader and the store link as the text to the target's
        // package.
        assertEquals("com.twitter.android Feed Reader " + STORE_LINK, describeSend(startedIntent(activity)));
        tap(openGrid(activity, R.id.action_share_app), ANDROID);
        // ANDROID has no package, so the started intent is a chooser. Its EXTRA_INTENT holds the
        // send intent, whose package is null.
        assertEquals("null Feed Reader " + STORE_LINK, describeSend(startedIntent(activity).getParcelableExtra(Intent.EXTRA_INTENT, Intent.class)));
    }

    @Test public void linkShareSharesArgumentsOrTheDynamicLink() {
        MainActivity activity = launch();
        // The subject carries HTML, the body is the article address, and the other three values
        // are empty.
        Bundle arguments = FeedUtils.createShareBundle("<b>Big</b> news", ARTICLE_URL, "", "", "");
        longPressAndLift(openLinkShareGrid(activity, arguments), SMS);
        assertTrue(latestDialog().isShowing());
        assertNull(startedIntent(activity));
        tap(shownGrid(), FACEBOOK);
        // The dialog title shows the subject with its tags stripped.
        assertEquals("Source: Big news", shadowOf(latestDialog()).getTitle());
        // Without dynamic links, the send intent keeps the raw subject, tags included.
        assertEquals("com.facebook.katana <b>Big</b> news " + ARTICLE_URL, describeSend(startedIntent(activity)));
        tap(openLinkShareGrid(activity, arguments), SMS);
        // SMS sends only the body.
        assertEquals(ARTICLE_URL, startedIntent(activity).getStringExtra("sms_body"));
        tap(openLinkShareGrid(activity, arguments), ANDROID);
        assertEquals(Intent.ACTION_CHOOSER, startedIntent(activity).getAction());
        // With a null bundle, no target starts anything.
        for (ShareTarget target : ShareTarget.values()) {
            tap(openLinkShareGrid(activity, null), target);
            assertNull(startedIntent(activity));
        }
        // With dynamic links on, the text becomes a short link and the subject loses its tags.
        setRemoteConfig(Map.of("use_dynamic_links", true));
        tap(openLinkShareGrid(activity, arguments), TWITTER);
        assertTrue(describeSend(startedIntent(activity)).matches("com.twitter.android Big news https://feedreader.page.link/\\w+"));
        // With an empty body, SMS receives the long link from buildShareLink rather than a short
        // one.
        Bundle noLink = FeedUtils.createShareBundle("Big", "", "", "", "");
        tap(openLinkShareGrid(activity, noLink), SMS);
        assertEquals(FeedUtils.buildShareLink(noLink).toString(), startedIntent(activity).getStringExtra("sms_body"));
        // With dynamic links on, tapping with a null bundle closes the dialog and still starts
        // nothing.
        tap(openLinkShareGrid(activity, null), TWITTER);
        assertFalse(latestDialog().isShowing());
        assertNull(startedIntent(activity));
    }

    /**
     * The dialog needs both a seventh launch and more than three days since the first launch.
     * 5+1=6 with an old date shows nothing, 6+1=7 after only 71 hours shows nothing, and 6+1=7
     * with an old date shows it.
     */
    @Test public void raterShowsFromSeventhLaunchAfterThreeDays() {
        launch();
        // The first launch stores a non-zero first-launch time and a count of 1.
        assertNotEquals(0, preferences().getLong("app_rater_date_first_launch", 0));
        assertEquals(1, launchCount());
        setRaterState(5, OLD_FIRST_LAUNCH);
        launch();
        assertNull(latestDialog());
        // 71 hours is just under three days.
        setRaterState(6, System.currentTimeMillis() - 71 * 3600000L);
        launch();
        assertEquals(7, launchCount());
        assertNull(latestDialog());
        setRaterState(6, OLD_FIRST_LAUNCH);
        launch();
        assertTrue(isRaterShown());
    }

    /**
     * NEUTRAL closes the dialog without disabling the rater or starting anything.
     */
    @Test public void raterButtonsAndDisabledSilentUnlessForced() {
        setRaterState(6, OLD_FIRST_LAUNCH);
        MainActivity activity = launch();
        press(BUTTON_NEUTRAL);
        assertFalse(latestDialog().isShowing() || isRaterDisabled());
        assertNull(startedIntent(activity));
        ShadowConnectivityManager connectivity = shadowOf(activity.getSystemService(ConnectivityManager.class));
        // POSITIVE always opens the store page, but it disables the rater only when a connected
        // network is reported.
        for (boolean online : new boolean[] {false, true}) {
            connectivity.setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, 1, 0, true, true) : null);
            activity = launch();
            press(BUTTON_POSITIVE);
            assertEquals("market://details?id=feed.reader.app", startedIntent(activity).getDataString());
            assertEquals(online, isRaterDisabled());
        }
        // Once disabled, a launch shows no new dialog, yet showDialog(true) still shows it.
        int shown = ShadowDialog.getShownDialogs().size();
        activity = launch();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        new AppRater(activity).showDialog(true);
        assertTrue(isRaterShown());
        // Re-enables the rater so that pressing NEGATIVE can be seen to disable it again.
        preferences().edit().remove("is_disable_app_rater").apply();
        press(BUTTON_NEGATIVE);
        assertTrue(isRaterDisabled());
    }

    /**
     * Clears the SDK's static initialized flag by reflection, then runs onCreate twice. Exactly
     * one initialization log line must appear.
     */
    @Test public void adsStartOncePerProcessAndLogsTheResult() throws Exception {
        Field initialized = AudienceNetworkAds.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false); // as in a new process
        ShadowLog.clear();
        for (int i = 0; i < 2; i++) RuntimeEnvironment.getApplication().onCreate();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FBAudienceNetwork");
        assertEquals(1, logs.size());
        assertEquals("Audience Network initialized", logs.get(0).msg);
    }

    @Test public void nativeAdsShowAndANewLoadReplacesTheRow() {
        MainActivity activity = launch();
        View root = activity.findViewById(android.R.id.content), holder = activity.findViewById(R.id.ad_holder);
        assertTrue(activity.findViewById(R.id.nested_content).isShown() && activity.findViewById(R.id.bottom_bar).isShown());
        // The ad row is the first child of the scroll view inside ad_holder, and the row's fifth
        // child is a CardView holding the media box.
        ViewGroup row = (ViewGroup) ((NativeAdScrollView) ((ViewGroup) holder).getChildAt(0)).getChildAt(0);
        ViewGroup box = (ViewGroup) ((CardView) row.getChildAt(4)).getChildAt(0);
        // 300dp converted with the system density and truncated to whole pixels.
        assertEquals((int) (Resources.getSystem().getDisplayMetrics().density * 300), box.getLayoutParams().height);
        assertEquals(0xFF212121, ((TextView) box.getChildAt(0)).getCurrentTextColor());
        // A second AdsHolder on the same root places its own scroll view in the holder.
        AdsHolder adsHolder = new AdsHolder(activity, root);
        idle();
        View firstScrollView = AdsHolder.getAdScrollView(adsHolder);
        // Reloading replaces the scroll view: the first one is detached and the new one sits in
        // the same holder.
        AdsHolder.getAdsManager(adsHolder).loadAds();
        idle();
        assertNull(firstScrollView.getParent());
        assertSame(holder, AdsHolder.getAdScrollView(adsHolder).getParent());
        NativeAd nativeAd = AdsHolder.getAdsManager(adsHolder).getAds().get(0);
        // Destroying the view through the provider also destroys the native ad.
        new NativeAdViewProvider(new NativeAdsListener(activity, root, adsHolder)).destroyView(nativeAd, firstScrollView);
        assertTrue(nativeAd.isDestroyed());
    }
}
