// Tests of the feeds screen (FeedPagerFragment with FeedListFragment pages) inside MainActivity, on the stand-in feed server.
package feed.reader.app.tabs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static feed.reader.app.TestSupport.waitFor;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;
import c.c.b.b.a.f_2;
import com.facebook.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.mopub.mobileads.MoPubView;
import feed.reader.app.*;
import feed.reader.app.ui.activities.MainActivity;
import feedreader.app.core.data.FeedDatabase;
import feedserver.FeedServer;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class FeedsScreenTest {
    private static final List<String> ALL = List.of("Comet seen from the south", "Rail line extended north", "Harbour reopens after storm");
    private FeedServer server;
    private MainActivity a;

    @Before public void serve() throws Exception { server = TestSupport.startFeedServer(new File("stubs/feeds")); }
    @After public void stop() { TestSupport.stop(server); }

    private static void rc(Map<String, Object> m) { c.c.d.k.a_2.b().setDefaults(m); }

    private void start(int tabs) {
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> tabs().size() == tabs && !shown().isEmpty());
    }

    private FeedPagerFragment p() { return (FeedPagerFragment) a.getSupportFragmentManager().findFragmentByTag("screen"); }
    private TabLayout bar() { return a.findViewById(R.id.tab_layout); }
    private SharedPreferences prefs() { return PreferenceManager.getDefaultSharedPreferences(a); }
    private FeedDatabase db() { return ((MyApplication) a.getApplication()).getDatabase(); }
    private void put(String k, String v) { prefs().edit().putString(k, v).apply(); }
    private void menu(int id) { a.onOptionsItemSelected(new RoboMenuItem(id)); }
    private RecyclerView list() { return a.findViewById(R.id.recycler_view); }

    private List<String> tabs() {
        List<String> t = new ArrayList<>();
        for (int i = 0; i < bar().getTabCount(); i++) t.add(bar().getTabAt(i).getText().toString());
        return t;
    }

    private List<String> shown() {
        List<String> t = new ArrayList<>();
        ListAdapter ad = list() == null ? null : list().getAdapter();
        for (int i = 0; ad != null && i < ad.getCount(); i++) {
            t.add(((TextView) ad.getView(i, null, list()).findViewById(R.id.entry_title)).getText().toString());
        }
        return t;
    }

    private boolean flag(int page) { return p().viewPager.getAdapter().c(page).i.getBoolean("is_category_list_item"); }

    @Test
    public void tabsPerCategoryBarOnlyForPositionOneWithSeveral() {
        start(2);
        assertEquals(List.of("World", "Science"), tabs());
        assertFalse(flag(0));
        assertTrue(flag(1));
        assertEquals(View.VISIBLE, bar().getVisibility());
        p().position = 2;
        p().loadTabs();
        waitFor(() -> bar().getVisibility() == View.GONE);
        rc(Map.of("is_show_feed_categories", false));
        p().position = 1;
        p().loadTabs();
        waitFor(() -> tabs().equals(List.of("World")));
        assertEquals(View.GONE, bar().getVisibility());
        assertFalse(flag(0));
    }

    @Test
    public void tabPickMovesPagerRebuildsMenuShowsThatCategory() {
        start(2);
        assertEquals(ALL, shown());
        Menu m = shadowOf(a).getOptionsMenu();
        m.clear();
        bar().getTabAt(1).select();
        assertEquals(1, p().viewPager.getCurrentItem());
        waitFor(() -> shown().equals(List.of(ALL.get(0))));
        assertNotNull(m.findItem(R.id.action_feeds));
        assertNotNull(m.findItem(R.id.change_view_mode_type));
    }

    private int icon(int id) { return shadowOf(shadowOf(a).getOptionsMenu().findItem(id).getIcon()).getCreatedFromResId(); }

    private void mode(int title, int icon) {
        assertEquals(a.getString(title), shadowOf(a).getOptionsMenu().findItem(R.id.view_mode_type).getTitle().toString());
        assertEquals(icon, icon(R.id.view_mode_type));
    }

    @Test
    public void tapMarksSeenShowsAdOpensLinkViewModeHidesItAfterSync() {
        start(2);
        int dialogs = ShadowDialog.getShownDialogs().size();
        list().getAdapter().getView(2, null, list()).performClick();
        assertEquals("https://example.org/world/harbour", shadowOf(a).getNextStartedActivity().getDataString());
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        waitFor(() -> db().getEntries(0, false, true).get(2).seen);
        menu(R.id.view_mode_type);
        waitFor(() -> shown().equals(ALL.subList(0, 2)));
        assertEquals("unread", prefs().getString("view_mode", ""));
        mode(R.string.view_mode_all, R.drawable.ic_eye_off);
        menu(R.id.view_mode_type);
        waitFor(() -> shown().equals(ALL));
        mode(R.string.view_mode_unread, R.drawable.ic_eye);
        put("view_mode", "grid");
        menu(R.id.view_mode_type);
        waitFor(() -> "unread".equals(prefs().getString("view_mode", "")));
    }

    @Test
    public void layoutCyclesWithIconsDoubleHasTwoColumnsOrderFlips() {
        start(2);
        assertEquals(R.drawable.ic_list_black, icon(R.id.change_view_mode_type));
        int[][] steps = {{R.drawable.ic_grid_black_24dp, 2}, {R.drawable.ic_view_agenda_black, 1}, {R.drawable.ic_list_black, 1}};
        for (int[] step : steps) {
            menu(R.id.change_view_mode_type);
            waitFor(() -> icon(R.id.change_view_mode_type) == step[0] && shown().size() == 3);
            assertEquals(step[1], list().getNumColumns());
        }
        menu(R.id.action_change_order);
        waitFor(() -> shown().equals(List.of(ALL.get(2), ALL.get(1), ALL.get(0))));
        assertFalse(prefs().getBoolean("sort_by_date", true));
        menu(R.id.action_change_order);
        waitFor(() -> shown().equals(ALL));
    }

    private ListView languages(int checked) {
        menu(R.id.action_change_language);
        ListView l = (ListView) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView();
        assertEquals(checked, l.getCheckedItemPosition());
        return l;
    }

    @Test
    public void languageDialogChecksStoredAnotherReplacesFeeds() throws Exception {
        JSONObject json = new JSONObject(c.c.d.k.a_2.b().c("default_feeds_json")).put("version", 7);
        json.getJSONArray("defaults").put(new JSONObject("{id:'fr',name:'Fran\u00e7ais',categories:[{title:'Sciences',"
                + "feeds:[{title:'S',url:'" + server.url("science.xml") + "'}]}]}"));
        rc(Map.of("default_feeds_json", json.toString()));
        start(2);
        ListView l = languages(0);
        assertEquals("Fran\u00e7ais", l.getAdapter().getItem(1));
        l.performItemClick(null, 1, 1);
        waitFor(() -> tabs().equals(List.of("Sciences")) && shown().equals(ALL.subList(0, 1)));
        assertEquals(7, prefs().getInt("feeds_version", 0));
        assertEquals(1, db().getEntries(0, false, true).size());
        l = languages(1);
        l.performItemClick(null, 1, 1);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("fr", prefs().getString("feeds_language_code", ""));
        put("feeds_language_code", "de");
        waitFor(() -> tabs().equals(List.of("World", "Science")));
        languages(0);
        rc(Map.of("default_feeds_json", "{version:8,defaults:[]}"));
        put("feeds_language_code", "en");
        waitFor(() -> p().viewPager.getAdapter().c(0) instanceof EmptyFeedFragment);
        assertEquals(List.of(""), tabs());
        assertEquals(View.GONE, bar().getVisibility());
        assertTrue(db().getCategories().isEmpty());
    }

    @Test
    public void adsFollowRemoteConfigAdMobBannerFollowsLifecycle() {
        Object[][] nets = {{true, false, MoPubView.class}, {false, true, AdView.class}, {false, false, f_2.class}};
        for (Object[] n : nets) {
            rc(Map.of("show_mopub_banner_ad_entry_list", n[0], "show_mopub_interstitial_entry_list", n[0],
                    "show_facebook_banner_ad_entry_list", n[1], "show_fb_interstitial_entry_list", n[1]));
            ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
            a = c.get();
            ViewGroup slot = a.findViewById(R.id.ad_layout);
            assertEquals(n[2], slot.getChildAt(0).getClass());
            int dialogs = ShadowDialog.getShownDialogs().size();
            p().showInterstitialAd();
            p().showInterstitialAd();
            assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
            if (n[2] == f_2.class) {
                f_2 banner = (f_2) slot.getChildAt(0);
                c.pause();
                assertTrue(banner.isPaused());
                c.resume();
                assertFalse(banner.isPaused());
                c.pause().stop().destroy();
                assertTrue(banner.isDestroyed());
            }
        }
    }

    @Test
    public void currentPageSurvivesRecreation() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        a = c.get();
        waitFor(() -> tabs().size() == 2);
        bar().getTabAt(1).select();
        a = c.recreate().get();
        waitFor(() -> shown().equals(ALL.subList(0, 1)));
        assertEquals(1, p().viewPager.getCurrentItem());
    }
}
