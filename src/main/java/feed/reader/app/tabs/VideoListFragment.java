/*
 * Shows a swipe-to-refresh list of videos for one tab, identified by typeId, uniqueId and a
 * channel flag read from saved state or from the arguments. b(Bundle) sets up a FeedViewModel and,
 * 150ms later, subscribes to three streams: the video list, which is pushed into the adapter's
 * differ; the refresh work status, which drives the swipe spinner; and the load-more work status,
 * which drives the bottom progress bar. e(Bundle) saves the scroll position through AppPrefs, and
 * T() reads a per-typeId position back from the default preferences and jumps to it. Menu items
 * reload the list, share the tab's link, or open the channel or playlist.
 */
package feed.reader.app.tabs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import b.l.a.i;
import b.t.q;
import b.u.a.n;

import feed.reader.app.MyApplication;
import feed.reader.app.R;
import feed.reader.app.views.RecyclerEmptyErrorView;

import feedreader.app.core.data.AppPrefs;
import feedreader.app.core.data.FeedDatabase;
import feedreader.app.core.data.dao.TabDaoImpl;
import feedreader.app.core.data.entity.TabItem;
import feedreader.app.core.data.entity.VideoItem;
import feedreader.app.core.ui.adapter.VideoAdapter;
import feedreader.app.core.util.FeedUtils;
import feedreader.app.core.viewmodel.FeedViewModel;

public class VideoListFragment extends Fragment implements SwipeRefreshLayout.b_2,
        VideoAdapter.Listener {

    public FeedViewModel viewModel;
    public SwipeRefreshLayout swipeRefresh;
    public RecyclerEmptyErrorView recyclerView;
    public VideoAdapter adapter;
    public ProgressBar loadMoreProgress;
    /**
     * typeId is added as a suffix to the work tags and preference keys, which keeps each tab's
     * state separate.
     */
    public int typeId;
    public String uniqueId;
    /**
     * A value of 1 means a channel, and any other value is treated as a playlist.
     */
    public int channelFlag;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);

        // Saved state takes priority over the arguments i. If both are null, the fields keep 0,
        // null and 0, which makes the tab a playlist and hides every menu item.
        if (savedInstanceState != null) {
            typeId = savedInstanceState.getInt("type_id", 0);
            uniqueId = savedInstanceState.getString("unique_id", "");
            channelFlag = savedInstanceState.getInt("is_channel", 1);
        } else if (i != null) {
            typeId = i.getInt("type_id", 0);
            uniqueId = i.getString("unique_id", "");
            channelFlag = i.getInt("is_channel", 1);
        }

        swipeRefresh = view.findViewById(R.id.swipe_refresh_layout);
        recyclerView = view.findViewById(R.id.recycler_view);
        loadMoreProgress = view.findViewById(R.id.load_more_progress);

        // set empty image resource
        ImageView emptyView = view.findViewById(R.id.empty_image);
        if (emptyView != null) {
            emptyView.setImageResource(R.drawable.img_empty_video);
        }

        // configure SwipeRefreshLayout
        if (swipeRefresh != null) {
            swipeRefresh.setColorSchemeResources(FeedUtils.getRefreshColorRes(g(), true));
            swipeRefresh.setProgressBackgroundColorSchemeResource(
                    FeedUtils.getRefreshColorRes(g(), false));
            swipeRefresh.setOnRefreshListener(this);
        }

        // setup adapter
        adapter = new VideoAdapter(g(), this);
        // The flag is copied into the adapter before the adapter is attached to the list.
        adapter.isChannel = channelFlag == 1;

        // setup recycler view
        recyclerView.setLayoutManager(new LinearLayoutManager(g()));
        recyclerView.setItemAnimator(new n());
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(view.findViewById(R.id.empty_container));

        return view;
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        f(true);
    }

    @Override
    public void b(Bundle savedInstanceState) {
        I = true;

        // setup view model
        viewModel = a.a.b.b.c_2.a(this).a(FeedViewModel.class);
        // init uses the three fields filled in a(...), so they must already be set when this runs.
        viewModel.init(typeId, uniqueId, channelFlag == 1);

        // subscribe for video changes
        final Handler handler = new Handler();
        // The Handler posts on the thread that created it, and all three observers are registered
        // 150ms later with this fragment passed as their owner.
        handler.postDelayed(() -> {
            // observe for new videos
            viewModel.getVideos().a(this, videoList -> {
                // Null lists are skipped, and a non-null list is handed to the adapter's differ as
                // it is.
                if (videoList == null) return;
                if (adapter != null) {
                    adapter.differ.a(videoList);
                }
            });

            // observe for updates of video refresh work
            viewModel.getRefreshWorkInfo("tag_type_video_refresh_work" + typeId)
                    .a(this, workStatusList -> {
                        if (workStatusList == null || workStatusList.isEmpty()) {
                            return;
                        }

                        // Only the first work status in the list is looked at.
                        q workStatus = workStatusList.get(0);
                        // While workStatus.b.k() is false, the spinner is switched on after 150ms,
                        // but only if swipeRefresh.c() is not already true. Otherwise the spinner
                        // is hidden after 250ms and this typeId's scroll position in AppPrefs is
                        // reset to 0.
                        if (!workStatus.b.k()) {
                            if (swipeRefresh != null && !swipeRefresh.c()) {
                                swipeRefresh.postOnAnimationDelayed(() -> {
                                    if (swipeRefresh != null) {
                                        swipeRefresh.setRefreshing(true);
                                    }
                                }, 150);
                            }
                        } else {
                            if (swipeRefresh != null) {
                                swipeRefresh.postOnAnimationDelayed(() -> {
                                    if (swipeRefresh != null) {
                                        swipeRefresh.setRefreshing(false);
                                    }
                                }, 250);
                            }

                            AppPrefs.setScrolledPosition(g(), typeId, 0);
                        }
                    });

            // observe for updates of load more work
            viewModel.getLoadMoreWorkInfo("tag_type_load_more_work" + typeId).a(this,
                    workStatusList -> {
                        if (workStatusList == null || workStatusList.isEmpty()) {
                            return;
                        }

                        q workStatus = workStatusList.get(0);
                        // The progress bar is visible while workStatus.b.k() is false and gone
                        // otherwise.
                        if (!workStatus.b.k()) {
                            if (loadMoreProgress != null) {
                                loadMoreProgress.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (loadMoreProgress != null) {
                                loadMoreProgress.setVisibility(View.GONE);
                            }
                        }
                    });
        }, 150);

    }

    @Override
    public void onShareVideo(VideoItem video) {
        String videoUrl = String.format("https://youtu.be/%s", video.videoId);
        Bundle shareBundle = FeedUtils.createShareBundle(video.title, videoUrl, video.description,
                videoUrl, c(R.string.label_videos));
        FeedUtils.showShareDialog(g(), l(), shareBundle);
    }

    @Override
    public void S() {
        // Hides any spinner still showing, with a 250ms delay.
        I = true;

        // hide swipe progress
        if (swipeRefresh != null) {
            swipeRefresh.postOnAnimationDelayed(() -> {
                if (swipeRefresh != null) {
                    swipeRefresh.setRefreshing(false);
                }
            }, 250);
        }
    }

    @Override
    public void T() {
        I = true;

        // re-scroll to saved position
        i context = g();
        int scrolledPosition;
        try {
            // Any failure reading this preference falls back to position 0. The jump is made
            // without animation, so scrollToPosition calls j.
            scrolledPosition = PreferenceManager.getDefaultSharedPreferences(context)
                    .getInt("scrolled_position" + typeId, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
            scrolledPosition = 0;
        }
        scrollToPosition(scrolledPosition, false);
    }

    @Override
    public void e(Bundle outState) {
        // These are saved under the same keys that a(...) reads, so a recreated fragment rebuilds
        // the same tab.
        outState.putInt("type_id", typeId);
        outState.putString("unique_id", uniqueId);
        outState.putInt("is_channel", channelFlag);

        // save scrolled position
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstVisiblePos = layoutManager.F();
            if (firstVisiblePos == RecyclerView.NO_POSITION) {
                // If F() returns NO_POSITION, the position from G() is used instead.
                firstVisiblePos = layoutManager.G();
            }

            // find top visible item id to save its position for later scrolling
            int firstVisibleItemId = 0;
            try {
                if (adapter != null && adapter.getItemCount() > 0) {
                    // The position is turned into an item id, and the cast keeps only the low 32
                    // bits. The id stays 0 if the adapter is null or empty, or if the lookup
                    // throws.
                    firstVisibleItemId = (int) adapter.getItemId(firstVisiblePos);
                }
            } catch (Exception ex) {
            }

            // look up the adapter position holding that item id
            int currentPosition = -1;
            try {
                // The loop finds the first position whose id matches. For example, if
                // firstVisiblePos is 3, the item there has id 42, and ids are unique, then i=3 is
                // stored. If the adapter is null, the exception is caught; if it is empty, the
                // loop never runs. In both cases currentPosition stays -1 and nothing is saved.
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    if (firstVisibleItemId == adapter.getItemId(i)) {
                        currentPosition = i;
                        break;
                    }
                }
            } catch (Exception ex) {
            }

            if (currentPosition >= 0) {
                // save current scrolled position in prefs
                AppPrefs.setScrolledPosition(g(), typeId, currentPosition);
            }
        }
    }

    @Override
    public void d() {
        // Pulling to refresh does the same thing as the refresh menu item.
        reloadVideos();
    }

    @Override
    public void b(Menu menu) {
        // configure refresh menu item
        MenuItem menuRefresh = menu.findItem(R.id.menu_refresh);
        if (menuRefresh != null) {
            // All three items are shown only when typeId is positive, so with the default typeId
            // of 0 they stay hidden.
            menuRefresh.setVisible(typeId > 0);
        }

        // configure copy feed link menu item
        MenuItem menuCopy = menu.findItem(R.id.menu_copy);
        if (menuCopy != null) {
            menuCopy.setVisible(typeId > 0);
            FeedUtils.tintMenuItem(g(), menuCopy);
        }

        // configure open in browser menu item
        MenuItem menuOpen = menu.findItem(R.id.menu_open);
        if (menuOpen != null) {
            menuOpen.setVisible(typeId > 0);
            FeedUtils.tintMenuItem(g(), menuOpen);
        }
    }

    @Override
    public boolean b(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menu_refresh:
                reloadVideos();
                return true;
            case R.id.menu_copy:
                // The database read runs on a new thread. g() is checked again before
                // runOnUiThread, because the dialog must be shown on the UI thread. Any exception,
                // such as a failed lookup, is printed and no dialog appears.
                new Thread(() -> {
                    try {
                        if (g() == null) {
                            return;
                        }

                        // load tab from db
                        FeedDatabase database = ((MyApplication) g()
                                .getApplicationContext()).getDatabase();
                        TabItem tabItem = ((TabDaoImpl) database.db.tabDao()).getTab(uniqueId);

                        // build share details
                        String linkUrl = tabItem.uniqueId;
                        String linkName = tabItem.title;
                        String linkDesc = "";
                        String linkLabel;
                        // The label and URL are chosen from the stored tabItem.isChannel rather
                        // than from channelFlag. The raw uniqueId is passed as the fourth
                        // argument.
                        if (tabItem.isChannel == 1) {
                            linkLabel = c(R.string.label_youtube_channel);
                            linkUrl = FeedUtils.getChannelUrl(linkUrl);
                        } else {
                            linkLabel = c(R.string.label_youtube_playlist);
                            linkUrl = FeedUtils.getPlaylistUrl(linkUrl);
                        }

                        // show it on the UI thread
                        Bundle shareBundle = FeedUtils.createShareBundle(linkName, linkUrl, linkDesc,
                                tabItem.uniqueId, linkLabel);
                        if (g() != null) {
                            g().runOnUiThread(() -> {
                                FeedUtils.showShareDialog(g(), l(), shareBundle);
                            });
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }).start();
                return true;
            case R.id.menu_open:
                // Nothing happens unless uniqueId is non-empty, but the item is still reported as
                // handled.
                if (!TextUtils.isEmpty(uniqueId) && g() != null) {
                    boolean isChannel = (channelFlag == 1);
                    try {
                        Intent intent;
                        if (isChannel) {
                            intent = c.c.b.b.h.a_2.b(g(), uniqueId);
                        } else {
                            intent = c.c.b.b.h.a_2.a(g(), Uri.parse(
                                    "https://www.youtube.com/playlist?list=" + uniqueId));
                            c.c.b.b.h.a_2.a(intent, g());
                        }
                        a(intent, null);
                    } catch (Exception ex) {
                        String link = isChannel ? FeedUtils.getChannelUrl(uniqueId) :
                                FeedUtils.getPlaylistUrl(uniqueId);
                        FeedUtils.openUrl(g(), link);
                    }
                }
                return true;
        }

        // Menu items this fragment does not handle return false.
        return false;
    }

    public final void scrollToPosition(int scrollPosition, boolean scrollAnim) {
        if (recyclerView != null) {
            // j is called when animation is off, and k when it is on.
            if (scrollAnim) {
                recyclerView.k(scrollPosition);
            } else {
                recyclerView.j(scrollPosition);
            }
        }
    }

    public final void reloadVideos() {
        // This does nothing until b(Bundle) has created the view model. Otherwise it clears this
        // typeId's stored tab string to "" and then starts the refresh.
        if (viewModel != null) {
            // clear the stored tab value
            AppPrefs.setTabString(g(), typeId, "");

            viewModel.refresh(typeId);
        }
    }

}
