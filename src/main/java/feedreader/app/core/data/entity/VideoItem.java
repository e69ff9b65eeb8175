// One stored video of a YouTube tab (project class).
package feedreader.app.core.data.entity;

/**
 * FeedViewModel builds these with id 0 while parsing, and VideoAdapter uses id as each row's
 * stable id.
 */
public class VideoItem {
    public long id;
    public String videoId;
    public String title;
    public String description;
    /**
     * Epoch milliseconds, as FeedViewModel parses them. VideoAdapter shows no date when this is 0
     * or less.
     */
    public long published;

    public VideoItem() {}

    public VideoItem(long id, String videoId, String title, String description, long published) {
        this.id = id;
        this.videoId = videoId;
        this.title = title;
        this.description = description;
        this.published = published;
    }
}
