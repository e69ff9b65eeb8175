// Looks up stored YouTube tabs (project class).
package feedreader.app.core.data.dao;

import feedreader.app.core.data.FeedDatabase;
import feedreader.app.core.data.entity.TabItem;

public class TabDaoImpl {

    private final FeedDatabase database;

    public TabDaoImpl(FeedDatabase database) { this.database = database; }

    /** The tab showing this channel or playlist, or null. */
    public TabItem getTab(String uniqueId) {
        for (TabItem tab : database.getYoutubeTypes()) {
            if (tab.uniqueId != null && tab.uniqueId.equals(uniqueId)) {
                return tab;
            }
        }
        return null;
    }
}
