// The start screen (project class): hosts the feeds and videos screens, the tab bar, the ad slots and the app menu.
package feed.reader.app.ui.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import app.rater.AppRater;

import feed.reader.app.R;
import feed.reader.app.tabs.AdsHolder;
import feed.reader.app.tabs.FeedPagerFragment;
import feed.reader.app.tabs.TextShareDialog;
import feed.reader.app.tabs.ThemeDialogFragment;
import feed.reader.app.tabs.YoutubeFragment;

import feedreader.app.core.data.AppPrefs;
import feedreader.app.core.ui.callback.OnFeedTabListener;
import feedreader.app.core.ui.model.AppTheme;

/**
 * Applies the stored theme, builds the main layout, starts the native-ads block and listens for
 * preference changes so that a theme change recreates the activity. On a fresh start it shows the
 * feeds screen and stores the feeds language code once. Menu items swap the content frame between
 * the feeds and videos screens, or open the theme and share dialogs. Child screens push titles for
 * the filter and info menu items through setActionTitles. Each screen swap, tab change or title
 * update rebuilds the menu so those titles are applied.
 */
public class MainActivity extends b.l.a.i implements OnFeedTabListener {

    private String filterTitle, infoTitle;

    // A new theme takes effect by recreating the activity.
    private final SharedPreferences.OnSharedPreferenceChangeListener themeListener = (prefs, key) -> {
        if ("theme_app".equals(key)) {
            recreate();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so the inflated views use
        // it. The stored name must match an AppTheme constant, or valueOf throws.
        setTheme(AppTheme.valueOf(AppPrefs.getAppTheme(this)).style);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The holder is not kept here: its constructor starts loading ads, and the
        // NativeAdsListener it creates is given a reference to it.
        new AdsHolder(this, findViewById(android.R.id.content));
        // The listener is removed again in onDestroy. Both calls use the default preferences of
        // this context.
        AppPrefs.registerPreferenceListener(this, themeListener);

        // With a saved state, the fragment manager restores the shown screen itself, so a screen
        // is only created on a fresh start.
        if (savedInstanceState == null) {
            showScreen(new FeedPagerFragment(), 1);
            // First start: storing the language code makes the attached feeds screen load the default feeds.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            // Checking contains, rather than the value, matters because getFeedsLanguageCode
            // already falls back to en. Writing that fallback turns an absent key into a stored
            // one exactly once, and later starts skip this block.
            if (!prefs.contains("feeds_language_code")) {
                prefs.edit().putString("feeds_language_code", AppPrefs.getFeedsLanguageCode(this)).apply();
            }
        }
        new AppRater(this).showDialog(false);
    }

    @Override
    protected void onDestroy() {
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(themeListener);
        super.onDestroy();
    }

    /**
     * The feeds screen gets position 1 and the videos screen position 2, and each replaces
     * whatever screen is in content_frame under the tag screen. The menu is invalidated so that
     * onPrepareOptionsMenu runs again for the new screen.
     */
    private void showScreen(Fragment screen, int position) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        screen.m(args);
        getSupportFragmentManager().a().replace(R.id.content_frame, screen, "screen").a();
        invalidateOptionsMenu();
    }

    private void showDialog(b.l.a.c_2 dialog, String tag) {
        dialog.fa = false;
        dialog.ga = true;
        getSupportFragmentManager().a().a(dialog, tag).a();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem mode = menu.findItem(R.id.mode);
        // Titles apply only after a screen has called setActionTitles. Until then the items keep
        // their titles from main_menu, and a menu without these items is skipped.
        if (mode != null && filterTitle != null) {
            mode.setTitle(filterTitle);
        }
        MenuItem info = menu.findItem(R.id.info);
        if (info != null && infoTitle != null) {
            info.setTitle(infoTitle);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_feeds:
                showScreen(new FeedPagerFragment(), 1);
                return true;
            case R.id.action_videos:
                showScreen(new YoutubeFragment(), 2);
                return true;
            case R.id.action_themes:
                showDialog(new ThemeDialogFragment(), "themeDialog");
                return true;
            case R.id.action_share_app:
                TextShareDialog share = new TextShareDialog();
                Bundle args = new Bundle();
                // The shared text is the store listing address, built from this app's package
                // name.
                args.putString("shareBody", "https://play.google.com/store/apps/details?id=" + getPackageName());
                share.m(args);
                showDialog(share, "textShareDialog");
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onTabChanged(int position, boolean isYoutube) {
        // A tab change only refreshes the menu.
        invalidateOptionsMenu();
    }

    /**
     * Either title may be null, which leaves that menu item's current title unchanged.
     */
    public void setActionTitles(String filter, String info) {
        filterTitle = filter;
        infoTitle = info;
        invalidateOptionsMenu();
    }
}
