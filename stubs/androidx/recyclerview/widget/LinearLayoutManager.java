// Stand-in for AndroidX RecyclerView's LinearLayoutManager (androidx.recyclerview): one column; reports visible positions.
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.View;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public LinearLayoutManager(Context context) {}

    // first completely visible position
    public int F() {
        for (int i = 0; view != null && i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            if (child.getTop() >= view.getPaddingTop() && child.getBottom() <= view.getHeight() - view.getPaddingBottom()) return view.getFirstVisiblePosition() + i;
        }
        return RecyclerView.NO_POSITION;
    }

    public int G() { return view == null || view.getChildCount() == 0 ? RecyclerView.NO_POSITION : view.getFirstVisiblePosition(); } // first visible
}
