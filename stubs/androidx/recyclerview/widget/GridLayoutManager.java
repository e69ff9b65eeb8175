// Stand-in for AndroidX RecyclerView's GridLayoutManager (androidx.recyclerview): spanCount columns.
package androidx.recyclerview.widget;

import android.content.Context;

/**
 * Only the column count is kept.
 */
public class GridLayoutManager extends LinearLayoutManager {
    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        if (spanCount < 1) throw new IllegalArgumentException("Span count should be at least 1. Provided " + spanCount);
        spans = spanCount;
    }
}
