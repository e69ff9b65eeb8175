// Stand-in for AndroidX ViewPager (androidx.viewpager): shows the current page fragment of its b.l.a.x adapter inside itself.
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import b.l.a.x;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike AndroidX, only the current page fragment exists, with no swiping and no neighbouring
 * pages kept. Page listeners hear only b(position), never scroll offsets or states.
 */
public class ViewPager extends FrameLayout {
    private x adapter;
    private int current;
    private Fragment page;
    private final List<f_2> pageListeners = new ArrayList<>();
    private final List<Runnable> adapterListeners = new ArrayList<>();

    public ViewPager(Context context) { this(context, null); }

    public ViewPager(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setAdapter(x adapter) {
        hide();
        this.adapter = adapter;
        current = 0;
        show();
        for (Runnable listener : new ArrayList<>(adapterListeners)) listener.run();
    }

    public x getAdapter() { return adapter; }

    public void setCurrentItem(int item) {
        if (adapter == null) return;
        item = Math.max(0, Math.min(item, adapter.a() - 1));
        if (item == current) return;
        hide();
        current = item;
        show();
        for (f_2 listener : new ArrayList<>(pageListeners)) listener.b(item);
    }

    public int getCurrentItem() { return current; }

    public void addOnPageChangeListener(f_2 listener) { pageListeners.add(listener); }

    // Runs after every setAdapter (a bound TabLayout rebuilds its tabs).
    public void addOnAdapterChangeListener(Runnable listener) { adapterListeners.add(listener); }

    private void hide() {
        if (page != null) adapter.getFragmentManager().a().remove(page).a();
        page = null;
    }

    private void show() {
        if (adapter == null || adapter.a() == 0) return;
        if (getId() == NO_ID) setId(generateViewId());
        page = adapter.c(current);
        adapter.getFragmentManager().a().replace(getId(), page, null).a();
    }

    public interface f_2 {
        void a(int position, float offset, int offsetPixels);

        void b(int position);

        void a(int state);
    }
}
