// Videos of one YouTube tab: loads stored ones, refreshes them from the tab's Atom feed, reports work state (project class).
package feedreader.app.core.viewmodel;

import android.app.Application;
import android.os.AsyncTask;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import b.t.q;

import app.rater.AdConfig;

import feed.reader.app.MyApplication;

import feedreader.app.core.data.AppPrefs;
import feedreader.app.core.data.FeedDatabase;
import feedreader.app.core.data.entity.VideoItem;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;

import java.io.IOException;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Call init before refresh, because refresh reads uniqueId and isChannel and only init sets them.
 * Results arrive through postValue, so observers receive them on the main thread.
 */
public class FeedViewModel {

    // Work state per tag, shared by every view model (like WorkManager's by-tag queries).
    private static final Map<String, MutableLiveData<List<q>>> WORK = new HashMap<>();

    private final Application application;
    private final MutableLiveData<List<VideoItem>> videos = new MutableLiveData<>();
    /**
     * Volatile because init writes these fields on the caller's thread, while the refresh it may
     * trigger reads them on a pool thread.
     */
    private volatile String uniqueId;
    private volatile boolean isChannel;

    public FeedViewModel(Application application) { this.application = application; }

    /**
     * Posts the stored videos if there are any. An empty store triggers a network refresh instead,
     * so a new tab's first list comes from its feed.
     */
    public void init(int typeId, String uniqueId, boolean isChannel) {
        this.uniqueId = uniqueId;
        this.isChannel = isChannel;
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            List<VideoItem> stored = database().getVideos(typeId);
            if (stored.isEmpty()) {
                // Here refresh runs on the pool thread. Its postValue calls accept any thread.
                refresh(typeId);
            } else {
                videos.postValue(stored);
            }
        });
    }

    public LiveData<List<VideoItem>> getVideos() { return videos; }

    public void refresh(int typeId) {
        // The tag is the fixed prefix plus typeId, so tab 3 uses tag_type_video_refresh_work3. An
        // observer calling getRefreshWorkInfo must build the same string.
        MutableLiveData<List<q>> work = work("tag_type_video_refresh_work" + typeId);
        // RUNNING is posted before the task is queued, so observers see the work start even while
        // the pool is busy.
        work.postValue(Collections.singletonList(new q(q.State.RUNNING)));
        // These copies are taken now, so a later init for another tab does not change what this
        // refresh fetches.
        String id = uniqueId;
        boolean channel = isChannel;
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            // Starts as FAILED and becomes SUCCEEDED only at the end of the try block, so any
            // exception, parse errors included, reports FAILED.
            q.State result = q.State.FAILED;
            try {
                // The configured address is a format with two %s: the parameter name, then the id.
                // With base/%s/%s.xml, channel UC1 gives base/channel_id/UC1.xml.
                String url = String.format(AdConfig.getYoutubeFeedUrl(), channel ? "channel_id" : "playlist_id", id);
                // ignoreContentType lets an XML response through, and the XML parser keeps
                // namespaced tags such as yt:videoId for parseFeed.
                List<VideoItem> fetched = parseFeed(Jsoup.connect(url).ignoreContentType(true)
                        .parser(Parser.xmlParser()).get());
                // The fetched list is stored first and then the database's list is posted, so the
                // screen shows what insertVideos kept, with database ids instead of the parsed id
                // 0.
                database().insertVideos(typeId, fetched);
                videos.postValue(database().getVideos(typeId));
                result = q.State.SUCCEEDED;
            } catch (Exception e) {
                Log.w("FeedViewModel", "refresh of tab " + typeId + " failed", e);
            }
            // Posted in every case, and after the video list on success, so the final state is the
            // last thing observers see.
            work.postValue(Collections.singletonList(new q(result)));
        });
    }

    /**
     * Both getters return the same shared LiveData for a tag. It is created on first request, so
     * observing before any refresh works.
     */
    public LiveData<List<q>> getRefreshWorkInfo(String tag) { return work(tag); }
    public LiveData<List<q>> getLoadMoreWorkInfo(String tag) { return work(tag); }

    /** Stores the YouTube tabs of the current language; on the serial executor so later tab loads see them. */
    public void updateYoutubeTypes() {
        // A failure is only logged, and the caller is not told.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                database().insertTabItems(AppPrefs.parseTabItems(AppPrefs.getDefaultFeeds(application)));
            } catch (Exception e) {
                Log.w("FeedViewModel", "YouTube tabs update failed", e);
            }
        });
    }

    /**
     * Assumes the Application is MyApplication. Any other type throws ClassCastException.
     */
    private FeedDatabase database() { return ((MyApplication) application).getDatabase(); }

    /**
     * Synchronized because tags are requested from different threads, and HashMap gives no
     * guarantees under concurrent use.
     */
    private static synchronized MutableLiveData<List<q>> work(String tag) {
        return WORK.computeIfAbsent(tag, key -> new MutableLiveData<>());
    }

    // YouTube's Atom feed: <feed><entry><yt:videoId/><title/><published/><media:group><media:description/>...
    private static List<VideoItem> parseFeed(Document document) throws IOException {
        // A response without a feed element, such as an HTML error page, fails the refresh.
        if (document.selectFirst("feed") == null) {
            throw new IOException("not an Atom feed");
        }
        List<VideoItem> parsed = new ArrayList<>();
        // A feed with no entries gives an empty list, and the refresh still counts as successful.
        for (Element entry : document.select("entry")) {
            Element videoId = entry.selectFirst("yt|videoId");
            if (videoId == null) {
                // One entry without a video id fails the whole feed rather than being skipped.
                throw new IOException("entry without yt:videoId");
            }
            Element description = entry.selectFirst("media|description");
            // A missing title or published element makes selectFirst return null, and the
            // resulting exception fails the refresh. A missing description becomes empty.
            parsed.add(new VideoItem(0, videoId.text(), entry.selectFirst("title").text(),
                    description == null ? "" : description.text(),
                    OffsetDateTime.parse(entry.selectFirst("published").text()).toInstant().toEpochMilli()));
        }
        return parsed;
    }
}
