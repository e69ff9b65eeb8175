// One stored article of a feed, with its seen/read flags (project class).
package feedreader.app.core.data.entity;

/**
 * A plain holder for one stored article. Every field is public and mutable, and the no-argument
 * constructor leaves the numbers at 0, both flags false and the strings null.
 */
public class FeedEntry {
    public long id;
    public int categoryId;
    public String title;
    public String link;
    public String description;
    public long date;
    public boolean seen;
    public boolean read;

    public FeedEntry() {}

    /**
     * Sets all eight fields in declaration order. seen and read are adjacent booleans, so passing
     * them swapped still compiles.
     */
    public FeedEntry(long id, int categoryId, String title, String link, String description, long date,
            boolean seen, boolean read) {
        this.id = id;
        this.categoryId = categoryId;
        this.title = title;
        this.link = link;
        this.description = description;
        this.date = date;
        this.seen = seen;
        this.read = read;
    }
}
