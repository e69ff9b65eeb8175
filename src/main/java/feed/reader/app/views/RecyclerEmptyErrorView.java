// List view of the feeds and videos (project class): a RecyclerView whose empty view (setEmptyView) shows while it has no items.
package feed.reader.app.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerEmptyErrorView extends RecyclerView {

    public RecyclerEmptyErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
