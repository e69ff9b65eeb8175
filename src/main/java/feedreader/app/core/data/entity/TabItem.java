// A YouTube tab: one channel or playlist of the videos screen (project class).
package feedreader.app.core.data.entity;

public class TabItem {
    public int typeId;
    public String uniqueId;
    public String title;
    public int isChannel;

    public TabItem() {}

    public TabItem(int typeId, String uniqueId, String title, int isChannel) {
        this.typeId = typeId;
        this.uniqueId = uniqueId;
        this.title = title;
        this.isChannel = isChannel;
    }
}
