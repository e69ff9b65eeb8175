// Tests of the feeds screen (FeedPagerFragment with FeedListFragment pages) inside MainActivity, on the stand-in feed server.
package feed.reader.app.tabs;

import static feed.reader.app.TestSupport.setRemoteConfig;
import static feed.reader.app.TestSupport.shownTitles;
import static feed.reader.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import c.c.b.b.a.f_2;

import com.facebook.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.mopub.mobileads.MoPubView;

import feed.reader.app.MyApplication;
import feed.reader.app.R;
import feed.reader.app.TestSupport;
import feed.reader.app.ui.activities.MainActivity;

import feedreader.app.core.data.FeedDatabase;

import feedserver.FeedServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Runs MainActivity in Robolectric against a feed server that is started from the stubs/feeds
 * folder before each test and stopped after it. Most tests call start, which builds the activity
 * and waits until the expected number of tabs exists and some entry titles are shown. They then
 * read state back through the fragment tagged "screen", the tab bar, the recycler view, the
 * default shared preferences and the application's FeedDatabase. Menu actions go straight to
 * onOptionsItemSelected as RoboMenuItems, and remote config is changed through TestSupport before
 * the screen is made to reload. ALL_TITLES is the full entry list in its default order, so
 * filtered and reordered views are checked as slices or reversals of it.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedsScreenTest {
    /**
     * Index 0 is the only entry of the Science category: selecting tab 1, or a language whose one
     * category holds science.xml, shows just this title.
     */
    private static final List<String> ALL_TITLES = List.of("Comet seen from the south", "Rail line extended north", "Harbour reopens after storm");
    private FeedServer server;
    private MainActivity activity;

    @Before public void serve() throws Exception { server = TestSupport.startFeedServer(new File("stubs/feeds")); }
    @After public void stop() { TestSupport.stop(server); }

    /**
     * setup() takes the activity through create, start and resume, but tabs and entries load
     * asynchronously. Waiting for both the tab count and a non-empty list keeps the tests from
     * racing the first fetch.
     */
    private void start(int tabCount) {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> tabTitles().size() == tabCount && !shownTitles(activity).isEmpty());
    }

    /**
     * Looked up again on every call instead of kept in a field, so after loadTabs or recreation it
     * returns the fragment that is current at that moment.
     */
    private FeedPagerFragment pagerFragment() { return (FeedPagerFragment) activity.getSupportFragmentManager().findFragmentByTag("screen"); }
    private TabLayout tabBar() { return activity.findViewById(R.id.tab_layout); }
    private SharedPreferences preferences() { return PreferenceManager.getDefaultSharedPreferences(activity); }
    private FeedDatabase database() { return ((MyApplication) activity.getApplication()).getDatabase(); }
    private void putPreference(String key, String value) { preferences().edit().putString(key, value).apply(); }
    private void selectMenuItem(int id) { activity.onOptionsItemSelected(new RoboMenuItem(id)); }
    private RecyclerView list() { return activity.findViewById(R.id.recycler_view); }

    /**
     * Reads the labels fresh from the TabLayout on each call. Waits compare the whole list, so
     * both the count and the order of the tabs must match.
     */
    private List<String> tabTitles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabBar().getTabCount(); i++) titles.add(tabBar().getTabAt(i).getText().toString());
        return titles;
    }

    /**
     * Reads the boolean "is_category_list_item" through c(page).i on the pager adapter. It is
     * false for page 0 and true for page 1 when two categories are shown.
     */
    private boolean isCategoryListItem(int page) {
        return pagerFragment().viewPager.getAdapter().c(page).i.getBoolean("is_category_list_item");
    }

    @Test
    public void tabsPerCategoryBarOnlyForPositionOneWithSeveral() {
        start(2);
        assertEquals(List.of("World", "Science"), tabTitles());
        assertFalse(isCategoryListItem(0));
        assertTrue(isCategoryListItem(1));
        assertEquals(View.VISIBLE, tabBar().getVisibility());
        // Setting position and then calling loadTabs directly rebuilds the tabs without
        // navigating. Position 2 must hide the bar even though two categories still exist.
        pagerFragment().position = 2;
        pagerFragment().loadTabs();
        waitFor(() -> tabBar().getVisibility() == View.GONE);
        // The remote config change only shows at the next loadTabs, which is why position is set
        // back to 1 and loadTabs is called again. The result is a single "World" tab with no bar.
        setRemoteConfig(Map.of("is_show_feed_categories", false));
        pagerFragment().position = 1;
        pagerFragment().loadTabs();
        waitFor(() -> tabTitles().equals(List.of("World")));
        assertEquals(View.GONE, tabBar().getVisibility());
        assertFalse(isCategoryListItem(0));
    }

    @Test
    public void tabPickMovesPagerRebuildsMenuShowsThatCategory() {
        start(2);
        assertEquals(ALL_TITLES, shownTitles(activity));
        Menu menu = shadowOf(activity).getOptionsMenu();
        // Clearing the menu first proves that picking a tab rebuilds it: the two items found
        // afterwards must have been added again.
        menu.clear();
        tabBar().getTabAt(1).select();
        assertEquals(1, pagerFragment().viewPager.getCurrentItem());
        waitFor(() -> shownTitles(activity).equals(List.of(ALL_TITLES.get(0))));
        assertNotNull(menu.findItem(R.id.action_feeds));
        assertNotNull(menu.findItem(R.id.change_view_mode_type));
        // Keeps the adapter's identity so the wait can detect that the view-mode toggle replaced
        // the pager adapter. The pager must still stay on page 1 afterwards.
        Object pagesBeforeReload = pagerFragment().viewPager.getAdapter();
        selectMenuItem(R.id.view_mode_type);
        waitFor(() -> pagerFragment().viewPager.getAdapter() != pagesBeforeReload);
        assertEquals(1, pagerFragment().viewPager.getCurrentItem());
    }

    private int menuIcon(int id) { return shadowOf(shadowOf(activity).getOptionsMenu().findItem(id).getIcon()).getCreatedFromResId(); }

    private void assertViewModeItem(int title, int icon) {
        assertEquals(activity.getString(title), shadowOf(activity).getOptionsMenu().findItem(R.id.view_mode_type).getTitle().toString());
        assertEquals(icon, menuIcon(R.id.view_mode_type));
    }

    @Test
    public void tapMarksSeenShowsAdOpensLinkViewModeHidesItAfterSync() {
        start(2);
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Clicking the third row (the harbour entry) starts an activity for its link and shows
        // exactly one more dialog.
        list().getAdapter().getView(2, null, list()).performClick();
        assertEquals("https://example.org/world/harbour", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        // Marking the entry as seen happens asynchronously, hence the wait. Entry 2 of
        // getEntries(0, false, true) is expected to be the tapped one.
        waitFor(() -> database().getEntries(0, false, true).get(2).seen);
        // The first toggle stores "unread" and drops the seen harbour entry, leaving the first two
        // titles. The menu item then offers "all" with the eye-off icon.
        selectMenuItem(R.id.view_mode_type);
        waitFor(() -> shownTitles(activity).equals(ALL_TITLES.subList(0, 2)));
        assertEquals("unread", preferences().getString("view_mode", ""));
        assertViewModeItem(R.string.view_mode_all, R.drawable.ic_eye_off);
        // The second toggle shows all three titles again, and the item offers "unread" with the
        // eye icon.
        selectMenuItem(R.id.view_mode_type);
        waitFor(() -> shownTitles(activity).equals(ALL_TITLES));
        assertViewModeItem(R.string.view_mode_unread, R.drawable.ic_eye);
        // A stored view_mode of "grid" does not count as unread, so toggling from it stores
        // "unread".
        putPreference("view_mode", "grid");
        selectMenuItem(R.id.view_mode_type);
        waitFor(() -> "unread".equals(preferences().getString("view_mode", "")));
    }

    @Test
    public void layoutCyclesWithIconsDoubleHasTwoColumnsOrderFlips() {
        start(2);
        // The cycle is list icon, then grid with 2 columns, then agenda with 1, then back to list
        // with 1. Each step waits until the icon has changed and all three titles are shown again
        // before the columns are checked.
        assertEquals(R.drawable.ic_list_black, menuIcon(R.id.change_view_mode_type));
        int[][] steps = {{R.drawable.ic_grid_black_24dp, 2}, {R.drawable.ic_view_agenda_black, 1}, {R.drawable.ic_list_black, 1}};
        for (int[] step : steps) {
            selectMenuItem(R.id.change_view_mode_type);
            waitFor(() -> menuIcon(R.id.change_view_mode_type) == step[0] && shownTitles(activity).size() == 3);
            assertEquals(step[1], list().getNumColumns());
        }
        // The first order change reverses the three titles and stores sort_by_date as false. The
        // second one brings back the default order.
        selectMenuItem(R.id.action_change_order);
        waitFor(() -> shownTitles(activity).equals(List.of(ALL_TITLES.get(2), ALL_TITLES.get(1), ALL_TITLES.get(0))));
        assertFalse(preferences().getBoolean("sort_by_date", true));
        selectMenuItem(R.id.action_change_order);
        waitFor(() -> shownTitles(activity).equals(ALL_TITLES));
    }

    /**
     * Opens the language dialog from the menu and checks the checked row. The dialog's view is
     * expected to be a ListView.
     */
    private ListView openLanguages(int checked) {
        selectMenuItem(R.id.action_change_language);
        ListView languages = (ListView) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView();
        assertEquals(checked, languages.getCheckedItemPosition());
        return languages;
    }

    @Test
    public void languageDialogChecksStoredAnotherReplacesFeeds() throws Exception {
        // Builds feed defaults from the current default_feeds_json, read through
        // c.c.d.k.a_2.b().c, with version raised to 7. It adds a French entry whose single
        // category "Sciences" holds only the server's science.xml feed.
        JSONObject json = new JSONObject(c.c.d.k.a_2.b().c("default_feeds_json")).put("version", 7);
        json.getJSONArray("defaults").put(new JSONObject("{id:'fr',name:'Fran\u00e7ais',categories:[{title:'Sciences',"
                + "feeds:[{title:'S',url:'" + server.url("science.xml") + "'}]}]}"));
        setRemoteConfig(Map.of("default_feeds_json", json.toString()));
        start(2);
        // The stored language is row 0, and the added French entry is row 1.
        ListView languages = openLanguages(0);
        assertEquals("Fran\u00e7ais", languages.getAdapter().getItem(1));
        // Picking French replaces the tabs with "Sciences", shows only the science entry, records
        // feeds_version 7 and leaves one entry in the database.
        languages.performItemClick(null, 1, 1);
        waitFor(() -> tabTitles().equals(List.of("Sciences")) && shownTitles(activity).equals(ALL_TITLES.subList(0, 1)));
        assertEquals(7, preferences().getInt("feeds_version", 0));
        assertEquals(1, database().getEntries(0, false, true).size());
        // Picking the row that is already checked only closes the dialog and keeps "fr" stored.
        languages = openLanguages(1);
        languages.performItemClick(null, 1, 1);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("fr", preferences().getString("feeds_language_code", ""));
        // Writing feeds_language_code directly is enough to bring the two English tabs back, so
        // the screen reacts to the preference change itself.
        putPreference("feeds_language_code", "de");
        waitFor(() -> tabTitles().equals(List.of("World", "Science")));
        openLanguages(0);
        // With version 8 and no defaults, switching back to "en" leaves no categories. The pager
        // then holds a single EmptyFeedFragment page with an empty tab title, a hidden bar and an
        // empty category table.
        setRemoteConfig(Map.of("default_feeds_json", "{version:8,defaults:[]}"));
        putPreference("feeds_language_code", "en");
        waitFor(() -> pagerFragment().viewPager.getAdapter().c(0) instanceof EmptyFeedFragment);
        assertEquals(List.of(""), tabTitles());
        assertEquals(View.GONE, tabBar().getVisibility());
        assertTrue(database().getCategories().isEmpty());
    }

    @Test
    public void adsFollowRemoteConfigAdMobBannerFollowsLifecycle() {
        // Each row holds the MoPub flag, the Facebook flag and the banner class expected in
        // ad_layout. With both flags off, the banner is an f_2.
        Object[][] networks = {{true, false, MoPubView.class}, {false, true, AdView.class}, {false, false, f_2.class}};
        for (Object[] network : networks) {
            setRemoteConfig(Map.of("show_mopub_banner_ad_entry_list", network[0], "show_mopub_interstitial_entry_list", network[0],
                    "show_facebook_banner_ad_entry_list", network[1], "show_fb_interstitial_entry_list", network[1]));
            // A new activity is built for each row so that the banner is chosen from that row's
            // remote config when the activity is created.
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            activity = controller.get();
            ViewGroup slot = activity.findViewById(R.id.ad_layout);
            assertEquals(network[2], slot.getChildAt(0).getClass());
            int dialogs = ShadowDialog.getShownDialogs().size();
            // Two calls add exactly one dialog, so the second call shows nothing more.
            pagerFragment().showInterstitialAd();
            pagerFragment().showInterstitialAd();
            assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
            // Only the f_2 banner is checked against the lifecycle: pausing and resuming the
            // activity toggle its paused state, and destroy destroys it.
            if (network[2] == f_2.class) {
                f_2 banner = (f_2) slot.getChildAt(0);
                controller.pause();
                assertTrue(banner.isPaused());
                controller.resume();
                assertFalse(banner.isPaused());
                controller.pause().stop().destroy();
                assertTrue(banner.isDestroyed());
            }
        }
    }

    @Test
    public void currentPageSurvivesRecreation() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        waitFor(() -> tabTitles().size() == 2);
        tabBar().getTabAt(1).select();
        // recreate destroys the activity and rebuilds it from its saved state. The Science page
        // picked before must come back as item 1 and show its single entry.
        activity = controller.recreate().get();
        waitFor(() -> shownTitles(activity).equals(ALL_TITLES.subList(0, 1)));
        assertEquals(1, pagerFragment().viewPager.getCurrentItem());
    }
}
