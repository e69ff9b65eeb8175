// Tests of the videos screen (issue 4): terms, YouTube tabs, video lists and refresh, share/copy/open links, mode and info.
package feed.reader.app.tabs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.*;
import android.os.*;
import android.preference.PreferenceManager;
import android.view.*;
import android.widget.*;
import feed.reader.app.*;
import feed.reader.app.ui.activities.MainActivity;
import feedreader.app.core.data.entity.TabItem;
import feedserver.FeedServer;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import java.nio.file.*;
import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class VideosScreenTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private static final String TERMS = "youtube_terms_and_privacy", LEGAL = "legalDocsFragment", CHANNEL = "channel_id/UCsample.xml";
    private FeedServer server;
    private Path root;
    private ActivityController<MainActivity> ctl;
    private MainActivity act;

    @Before
    public void start() throws Exception {
        root = tmp.newFolder().toPath();
        for (String f : ("channel_id playlist_id world.xml science.xml " + CHANNEL + " playlist_id/PLsample.xml").split(" "))
            Files.copy(Path.of("stubs/feeds", f), root.resolve(f));
        server = TestSupport.startFeedServer(root.toFile());
        banner(true);
    }

    @After
    public void stop() { TestSupport.stop(server); }

    private static void banner(boolean fb) { c.c.d.k.a_2.b().setDefaults(Map.of("show_facebook_banner_ad_youtube_list", fb)); }
    private static SharedPreferences prefs() { return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()); }
    private static void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }
    private static void waitFor(java.util.function.BooleanSupplier c) { TestSupport.waitFor(c); }

    private void open(boolean accepted) {
        prefs().edit().putBoolean(TERMS, accepted).commit();
        act = (ctl = Robolectric.buildActivity(MainActivity.class).setup()).get();
        assertTrue(shadowOf(act).clickMenuItem(R.id.action_videos));
    }

    private void reopen() { select(R.id.action_feeds); select(R.id.action_videos); }
    private boolean select(int id) { return act.onOptionsItemSelected(new RoboMenuItem(id)); }
    private boolean shows(int id) { idle(100); return shadowOf(act).getOptionsMenu().findItem(id).isVisible(); }
    private YoutubeFragment yt() { return (YoutubeFragment) act.getSupportFragmentManager().findFragmentByTag("screen"); }
    private com.google.android.material.tabs.TabLayout tabs() { return act.findViewById(R.id.tab_layout); }
    private <T> T child(androidx.fragment.app.Fragment f, String tag) { return (T) f.l().findFragmentByTag(tag); }
    private int empty(VideoListFragment p) { return p.getView().findViewById(R.id.empty_container).getVisibility(); }
    private View ad() { return ((ViewGroup) act.findViewById(R.id.ad_layout)).getChildAt(0); }
    private void store(TabItem... t) { ((MyApplication) act.getApplication()).getDatabase().insertTabItems(List.of(t)); }
    private void press(int button) { ((AlertDialog) this.<LegalDocsDialog>child(yt(), LEGAL).da).getButton(button).performClick(); }

    private VideoListFragment page() { return (VideoListFragment) yt().l().getFragments().stream().filter(f -> f instanceof VideoListFragment).findFirst().orElse(null); }

    private List<Object> tab() { return List.of(page().typeId, page().uniqueId, page().channelFlag); }
    private List<String> shown() { return page() == null ? List.of() : page().adapter.differ.getCurrentList().stream().map(v -> v.title).toList(); }

    // The channel feed: the text, else `count` videos v0.. (newest last).
    private void feed(String text, int count) throws Exception {
        StringBuilder b = new StringBuilder("<feed xmlns:yt=\"y\">");
        for (int i = 0; i < count; i++)
            b.append(String.format("<entry><yt:videoId>v%d</yt:videoId><title>v%1$d</title><published>2026-01-01T00:%02d:00Z</published></entry>", i, i));
        Files.writeString(root.resolve(CHANNEL), text != null ? text : b + "</feed>");
    }

    // Waits for the refresh work to end with its indicator shown meanwhile and then off.
    private b.t.q.State refreshEnds(VideoListFragment p) {
        boolean[] seen = {false};
        androidx.lifecycle.LiveData<List<b.t.q>> work = p.viewModel.getRefreshWorkInfo("tag_type_video_refresh_work" + p.typeId);
        waitFor(() -> (seen[0] |= p.swipeRefresh.c()) && work.getValue().get(0).b.k() && !p.swipeRefresh.c());
        return work.getValue().get(0).b;
    }

    // The link of the LinkShareDialog the page opened; closes it.
    private String shared(VideoListFragment p) {
        waitFor(() -> child(p, "linkShareDialog") != null);
        LinkShareDialog d = child(p, "linkShareDialog");
        d.da.dismiss();
        idle(10);
        return d.body;
    }

    @Test
    public void termsGateTheTabs() {
        open(false);
        assertFalse(shows(R.id.mode));
        idle(800);
        assertNull(child(yt(), LEGAL));
        idle(200);
        press(AlertDialog.BUTTON_NEGATIVE);
        idle(500);
        assertFalse(prefs().getBoolean(TERMS, false));
        assertNull(page());
        select(R.id.mail);
        press(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> tabs().getTabCount() == 2 && page() != null);
        assertTrue(prefs().getBoolean(TERMS, false));
        assertTrue(shows(R.id.mode));
    }

    @Test
    public void tabsFromDefaultsOnceAndBanner() {
        open(true);
        waitFor(() -> page() != null);
        assertEquals(View.VISIBLE, tabs().getVisibility());
        assertEquals("News channel|Explainers", tabs().getTabAt(0).getText() + "|" + tabs().getTabAt(1).getText());
        assertEquals(List.of(1, "UCsample", 1), tab());
        tabs().getTabAt(1).select();
        assertEquals(List.of(2, "PLsample", 0), tab());
        assertTrue(ad() instanceof com.facebook.ads.AdView);
        // Later visits keep the stored tabs (here none: the placeholder page); AdMob banner by remote config.
        store();
        banner(false);
        reopen();
        Object placeholder = yt().viewPager.getAdapter();
        waitFor(() -> yt().viewPager.getAdapter() != placeholder);
        assertEquals(1, yt().viewPager.getAdapter().a());
        assertTrue(yt().l().getFragments().get(0) instanceof EmptyFeedFragment);
        assertTrue(ad() instanceof c.c.b.b.a.f_2);
    }

    @Test
    public void videoListFetchesRefreshesAndKeepsPosition() throws Exception {
        open(true);
        waitFor(() -> shown().equals(List.of("Weather for the week", "Morning news roundup")));
        assertEquals(View.GONE, empty(page()));
        assertTrue(page().recyclerView.getHeight() > 0 && page().recyclerView.getChildCount() > 0); // beside the native ads
        feed(null, 1);
        reopen();
        waitFor(() -> shown().size() == 2);
        Thread.sleep(300);
        idle(500);
        assertEquals(2, shown().size()); // stored ones, not fetched
        VideoListFragment p = page();
        p.swipeRefresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
        p.swipeRefresh.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 50, 300, 0));
        refreshEnds(p);
        assertEquals(List.of("v0"), shown());
        feed(null, 0);
        select(R.id.menu_refresh);
        refreshEnds(p);
        assertEquals(List.of(), shown());
        assertEquals(View.VISIBLE, empty(p));
        feed(null, 50); // the first visible row is saved with the state and restored on the next visit
        select(R.id.menu_refresh);
        waitFor(() -> shown().size() == 50);
        p.recyclerView.setSelection(20);
        idle(200);
        ctl.pause().stop().saveInstanceState(new Bundle()).restart().resume();
        assertEquals(20, prefs().getInt("scrolled_position1", 0));
        reopen();
        waitFor(() -> shown().size() == 50);
        idle(200);
        assertEquals(20, page().recyclerView.getFirstVisiblePosition());
    }

    @Test
    public void badFeedEndsWorkKeepsListAndPlaylistAddress() throws Exception {
        open(true);
        waitFor(() -> shown().size() == 2);
        Files.delete(root.resolve(CHANNEL));
        for (String bad : new String[]{null, "<rss><channel/></rss>", "<feed><entry><title>x</title></entry></feed>"}) {
            if (bad != null) feed(bad, 0);
            select(R.id.menu_refresh);
            assertEquals(b.t.q.State.FAILED, refreshEnds(page()));
            assertEquals(2, shown().size());
        }
        tabs().getTabAt(1).select();
        waitFor(() -> shown().equals(List.of("How tides work")));
    }

    @Test
    public void shareCopyOpenAndHiddenForTypeZero() {
        open(true);
        waitFor(() -> shown().size() == 2);
        VideoListFragment p = page();
        p.recyclerView.getAdapter().getView(0, null, p.recyclerView).findViewById(R.id.share_button).performClick();
        assertEquals("https://youtu.be/vid0002", shared(p));
        for (String link : new String[]{"https://www.youtube.com/channel/UCsample", "https://www.youtube.com/playlist?list=PLsample"}) {
            assertTrue(shows(R.id.menu_open) && shows(R.id.menu_copy) && shows(R.id.menu_refresh));
            select(R.id.menu_copy);
            assertEquals(link, shared(page()));
            select(R.id.menu_open);
            Intent in = shadowOf(act).getNextStartedActivity();
            assertEquals(List.of(link, "com.google.android.youtube"), List.of(in.getDataString(), in.getPackage()));
            tabs().getTabAt(1).select();
        }
        store(new TabItem(0, "UCsample", "Zero", 1));
        reopen();
        waitFor(() -> page() != null);
        assertFalse(shows(R.id.menu_open) || shows(R.id.menu_copy) || shows(R.id.menu_refresh));
        assertTrue(shows(R.id.mode));
    }

    @Test
    public void modeAndInfoDialogs() {
        prefs().edit().putString("display_mode", "1").commit();
        open(true);
        select(R.id.mode);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView modes = (ListView) shadowOf(d).getView();
        assertEquals(1, modes.getCheckedItemPosition());
        modes.performItemClick(null, 2, 2);
        assertEquals("2", prefs().getString("display_mode", null));
        select(R.id.info);
        assertEquals(act.getString(R.string.info_btn), shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
    }
}
