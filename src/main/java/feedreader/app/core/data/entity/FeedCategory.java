// A feed category, one page of the feeds screen (project class).
package feedreader.app.core.data.entity;

public class FeedCategory {
    public int id;
    public String title;

    public FeedCategory() {}

    public FeedCategory(int id, String title) {
        this.id = id;
        this.title = title;
    }
}
