/*
 * Shows YouTube tabs in a ViewPager whose adapter starts with a single empty page and is rebuilt
 * once tab data loads from the database. b(Bundle) may request a one-time update of YouTube types
 * and then calls refreshTabs. refreshTabs loads tabs in a background task when the YouTube terms
 * are accepted, and otherwise shows the legal documents dialog one second later. A preference
 * listener reruns refreshTabs and refreshes the menu when the terms key changes, and request code
 * 3000 also reruns it. A banner, either a Facebook AdView or an f_2 controller picked by remote
 * flags, goes into the activity's ad_layout and is torn down in Q() and O().
 */
package feed.reader.app.tabs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import b.a.a.n;
import b.l.a.m;
import b.l.a.x;
import b.l.a.y;

import c.c.b.b.a.f_2;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import app.rater.AdConfig;
import feedreader.app.core.data.AppPrefs;
import feedreader.app.core.data.entity.TabItem;
import feedreader.app.core.ui.callback.OnFeedTabListener;
import feedreader.app.core.util.FeedUtils;
import feedreader.app.core.viewmodel.FeedViewModel;

import feed.reader.app.MyApplication;
import feed.reader.app.R;
import feed.reader.app.ui.activities.MainActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class YoutubeFragment extends Fragment implements TabLayout.c_2, ViewPager.f_2 {

    /**
     * Replaced as a whole by LoadTabsTask; a(LayoutInflater, ...) creates the first one with a
     * placeholder page.
     */
    public TabsAdapter adapter;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * Page index restored from "currentItem" in saved state and applied after each adapter
     * rebuild.
     */
    public int currentItem;

    public OnFeedTabListener host;

    /**
     * a(View, Bundle) creates only one of adView and adController, chosen by a remote flag.
     */
    public AdView adView;
    public f_2 adController;
    /**
     * Found in the activity rather than in this fragment's view, so its banner views have to be
     * removed explicitly.
     */
    public RelativeLayout adContainer;


    @Override
    public void O() {
        try {
            // Each teardown step has its own try, so a failure when calling a() on the controller
            // does not skip destroying adView.
            if (adController != null) adController.a();
        } catch (Exception e) { e.printStackTrace(); }

        try {
            if (adView != null) {
                // Set to null after destroy so a later teardown does not destroy it again.
                adView.destroy();
                adView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Registered in a(Context); a destroyed fragment no longer refreshes on the terms key.
        PreferenceManager.getDefaultSharedPreferences(g()).unregisterOnSharedPreferenceChangeListener(preferenceListener);
        super.O();
    }

    @Override
    public void Q() {
        try {
            // The container belongs to the activity, so without this its views would outlive this
            // fragment's view.
            if (adContainer != null) adContainer.removeAllViews();
        } catch (Exception e) { e.printStackTrace(); }

        try {
            // a(View, Bundle) makes new banners for the next view, so these go with this view.
            if (adView != null) { adView.destroy(); adView = null; }
            if (adController != null) { adController.a(); adController = null; }
        } catch (Exception e) { e.printStackTrace(); }

        I = true;
    }

    @Override
    public void S() {
        try {
            // S() and T() forward b() and c() to the banner controller when one exists; the
            // Facebook banner gets no such calls.
            if (adController != null) adController.b();
        } catch (Exception e) { e.printStackTrace(); }

        I = true;
    }

    @Override
    public void T() {
        I = true;
        try {
            if (adController != null) adController.c();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void e(Bundle outState) {
        // Stores the pager's page so a(LayoutInflater, ...) can read it back into currentItem.
        outState.putInt("currentItem", viewPager.getCurrentItem());
    }


    /**
     * Kept in a field so O() can unregister the same instance that was registered.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener()
    {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key)
        {
            // Only keys in this list are handled; any other key gives an indexOf result of -1 and
            // returns.
            List<String> listenedKeys = Arrays.asList(
                    "youtube_terms_and_privacy"
            );
            int index = listenedKeys.indexOf(key);
            if (index == -1) return;

            switch (key)
            {
                case "youtube_terms_and_privacy":
                    // Invalidating the menu makes b(Menu) check terms acceptance again for the
                    // filter group's visibility.
                    if (g() != null) g().invalidateOptionsMenu();
                    refreshTabs();
                    break;
            }
        }
    };


    public final void refreshTabs()
    {
        // Accepted terms load the tabs now; otherwise the dialog is shown after
        // TimeUnit.SECONDS.toMillis(1), which is 1000 ms.
        if (AppPrefs.isYoutubeTermsAccepted(g())) {
            new LoadTabsTask(this).execute();
        }
        else
        {
            // new Handler() posts to the looper of the calling thread.
            new Handler().postDelayed(() -> {
                try {
                    // The fragment may have changed during the delay, so E() and n are checked
                    // again when the runnable runs.
                    if (!E() || n) return;
                    b.l.a.c_2 legalDocsFragment = LegalDocsDialog.newInstance(false);
                    m fm = l();
                    legalDocsFragment.fa = false;
                    legalDocsFragment.ga = true;
                    y ft = fm.a();
                    // The dialog is added under the tag "legalDocsFragment" through a transaction
                    // from l(), the same steps the mail menu item uses.
                    ft.a(legalDocsFragment, "legalDocsFragment");
                    ft.a();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, TimeUnit.SECONDS.toMillis(1));
        }
    }


    /**
     * Static and holding a WeakReference, so a pending task does not keep the fragment alive; each
     * step reads the reference again and stops if the fragment is gone.
     */
    private static class LoadTabsTask extends AsyncTask<Void, Void, List<TabItem>> {

        public WeakReference<YoutubeFragment> fragmentRef;
        public LoadTabsTask(YoutubeFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public List<TabItem> doInBackground(Void... voids) {
            try {
                YoutubeFragment fragment = fragmentRef.get();
                // Returning null here makes onPostExecute leave the current adapter untouched.
                if (fragment == null || !fragment.E()
                        || fragment.n || fragment.g() == null)
                    return null;

                // Reads the tab list from the application's database on the background thread.
                return ((MyApplication) fragment.g()
                        .getApplicationContext())
                        .getDatabase().getYoutubeTypes();
            }
            catch (Exception e) { e.printStackTrace(); }
            return null;
        }

        @Override
        public void onPostExecute(List<TabItem> list) {
            try {
                YoutubeFragment fragment = fragmentRef.get();
                if (fragment == null || !fragment.E() || fragment.n || list == null) return;
                // A fresh adapter replaces the old one, so tabs from an earlier load are never
                // mixed in.
                fragment.adapter = new TabsAdapter(fragment.l());

                if (list.isEmpty()) {
                    // An empty list still gets one page with a blank title, so the pager is never
                    // empty.
                    fragment.adapter.fragments.add(new EmptyFeedFragment());
                    fragment.adapter.titles.add("");
                }
                else {
                    for (TabItem tabItem : list) {
                        Fragment page = new VideoListFragment();
                        Bundle bundle = new Bundle();
                        // Each page's arguments carry type_id, unique_id and is_channel from its
                        // TabItem; fragments and titles are added together so their indices stay
                        // aligned.
                        bundle.putInt("type_id", tabItem.typeId);
                        bundle.putString("unique_id", tabItem.uniqueId);
                        bundle.putInt("is_channel", tabItem.isChannel);
                        page.m(bundle);
                        fragment.adapter.fragments.add(page);
                        fragment.adapter.titles.add(tabItem.title);
                    }
                }

                if (fragment.viewPager != null) {
                    fragment.viewPager.setAdapter(fragment.adapter);
                    // Reapplies the saved page index to the new adapter.
                    fragment.viewPager.setCurrentItem(fragment.currentItem);
                }

                if (fragment.tabLayout != null) {
                    // The placeholder page of an empty list keeps the bar hidden, as in a(...).
                    if (!list.isEmpty() && fragment.tabLayout.getTabCount() > 0) {
                        fragment.tabLayout.setVisibility(View.VISIBLE);
                    }
                    else {
                        fragment.tabLayout.setVisibility(View.GONE);
                    }
                }
            }
            catch (Exception e) { e.printStackTrace(); }
        }
    }


    @Override
    public void b(Menu menu)
    {
        // The filter group is visible only after the YouTube terms are accepted.
        menu.setGroupVisible(R.id.filterGroup, AppPrefs.isYoutubeTermsAccepted(g()));
        MenuItem item = menu.findItem(R.id.info);
        if (item != null) {
            FeedUtils.setupMenuItem(g(), item);
        }
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        f(true);
        if (g() != null)
        {
            RelativeLayout adLayout =
                    g().findViewById(R.id.ad_layout);
            // Clears any views already in the activity's ad_layout, the same container a(View,
            // Bundle) adds the Facebook banner to.
            if (adLayout != null) adLayout.removeAllViews();
        }
    }

    @Override
    public boolean b(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.mode:
                if (g() != null)
                {
                    // The stored mode must be a numeric string: "1" checks the second entry of
                    // today_modes, and a non-number throws NumberFormatException.
                    int mode = Integer.parseInt(AppPrefs.getDisplayMode(g()));

                    n.a_2 builder = new n.a_2(g());
                    builder.a(R.string.today_mode);
                    builder.a(w().getStringArray(R.array.today_modes),
                            mode,
                            (dialog, which) -> {
                                // Choosing the already-checked mode only closes the dialog; any
                                // other choice is saved as its index string, so which 2 is stored
                                // as "2".
                                if (mode == which) {
                                    dialog.cancel();
                                    return;
                                }

                                AppPrefs.setDisplayMode(g(), String.valueOf(which));
                                dialog.cancel();
                            });

                    builder.b();
                }
                return true;

            case R.id.mail:
                // Opens the same legal documents dialog that refreshTabs shows when the terms are
                // not accepted.
                b.l.a.c_2 legalDocsFragment = LegalDocsDialog.newInstance(false);
                m fm = l();
                legalDocsFragment.fa = false;
                legalDocsFragment.ga = true;
                y ft = fm.a();
                ft.a(legalDocsFragment, "legalDocsFragment");
                ft.a();
                return true;

            case R.id.info:
                FeedUtils.showInfo(g());
                return true;
        }

        // Unhandled items return false.
        return false;
    }

    @Override
    public void a(Context context) {
        super.a(context);
        try
        {
            // If the context does not implement OnFeedTabListener, the exception is printed and
            // host stays null.
            host = (OnFeedTabListener) context;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        AppPrefs.registerPreferenceListener(g(), preferenceListener);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_youtube, container, false);
        if (g() != null) {
            Resources.Theme theme = g().getTheme();

            TypedValue typedValue = new TypedValue();
            theme.resolveAttribute(R.attr.colorPrimary, typedValue, true);
            @ColorInt
            int primary = typedValue.data;
            // The root view takes the theme's colorPrimary as its background.
            view.setBackgroundColor(primary);
        }


        if (savedInstanceState != null)
        {
            currentItem = savedInstanceState.getInt("currentItem");
        }

        viewPager = view.findViewById(R.id.viewPager);
        // Starting with one EmptyFeedFragment and a blank title gives the pager a page before
        // LoadTabsTask finishes.
        adapter = new TabsAdapter(l());
        adapter.fragments.add(new EmptyFeedFragment());
        adapter.titles.add("");
        viewPager.setAdapter(adapter);
        if (g() != null)
        {
            MainActivity mainActivity = (MainActivity)g();
            mainActivity.setActionTitles(c(R.string.filter_btn), c(R.string.info_btn));
            // The tab bar is looked up in the activity, not in this fragment's view.
            tabLayout = g().findViewById(R.id.tab_layout);
            if (tabLayout != null)
            {
                tabLayout.a(viewPager, true);
                tabLayout.a(this);
                // The bar is shown only when there is more than one tab, so the single placeholder
                // page keeps it hidden.
                if (tabLayout.getTabCount() > 1) {
                    tabLayout.setVisibility(View.VISIBLE);
                }
                else {
                    tabLayout.setVisibility(View.GONE);
                }
            }
        }

        return view;
    }

    @Override
    public void b(TabLayout.f_2 tab) {
        // Moves the pager to the page given by tab.d.
        viewPager.setCurrentItem(tab.d);
    }

    @Override
    public void a(int position, float positionOffset, int positionOffsetPixels)
    { }

    @Override
    public void b(int position)
    {
        viewPager.setCurrentItem(position);
    }

    @Override
    public void a(TabLayout.f_2 tab)
    {
        // Passes tab.d and true to host, which is set in a(Context).
        host.onTabChanged(tab.d, true);
    }

    @Override
    public void a(int position) { }

    @Override
    public void c(TabLayout.f_2 tab) { }

    @Override
    public void b(Bundle savedInstanceState) {
        I = true;

        FeedViewModel feedViewModel = a.a.b.b.c_2.a(this)
                .a(FeedViewModel.class);

        // Defaults to true, so the update still runs if reading the preference throws.
        boolean isNotUpdated = true;
        try {
            isNotUpdated = !PreferenceManager
                    .getDefaultSharedPreferences(g())
                    .getBoolean("is_youtube_types_updated", false);
        } catch (Exception e) { e.printStackTrace(); }

        if (isNotUpdated) {
            // The update runs only while is_youtube_types_updated is absent or false; the flag is
            // set through AppPrefs before the update is requested.
            AppPrefs.setYoutubeTypesUpdated(g(), true);
            feedViewModel.updateYoutubeTypes();
        }

        // Either loads the tabs or schedules the terms dialog, as refreshTabs decides.
        refreshTabs();
    }

    @Override
    public void a(@NonNull View view, @Nullable Bundle savedInstanceState) {
        try {
            if (g() != null) {
                boolean showAds = true;
                try {
                    // If the flag lookup throws, showAds stays true and a banner is still made.
                    showAds = c.c.d.k.a_2.b().a("show_banner_ads_youtube_list");
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

                if (showAds) {
                    boolean useFbAd = true;
                    try {
                        // A true value, including the default kept when the lookup throws, picks
                        // the Facebook banner; false picks the f_2 controller.
                        useFbAd = c.c.d.k.a_2.b().a("show_facebook_banner_ad_youtube_list");
                    }
                    catch (Exception e) {e.printStackTrace();}

                    if (useFbAd) {
                        adView = new AdView(g(), AdConfig.getFacebookBannerId(),
                                FeedUtils.isTablet(g()) ? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50);
                        adView.loadAd();

                        adContainer = g().findViewById(R.id.ad_layout);
                        if (adContainer != null)
                            adContainer.addView(adView);
                    }
                    else {
                        adController = new f_2(g());
                        // The controller is passed to AppPrefs.loadBannerAd with the AdMob banner
                        // id; Q() and O() release it.
                        AppPrefs.loadBannerAd(g(), adController, AdConfig.getAdMobBannerId());
                    }
                }
            }
        }
        catch (Exception ignored) { }
    }

    @Override
    public void a(Menu menu, MenuInflater inflater)
    {
        try {
            // An inflation error is printed, and the menu is left without these items.
            inflater.inflate(R.menu.youtube_fragment, menu);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps pages and titles in two parallel lists; a() counts only the fragments, so titles needs
     * an entry at every index or a(int) throws.
     */
    private static class TabsAdapter extends x
    {
        public final List<Fragment> fragments;
        public final List<String> titles;

        public TabsAdapter(m fm)
        {
            super(fm);
            fragments = new ArrayList<>();
            titles = new ArrayList<>();
        }

        @Override
        public int a() {
            return fragments.size();
        }

        @Override
        public Fragment c(int position) {
            return fragments.get(position);
        }

        @Nullable
        @Override
        public CharSequence a(int position) {
            return titles.get(position);
        }
    }

    @Override
    public void a(int requestCode, int resultCode, Intent data)
    {
        // Only request code 3000 is handled, by reloading the tabs; the result code and data are
        // ignored.
        switch (requestCode) {
            case 3000:
                refreshTabs();
                break;
        }
    }
}
