// Shared helpers: assets, screen and theme queries, menu tinting, dialogs, links and sharing (project class).
package feedreader.app.core.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import b.a.a.n;
import b.l.a.m;

import app.rater.AdConfig;

import feed.reader.app.R;
import feed.reader.app.tabs.LinkShareDialog;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The share helpers read bundles through value(), so a missing key becomes an empty string. They
 * start activities through start(), so a missing handler app shows a toast.
 */
public final class FeedUtils {

    /**
     * Reads the whole asset into memory and decodes it as UTF-8. The stream closes even if reading
     * fails, and the IOException reaches the caller.
     */
    public static String readAssetFile(Context context, String name) throws IOException {
        try (InputStream input = context.getAssets().open(name)) {
            return new String(input.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static boolean isTablet(Context context) {
        // Uses the smallest width, so rotation does not change the answer. A phone 411dp wide in
        // portrait gives 411 and false.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** Tints the item's icon, if any, with the theme's primary text colour. */
    public static void tintMenuItem(Context context, MenuItem item) {
        Drawable icon = item.getIcon();
        // item.getIcon() runs before this check, so item must not be null even when context is.
        // Items without an icon are left untouched.
        if (context == null || icon == null) {
            return;
        }
        TypedArray attributes = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        // If the theme has no textColorPrimary, falls back to black on light themes and white on
        // dark ones.
        int color = attributes.getColor(0, isLightTheme(context) ? Color.BLACK : Color.WHITE);
        attributes.recycle();
        // mutate gives this item its own drawable state, so the tint does not spread to other
        // users of the same icon resource.
        icon = icon.mutate();
        icon.setTint(color);
        item.setIcon(icon);
    }

    public static void setupMenuItem(Context context, MenuItem item) { tintMenuItem(context, item); }

    /**
     * Does nothing without an activity. The info text goes into a TextView with 20dp padding on
     * every side.
     */
    public static void showInfo(Activity activity) {
        if (activity == null) {
            return;
        }
        TextView text = new TextView(activity);
        text.setText(R.string.info_text);
        int padding = dpToPx(activity, 20);
        text.setPadding(padding, padding, padding, padding);
        n.a_2 builder = new n.a_2(activity);
        builder.a(R.string.info_btn);
        builder.a.z = text;
        builder.b(android.R.string.ok, null);
        builder.b();
    }

    /**
     * The foreground always gets the accent colour. The background follows isLightTheme, which
     * treats a null context as light.
     */
    public static int getRefreshColorRes(Context context, boolean foreground) {
        if (foreground) {
            return R.color.colorAccent;
        }
        return isLightTheme(context) ? R.color.refresh_background_light : R.color.refresh_background_dark;
    }

    /**
     * Each argument is stored under its own key. sendIntent uses shareSubject as the subject and
     * shareBody as the text, and shareViaSms sends shareBody alone.
     */
    public static Bundle createShareBundle(String subject, String body, String description, String link, String label) {
        Bundle bundle = new Bundle();
        bundle.putString("shareSubject", subject);
        bundle.putString("shareBody", body);
        bundle.putString("shareDescription", description);
        bundle.putString("shareLink", link);
        bundle.putString("shareLabel", label);
        return bundle;
    }

    /**
     * Shows nothing unless both an activity and a fragment manager are given. The dialog is added
     * under the tag linkShareDialog.
     */
    public static void showShareDialog(Activity activity, m fragmentManager, Bundle args) {
        if (activity == null || fragmentManager == null) {
            return;
        }
        LinkShareDialog dialog = new LinkShareDialog();
        dialog.m(args);
        dialog.fa = false;
        dialog.ga = true;
        fragmentManager.a().a(dialog, "linkShareDialog").a();
    }

    /**
     * The id is appended as it is, without URL encoding.
     */
    public static String getChannelUrl(String id) { return "https://www.youtube.com/channel/" + id; }
    public static String getPlaylistUrl(String id) { return "https://www.youtube.com/playlist?list=" + id; }

    /**
     * A null or empty url opens nothing.
     */
    public static void openUrl(Context context, String url) {
        if (context != null && url != null && !url.isEmpty()) {
            start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /**
     * Rounds to the nearest pixel. For example, 42dp at density 2.625 is 110.25, which gives 110.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /** The long dynamic link: the shared body as "link", with subject and description for the preview. */
    public static Uri buildShareLink(Bundle args) {
        // Adds link, st and sd in that order, and absent values become empty parameters. A bundle
        // holding only the subject "Big" gives link= with no value, st=Big and sd= with no value
        // after the configured domain and path /.
        return Uri.parse(AdConfig.getDynamicLinksDomain()).buildUpon().path("/")
                .appendQueryParameter("link", value(args, "shareBody"))
                .appendQueryParameter("st", value(args, "shareSubject"))
                .appendQueryParameter("sd", value(args, "shareDescription"))
                .build();
    }

    /**
     * Behaves exactly like shareToApp.
     */
    public static void shareToFacebook(Activity activity, Bundle args, String packageName) { shareToApp(activity, args, packageName); }

    // A share without arguments shares nothing.
    public static void shareViaSms(Activity activity, Bundle args) {
        if (args == null) {
            return;
        }
        // smsto: with no number leaves the recipient to the user. The body is empty if the bundle
        // has no shareBody.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", value(args, "shareBody"));
        start(activity, intent);
    }

    public static void shareWithChooser(Activity activity, Bundle args) {
        if (activity != null && args != null) {
            // The chooser wraps the plain-text send intent with no package set, titled with the
            // share string.
            start(activity, Intent.createChooser(sendIntent(args), activity.getString(R.string.share)));
        }
    }

    public static void shareToApp(Activity activity, Bundle args, String packageName) {
        if (args != null) {
            // A null args starts nothing, and start() handles a null activity. setPackage limits
            // the intent to that one app, so if the app is absent the user gets the
            // app_not_installed toast.
            start(activity, sendIntent(args).setPackage(packageName));
        }
    }

    public static void showToast(Context context, String text, boolean longDuration) {
        if (context != null) {
            Toast.makeText(context, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean isLightTheme(Context context) {
        TypedValue value = new TypedValue();
        // True for a null context, for a theme that does not resolve isLightTheme, and for a
        // non-zero value. Only an explicit false counts as dark.
        return context == null || !context.getTheme().resolveAttribute(android.R.attr.isLightTheme, value, true)
                || value.data != 0;
    }

    private static String value(Bundle args, String key) {
        // A null bundle and a missing key both give an empty string, so the intents never carry
        // null extras.
        String value = args == null ? null : args.getString(key);
        return value == null ? "" : value;
    }

    private static Intent sendIntent(Bundle args) {
        return new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, value(args, "shareSubject"))
                .putExtra(Intent.EXTRA_TEXT, value(args, "shareBody"));
    }

    // Starts an activity; a missing app gives a toast instead of a crash.
    private static void start(Context context, Intent intent) {
        // A null context starts nothing and shows no toast.
        if (context == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            // Starting an activity from an application or service context needs the new-task flag,
            // or startActivity throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("FeedUtils", "no app for " + intent);
            showToast(context, context.getString(R.string.app_not_installed), false);
        }
    }
}
