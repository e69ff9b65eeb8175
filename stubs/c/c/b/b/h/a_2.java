// Stand-in for the YouTube Android Player API's YouTubeIntents (com.google.android.youtube.player): intents for the YouTube app; shares are logged.
package c.c.b.b.h;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class a_2 {
    public static Intent b(Context context, String channelId) { return a(context, Uri.parse("https://www.youtube.com/channel/" + channelId)); }
    public static Intent a(Context context, Uri uri) { return new Intent(Intent.ACTION_VIEW, uri).setPackage("com.google.android.youtube"); }
    public static Intent a(Intent intent, Context context) { return intent.putExtra("app_package", context.getPackageName()); }

    public static void a(Context context, String subject, String body) {
        Log.i("YouTubeShare", subject + ": " + body);
    }
}
