// Rows of a YouTube tab's video list: title, date and a share button; a tap opens the video (project class).
package feedreader.app.core.ui.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.RecyclerView;

import feed.reader.app.R;

import feedreader.app.core.data.entity.VideoItem;
import feedreader.app.core.util.FeedUtils;

/**
 * Every lookup reads differ's current list, so getItemCount, getItemId and onBindViewHolder always
 * agree on the same list.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.Holder> {

    public interface Listener {
        void onShareVideo(VideoItem video);
    }

    /** Whether the tab is a channel (else a playlist); rows look the same for both. */
    public boolean isChannel;
    public final AsyncListDiffer<VideoItem> differ = new AsyncListDiffer<>(this);
    private final Context context;
    private final Listener listener;

    public VideoAdapter(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
        // With stable ids on, each row needs a distinct getItemId. That value is VideoItem.id, so
        // lists should hold items as read back from the database rather than freshly parsed ones,
        // which all carry id 0.
        setHasStableIds(true);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_video, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        VideoItem video = differ.getCurrentList().get(position);
        holder.title.setText(video.title);
        // A published time of 0 or less leaves the date empty. Otherwise the epoch milliseconds
        // are formatted in the device's time zone, for example 2020-03-01.
        holder.date.setText(video.published > 0 ? DateFormat.format("yyyy-MM-dd", video.published) : "");
        // Both listeners are replaced on every bind, so a recycled row never acts on the video it
        // showed before.
        holder.share.setOnClickListener(view -> listener.onShareVideo(video));
        // A row tap opens the watch page for videoId through FeedUtils.openUrl. If no app can open
        // it, that call shows a toast.
        holder.itemView.setOnClickListener(view ->
                FeedUtils.openUrl(context, "https://www.youtube.com/watch?v=" + video.videoId));
    }

    @Override
    public int getItemCount() { return differ.getCurrentList().size(); }

    @Override
    public long getItemId(int position) { return differ.getCurrentList().get(position).id; }

    /**
     * Looks up the three views once per inflated row. The ids must exist in list_item_video.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        final TextView title, date;
        final View share;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.video_title);
            date = itemView.findViewById(R.id.video_date);
            share = itemView.findViewById(R.id.share_button);
        }
    }
}
