// Tests of the videos screen: terms, YouTube tabs, video lists and refresh, share/copy/open links, mode and info.
package feed.reader.app.tabs;

import static feed.reader.app.TestSupport.setRemoteConfig;
import static feed.reader.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;

import c.c.b.b.a.f_2;

import com.facebook.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import feed.reader.app.MyApplication;
import feed.reader.app.R;
import feed.reader.app.TestSupport;
import feed.reader.app.ui.activities.MainActivity;

import feedreader.app.core.data.entity.TabItem;

import feedserver.FeedServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.Map;

/**
 * Runs the videos screen of MainActivity, reached through the action_videos menu item, against a
 * feed server that serves a temporary copy of chosen stub files, so tests can rewrite or delete
 * the channel feed while running. openVideos stores whether the YouTube terms were accepted before
 * building the activity, because that preference decides whether tabs load or the legal dialog
 * blocks them. State is read through the YoutubeFragment tagged "screen", its child fragments
 * through l(), the first VideoListFragment among them, and that page's adapter, view model and
 * swipe refresh. Refresh work is watched through its LiveData work-info list, and the main looper
 * is advanced with idleFor where timing matters.
 */
@RunWith(RobolectricTestRunner.class)
public class VideosScreenTest {
    /**
     * Each test gets a new folder that is deleted afterwards, so rewriting feeds never changes
     * stubs/feeds.
     */
    @Rule public TemporaryFolder temporaryFolder = new TemporaryFolder();
    /**
     * CHANNEL_FEED is the served path that the tests rewrite or delete, and the first tab's
     * refreshes fetch it.
     */
    private static final String TERMS = "youtube_terms_and_privacy", LEGAL_DIALOG = "legalDocsFragment", CHANNEL_FEED = "channel_id/UCsample.xml";
    private FeedServer server;
    private Path root;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        root = temporaryFolder.newFolder().toPath();
        // The list names the channel_id and playlist_id directories before the files inside them.
        // Files.copy of a directory creates an empty directory, which must exist before the nested
        // files can be copied into it.
        for (String file : ("channel_id playlist_id world.xml science.xml " + CHANNEL_FEED + " playlist_id/PLsample.xml").split(" "))
            Files.copy(Path.of("stubs/feeds", file), root.resolve(file));
        server = TestSupport.startFeedServer(root.toFile());
        // Every test starts with the Facebook banner for the video list switched on.
        setFacebookBanner(true);
    }

    @After
    public void stop() { TestSupport.stop(server); }

    private static void setFacebookBanner(boolean facebook) { setRemoteConfig(Map.of("show_facebook_banner_ad_youtube_list", facebook)); }
    private static SharedPreferences preferences() { return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()); }
    /**
     * Moves the main looper's clock forward by the given time and runs the tasks that fall due in
     * it.
     */
    private static void idleFor(long millis) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis)); }

    private void openVideos(boolean termsAccepted) {
        // commit writes synchronously, unlike apply, so the terms flag is stored before the
        // activity reads it. clickMenuItem returns true only when the item was handled.
        preferences().edit().putBoolean(TERMS, termsAccepted).commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_videos));
    }

    /**
     * Going to feeds and back rebuilds the videos screen, which reads stored tabs and remote
     * config again.
     */
    private void reopenVideos() { selectMenuItem(R.id.action_feeds); selectMenuItem(R.id.action_videos); }
    private boolean selectMenuItem(int id) { return activity.onOptionsItemSelected(new RoboMenuItem(id)); }
    /**
     * Idles 100 ms first so that pending menu updates are applied before visibility is read.
     */
    private boolean isMenuItemVisible(int id) { idleFor(100); return shadowOf(activity).getOptionsMenu().findItem(id).isVisible(); }
    private YoutubeFragment youtubeFragment() { return (YoutubeFragment) activity.getSupportFragmentManager().findFragmentByTag("screen"); }
    private TabLayout tabBar() { return activity.findViewById(R.id.tab_layout); }
    private Fragment childFragment(Fragment parent, String tag) { return parent.l().findFragmentByTag(tag); }
    private int emptyViewVisibility(VideoListFragment page) { return page.getView().findViewById(R.id.empty_container).getVisibility(); }
    private View banner() { return ((ViewGroup) activity.findViewById(R.id.ad_layout)).getChildAt(0); }
    private void storeTabs(TabItem... tabs) { ((MyApplication) activity.getApplication()).getDatabase().insertTabItems(List.of(tabs)); }
    /**
     * Presses a button of the AlertDialog held in field da of the LegalDocsDialog child.
     */
    private void pressLegalButton(int button) {
        ((AlertDialog) ((LegalDocsDialog) childFragment(youtubeFragment(), LEGAL_DIALOG)).da).getButton(button).performClick();
    }

    /**
     * Returns null while no VideoListFragment is attached, as under the terms gate.
     */
    private VideoListFragment videoPage() {
        return (VideoListFragment) youtubeFragment().l().getFragments().stream()
                .filter(fragment -> fragment instanceof VideoListFragment).findFirst().orElse(null);
    }

    private List<Object> currentTab() { return List.of(videoPage().typeId, videoPage().uniqueId, videoPage().channelFlag); }
    private List<String> shownVideoTitles() {
        // Returns an empty list when there is no page, so waits can poll before the page exists.
        return videoPage() == null ? List.of() : videoPage().adapter.differ.getCurrentList().stream().map(video -> video.title).toList();
    }

    // The channel feed: the text, else `count` videos v0.. (newest last).
    private void writeChannelFeed(String text, int count) throws Exception {
        StringBuilder feed = new StringBuilder("<feed xmlns:yt=\"y\">");
        for (int i = 0; i < count; i++)
            feed.append(String.format("<entry><yt:videoId>v%d</yt:videoId><title>v%1$d</title><published>2026-01-01T00:%02d:00Z</published></entry>", i, i));
        Files.writeString(root.resolve(CHANNEL_FEED), text != null ? text : feed + "</feed>");
    }

    // Waits for the refresh work to end with its indicator shown meanwhile and then off.
    private b.t.q.State waitForRefreshEnd(VideoListFragment page) {
        // A one-element array lets the lambda remember across polls that the indicator was ever
        // on, and |= keeps it true once seen.
        boolean[] indicatorSeen = {false};
        LiveData<List<b.t.q>> work = page.viewModel.getRefreshWorkInfo("tag_type_video_refresh_work" + page.typeId);
        // The wait ends only after the indicator was seen, the first work info's state reports k()
        // as true, and the indicator is off again.
        waitFor(() -> (indicatorSeen[0] |= page.swipeRefresh.c()) && work.getValue().get(0).b.k() && !page.swipeRefresh.c());
        // Returns the final state so that callers can check for FAILED.
        return work.getValue().get(0).b;
    }

    // The link of the LinkShareDialog the page opened; closes it.
    private String sharedLink(VideoListFragment page) {
        // The dialog attaches asynchronously, hence the wait. Dismissing and idling clears it
        // before the next action opens another.
        waitFor(() -> childFragment(page, "linkShareDialog") != null);
        LinkShareDialog dialog = (LinkShareDialog) childFragment(page, "linkShareDialog");
        dialog.da.dismiss();
        idleFor(10);
        return dialog.body;
    }

    @Test
    public void termsGateTheTabs() {
        openVideos(false);
        assertFalse(isMenuItemVisible(R.id.mode));
        // No legal dialog exists after 800 ms; by 1000 ms it is there to be declined.
        idleFor(800);
        assertNull(childFragment(youtubeFragment(), LEGAL_DIALOG));
        idleFor(200);
        // Declining leaves the terms flag false and shows no video page.
        pressLegalButton(AlertDialog.BUTTON_NEGATIVE);
        idleFor(500);
        assertFalse(preferences().getBoolean(TERMS, false));
        assertNull(videoPage());
        // The mail item opens the dialog again. Accepting stores the flag, loads two tabs and
        // shows the mode item.
        selectMenuItem(R.id.mail);
        pressLegalButton(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> tabBar().getTabCount() == 2 && videoPage() != null);
        assertTrue(preferences().getBoolean(TERMS, false));
        assertTrue(isMenuItemVisible(R.id.mode));
    }

    @Test
    public void tabsFromDefaultsOnceAndBanner() {
        // With no stored tabs, the first visit loads the two default tabs. Each tab's typeId,
        // uniqueId and channelFlag are checked.
        openVideos(true);
        waitFor(() -> videoPage() != null);
        assertEquals(View.VISIBLE, tabBar().getVisibility());
        assertEquals("News channel|Explainers", tabBar().getTabAt(0).getText() + "|" + tabBar().getTabAt(1).getText());
        assertEquals(List.of(1, "UCsample", 1), currentTab());
        tabBar().getTabAt(1).select();
        assertEquals(List.of(2, "PLsample", 0), currentTab());
        assertTrue(banner() instanceof AdView);
        // Later visits keep the stored tabs (here none: the placeholder page); AdMob banner by remote config.
        storeTabs();
        setFacebookBanner(false);
        reopenVideos();
        // The first adapter is a placeholder while stored tabs load. Once it is replaced, the
        // single page a() reports is an EmptyFeedFragment.
        Object placeholder = youtubeFragment().viewPager.getAdapter();
        waitFor(() -> youtubeFragment().viewPager.getAdapter() != placeholder);
        assertEquals(1, youtubeFragment().viewPager.getAdapter().a());
        assertTrue(youtubeFragment().l().getFragments().get(0) instanceof EmptyFeedFragment);
        assertTrue(banner() instanceof f_2);
    }

    @Test
    public void videoListFetchesRefreshesAndKeepsPosition() throws Exception {
        openVideos(true);
        waitFor(() -> shownVideoTitles().equals(List.of("Weather for the week", "Morning news roundup")));
        assertEquals(View.GONE, emptyViewVisibility(videoPage()));
        assertTrue(videoPage().recyclerView.getHeight() > 0 && videoPage().recyclerView.getChildCount() > 0); // beside the native ads
        // The feed now holds one video, but reopening shows the two stored ones: opening the
        // screen does not fetch.
        writeChannelFeed(null, 1);
        reopenVideos();
        waitFor(() -> shownVideoTitles().size() == 2);
        // The sleep and the idle give any background fetch time to land before the count is
        // checked again.
        Thread.sleep(300);
        idleFor(500);
        assertEquals(2, shownVideoTitles().size()); // stored ones, not fetched
        VideoListFragment page = videoPage();
        // A press at y 10 dragged to y 300 pulls the swipe refresh far enough to start a refresh.
        page.swipeRefresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
        page.swipeRefresh.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 50, 300, 0));
        waitForRefreshEnd(page);
        assertEquals(List.of("v0"), shownVideoTitles());
        // An empty feed empties the list and shows the empty view.
        writeChannelFeed(null, 0);
        selectMenuItem(R.id.menu_refresh);
        waitForRefreshEnd(page);
        assertEquals(List.of(), shownVideoTitles());
        assertEquals(View.VISIBLE, emptyViewVisibility(page));
        writeChannelFeed(null, 50); // the first visible row is saved with the state and restored on the next visit
        selectMenuItem(R.id.menu_refresh);
        waitFor(() -> shownVideoTitles().size() == 50);
        page.recyclerView.setSelection(20);
        idleFor(200);
        // Pausing and saving state stores position 20 under scrolled_position1, and the reopened
        // page scrolls back to it.
        controller.pause().stop().saveInstanceState(new Bundle()).restart().resume();
        assertEquals(20, preferences().getInt("scrolled_position1", 0));
        reopenVideos();
        waitFor(() -> shownVideoTitles().size() == 50);
        idleFor(200);
        assertEquals(20, videoPage().recyclerView.getFirstVisiblePosition());
    }

    @Test
    public void badFeedEndsWorkKeepsListAndPlaylistAddress() throws Exception {
        openVideos(true);
        waitFor(() -> shownVideoTitles().size() == 2);
        // A deleted feed, a non-Atom RSS document and an entry without a videoId each end the
        // refresh as FAILED and keep the two stored videos.
        Files.delete(root.resolve(CHANNEL_FEED));
        for (String badFeed : new String[]{null, "<rss><channel/></rss>", "<feed><entry><title>x</title></entry></feed>"}) {
            if (badFeed != null) writeChannelFeed(badFeed, 0);
            selectMenuItem(R.id.menu_refresh);
            assertEquals(b.t.q.State.FAILED, waitForRefreshEnd(videoPage()));
            assertEquals(2, shownVideoTitles().size());
        }
        // The playlist tab still fetches from its own address after the channel feed has failed.
        tabBar().getTabAt(1).select();
        waitFor(() -> shownVideoTitles().equals(List.of("How tides work")));
    }

    @Test
    public void shareCopyOpenAndHiddenForTypeZero() {
        openVideos(true);
        waitFor(() -> shownVideoTitles().size() == 2);
        VideoListFragment page = videoPage();
        // The share button of row 0 shares that video's youtu.be link.
        page.recyclerView.getAdapter().getView(0, null, page.recyclerView).findViewById(R.id.share_button).performClick();
        assertEquals("https://youtu.be/vid0002", sharedLink(page));
        // Each pass checks copy and open on the current tab and then selects tab 1, so the second
        // pass runs on the playlist tab.
        for (String link : new String[]{"https://www.youtube.com/channel/UCsample", "https://www.youtube.com/playlist?list=PLsample"}) {
            assertTrue(isMenuItemVisible(R.id.menu_open) && isMenuItemVisible(R.id.menu_copy) && isMenuItemVisible(R.id.menu_refresh));
            selectMenuItem(R.id.menu_copy);
            assertEquals(link, sharedLink(videoPage()));
            selectMenuItem(R.id.menu_open);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // Open sends the link to the YouTube app package.
            assertEquals(List.of(link, "com.google.android.youtube"), List.of(intent.getDataString(), intent.getPackage()));
            tabBar().getTabAt(1).select();
        }
        // A stored tab with typeId 0 hides open, copy and refresh but keeps the mode item.
        storeTabs(new TabItem(0, "UCsample", "Zero", 1));
        reopenVideos();
        waitFor(() -> videoPage() != null);
        assertFalse(isMenuItemVisible(R.id.menu_open) || isMenuItemVisible(R.id.menu_copy) || isMenuItemVisible(R.id.menu_refresh));
        assertTrue(isMenuItemVisible(R.id.mode));
    }

    @Test
    public void modeAndInfoDialogs() {
        // The stored display_mode "1" checks row 1. Clicking row 2 stores "2" as a string.
        preferences().edit().putString("display_mode", "1").commit();
        openVideos(true);
        selectMenuItem(R.id.mode);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView modes = (ListView) shadowOf(dialog).getView();
        assertEquals(1, modes.getCheckedItemPosition());
        modes.performItemClick(null, 2, 2);
        assertEquals("2", preferences().getString("display_mode", null));
        selectMenuItem(R.id.info);
        assertEquals(activity.getString(R.string.info_btn), shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
    }
}
