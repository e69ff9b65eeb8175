// The remote-config settings the app reads (ad units, switches, feed addresses) and their in-app defaults (project class).
package app.rater;

import java.util.Map;

import c.c.d.k.a_2;

/**
 * Keeps a fixed table of setting keys with their in-app defaults, plus static getters that read
 * each setting through a_2.b(). String getters go through string(), which replaces a null or empty
 * read with the value from the table. Boolean getters return a_2.b().a(key) directly and do not
 * use the table. MyApplication passes DEFAULTS to a_2.b().setDefaults at startup, so the table and
 * the getters must use the same keys.
 */
public final class AdConfig {

    /**
     * Map.ofEntries builds an immutable map and fails at class load on a duplicate key or a null
     * value, so each key may appear only once. Every key that a string getter below reads is
     * present here, so string() has a fallback for each of them.
     */
    public static final Map<String, Object> DEFAULTS = Map.ofEntries(
            Map.entry("default_feeds_json", ""),
            Map.entry("youtube_feed_url", "https://www.youtube.com/feeds/videos.xml?%s=%s"),
            Map.entry("use_dynamic_links", false),
            Map.entry("dynamic_links_domain", "https://feedreader.page.link"),
            Map.entry("facebook_native_ads_id", ""),
            Map.entry("is_show_feed_categories", true),
            Map.entry("is_enable_feed_language_option", true),
            Map.entry("is_enable_layout_toggle", true),
            Map.entry("show_banner_ads_entry_list", true),
            Map.entry("show_mopub_banner_ad_entry_list", false),
            Map.entry("show_facebook_banner_ad_entry_list", true),
            Map.entry("mopub_banner_id_entry_list", ""),
            Map.entry("facebook_banner_id_entry_list", ""),
            Map.entry("admob_banner_id_entry_list", ""),
            Map.entry("show_mopub_interstitial_entry_list", false),
            Map.entry("show_fb_interstitial_entry_list", false),
            Map.entry("mopub_interstitial_id_entry_list", ""),
            Map.entry("facebook_interstitial_id_entry_list", ""),
            Map.entry("admob_interstitial_id_entry_list", ""),
            Map.entry("show_banner_ads_youtube_list", true),
            Map.entry("show_facebook_banner_ad_youtube_list", true),
            Map.entry("facebook_banner_id_youtube_list", ""),
            Map.entry("admob_banner_id_youtube_list", ""));

    // A string setting; an empty remote value falls back to the in-app default.
    private static String string(String key) {
        String value = a_2.b().c(key);
        // Example: if default_feeds_json reads as empty, its default here is also empty, so
        // getDefaultFeedsJson returns an empty string and AppPrefs.getDefaultFeeds falls back to
        // the bundled asset file.
        return value == null || value.isEmpty() ? (String) DEFAULTS.get(key) : value;
    }

    public static String getDefaultFeedsJson() { return string("default_feeds_json"); }
    public static boolean isMoPubInterstitialEnabled() { return a_2.b().a("show_mopub_interstitial_entry_list"); }
    public static boolean isFacebookInterstitialEnabled() { return a_2.b().a("show_fb_interstitial_entry_list"); }
    public static String getFacebookBannerId() { return string("facebook_banner_id_youtube_list"); }
    public static String getAdMobBannerId() { return string("admob_banner_id_youtube_list"); }
    public static boolean useDynamicLinks() { return a_2.b().a("use_dynamic_links"); }
    public static String getDynamicLinksDomain() { return string("dynamic_links_domain"); }
    public static String getYoutubeFeedUrl() { return string("youtube_feed_url"); }
    public static String getNativeAdsId() { return string("facebook_native_ads_id"); }
}
