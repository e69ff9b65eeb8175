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

/**
 * Keeps five tables in one SQLite file at version 1: categories, feeds, entries, tabs and videos.
 * The application holds a single instance of this class. Reads go through list, which runs a raw
 * query and maps each cursor row with a lambda. Multi-row writes go through transaction, so each
 * batch commits or rolls back as a whole. Category ids link feeds and entries, where an id of 0 or
 * less means all categories. Type ids link tabs to their videos, and insertTabItems drops the
 * videos of changed tabs before replacing the tab rows.
 */
public class FeedDatabase extends SQLiteOpenHelper {

    /**
     * Both fields are this same object, so callers using either name reach the same database.
     */
    public final FeedDatabase db = this, feedDao = this;
    /**
     * Created with this instance and handed out by tabDao().
     */
    private final TabDaoImpl tabDao = new TabDaoImpl(this);

    public FeedDatabase(Context context) { super(context, "feeds.db", null, 1); }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE categories (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT)");
        database.execSQL("CREATE TABLE feeds (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT, category_id INTEGER)");
        // link is UNIQUE, and insertEntries relies on this with INSERT OR IGNORE to skip entries
        // already stored. seen and read start at 0.
        database.execSQL("CREATE TABLE entries (id INTEGER PRIMARY KEY AUTOINCREMENT, category_id INTEGER, title TEXT,"
                + " link TEXT UNIQUE, description TEXT, date INTEGER, seen INTEGER DEFAULT 0, read INTEGER DEFAULT 0)");
        // type_id is supplied by the caller rather than generated, so tab numbers come from the
        // JSON order in AppPrefs.parseTabItems.
        database.execSQL("CREATE TABLE tabs (type_id INTEGER PRIMARY KEY, unique_id TEXT, title TEXT, is_channel INTEGER)");
        database.execSQL("CREATE TABLE videos (id INTEGER PRIMARY KEY AUTOINCREMENT, type_id INTEGER, video_id TEXT,"
                + " title TEXT, description TEXT, published INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {}

    public List<FeedCategory> getCategories() {
        return list(cursor -> new FeedCategory(cursor.getInt(0), cursor.getString(1)),
                "SELECT id, title FROM categories ORDER BY id");
    }

    public int insertCategory(String title) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        // insert returns the new row id. AUTOINCREMENT ids start at 1, so real category ids stay
        // clear of the all-categories values of 0 and below.
        return (int) getWritableDatabase().insert("categories", null, values);
    }

    public void deleteFeeds() { getWritableDatabase().delete("feeds", null, null); }
    /**
     * Because the tables use AUTOINCREMENT, categories inserted after this get new, higher ids
     * rather than reusing the deleted ones.
     */
    public void deleteCategories() { getWritableDatabase().delete("categories", null, null); }
    public void deleteEntries() { getWritableDatabase().delete("entries", null, null); }

    public void insertFeedSources(List<FeedSource> sources) {
        transaction(database -> {
            for (FeedSource source : sources) {
                database.execSQL("INSERT INTO feeds (title, url, category_id) VALUES (?, ?, ?)",
                        new Object[]{source.title, source.url, source.categoryId});
            }
        });
    }

    /**
     * Example: categoryId 3 queries with WHERE category_id = ? and the argument 3, while
     * categoryId 0 queries with no WHERE and an empty argument array.
     */
    public List<FeedSource> getFeedSources(int categoryId) {
        return list(cursor -> new FeedSource(cursor.getString(0), cursor.getString(1), cursor.getInt(2)),
                "SELECT title, url, category_id FROM feeds" + byCategory(categoryId) + " ORDER BY id", args(categoryId));
    }

    public void insertEntries(List<FeedEntry> entries) {
        transaction(database -> {
            for (FeedEntry entry : entries) {
                // OR IGNORE skips any entry whose link already exists, so the stored row and its
                // seen and read flags win over the fresh download.
                database.execSQL("INSERT OR IGNORE INTO entries (category_id, title, link, description, date, seen, read)"
                        + " VALUES (?, ?, ?, ?, ?, ?, ?)",
                        new Object[]{entry.categoryId, entry.title, entry.link, entry.description, entry.date,
                                entry.seen ? 1 : 0, entry.read ? 1 : 0});
            }
        });
    }

    public List<FeedEntry> getEntries(int categoryId, boolean unreadOnly, boolean newestFirst) {
        String where = byCategory(categoryId);
        // The read filter is joined with AND when a category clause exists, and starts the WHERE
        // otherwise. Category 0 gives WHERE read = 0, and category 2 gives WHERE category_id = ?
        // AND read = 0.
        if (unreadOnly) {
            where += where.isEmpty() ? " WHERE read = 0" : " AND read = 0";
        }
        // id breaks ties between equal dates, including undated entries stored as 0, which sort
        // last when newest first.
        String order = newestFirst ? " ORDER BY date DESC, id DESC" : " ORDER BY date ASC, id ASC";
        return list(cursor -> new FeedEntry(cursor.getLong(0), cursor.getInt(1), cursor.getString(2), cursor.getString(3),
                        cursor.getString(4), cursor.getLong(5), cursor.getInt(6) != 0, cursor.getInt(7) != 0),
                "SELECT id, category_id, title, link, description, date, seen, read FROM entries" + where + order,
                args(categoryId));
    }

    public void markSeen(long entryId) {
        getWritableDatabase().execSQL("UPDATE entries SET seen = 1 WHERE id = ?", new Object[]{entryId});
    }

    /**
     * Copies seen into read for every entry at once. Until this runs, entries opened through
     * markSeen still pass the unread filter.
     */
    public void syncReadState() { getWritableDatabase().execSQL("UPDATE entries SET read = 1 WHERE seen = 1"); }

    /** Replaces all tabs; videos stored for a tab id whose channel/playlist changed are dropped. */
    public void insertTabItems(List<TabItem> tabs) {
        // Old tabs are read before the transaction starts. A tab keeps its videos only when the
        // new list has the same type_id with the same unique_id. Example: old tab 2 with id A
        // becomes tab 2 with id B and loses its videos, and an old tab 3 missing from the new list
        // loses them too.
        List<TabItem> oldTabs = getYoutubeTypes();
        transaction(database -> {
            for (TabItem oldTab : oldTabs) {
                if (tabs.stream().noneMatch(tab -> tab.typeId == oldTab.typeId
                        && Objects.equals(tab.uniqueId, oldTab.uniqueId))) {
                    database.execSQL("DELETE FROM videos WHERE type_id = ?", new Object[]{oldTab.typeId});
                }
            }
            // All tab rows are removed first, so a tab absent from the new list disappears. OR
            // REPLACE lets a later duplicate type_id in the list overwrite an earlier one.
            database.execSQL("DELETE FROM tabs");
            for (TabItem tab : tabs) {
                database.execSQL("INSERT OR REPLACE INTO tabs (type_id, unique_id, title, is_channel) VALUES (?, ?, ?, ?)",
                        new Object[]{tab.typeId, tab.uniqueId, tab.title, tab.isChannel});
            }
        });
    }

    public List<TabItem> getYoutubeTypes() {
        return list(cursor -> new TabItem(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3)),
                "SELECT type_id, unique_id, title, is_channel FROM tabs ORDER BY type_id");
    }

    public TabDaoImpl tabDao() { return tabDao; }

    public void insertVideos(int typeId, List<VideoItem> videos) {
        transaction(database -> {
            // A tab's videos are replaced as a whole rather than merged with the stored ones.
            database.execSQL("DELETE FROM videos WHERE type_id = ?", new Object[]{typeId});
            for (VideoItem video : videos) {
                database.execSQL("INSERT INTO videos (type_id, video_id, title, description, published) VALUES (?, ?, ?, ?, ?)",
                        new Object[]{typeId, video.videoId, video.title, video.description, video.published});
            }
        });
    }

    /**
     * Newest published first, with ascending id as the tie-break. The type id is bound as a
     * string, and SQLite converts it through the integer column's affinity when comparing.
     */
    public List<VideoItem> getVideos(int typeId) {
        return list(cursor -> new VideoItem(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getLong(4)),
                "SELECT id, video_id, title, description, published FROM videos WHERE type_id = ?"
                        + " ORDER BY published DESC, id ASC", String.valueOf(typeId));
    }

    // Helpers: a category filter (<= 0 means all) and its arguments, cursor mapping, transactions.
    private static String byCategory(int categoryId) { return categoryId > 0 ? " WHERE category_id = ?" : ""; }

    private static String[] args(int categoryId) {
        return categoryId > 0 ? new String[]{String.valueOf(categoryId)} : new String[0];
    }

    private <T> List<T> list(Function<Cursor, T> row, String sql, String... args) {
        List<T> results = new ArrayList<>();
        // try-with-resources closes the cursor even when a row mapper throws. A query with no rows
        // gives an empty list.
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                results.add(row.apply(cursor));
            }
        }
        return results;
    }

    /**
     * If work throws, setTransactionSuccessful is skipped, and endTransaction in finally rolls
     * back every statement of the batch before the exception propagates.
     */
    private void transaction(Consumer<SQLiteDatabase> work) {
        SQLiteDatabase database = getWritableDatabase();
        database.beginTransaction();
        try {
            work.accept(database);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
