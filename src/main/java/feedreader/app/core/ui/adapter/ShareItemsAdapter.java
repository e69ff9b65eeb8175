// Grid cells of the share dialogs: one labelled cell per ShareTarget, in enum order (project class).
package feedreader.app.core.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import feedreader.app.core.ui.share.ShareTarget;
import feedreader.app.core.util.FeedUtils;

/**
 * Grid positions are ShareTarget ordinals. getCount, getItem and getView all index
 * ShareTarget.values(), so the enum's order is the grid's order.
 */
public class ShareItemsAdapter extends BaseAdapter {

    private final Context context;

    public ShareItemsAdapter(Context context) { this.context = context; }

    @Override
    public int getCount() { return ShareTarget.values().length; }

    @Override
    public Object getItem(int position) { return ShareTarget.values()[position]; }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled cell when one is given. The cast holds because this adapter only ever
        // creates TextViews.
        TextView cell = (TextView) convertView;
        if (cell == null) {
            cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            // Styling is applied only when a cell is created. Rebinding a recycled cell changes
            // only its text.
            cell.setMinHeight(FeedUtils.dpToPx(context, 42));
            cell.setTextSize(11);
        }
        cell.setText(ShareTarget.values()[position].labelRes);
        return cell;
    }
}
