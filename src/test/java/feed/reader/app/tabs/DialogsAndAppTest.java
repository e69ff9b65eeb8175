// Issue 5 from MainActivity: theme and share dialogs, link sharing, app rater, ads start, native ads.
package feed.reader.app.tabs;

import static android.content.DialogInterface.*;
import static feedreader.app.core.ui.share.ShareTarget.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.res.Resources;
import android.graphics.*;
import android.graphics.drawable.ShapeDrawable;
import android.net.*;
import android.os.*;
import android.preference.PreferenceManager;
import android.view.*;
import android.widget.*;
import androidx.cardview.widget.CardView;
import app.rater.AppRater;
import com.facebook.ads.*;
import feed.reader.app.*;
import feed.reader.app.ui.activities.MainActivity;
import feedreader.app.core.ui.model.AppTheme;
import feedreader.app.core.ui.share.ShareTarget;
import feedreader.app.core.util.FeedUtils;
import feedserver.FeedServer;
import java.io.File;
import java.util.Map;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class DialogsAndAppTest {
    private static final long OLD = -4 * 86400000L; // a first launch over 3 days before now
    private static final String STORE = "https://play.google.com/store/apps/details?id=feed.reader.app", URL = "https://example.org/a";
    private FeedServer server;

    @Before public void start() throws Exception { server = TestSupport.startFeedServer(new File("stubs/feeds")); }
    @After public void stop() { TestSupport.stop(server); }

    private static MainActivity launch() { return Robolectric.buildActivity(MainActivity.class).setup().get(); }
    private static SharedPreferences prefs() { return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()); }
    private static AlertDialog dialog() { return (AlertDialog) ShadowDialog.getLatestDialog(); }
    private static GridView shown() { return (GridView) shadowOf(dialog()).getView(); }
    private static GridView grid(Activity a, int menuId) { a.onOptionsItemSelected(new RoboMenuItem(menuId)); return shown(); }
    private static GridView linkGrid(MainActivity a, Bundle args) { FeedUtils.showShareDialog(a, a.getSupportFragmentManager(), args); return shown(); }
    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }
    private static Intent sent(Activity a) { idle(); return shadowOf(a).getNextStartedActivity(); }
    private static void tap(GridView g, Enum<?> item) { g.performItemClick(null, item.ordinal(), 0); idle(); }
    private static void press(int button) { dialog().getButton(button).performClick(); idle(); }
    private static long launches() { return prefs().getLong("app_rater_launch_count", 0); }
    private static boolean raterOff() { return prefs().getBoolean("is_disable_app_rater", false); }
    private static void setRater(long count, long first) {
        prefs().edit().putLong("app_rater_launch_count", count).putLong("app_rater_date_first_launch", first).apply();
    }
    private static boolean raterShown() { return dialog().isShowing() && shadowOf(dialog()).getTitle().equals("Rate Feed Reader"); }

    private static String send(Intent i) {
        assertEquals(Intent.ACTION_SEND, i.getAction());
        return i.getPackage() + " " + i.getStringExtra(Intent.EXTRA_SUBJECT) + " " + i.getStringExtra(Intent.EXTRA_TEXT);
    }

    private static void assertMarked(Activity a, AppTheme marked, int tint) {
        GridView g = grid(a, R.id.action_themes);
        assertEquals(3, g.getAdapter().getCount());
        for (AppTheme t : AppTheme.values()) {
            View cell = g.getAdapter().getView(t.ordinal(), null, g);
            assertEquals(a.getColor(t.colorResId), ((ShapeDrawable) cell.findViewById(R.id.container).getBackground()).getPaint().getColor());
            ImageView icon = cell.findViewById(R.id.icon);
            assertEquals(t == marked ? View.VISIBLE : View.GONE, icon.getVisibility());
            if (t == marked) assertEquals(new PorterDuffColorFilter(tint, PorterDuff.Mode.SRC_ATOP), icon.getColorFilter());
        }
    }

    @Test public void themePickIsStoredAndMainActivityComesBackInIt() {
        var ctl = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = ctl.get();
        assertMarked(a, AppTheme.LIGHT, a.getColor(R.color.textColorPrimaryLight));
        tap(shown(), AppTheme.DARK);
        assertEquals("DARK", prefs().getString("theme_app", null));
        assertMarked(ctl.get(), AppTheme.DARK, Color.WHITE);
    }

    @Test public void shareAppSendsNameAndStoreLinkThroughTheTarget() {
        MainActivity a = launch();
        GridView g = grid(a, R.id.action_share_app);
        for (var t : ShareTarget.values()) {
            assertEquals(a.getText(t.labelRes), ((TextView) g.getAdapter().getView(t.ordinal(), null, g)).getText());
        }
        g.getOnItemLongClickListener().onItemLongClick(g, null, WHATSAPP.ordinal(), 0);
        assertEquals("WhatsApp", ShadowToast.getTextOfLatestToast());
        tap(g, TWITTER);
        assertEquals("com.twitter.android Feed Reader " + STORE, send(sent(a)));
        tap(grid(a, R.id.action_share_app), ANDROID);
        assertEquals("null Feed Reader " + STORE, send(sent(a).getParcelableExtra(Intent.EXTRA_INTENT, Intent.class)));
    }

    @Test public void linkShareSharesArgumentsOrTheDynamicLink() {
        MainActivity a = launch();
        Bundle args = FeedUtils.createShareBundle("<b>Big</b> news", URL, "", "", "");
        tap(linkGrid(a, args), FACEBOOK);
        assertEquals("Source: Big news", shadowOf(dialog()).getTitle());
        assertEquals("com.facebook.katana <b>Big</b> news " + URL, send(sent(a)));
        tap(linkGrid(a, args), SMS);
        assertEquals(URL, sent(a).getStringExtra("sms_body"));
        tap(linkGrid(a, args), ANDROID);
        assertEquals(Intent.ACTION_CHOOSER, sent(a).getAction());
        for (var t : ShareTarget.values()) {
            tap(linkGrid(a, null), t);
            assertNull(sent(a));
        }
        c.c.d.k.a_2.b().setDefaults(Map.of("use_dynamic_links", true));
        tap(linkGrid(a, args), TWITTER);
        assertTrue(send(sent(a)).matches("com.twitter.android Big news https://feedreader.page.link/\\w+"));
        Bundle noLink = FeedUtils.createShareBundle("Big", "", "", "", "");
        tap(linkGrid(a, noLink), SMS);
        assertEquals(FeedUtils.buildShareLink(noLink).toString(), sent(a).getStringExtra("sms_body"));
        tap(linkGrid(a, null), TWITTER);
        assertFalse(dialog().isShowing());
        assertNull(sent(a));
    }

    @Test public void raterShowsFromSeventhLaunchAfterThreeDays() {
        launch();
        assertNotEquals(0, prefs().getLong("app_rater_date_first_launch", 0));
        assertEquals(1, launches());
        setRater(5, OLD);
        launch();
        assertNull(dialog());
        setRater(6, System.currentTimeMillis() - 71 * 3600000L);
        launch();
        assertEquals(7, launches());
        assertNull(dialog());
        setRater(6, OLD);
        launch();
        assertTrue(raterShown());
    }

    @Test public void raterButtonsAndDisabledSilentUnlessForced() {
        setRater(6, OLD);
        MainActivity a = launch();
        press(BUTTON_NEUTRAL);
        assertFalse(dialog().isShowing() || raterOff());
        assertNull(sent(a));
        var net = shadowOf(a.getSystemService(ConnectivityManager.class));
        for (boolean online : new boolean[] {false, true}) {
            net.setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, 1, 0, true, true) : null);
            a = launch();
            press(BUTTON_POSITIVE);
            assertEquals("market://details?id=feed.reader.app", sent(a).getDataString());
            assertEquals(online, raterOff());
        }
        int shown = ShadowDialog.getShownDialogs().size();
        a = launch();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        new AppRater(a).showDialog(true);
        assertTrue(raterShown());
        prefs().edit().remove("is_disable_app_rater").apply();
        press(BUTTON_NEGATIVE);
        assertTrue(raterOff());
    }

    @Test public void adsStartOncePerProcessAndLogsTheResult() throws Exception {
        var done = AudienceNetworkAds.class.getDeclaredField("initialized");
        done.setAccessible(true);
        done.set(null, false); // as in a new process
        ShadowLog.clear();
        for (int i = 0; i < 2; i++) RuntimeEnvironment.getApplication().onCreate();
        var logs = ShadowLog.getLogsForTag("FBAudienceNetwork");
        assertEquals(1, logs.size());
        assertEquals("Audience Network initialized", logs.get(0).msg);
    }

    @Test public void nativeAdsShowAndANewLoadReplacesTheRow() {
        MainActivity a = launch();
        View root = a.findViewById(android.R.id.content), holder = a.findViewById(R.id.ad_holder);
        assertTrue(a.findViewById(R.id.nested_content).isShown() && a.findViewById(R.id.bottom_bar).isShown());
        ViewGroup row = (ViewGroup) ((NativeAdScrollView) ((ViewGroup) holder).getChildAt(0)).getChildAt(0);
        ViewGroup box = (ViewGroup) ((CardView) row.getChildAt(4)).getChildAt(0);
        assertEquals((int) (Resources.getSystem().getDisplayMetrics().density * 300), box.getLayoutParams().height);
        assertEquals(0xFF212121, ((TextView) box.getChildAt(0)).getCurrentTextColor());
        AdsHolder own = new AdsHolder(a, root);
        idle();
        View first = AdsHolder.getAdScrollView(own);
        AdsHolder.getAdsManager(own).loadAds();
        idle();
        assertNull(first.getParent());
        assertSame(holder, AdsHolder.getAdScrollView(own).getParent());
        NativeAd ad = AdsHolder.getAdsManager(own).getAds().get(0);
        new NativeAdViewProvider(new NativeAdsListener(a, root, own)).destroyView(ad, first);
        assertTrue(ad.isDestroyed());
    }
}
