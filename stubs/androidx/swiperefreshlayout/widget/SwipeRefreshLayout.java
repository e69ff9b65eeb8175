// Stand-in for AndroidX SwipeRefreshLayout (androidx.swiperefreshlayout): a pull down on its content starts a refresh; a spinner shows while refreshing.
package androidx.swiperefreshlayout.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class SwipeRefreshLayout extends FrameLayout {
    private b_2 listener;
    private boolean refreshing;
    private float downY = -1;
    private final ProgressBar spinner;
    private final GradientDrawable circle = new GradientDrawable();
    public SwipeRefreshLayout(Context context) { this(context, null); }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spinner = new ProgressBar(context);
        spinner.setVisibility(GONE);
        circle.setShape(GradientDrawable.OVAL);
        spinner.setBackground(circle);
    }

    public void setColorSchemeResources(int... colorResIds) {
        if (colorResIds.length > 0) spinner.setIndeterminateTintList(ColorStateList.valueOf(getContext().getColor(colorResIds[0])));
    }

    public void setProgressBackgroundColorSchemeResource(int colorRes) { circle.setColor(getContext().getColor(colorRes)); }
    public void setOnRefreshListener(b_2 listener) { this.listener = listener; }
    public boolean c() { return refreshing; }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        // added on first use, after the inflated content, so the content stays child 0
        if (refreshing && spinner.getParent() == null) addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        spinner.setVisibility(refreshing ? VISIBLE : GONE);
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent event) { return pull(event) || super.onInterceptTouchEvent(event); }

    @Override public boolean onTouchEvent(MotionEvent event) {
        pull(event);
        return true;
    }

    // Tracks a downward drag of content that is at its top; past 64dp it starts the refresh.
    // Returns true once the drag is ours to take from the content.
    private boolean pull(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) downY = event.getY();
        else if (action != MotionEvent.ACTION_MOVE) downY = -1;
        if (action != MotionEvent.ACTION_MOVE || downY < 0 || refreshing || !isEnabled()
                || (getChildCount() > 0 && getChildAt(0).canScrollVertically(-1))) return false;
        float dragDistance = event.getY() - downY;
        if (dragDistance > 64 * getResources().getDisplayMetrics().density) {
            downY = -1;
            setRefreshing(true);
            if (listener != null) listener.d();
        }
        return dragDistance > ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public interface b_2 {
        void d(); // onRefresh
    }
}
