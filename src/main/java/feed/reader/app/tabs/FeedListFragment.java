// One page of the feeds screen (project class): fetches its feeds' RSS/Atom over HTTP and lists their stored entries.
package feed.reader.app.tabs;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import feed.reader.app.MyApplication;
import feed.reader.app.R;
import feed.reader.app.views.RecyclerEmptyErrorView;

import feedreader.app.core.data.AppPrefs;
import feedreader.app.core.data.FeedDatabase;
import feedreader.app.core.data.entity.FeedEntry;
import feedreader.app.core.data.entity.FeedSource;
import feedreader.app.core.util.FeedUtils;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Shows one page of feed entries as a list or a two-column grid, backed by an adapter that lives
 * as long as the fragment. b() starts an EntriesLoader, which works on a background thread. The
 * loader downloads every feed of the page's category and parses item and entry elements with
 * Jsoup's XML parser. It stores them, with the database ignoring links it already has, then reads
 * the entries back filtered and sorted by the view-mode and sort settings. The loader hands the
 * list to the adapter on the main thread. Tapping a row marks its entry seen in the background and
 * opens its link.
 */
public class FeedListFragment extends Fragment {

    /**
     * parseDate tries these patterns in order. The first fits RSS-style dates with a day name and
     * a numeric zone. The second fits ISO 8601 timestamps, where X accepts either Z or an offset.
     */
    private static final String[] DATE_FORMATS = {"EEE, dd MMM yyyy HH:mm:ss Z", "yyyy-MM-dd'T'HH:mm:ssX"};

    /**
     * The adapter is created with the fragment and attached to each new list view, so the loader
     * can replace its entries whichever view currently shows them.
     */
    final EntryAdapter adapter = new EntryAdapter();

    /**
     * Stores the category id and the page flag under the keys that shownCategory reads back.
     */
    public static FeedListFragment newInstance(int position, int categoryId, boolean isCategoryListItem) {
        FeedListFragment fragment = new FeedListFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putInt("category_id", categoryId);
        args.putBoolean("is_category_list_item", isCategoryListItem);
        fragment.m(args);
        return fragment;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feed_list, container, false);
        RecyclerEmptyErrorView list = view.findViewById(R.id.recycler_view);
        // A stored layout of layout_type_double gives a two-column grid. Any other value,
        // including the default layout_type_list, gives a single column.
        list.setLayoutManager("layout_type_double".equals(AppPrefs.getLayoutType(g()))
                ? new GridLayoutManager(g(), 2) : new LinearLayoutManager(g()));
        list.setAdapter(adapter);
        list.setEmptyView(view.findViewById(R.id.empty_container));
        return view;
    }

    @Override
    public void b(Bundle savedInstanceState) {
        I = true;
        // The loader holds the fragment only through a weak reference, so a page dropped while its
        // feeds download can still be collected.
        new EntriesLoader(this).execute();
    }

    /** The first page (flag false) shows every category; the others their own. */
    int shownCategory() {
        // Returning 0 reaches FeedDatabase's category filter, where any id of 0 or less drops the
        // WHERE clause and selects all categories. Example: flag true with id 3 limits both feeds
        // and entries to category 3.
        return i.getBoolean("is_category_list_item") ? i.getInt("category_id") : 0;
    }

    private void openEntry(FeedEntry entry) {
        FeedDatabase db = ((MyApplication) g().getApplicationContext()).getDatabase();
        // markSeen runs off the main thread. It sets only seen; read follows later, when
        // FeedDatabase.syncReadState copies seen into read.
        AsyncTask.execute(() -> db.markSeen(entry.id));
        // An interstitial is requested only when this page sits inside a FeedPagerFragment.
        if (getParentFragment() instanceof FeedPagerFragment) {
            ((FeedPagerFragment) getParentFragment()).showInterstitialAd();
        }
        FeedUtils.openUrl(g(), entry.link);
    }

    /**
     * Does blocking network I/O, so it is called from the loader's background thread, and any
     * connection or parse error propagates to the caller. Each matched item or entry element
     * becomes a FeedEntry with id 0 (the database assigns the real id), the source's category, and
     * seen and read set to false.
     */
    static List<FeedEntry> fetchEntries(FeedSource source) throws Exception {
        List<FeedEntry> entries = new ArrayList<>();
        for (Element item : Jsoup.connect(source.url).ignoreContentType(true).parser(Parser.xmlParser())
                .get().select("item, entry")) {
            Element link = item.selectFirst("link");
            // Atom links carry the address in href, RSS links in their text. An item with no link
            // gets an empty link, and because link is UNIQUE in the entries table, only the first
            // such entry is kept.
            String href = link == null ? "" : link.hasAttr("href") ? link.attr("href") : link.text();
            // Each selector lists the RSS and Atom element names together. selectFirst returns the
            // first match in document order, so for an entry that has both summary and content,
            // the earlier element wins.
            entries.add(new FeedEntry(0, source.categoryId, text(item, "title"), href,
                    text(item, "description, summary, content"), parseDate(text(item, "pubDate, published, updated")),
                    false, false));
        }
        return entries;
    }

    private static String text(Element item, String query) {
        Element element = item.selectFirst(query);
        return element == null ? "" : element.text();
    }

    /**
     * Each pattern gets its own SimpleDateFormat in Locale.US, so English day and month names
     * parse on any device. A date that no pattern accepts, including one from a missing element,
     * becomes 0, and onBindViewHolder shows 0 as a blank date.
     */
    private static long parseDate(String date) {
        for (String format : DATE_FORMATS) {
            try {
                return new SimpleDateFormat(format, Locale.US).parse(date).getTime();
            } catch (Exception ignored) {
            }
        }
        return 0;
    }

    /** Fetches the page's feeds (a failing feed is skipped), then reads the entries the settings ask for. */
    private static class EntriesLoader extends AsyncTask<Void, Void, List<FeedEntry>> {

        private final WeakReference<FeedListFragment> fragmentRef;

        EntriesLoader(FeedListFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected List<FeedEntry> doInBackground(Void... voids) {
            // Returning null makes onPostExecute skip the update.
            FeedListFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.g() == null) {
                return null;
            }
            // The page may be detached while this runs (the tabs reload): keep its context.
            Context context = fragment.g().getApplicationContext();
            FeedDatabase db = ((MyApplication) context).getDatabase();
            // Feeds are fetched one after another. A feed that throws only logs its stack trace,
            // and the remaining feeds are still fetched and stored.
            for (FeedSource source : db.getFeedSources(fragment.shownCategory())) {
                try {
                    // Links that are already stored are ignored by insertEntries, so fetching a
                    // feed again keeps each existing entry's seen and read flags.
                    db.insertEntries(fetchEntries(source));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Only a view mode of exactly unread hides read entries; the default all_entries shows
            // them all. Sorting defaults to newest first.
            return db.getEntries(fragment.shownCategory(), "unread".equals(AppPrefs.getViewMode(context)),
                    AppPrefs.isSortByDate(context));
        }

        @Override
        protected void onPostExecute(List<FeedEntry> entries) {
            FeedListFragment fragment = fragmentRef.get();
            // The adapter is a field of the fragment, so it can be filled even if the page's view
            // changed meanwhile. The whole list is replaced and redrawn at once.
            if (fragment != null && entries != null) {
                fragment.adapter.entries = entries;
                fragment.adapter.notifyDataSetChanged();
            }
        }
    }

    class EntryAdapter extends RecyclerView.Adapter<EntryHolder> {

        List<FeedEntry> entries = new ArrayList<>();

        @Override
        public EntryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new EntryHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_entry, parent, false));
        }

        @Override
        public void onBindViewHolder(EntryHolder holder, int position) {
            FeedEntry entry = entries.get(position);
            holder.title.setText(entry.title);
            holder.date.setText(entry.date > 0 ? DateFormat.format("yyyy-MM-dd HH:mm", entry.date) : "");
            // The listener is set again on every bind and captures that row's entry, so a recycled
            // holder opens the entry it currently shows.
            holder.itemView.setOnClickListener(view -> openEntry(entry));
        }

        @Override
        public int getItemCount() {
            return entries.size();
        }
    }

    static class EntryHolder extends RecyclerView.ViewHolder {

        final TextView title, date;

        EntryHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.entry_title);
            date = itemView.findViewById(R.id.entry_date);
        }
    }
}
