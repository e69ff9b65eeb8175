/*
 * Hosts a pager of feed category pages, plus the ad banners and interstitials shown around it. A
 * background TabsLoader reads the category rows from the app database and replaces the pager
 * adapter with one FeedListFragment per category, or one empty page when there are none. It then
 * restores the saved page and decides whether the tab strip is visible. preferenceListener,
 * registered for the fragment's life, reruns that load when the layout, view mode, sort or refresh
 * settings change; a language change first rebuilds the default feeds through DefaultFeedsLoader,
 * which calls loadTabs when it finishes. Most menu actions just write one of those preferences and
 * let the listener reload, and showInterstitialAd can only show an interstitial that T() prepared.
 */
package feed.reader.app.tabs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertController;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import b.a.a.n;
import b.l.a.m;
import b.l.a.x;

import c.c.b.b.a.f_2;
import c.c.b.b.a.i_2;

import c.c.d.k.a_2;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

import app.rater.AdConfig;
import feedreader.app.core.data.AppPrefs;
import feedreader.app.core.data.FeedDatabase;
import feedreader.app.core.data.entity.FeedCategory;
import feedreader.app.core.data.entity.FeedSource;
import feedreader.app.core.data.entity.TabItem;
import feedreader.app.core.ui.callback.OnFeedTabListener;
import feedreader.app.core.util.FbInterstitialListener;
import feedreader.app.core.util.FeedUtils;
import feedreader.app.core.util.MoPubInterstitialListener;

import feed.reader.app.MyApplication;
import feed.reader.app.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements TabLayout.c_2 and ViewPager.f_2; the overrides near the end pass tab events to
 * tabCallback and move the pager.
 */
public class FeedPagerFragment extends Fragment implements TabLayout.c_2, ViewPager.f_2 {

    // ==============================================================================================
    // Properties.

    private static class TabsLoader extends AsyncTask<Void, Void, List<FeedCategory>> {

        /**
         * Held weakly so a running load does not keep a finished fragment reachable; each callback
         * re-reads the reference, checks E() and does nothing if either check fails.
         */
        private WeakReference<FeedPagerFragment> fragmentRef;

        TabsLoader(FeedPagerFragment ref) {
            fragmentRef = new WeakReference<>(ref);
        }

        /**
         * Reads every category row off the main thread. It returns null when the fragment is gone,
         * fails the checks or the query throws, and onPostExecute then leaves the pager untouched.
         */
        @Override
        protected List<FeedCategory> doInBackground(Void... voids) {
            try {
                FeedPagerFragment fragment = fragmentRef.get();

                if (fragment != null && fragment.E() && fragment.g() != null) {
                    return ((MyApplication) fragment.g().getApplicationContext()).getDatabase().getCategories();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Builds a fresh adapter from the loaded categories and swaps it into the pager, replacing
         * whatever pages were shown; exceptions are printed.
         */
        @Override
        protected void onPostExecute(List<FeedCategory> tabs) {
            try {
                FeedPagerFragment fragment = fragmentRef.get();

                if (fragment != null && fragment.E() && tabs != null) {
                    fragment.adapter = new TabPagerAdapter(fragment.l());

                    // With no categories the pager still gets one EmptyFeedFragment with a blank
                    // title, so it never has zero pages.
                    if (tabs.isEmpty()) {
                        fragment.adapter.fragments.add(new EmptyFeedFragment());
                        fragment.adapter.titles.add("");

                    } else {
                        // Defaults to true, so a failed lookup still shows every category.
                        boolean isShowFeedCategories = true;

                        try {
                            isShowFeedCategories = a_2.b().a("is_show_feed_categories");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (isShowFeedCategories) {
                            for (int i = 0; i < tabs.size(); i++) {

                                // Only the first category is built with false; for three
                                // categories the flags are false, true, true.
                                boolean isCategoryListItem = (i > 0);

                                FeedCategory tab = tabs.get(i);

                                fragment.adapter.fragments.add(FeedListFragment.newInstance(fragment.position,
                                        tab.id, isCategoryListItem));
                                fragment.adapter.titles.add(tab.title);
                            }
                        } else {
                            // With the flag off only the first category becomes a page, built with
                            // false like index 0 in the loop above.
                            FeedCategory tab = tabs.get(0);

                            fragment.adapter.fragments.add(FeedListFragment.newInstance(fragment.position,
                                    tab.id, false));
                            fragment.adapter.titles.add(tab.title);
                        }
                    }

                    if (fragment.viewPager != null) {
                        fragment.viewPager.setAdapter(fragment.adapter);
                        // currentItem is 0 on a fresh start, the saved page after recreation and
                        // the shown page on a preference reload; it is applied here because the
                        // pages only exist once this load finishes.
                        fragment.viewPager.setCurrentItem(fragment.currentItem);
                    }

                    // The strip is visible only when position is 1 and there is more than one tab:
                    // position 1 with two categories shows it, while position 1 with one category,
                    // or any other position, hides it. The view setup applies the same rule.
                    if (fragment.tabLayout != null) {
                        if (1 == fragment.position) {
                            if (fragment.tabLayout.getTabCount() > 1) {
                                fragment.tabLayout.setVisibility(View.VISIBLE);
                            } else {
                                fragment.tabLayout.setVisibility(View.GONE);
                            }
                        } else {
                            fragment.tabLayout.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static class DefaultFeedsLoader extends AsyncTask<Void, Void, Void> {

        private WeakReference<FeedPagerFragment> fragmentRef;

        DefaultFeedsLoader(FeedPagerFragment ref) {
            fragmentRef = new WeakReference<>(ref);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                FeedPagerFragment fragment = fragmentRef.get();

                if (fragment != null && fragment.E() && fragment.g() != null) {
                    Context context = fragment.g().getApplicationContext();

                    FeedDatabase db = ((MyApplication) context).getDatabase();
                    // The stored feeds, categories and entries are cleared before the new defaults
                    // are parsed. If parsing later throws, the outer catch ignores it and
                    // onPostExecute still reloads the tabs from whatever the database then holds.
                    db.deleteFeeds();
                    db.deleteCategories();
                    db.deleteEntries();

                    // Prefers the JSON from AdConfig and falls back to the bundled
                    // default_feeds.json asset when that is empty. The feeds version is stored
                    // only for the AdConfig JSON, and only when its version field is not null.
                    String json = AdConfig.getDefaultFeedsJson();

                    if (TextUtils.isEmpty(json)) {
                        json = FeedUtils.readAssetFile(context, "default_feeds.json");

                    } else {
                        JSONObject versionJson = new JSONObject(json);
                        if (!versionJson.isNull("version")) {
                            AppPrefs.setFeedsVersion(context, versionJson.getInt("version"));
                        }
                    }

                    // A missing defaults array throws here and ends the task through the outer
                    // catch.
                    JSONArray languages = new JSONObject(json).getJSONArray("defaults");

                    List<String> languageCodes = new ArrayList<>();

                    // The ids are collected in array order, so an index in languageCodes is also the
                    // index of the same entry in languages.
                    for (int c = 0; c < languages.length(); c++) {
                        String code = languages
                                .getJSONObject(c)
                                .getString("id");

                        languageCodes.add(code);
                    }

                    // Picks the entry whose id matches the saved language code, else the first
                    // entry; with ids en and de and a saved code fr, entry 0 is used. An empty
                    // defaults array makes getJSONObject(0) throw, which the outer catch ignores.
                    JSONObject defaultFeeds;
                    String code = AppPrefs.getFeedsLanguageCode(context);
                    if (languageCodes.contains(code)) {
                        defaultFeeds = languages
                                .getJSONObject(languageCodes.indexOf(code));

                    } else {
                        defaultFeeds = languages.getJSONObject(0);
                    }

                    // Sources and tab items both come from the chosen language entry and are
                    // inserted in that order.
                    List<FeedSource> sources = AppPrefs.parseFeedSources(db.feedDao,
                            defaultFeeds);
                    List<TabItem> tabs = AppPrefs.parseTabItems(defaultFeeds);
                    db.insertFeedSources(sources);
                    db.insertTabItems(tabs);

                    try {
                        // Each category read back after the insert gets its stored boolean reset
                        // to false and its stored int reset to 0; a failure here is printed and
                        // does not stop the task.
                        List<FeedCategory> feedTabs = db.getCategories();

                        if (!feedTabs.isEmpty()) {
                            for (FeedCategory tab : feedTabs) {
                                int categoryId = tab.id;
                                AppPrefs.putCategoryBoolean(context, categoryId, false);
                                AppPrefs.putCategoryInt(context, categoryId, 0);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception ignored) {
            }

            return null;
        }

        /**
         * Reloads the tabs after the rebuild, under the same reference and E() checks as the
         * background step.
         */
        @Override
        protected void onPostExecute(Void result) {
            try {
                FeedPagerFragment fragment = fragmentRef.get();

                if (fragment != null && fragment.E() && fragment.g() != null) {
                    fragment.loadTabs();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Found through g() rather than in this fragment's layout, and may be null.
     */
    TabLayout tabLayout;
    /**
     * Replaced each time a TabsLoader finishes; the view setup installs a single-page adapter
     * first.
     */
    TabPagerAdapter adapter;
    ViewPager viewPager;
    /**
     * position comes from saved state or from i and is passed to every FeedListFragment; 1 is the
     * only value that can show the tab strip. currentItem is the page to restore once the tabs
     * load.
     */
    int position, currentItem;

    /**
     * At most one object per ad network and kind; which ones exist depends on the flags read in
     * a(View, Bundle) and in T().
     */
    private AdView facebookBanner;
    private InterstitialAd facebookInterstitial;

    private MoPubView moPubBanner;
    private MoPubInterstitial moPubInterstitial;

    private i_2 adMobInterstitial;
    private f_2 adMobBanner;

    private OnFeedTabListener tabCallback;

    /**
     * Set only on the MoPub and Facebook banner paths, so Q() can remove the banner it holds.
     */
    RelativeLayout bannerContainer;

    // ==============================================================================================
    // Lifecycle.

    private final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener =
            (sharedPreferences, key) -> {
        // Only these five keys react; changes to any other preference are ignored.
        if (Arrays.asList("feeds_language_code", "layout_type", "view_mode", "sort_by_date",
                "global_refresh").contains(key)) {
            switch (key) {
                case "feeds_language_code":
                    // A language change rebuilds the default feeds first; DefaultFeedsLoader then
                    // calls loadTabs itself.
                    new DefaultFeedsLoader(FeedPagerFragment.this).execute();
                    break;

                case "layout_type":
                case "view_mode":
                case "sort_by_date":
                case "global_refresh":
                    // The reload keeps the page that is shown now.
                    if (viewPager != null) currentItem = viewPager.getCurrentItem();
                    loadTabs();
                    break;
            }
        }
    };

    /**
     * Captures the host listener and registers preferenceListener through AppPrefs; O()
     * unregisters it again.
     */
    @Override
    public void a(Context context) {
        super.a(context);

        try {
            // A failed cast is caught and printed, leaving tabCallback null.
            tabCallback = (OnFeedTabListener) context;
        } catch (Exception e) {
            e.printStackTrace();
        }

        AppPrefs.registerPreferenceListener(g(), preferenceListener);
    }

    /**
     * Inflates the pager layout, restores position and the saved page, and gives the pager a
     * single empty page until TabsLoader supplies the real adapter.
     */
    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_pager_frag, container, false);

        // Saved state wins; on a fresh start currentItem stays 0 and position is read from i when
        // i is not null, otherwise it stays 0.
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("position");
            currentItem = savedInstanceState.getInt("currentItem");
        } else if (i != null) {
            position = i.getInt("position");
        }

        viewPager = view.findViewById(R.id.tab_pager_pager);

        // One EmptyFeedFragment with a blank title, so the pager has a page before the categories
        // arrive.
        adapter = new TabPagerAdapter(l());

        adapter.fragments.add(new EmptyFeedFragment());
        adapter.titles.add("");

        viewPager.setAdapter(adapter);

        if (g() != null) {
            tabLayout = g().findViewById(R.id.tab_layout);

            if (tabLayout != null) {
                tabLayout.a(viewPager, true);
                tabLayout.a(this);

                // Same visibility rule as in TabsLoader.onPostExecute.
                if (1 == position) {
                    if (tabLayout.getTabCount() > 1) {
                        tabLayout.setVisibility(View.VISIBLE);
                    } else {
                        tabLayout.setVisibility(View.GONE);
                    }
                } else {
                    tabLayout.setVisibility(View.GONE);
                }
            }
        }

        // Starts on page 0; the saved currentItem is applied only when TabsLoader finishes.
        viewPager.setCurrentItem(0);

        return view;
    }

    /**
     * Creates one banner, trying MoPub first, then Facebook, then the f_2 banner. Each flag
     * defaults to true when its lookup throws, and any exception in the whole method, such as a
     * missing ad_layout view, is ignored.
     */
    @Override
    public void a(View view, Bundle savedInstanceState) {
        try {
            if (g() != null) {
                boolean isShowBannerAds = true;

                try {
                    isShowBannerAds = a_2.b().a("show_banner_ads_entry_list");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (isShowBannerAds) {

                    boolean isShowMoPubBannerAds = true;

                    try {
                        isShowMoPubBannerAds = a_2
                                .b().a("show_mopub_banner_ad_entry_list");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (isShowMoPubBannerAds) {
                        moPubBanner = new MoPubView(g(), null);

                        // Every ad id here follows one rule: the looked-up value is used only when
                        // it is non-blank after trimming. A blank value, or a null one that makes
                        // trim throw, keeps the default written in the code.
                        String moPubBannerId = "";

                        try {
                            String value = a_2
                                    .b().c("mopub_banner_id_entry_list");

                            if (!TextUtils.isEmpty(value.trim())) {
                                moPubBannerId = value;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        moPubBanner.setAdUnitId(moPubBannerId);
                        moPubBanner.setKeywords(null);
                        moPubBanner.setUserDataKeywords(null);

                        moPubBanner.loadAd();

                        // Kept in bannerContainer so Q() can remove the banner from it.
                        bannerContainer =
                                g().findViewById(R.id.ad_layout);

                        // Add ad to layout.
                        bannerContainer.addView(moPubBanner);

                    } else {
                        boolean isShowFbBannerAds = true;

                        try {
                            isShowFbBannerAds = a_2
                                    .b().a("show_facebook_banner_ad_entry_list");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (isShowFbBannerAds) {
                            String facebookBannerId = "FACEBOOK_BANNER_PLACEMENT_ID";

                            try {
                                String value = a_2.b().c("facebook_banner_id_entry_list");

                                if (!TextUtils.isEmpty(value.trim())) {
                                    facebookBannerId = value;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Instantiate an AdView object.
                            AdSize adSize;
                            // Tablets get the height-90 size, other devices the height-50 one.
                            if (FeedUtils.isTablet(g())) {
                                adSize = AdSize.BANNER_HEIGHT_90;
                            } else {
                                adSize = AdSize.BANNER_HEIGHT_50;
                            }
                            facebookBanner =
                                    new AdView(g(), facebookBannerId, adSize);

                            // Load the ad into the AdView.
                            facebookBanner.loadAd();

                            bannerContainer =
                                    g().findViewById(R.id.ad_layout);

                            // Add the AdView to the ad view.
                            bannerContainer.addView(facebookBanner);

                        } else {
                            // The f_2 banner is not added to a container in this method; placing
                            // and loading it are left to AppPrefs.loadBannerAd.
                            adMobBanner = new f_2(g());

                            String adMobBannerId = "ADMOB_BANNER_AD_UNIT_ID";

                            try {
                                String value = a_2
                                        .b().c("admob_banner_id_entry_list");

                                if (!TextUtils.isEmpty(value.trim())) {
                                    adMobBannerId = value;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            AppPrefs.loadBannerAd(g(), adMobBanner, adMobBannerId);
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void b(Bundle savedInstanceState) {
        I = true;

        loadTabs();
    }

    /**
     * Calls f(true) and empties the ad_layout view found through g(), so views left there from an
     * earlier banner do not pile up under a new one.
     */
    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);

        f(true);

        if (g() != null) {
            RelativeLayout adLayout =
                    g().findViewById(R.id.ad_layout);

            if (adLayout != null) {
                adLayout.removeAllViews();
            }
        }
    }

    /**
     * Calls b() on the f_2 banner, printing any failure, before the superclass step.
     */
    @Override
    public void S() {
        try {
            if (adMobBanner != null) {
                adMobBanner.b();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.S();
    }

    /**
     * Prepares an interstitial for showInterstitialAd: MoPub or Facebook by the AdConfig switches,
     * otherwise the i_2 object. The network here is chosen by AdConfig while showInterstitialAd
     * chooses by looked-up flags, so a show happens only when both pick the same network and its
     * object is ready.
     */
    @Override
    public void T() {
        try {
            if (g() != null) {

                // The MoPub object is created once and reused on later calls, but it gets a new
                // listener and a new load on every call.
                if (AdConfig.isMoPubInterstitialEnabled()) {

                    // Create the interstitial.
                    if (moPubInterstitial == null) {
                        String moPubInterstitialId = "";

                        try {
                            String value = a_2
                                    .b().c("mopub_interstitial_id_entry_list");

                            if (!TextUtils.isEmpty(value.trim())) {
                                moPubInterstitialId = value;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        moPubInterstitial = new MoPubInterstitial(g(), moPubInterstitialId);
                    }


                    // Create the MoPubInterstitial listener.
                    MoPubInterstitialListener moPubInterstitialListener =
                            new MoPubInterstitialListener();

                    moPubInterstitial.setInterstitialAdListener(moPubInterstitialListener);

                    // Set the ad keywords.
                    moPubInterstitial.setKeywords(null);

                    // If you're collecting user information, specify it here.
                    moPubInterstitial.setUserDataKeywords(null);

                    // Prefetch an interstitial.
                    moPubInterstitial.load();

                } else if (AdConfig.isFacebookInterstitialEnabled()) {

                    // The Facebook object is destroyed and rebuilt on every call, so each call
                    // starts a fresh load.
                    if (facebookInterstitial != null) {
                        facebookInterstitial.destroy();
                        facebookInterstitial = null;
                    }

                    String facebookInterstitialId = "FACEBOOK_INTERSTITIAL_PLACEMENT_ID";

                    try {
                        String value = a_2
                                .b().c("facebook_interstitial_id_entry_list");

                        if (!TextUtils.isEmpty(value.trim())) {
                            facebookInterstitialId = value;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Create the interstitial.
                    facebookInterstitial = new InterstitialAd(g(), facebookInterstitialId);

                    // Create a callback.
                    FbInterstitialListener
                            fbInterstitialAdListener = new FbInterstitialListener();

                    facebookInterstitial.setAdListener(fbInterstitialAdListener);

                    // Prefetch an interstitial.
                    if (!facebookInterstitial.isAdLoaded()) {

                        facebookInterstitial.loadAd(EnumSet.of(CacheFlag.VIDEO));
                    }

                } else {
                    // A new i_2 object replaces the previous one on every call.
                    adMobInterstitial = new i_2(g());

                    String adMobInterstitialId = "ADMOB_INTERSTITIAL_AD_UNIT_ID";

                    try {
                        String value = a_2
                                .b().c("admob_interstitial_id_entry_list");

                        if (!TextUtils.isEmpty(value.trim())) {
                            adMobInterstitialId = value;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    AppPrefs.loadInterstitialAd(g(), adMobInterstitial, adMobInterstitialId, false);
                }
            }
        } catch (Exception ignored) {
        }

        // Runs even when the interstitial setup above fails, since that failure is ignored.
        try {
            if (adMobBanner != null) {
                adMobBanner.c();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.T();
    }

    /**
     * An inflation failure is printed and leaves the menu without these items.
     */
    @Override
    public void a(Menu menu, MenuInflater inflater) {
        try {
            inflater.inflate(R.menu.feed_articles_menu, menu);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adjusts the inflated items from stored preferences and looked-up flags; each item is found
     * by id and skipped when it is absent.
     */
    @Override
    public void b(Menu menu) {
        MenuItem languageItem = menu.findItem(R.id.action_change_language);

        if (languageItem != null) {
            // The language option stays hidden unless the lookup succeeds and returns true.
            boolean isEnable = false;

            try {
                isEnable = a_2
                        .b().a("is_enable_feed_language_option");

            } catch (Exception e) {
                e.printStackTrace();
            }

            languageItem.setVisible(isEnable);
        }


        MenuItem layoutItem = menu.findItem(R.id.change_view_mode_type);

        if (layoutItem != null) {
            String type = AppPrefs.getLayoutType(g());

            // The icon shows the current layout; an unknown type keeps the icon from the menu
            // resource.
            if ("layout_type_list".equals(type)) {
                layoutItem.setIcon(R.drawable.ic_list_black);

            } else if ("layout_type_double".equals(type)) {
                layoutItem.setIcon(R.drawable.ic_grid_black_24dp);

            } else if ("layout_type_large".equals(type)) {
                layoutItem.setIcon(R.drawable.ic_view_agenda_black);
            }

            FeedUtils.tintMenuItem(g(), layoutItem);

            // The layout toggle defaults to visible when the lookup throws.
            boolean isEnable = true;

            try {
                isEnable = a_2
                        .b().a("is_enable_layout_toggle");

            } catch (Exception e) {
                e.printStackTrace();
            }

            layoutItem.setVisible(isEnable);
        }


        // Sort order, text selection and cleanup are hidden in this menu.
        MenuItem orderItem = menu.findItem(R.id.action_change_order);
        if (orderItem != null) {
            orderItem.setVisible(false);
        }


        MenuItem selectableItem = menu.findItem(R.id.make_text_selectable);
        if (selectableItem != null) {
            selectableItem.setVisible(false);
        }


        MenuItem viewModeItem = menu.findItem(R.id.view_mode_type);

        if (viewModeItem != null) {
            String viewMode = AppPrefs.getViewMode(g());

            // The title names the mode a tap switches to: while unread entries are shown, it
            // offers all entries.
            if ("unread".equals(viewMode)) {
                viewModeItem.setTitle(R.string.view_mode_all).setIcon(R.drawable.ic_eye_off);

                FeedUtils.tintMenuItem(g(), viewModeItem);

            } else {
                viewModeItem.setTitle(R.string.view_mode_unread).setIcon(R.drawable.ic_eye);
            }

            viewModeItem.setVisible(2 != position);

            viewModeItem.setVisible(false);
        }


        MenuItem cleanupItem = menu.findItem(R.id.action_cleanup);
        if (cleanupItem != null) {
            cleanupItem.setVisible(false);
        }
    }

    /**
     * Handles this fragment's menu actions. It returns false for any other id, and for the
     * language action when g() is null.
     */
    @Override
    public boolean b(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_change_language:

                if (g() == null) {
                    return false;
                }

                List<String> languageCodes = new ArrayList<>();

                // Reads the defaults JSON from the default_feeds_json lookup; when that is empty,
                // null or throws, the bundled asset is used instead.
                String json = "";

                try {
                    json = a_2
                            .b().c("default_feeds_json");

                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (TextUtils.isEmpty(json)) {
                        json = FeedUtils.readAssetFile(g(), "default_feeds.json");
                    }

                    JSONObject jsonObject = new JSONObject(json);
                    JSONArray languages = jsonObject
                            .getJSONArray("defaults");

                    // languageNames holds the display names and languageCodes holds the ids at the
                    // same indexes, so the dialog index maps straight to an id.
                    String[] languageNames = new String[languages.length()];

                    for (int c = 0; c < languages.length(); c++) {
                        String code = languages
                                .getJSONObject(c)
                                .getString("id");

                        languageCodes.add(code);

                        languageNames[c] = languages
                                .getJSONObject(c)
                                .getString("name");
                    }


                    String currentLang = AppPrefs.getFeedsLanguageCode(g());
                    // checkedItem is the index of the saved language, or 0 when that language is
                    // not in the list.
                    int checkedItem = 0;


                    if (languageCodes.contains(currentLang)) {
                        checkedItem = languageCodes.indexOf(currentLang);
                    }

                    n.a_2 builder =
                            new n.a_2(g());

                    builder.a.f = c(R.string.news_language_title);

                    // A final copy, so the click listener can compare the tapped index against it.
                    final int selectedItem = checkedItem;
                    DialogInterface.OnClickListener listener = (dialog, which) -> {

                        // Tapping the already selected language closes the dialog without writing
                        // anything. With the saved id at index 0, tapping 0 cancels and tapping 1
                        // stores the id at index 1, the feeds_language_code change that
                        // preferenceListener turns into a default-feeds rebuild.
                        if (selectedItem == which) {

                            dialog.cancel();

                        } else {
                            try {
                                PreferenceManager.getDefaultSharedPreferences(g()).edit()
                                        .putString("feeds_language_code", languageCodes.get(which)).apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                // The analytics call gets the chosen id under feeds_language; a
                                // failure is printed and the dialog is still dismissed.
                                FirebaseAnalytics.getInstance(g()).a("feeds_language", languageCodes.get(which));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            dialog.dismiss();
                        }
                    };

                    AlertController.a_2 params = builder.a;
                    params.v = languageNames;
                    params.x = listener;
                    params.I = checkedItem;
                    params.H = true;

                    // Any JSON or dialog failure is ignored and the action still reports itself as
                    // handled.
                    builder.b();

                } catch (Exception ignored) {
                }

                return true;

            case R.id.view_mode_type:

                // Read state is synced on a worker thread first; only after that, on the UI
                // thread, is view_mode flipped, so the reload that the new mode sets off runs
                // after the sync.
                new Thread(() -> {
                    if (g() != null) {
                        try {
                            FeedDatabase db = ((MyApplication)
                                    g().getApplicationContext()).getDatabase();

                            db.syncReadState();

                            g().runOnUiThread(() -> {

                                final String viewMode = AppPrefs.getViewMode(g());

                                String newViewMode;
                                // Flips between unread and all_entries; any other stored value
                                // becomes unread.
                                if ("unread".equals(viewMode)) {
                                    newViewMode = "all_entries";

                                } else {
                                    newViewMode = "unread";
                                }

                                try {
                                    PreferenceManager.getDefaultSharedPreferences(g()).edit()
                                            .putString("view_mode", newViewMode).apply();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Update menu item.
                                if (g() != null) {
                                    // The menu is invalidated so its items are prepared again for
                                    // the new mode.
                                    g().invalidateOptionsMenu();
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

                return true;

            case R.id.action_change_order:

                // Inverts the stored sort flag; the write reaches preferenceListener under
                // sort_by_date.
                boolean sortByDate = !AppPrefs.isSortByDate(g());

                try {
                    PreferenceManager.getDefaultSharedPreferences(g()).edit()
                            .putBoolean("sort_by_date", sortByDate).apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return true;

            case R.id.change_view_mode_type:

                final String layoutType = AppPrefs.getLayoutType(g());

                // Cycles list, double, large, then back to list; an unknown type is left
                // unchanged.
                if ("layout_type_list".equals(layoutType)) {
                    AppPrefs.setLayoutType(g(), "layout_type_double");

                } else if ("layout_type_double".equals(layoutType)) {
                    AppPrefs.setLayoutType(g(), "layout_type_large");

                } else if ("layout_type_large".equals(layoutType)) {
                    AppPrefs.setLayoutType(g(), "layout_type_list");
                }

                return true;

            default:
                return false;
        }
    }

    /**
     * Saves position and the pager's current page, which a(LayoutInflater, ViewGroup, Bundle)
     * reads back.
     */
    @Override
    public void e(Bundle outState) {
        outState.putInt("position", position);
        outState.putInt("currentItem", viewPager.getCurrentItem());
    }

    /**
     * Releases the f_2 banner and the Facebook banner and interstitial, ignoring failures, then
     * unregisters preferenceListener before the superclass step.
     */
    @Override
    public void O() {
        try {
            if (adMobBanner != null) {
                adMobBanner.a();
            }
        } catch (Exception ignored) {
        }

        try {
            if (facebookBanner != null) {
                facebookBanner.destroy();
                facebookBanner = null;
            }
        } catch (Exception ignored) {
        }


        try {
            if (facebookInterstitial != null) {
                facebookInterstitial.destroy();
                facebookInterstitial = null;
            }
        } catch (Exception ignored) {
        }

        // Registered in a(Context); a destroyed fragment no longer reloads on preference changes.
        PreferenceManager.getDefaultSharedPreferences(g()).unregisterOnSharedPreferenceChangeListener(preferenceListener);
        super.O();
    }

    /**
     * Removes the banner from its container, sets I, and releases the MoPub interstitial and
     * banner along with the Facebook and f_2 banners, ignoring each failure. Nulling each field
     * lets O() skip objects already released here.
     */
    @Override
    public void Q() {
        try {
            if (bannerContainer != null) {
                bannerContainer.removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        I = true;

        try {
            if (moPubInterstitial != null) {
                moPubInterstitial.destroy();
                moPubInterstitial = null;
            }
        } catch (Exception ignored) {
        }

        try {
            if (moPubBanner != null) {
                moPubBanner.destroy();
                moPubBanner = null;
            }
        } catch (Exception ignored) {
        }

        try {
            // a(View, Bundle) makes a new banner for the next view, so this one goes with its view.
            if (facebookBanner != null) {
                facebookBanner.destroy();
                facebookBanner = null;
            }
            if (adMobBanner != null) {
                adMobBanner.a();
                adMobBanner = null;
            }
        } catch (Exception ignored) {
        }
    }

    // ==============================================================================================
    // Methods of TabLayout.

    @Override
    public void a(TabLayout.f_2 tab) {
        // Passes the tab's d value and false to the host listener.
        tabCallback.onTabChanged(tab.d, false);
    }

    @Override
    public void b(TabLayout.f_2 tab) {
        // Moves the pager to the tab's d value.
        viewPager.setCurrentItem(tab.d);
    }

    @Override
    public void c(TabLayout.f_2 tab) {}

    // ==============================================================================================
    // Methods of ViewPager.

    @Override
    public void a(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void b(int position) {
        // Sets the pager to the reported page.
        viewPager.setCurrentItem(position);
    }

    @Override
    public void a(int state) {}

    // ==============================================================================================
    // Helper methods.

    void loadTabs() {
        // Each call starts a separate TabsLoader; if several overlap, each replaces the adapter
        // when it finishes, so the last one to finish decides the pages.
        new TabsLoader(this).execute();
    }

    /**
     * fragments and titles are parallel lists. The page count comes from fragments, so each add
     * must pair one fragment with one title, or a(int) would index past the end of titles.
     */
    @SuppressWarnings("deprecation")
    private static class TabPagerAdapter extends x {

        final List<Fragment> fragments = new ArrayList<>();
        final List<String> titles = new ArrayList<>();

        TabPagerAdapter(m fm) {
            super(fm);
        }

        @Override
        public int a() {
            return fragments.size();
        }

        @Override
        public Fragment c(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence a(int position) {
            return titles.get(position);
        }
    }


    // ==============================================================================================
    // Invoke ads.

    void showInterstitialAd() {
        // Checks the MoPub flag first, then the Facebook flag, each defaulting to false when its
        // lookup throws, and falls back to the i_2 object. The chosen ad is shown only if its
        // object exists and reports ready (a() returning true for i_2); otherwise nothing happens.
        try {

            boolean isShowMopubInterstitialAds = false;

            try {
                isShowMopubInterstitialAds = a_2
                        .b().a("show_mopub_interstitial_entry_list");

            } catch (Exception e) {
                e.printStackTrace();
            }


            if (isShowMopubInterstitialAds) {
                if (moPubInterstitial != null &&
                        moPubInterstitial.isReady()) {

                    moPubInterstitial.show();
                }

            } else {

                boolean isShowFbInterstitialAds = false;

                try {
                    isShowFbInterstitialAds = a_2
                            .b().a("show_fb_interstitial_entry_list");
                } catch (Exception e) {
                    e.printStackTrace();
                }


                if (isShowFbInterstitialAds) {
                    if (facebookInterstitial != null &&
                            facebookInterstitial.isAdLoaded()) {

                        facebookInterstitial.show();
                    }

                } else {
                    if (adMobInterstitial != null &&
                            adMobInterstitial.a()) {

                        adMobInterstitial.a.d();
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }
}
