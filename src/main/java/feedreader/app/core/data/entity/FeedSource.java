// An RSS/Atom feed address and the category it belongs to (project class).
package feedreader.app.core.data.entity;

public class FeedSource {
    public String title;
    public String url;
    public int categoryId;

    public FeedSource() {}

    public FeedSource(String title, String url, int categoryId) {
        this.title = title;
        this.url = url;
        this.categoryId = categoryId;
    }
}
