// The share dialogs' targets, in grid order: an app package (or none) and a label (project class).
package feedreader.app.core.ui.share;

import feed.reader.app.R;

public enum ShareTarget {
    FACEBOOK("com.facebook.katana", R.string.share_facebook),
    TWITTER("com.twitter.android", R.string.share_twitter),
    WHATSAPP("com.whatsapp", R.string.share_whatsapp),
    TELEGRAM("org.telegram.messenger", R.string.share_telegram),
    SMS(null, R.string.share_sms),
    ANDROID(null, R.string.share_more);

    public final String packageName;
    public final int labelRes;

    ShareTarget(String packageName, int labelRes) {
        this.packageName = packageName;
        this.labelRes = labelRes;
    }
}
