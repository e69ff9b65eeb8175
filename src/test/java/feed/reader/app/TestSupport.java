// Test helper: runs the stand-in feed server on a folder of feeds, points the app's settings at it, waits for background work and reads the shown entries.
package feed.reader.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.TextView;

import feed.reader.app.views.RecyclerEmptyErrorView;

import feedserver.FeedServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

public final class TestSupport {

    /** Serves root and points "default_feeds_json" (stubs/feeds/feeds.json) and the YouTube feed address at it. */
    public static FeedServer startFeedServer(File root) throws Exception {
        FeedServer server = new FeedServer(0, root);
        server.start();
        String base = server.url("").replaceAll("/$", "");
        String json = new String(Files.readAllBytes(new File("stubs/feeds/feeds.json").toPath()), StandardCharsets.UTF_8);
        Map<String, Object> settings = new HashMap<>();
        settings.put("default_feeds_json", json.replace("{server}", base));
        settings.put("youtube_feed_url", base + "/%s/%s.xml");
        setRemoteConfig(settings);
        return server;
    }

    /** Sets remote-config values, as the app reads them at start. */
    public static void setRemoteConfig(Map<String, Object> settings) {
        c.c.d.k.a_2.b().setDefaults(settings);
    }

    /** Lets the background tasks still running finish (their results must not reach the next test), then stops the server. */
    public static void stop(FeedServer server) {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        server.stop();
    }

    /** Runs the main looper until the condition holds (background tasks post their results to it). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException interrupted) {
                throw new AssertionError(interrupted);
            }
        }
    }

    /** The entry titles the list of the current feeds page shows. */
    public static List<String> shownTitles(Activity activity) {
        List<String> titles = new ArrayList<>();
        RecyclerEmptyErrorView list = activity.findViewById(R.id.recycler_view);
        ListAdapter adapter = list == null ? null : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            titles.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.entry_title)).getText().toString());
        }
        return titles;
    }
}
