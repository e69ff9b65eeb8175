// The app's stored settings, the default feed list reader and the AdMob loading helpers (project class).
package feedreader.app.core.data;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.ViewGroup;

import c.c.b.b.a.f_2;
import c.c.b.b.a.i_2;

import app.rater.AdConfig;

import feed.reader.app.R;

import feedreader.app.core.data.entity.FeedSource;
import feedreader.app.core.data.entity.TabItem;
import feedreader.app.core.ui.model.AppTheme;
import feedreader.app.core.util.FeedUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the default shared preferences through small typed getters and setters, each
 * with its own key and fallback value. Every write goes through put, which picks the editor method
 * by the value's runtime type and saves with apply. The class also picks, from the default feed
 * list JSON (taken from AdConfig, or else the bundled asset), the language object for the stored
 * language code. From that object it builds FeedSource and TabItem lists, inserting each category
 * through FeedDatabase along the way. Two helpers set an ad unit id on the objects passed in, load
 * them, and then place or show them.
 */
public final class AppPrefs {

    public static boolean isAppRaterDisabled(Context context) { return bool(context, "is_disable_app_rater", false); }
    public static void setFeedsVersion(Context context, int version) { put(context, "feeds_version", version); }
    public static String getFeedsLanguageCode(Context context) { return string(context, "feeds_language_code", "en"); }
    /**
     * The category id is appended to the key: id 7 gives category_flag7 here and
     * category_position7 in the line below.
     */
    public static void putCategoryBoolean(Context context, int id, boolean flag) { put(context, "category_flag" + id, flag); }
    public static void putCategoryInt(Context context, int id, int position) { put(context, "category_position" + id, position); }
    public static String getLayoutType(Context context) { return string(context, "layout_type", "layout_type_list"); }
    public static void setLayoutType(Context context, String type) { put(context, "layout_type", type); }
    public static String getViewMode(Context context) { return string(context, "view_mode", "all_entries"); }
    public static boolean isSortByDate(Context context) { return bool(context, "sort_by_date", true); }
    public static boolean isYoutubeTermsAccepted(Context context) { return bool(context, "youtube_terms_and_privacy", false); }
    public static void setYoutubeTermsAccepted(Context context, boolean accepted) { put(context, "youtube_terms_and_privacy", accepted); }
    public static String getDisplayMode(Context context) { return string(context, "display_mode", "0"); }
    public static void setDisplayMode(Context context, String mode) { put(context, "display_mode", mode); }
    public static void setYoutubeTypesUpdated(Context context, boolean updated) { put(context, "is_youtube_types_updated", updated); }
    /**
     * The type id is appended to the key as well: typeId 2 gives scrolled_position2, and
     * tab_string2 in setTabString.
     */
    public static void setScrolledPosition(Context context, int typeId, int position) { put(context, "scrolled_position" + typeId, position); }
    public static void setTabString(Context context, int typeId, String tabString) { put(context, "tab_string" + typeId, tabString); }
    /**
     * The fallback is the first AppTheme constant's name, so MainActivity's AppTheme.valueOf
     * succeeds on a fresh install.
     */
    public static String getAppTheme(Context context) { return string(context, "theme_app", AppTheme.values()[0].name()); }

    // The preferences keep listeners weakly: callers hold theirs in fields.
    public static void registerPreferenceListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs(context).registerOnSharedPreferenceChangeListener(listener);
    }

    /** Creates each category of one language object through the dao and returns all their feeds. */
    public static List<FeedSource> parseFeedSources(FeedDatabase feedDao, JSONObject language) throws JSONException {
        List<FeedSource> sources = new ArrayList<>();
        JSONArray categories = language.getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = categories.getJSONObject(i);
            // Categories are inserted as they are read, so a JSONException on a later category
            // leaves the earlier ones stored. The returned row id ties each feed to its category.
            // Feeds are only returned here, not stored.
            int categoryId = feedDao.insertCategory(category.getString("title"));
            JSONArray feeds = category.getJSONArray("feeds");
            for (int j = 0; j < feeds.length(); j++) {
                JSONObject feed = feeds.getJSONObject(j);
                sources.add(new FeedSource(feed.getString("title"), feed.getString("url"), categoryId));
            }
        }
        return sources;
    }

    /** The YouTube tabs of one language object; typeId is the 1-based index. */
    public static List<TabItem> parseTabItems(JSONObject language) throws JSONException {
        List<TabItem> tabs = new ArrayList<>();
        JSONArray youtube = language.optJSONArray("youtube");
        // A missing youtube array yields an empty list.
        for (int i = 0; youtube != null && i < youtube.length(); i++) {
            JSONObject tab = youtube.getJSONObject(i);
            // unique_id and title are required, and getString throws JSONException when either is
            // absent. A tab without is_channel counts as 1.
            tabs.add(new TabItem(i + 1, tab.getString("unique_id"), tab.getString("title"), tab.optInt("is_channel", 1)));
        }
        return tabs;
    }

    /** The language object of the stored language code (else the first) of the remote or bundled feed list. */
    public static JSONObject getDefaultFeeds(Context context) throws Exception {
        // An empty value selects the bundled default_feeds.json instead, and AdConfig's own
        // default for this key is empty.
        String json = AdConfig.getDefaultFeedsJson();
        if (TextUtils.isEmpty(json)) {
            json = FeedUtils.readAssetFile(context, "default_feeds.json");
        }
        JSONArray languages = new JSONObject(json).getJSONArray("defaults");
        String code = getFeedsLanguageCode(context);
        // Example: with stored code de and language objects whose ids are en and de, the second
        // object is returned. A code that matches none returns the first object, and an empty
        // defaults array makes getJSONObject(0) throw.
        for (int i = 0; i < languages.length(); i++) {
            if (code.equals(languages.getJSONObject(i).optString("id"))) {
                return languages.getJSONObject(i);
            }
        }
        return languages.getJSONObject(0);
    }

    public static void loadBannerAd(Activity activity, f_2 banner, String adUnitId) {
        banner.setAdUnitId(adUnitId);
        banner.loadAd();
        ViewGroup slot = activity.findViewById(R.id.ad_layout);
        // The getParent check stops an already placed view from being added a second time, which
        // the platform rejects with an exception. A layout without ad_layout still loads the ad
        // but shows nothing.
        if (slot != null && banner.getParent() == null) {
            slot.addView(banner);
        }
    }

    public static void loadInterstitialAd(Activity activity, i_2 ad, String adUnitId, boolean showWhenLoaded) {
        ad.setAdUnitId(adUnitId);
        ad.loadAd();
        // Nothing is shown while the activity is finishing, even when the other two conditions
        // hold.
        if (showWhenLoaded && ad.a() && !activity.isFinishing()) {
            ad.a.d();
        }
    }

    private static SharedPreferences prefs(Context context) { return PreferenceManager.getDefaultSharedPreferences(context); }
    private static String string(Context context, String key, String defaultValue) { return prefs(context).getString(key, defaultValue); }
    private static boolean bool(Context context, String key, boolean defaultValue) { return prefs(context).getBoolean(key, defaultValue); }

    /**
     * Any value that is not a Boolean or an Integer is cast to String, so passing another type
     * such as a Long throws ClassCastException. apply updates memory at once and writes to disk in
     * the background.
     */
    private static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, (String) value);
        }
        editor.apply();
    }
}
