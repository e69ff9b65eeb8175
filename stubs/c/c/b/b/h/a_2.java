// Stand-in for the YouTube Android Player API's YouTubeIntents (com.google.android.youtube.player): intents for the YouTube app; shares are logged.
package c.c.b.b.h;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class a_2 {
    public static Intent b(Context c, String channelId) { return a(c, Uri.parse("https://www.youtube.com/channel/" + channelId)); }
    public static Intent a(Context c, Uri uri) { return new Intent(Intent.ACTION_VIEW, uri).setPackage("com.google.android.youtube"); }
    public static Intent a(Intent i, Context c) { return i.putExtra("app_package", c.getPackageName()); }

    public static void a(Context c, String subject, String body) {
        Log.i("YouTubeShare", subject + ": " + body);
    }
}
