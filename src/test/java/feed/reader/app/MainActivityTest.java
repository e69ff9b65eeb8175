// Tests of the start: MainActivity on a fresh install shows the default feeds from the stand-in feed server.
package feed.reader.app;

import static feed.reader.app.TestSupport.shownTitles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.android.material.tabs.TabLayout;

import feed.reader.app.ui.activities.MainActivity;
import feed.reader.app.views.RecyclerEmptyErrorView;

import feedserver.FeedServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private FeedServer server;

    @After
    public void stopServer() {
        TestSupport.stop(server);
    }

    @Test
    public void freshStartShowsOneTabPerCategoryAndTheFirstPageEntries() throws Exception {
        server = TestSupport.startFeedServer(new File("stubs/feeds"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);

        TestSupport.waitFor(() -> tabs.getTabCount() == 2 && shownTitles(activity).size() == 3);

        assertEquals("World", tabs.getTabAt(0).getText().toString());
        assertEquals("Science", tabs.getTabAt(1).getText().toString());
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertTrue(shownTitles(activity).contains("Harbour reopens after storm"));
        // With the native ads loaded, the list still gets a share of the screen and shows its rows.
        RecyclerEmptyErrorView list = activity.findViewById(R.id.recycler_view);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nested_content).getVisibility());
        assertTrue(list.getHeight() > 0 && list.getChildCount() > 0);
    }
}
