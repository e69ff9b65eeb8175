// The app's SQLite store: feed categories, feeds, entries, YouTube tabs and their videos (project class).
package feedreader.app.core.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import feedreader.app.core.data.dao.TabDaoImpl;
import feedreader.app.core.data.entity.FeedCategory;
import feedreader.app.core.data.entity.FeedEntry;
import feedreader.app.core.data.entity.FeedSource;
import feedreader.app.core.data.entity.TabItem;
import feedreader.app.core.data.entity.VideoItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;

public class FeedDatabase extends SQLiteOpenHelper {

    public final FeedDatabase db = this, feedDao = this;
    private final TabDaoImpl tabDao = new TabDaoImpl(this);

    public FeedDatabase(Context context) { super(context, "feeds.db", null, 1); }

    @Override
    public void onCreate(SQLiteDatabase d) {
        d.execSQL("CREATE TABLE categories (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT)");
        d.execSQL("CREATE TABLE feeds (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT, category_id INTEGER)");
        d.execSQL("CREATE TABLE entries (id INTEGER PRIMARY KEY AUTOINCREMENT, category_id INTEGER, title TEXT,"
                + " link TEXT UNIQUE, description TEXT, date INTEGER, seen INTEGER DEFAULT 0, read INTEGER DEFAULT 0)");
        d.execSQL("CREATE TABLE tabs (type_id INTEGER PRIMARY KEY, unique_id TEXT, title TEXT, is_channel INTEGER)");
        d.execSQL("CREATE TABLE videos (id INTEGER PRIMARY KEY AUTOINCREMENT, type_id INTEGER, video_id TEXT,"
                + " title TEXT, description TEXT, published INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {}

    public List<FeedCategory> getCategories() {
        return list(c -> new FeedCategory(c.getInt(0), c.getString(1)), "SELECT id, title FROM categories ORDER BY id");
    }

    public int insertCategory(String title) {
        ContentValues v = new ContentValues();
        v.put("title", title);
        return (int) getWritableDatabase().insert("categories", null, v);
    }

    public void deleteFeeds() { getWritableDatabase().delete("feeds", null, null); }
    public void deleteCategories() { getWritableDatabase().delete("categories", null, null); }
    public void deleteEntries() { getWritableDatabase().delete("entries", null, null); }

    public void insertFeedSources(List<FeedSource> sources) {
        transaction(d -> {
            for (FeedSource s : sources) {
                d.execSQL("INSERT INTO feeds (title, url, category_id) VALUES (?, ?, ?)",
                        new Object[]{s.title, s.url, s.categoryId});
            }
        });
    }

    public List<FeedSource> getFeedSources(int categoryId) {
        return list(c -> new FeedSource(c.getString(0), c.getString(1), c.getInt(2)),
                "SELECT title, url, category_id FROM feeds" + byCategory(categoryId) + " ORDER BY id", args(categoryId));
    }

    public void insertEntries(List<FeedEntry> entries) {
        transaction(d -> {
            for (FeedEntry e : entries) {
                d.execSQL("INSERT OR IGNORE INTO entries (category_id, title, link, description, date, seen, read)"
                        + " VALUES (?, ?, ?, ?, ?, ?, ?)",
                        new Object[]{e.categoryId, e.title, e.link, e.description, e.date, e.seen ? 1 : 0, e.read ? 1 : 0});
            }
        });
    }

    public List<FeedEntry> getEntries(int categoryId, boolean unreadOnly, boolean newestFirst) {
        String where = byCategory(categoryId);
        if (unreadOnly) {
            where += where.isEmpty() ? " WHERE read = 0" : " AND read = 0";
        }
        String order = newestFirst ? " ORDER BY date DESC, id DESC" : " ORDER BY date ASC, id ASC";
        return list(c -> new FeedEntry(c.getLong(0), c.getInt(1), c.getString(2), c.getString(3), c.getString(4),
                        c.getLong(5), c.getInt(6) != 0, c.getInt(7) != 0),
                "SELECT id, category_id, title, link, description, date, seen, read FROM entries" + where + order,
                args(categoryId));
    }

    public void markSeen(long entryId) {
        getWritableDatabase().execSQL("UPDATE entries SET seen = 1 WHERE id = ?", new Object[]{entryId});
    }

    public void syncReadState() { getWritableDatabase().execSQL("UPDATE entries SET read = 1 WHERE seen = 1"); }

    /** Replaces all tabs; videos stored for a tab id whose channel/playlist changed are dropped. */
    public void insertTabItems(List<TabItem> tabs) {
        List<TabItem> old = getYoutubeTypes();
        transaction(d -> {
            for (TabItem o : old) {
                if (tabs.stream().noneMatch(t -> t.typeId == o.typeId && Objects.equals(t.uniqueId, o.uniqueId))) {
                    d.execSQL("DELETE FROM videos WHERE type_id = ?", new Object[]{o.typeId});
                }
            }
            d.execSQL("DELETE FROM tabs");
            for (TabItem t : tabs) {
                d.execSQL("INSERT OR REPLACE INTO tabs (type_id, unique_id, title, is_channel) VALUES (?, ?, ?, ?)",
                        new Object[]{t.typeId, t.uniqueId, t.title, t.isChannel});
            }
        });
    }

    public List<TabItem> getYoutubeTypes() {
        return list(c -> new TabItem(c.getInt(0), c.getString(1), c.getString(2), c.getInt(3)),
                "SELECT type_id, unique_id, title, is_channel FROM tabs ORDER BY type_id");
    }

    public TabDaoImpl tabDao() { return tabDao; }

    public void insertVideos(int typeId, List<VideoItem> videos) {
        transaction(d -> {
            d.execSQL("DELETE FROM videos WHERE type_id = ?", new Object[]{typeId});
            for (VideoItem v : videos) {
                d.execSQL("INSERT INTO videos (type_id, video_id, title, description, published) VALUES (?, ?, ?, ?, ?)",
                        new Object[]{typeId, v.videoId, v.title, v.description, v.published});
            }
        });
    }

    public List<VideoItem> getVideos(int typeId) {
        return list(c -> new VideoItem(c.getLong(0), c.getString(1), c.getString(2), c.getString(3), c.getLong(4)),
                "SELECT id, video_id, title, description, published FROM videos WHERE type_id = ?"
                        + " ORDER BY published DESC, id ASC", String.valueOf(typeId));
    }

    // Helpers: a category filter (<= 0 means all) and its arguments, cursor mapping, transactions.
    private static String byCategory(int categoryId) { return categoryId > 0 ? " WHERE category_id = ?" : ""; }

    private static String[] args(int categoryId) {
        return categoryId > 0 ? new String[]{String.valueOf(categoryId)} : new String[0];
    }

    private <T> List<T> list(Function<Cursor, T> row, String sql, String... args) {
        List<T> out = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery(sql, args)) {
            while (c.moveToNext()) {
                out.add(row.apply(c));
            }
        }
        return out;
    }

    private void transaction(Consumer<SQLiteDatabase> work) {
        SQLiteDatabase d = getWritableDatabase();
        d.beginTransaction();
        try {
            work.accept(d);
            d.setTransactionSuccessful();
        } finally {
            d.endTransaction();
        }
    }
}
