// Told by the feeds and videos screens when their selected tab changes (project class).
package feedreader.app.core.ui.callback;

public interface OnFeedTabListener {
    void onTabChanged(int position, boolean isYoutube);
}
