// Starts the app for a person to try (not part of the test run): the stand-in feed server on stubs/feeds, then
// MainActivity under Robolectric, printing what the screen shows. Run: see README.
package feed.reader.app;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import feed.reader.app.ui.activities.MainActivity;

import feedserver.FeedServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * Runs as a JUnit test only so that Robolectric can build the activity. It asserts nothing and
 * prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // This call also points the app's settings at the server, so it must run before the
        // activity is built.
        FeedServer server = TestSupport.startFeedServer(new File("stubs/feeds"));
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            TabLayout tabs = activity.findViewById(R.id.tab_layout);
            // Runs the main looper until there is more than one tab and the current page lists
            // entries. It fails after 15 seconds.
            TestSupport.waitFor(() -> tabs.getTabCount() > 1 && !TestSupport.shownTitles(activity).isEmpty());
            System.out.println("== " + activity.getTitle() + " ==");
            int current = ((ViewPager) activity.findViewById(R.id.tab_pager_pager)).getCurrentItem();
            // Prints a line such as "Tabs: [World] Science", with the current page in brackets.
            StringBuilder bar = new StringBuilder(tabs.getVisibility() == View.VISIBLE ? "Tabs:" : "Tabs (hidden):");
            for (int i = 0; i < tabs.getTabCount(); i++) {
                CharSequence title = tabs.getTabAt(i).getText();
                bar.append(i == current ? " [" + title + "]" : " " + title);
            }
            System.out.println(bar);
            for (String title : TestSupport.shownTitles(activity)) {
                System.out.println(" - " + title);
            }
        } finally {
            // stop waits for the thread pool to drain before shutting the server, so no late fetch
            // reaches a closed server.
            TestSupport.stop(server);
        }
    }
}
