// Test helper: runs the stand-in feed server on a folder of feeds, points the app's settings at it, and waits for background work.
package feed.reader.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import feedserver.FeedServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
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
        c.c.d.k.a_2.b().setDefaults(settings);
        return server;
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
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
