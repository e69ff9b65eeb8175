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

public final class AppPrefs {

    public static boolean isAppRaterDisabled(Context ctx) { return bool(ctx, "is_disable_app_rater", false); }
    public static void setFeedsVersion(Context ctx, int version) { put(ctx, "feeds_version", version); }
    public static String getFeedsLanguageCode(Context ctx) { return string(ctx, "feeds_language_code", "en"); }
    public static void putCategoryBoolean(Context ctx, int id, boolean v) { put(ctx, "category_flag" + id, v); }
    public static void putCategoryInt(Context ctx, int id, int v) { put(ctx, "category_position" + id, v); }
    public static String getLayoutType(Context ctx) { return string(ctx, "layout_type", "layout_type_list"); }
    public static void setLayoutType(Context ctx, String type) { put(ctx, "layout_type", type); }
    public static String getViewMode(Context ctx) { return string(ctx, "view_mode", "all_entries"); }
    public static boolean isSortByDate(Context ctx) { return bool(ctx, "sort_by_date", true); }
    public static boolean isYoutubeTermsAccepted(Context ctx) { return bool(ctx, "youtube_terms_and_privacy", false); }
    public static void setYoutubeTermsAccepted(Context ctx, boolean v) { put(ctx, "youtube_terms_and_privacy", v); }
    public static String getDisplayMode(Context ctx) { return string(ctx, "display_mode", "0"); }
    public static void setDisplayMode(Context ctx, String mode) { put(ctx, "display_mode", mode); }
    public static void setYoutubeTypesUpdated(Context ctx, boolean v) { put(ctx, "is_youtube_types_updated", v); }
    public static void setScrolledPosition(Context ctx, int typeId, int v) { put(ctx, "scrolled_position" + typeId, v); }
    public static void setTabString(Context ctx, int typeId, String v) { put(ctx, "tab_string" + typeId, v); }
    public static String getAppTheme(Context ctx) { return string(ctx, "theme_app", AppTheme.values()[0].name()); }

    // The preferences keep listeners weakly: callers hold theirs in fields.
    public static void registerPreferenceListener(Context ctx, SharedPreferences.OnSharedPreferenceChangeListener l) {
        prefs(ctx).registerOnSharedPreferenceChangeListener(l);
    }

    /** Creates each category of one language object through the dao and returns all their feeds. */
    public static List<FeedSource> parseFeedSources(FeedDatabase feedDao, JSONObject language) throws JSONException {
        List<FeedSource> sources = new ArrayList<>();
        JSONArray categories = language.getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = categories.getJSONObject(i);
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
        for (int i = 0; youtube != null && i < youtube.length(); i++) {
            JSONObject tab = youtube.getJSONObject(i);
            tabs.add(new TabItem(i + 1, tab.getString("unique_id"), tab.getString("title"), tab.optInt("is_channel", 1)));
        }
        return tabs;
    }

    /** The language object of the stored language code (else the first) of the remote or bundled feed list. */
    public static JSONObject getDefaultFeeds(Context ctx) throws Exception {
        String json = AdConfig.getDefaultFeedsJson();
        if (TextUtils.isEmpty(json)) {
            json = FeedUtils.readAssetFile(ctx, "default_feeds.json");
        }
        JSONArray languages = new JSONObject(json).getJSONArray("defaults");
        String code = getFeedsLanguageCode(ctx);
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
        if (slot != null && banner.getParent() == null) {
            slot.addView(banner);
        }
    }

    public static void loadInterstitialAd(Activity activity, i_2 ad, String adUnitId, boolean showWhenLoaded) {
        ad.setAdUnitId(adUnitId);
        ad.loadAd();
        if (showWhenLoaded && ad.a() && !activity.isFinishing()) {
            ad.a.d();
        }
    }

    private static SharedPreferences prefs(Context ctx) { return PreferenceManager.getDefaultSharedPreferences(ctx); }
    private static String string(Context ctx, String key, String def) { return prefs(ctx).getString(key, def); }
    private static boolean bool(Context ctx, String key, boolean def) { return prefs(ctx).getBoolean(key, def); }

    private static void put(Context ctx, String key, Object value) {
        SharedPreferences.Editor editor = prefs(ctx).edit();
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
