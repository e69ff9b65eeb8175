// Stand-in for Material Components' TabLayout (com.google.android.material): a row of title tabs that follows a ViewPager.
package com.google.android.material.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import b.l.a.x;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends LinearLayout {
    private final List<f_2> tabs = new ArrayList<>();
    private final List<c_2> listeners = new ArrayList<>();
    private ViewPager pager;
    private f_2 selected;

    public TabLayout(Context context) { this(context, null); }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * autoRefresh is ignored: tabs are rebuilt only when the adapter is swapped, not on its
     * data-set changes as Material does when autoRefresh is true.
     */
    public void a(ViewPager pager, boolean autoRefresh) {
        this.pager = pager;
        if (pager != null) {
            // Events of a pager this bar is no longer bound to are ignored.
            pager.addOnAdapterChangeListener(() -> {
                if (this.pager == pager) rebuild();
            });
            pager.addOnPageChangeListener(new ViewPager.f_2() {
                public void a(int position, float offset, int offsetPixels) {}

                public void b(int position) {
                    if (TabLayout.this.pager == pager && position < tabs.size()) select(tabs.get(position), false);
                }

                public void a(int state) {}
            });
        }
        rebuild();
    }

    public void a(c_2 listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public int getTabCount() { return tabs.size(); }

    public f_2 getTabAt(int index) { return index >= 0 && index < tabs.size() ? tabs.get(index) : null; }

    private void rebuild() {
        removeAllViews();
        tabs.clear();
        selected = null;
        x adapter = pager == null ? null : pager.getAdapter();
        for (int position = 0; adapter != null && position < adapter.a(); position++) {
            f_2 tab = new f_2(this, position, adapter.a(position));
            tabs.add(tab);
            addView(tab.view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        if (!tabs.isEmpty()) select(tabs.get(Math.min(pager.getCurrentItem(), tabs.size() - 1)), false);
    }

    // byUser: a click or f_2.select(), which moves the pager and reports a reselection.
    private void select(f_2 tab, boolean byUser) {
        if (tab == selected) {
            if (byUser) for (c_2 listener : new ArrayList<>(listeners)) listener.b(tab);
            return;
        }
        f_2 old = selected;
        selected = tab;
        for (f_2 eachTab : tabs) {
            eachTab.view.setSelected(eachTab == tab);
            // Unselected tabs are dimmed by alpha here, while Material colours them through its
            // tab text colour state list.
            eachTab.view.setAlpha(eachTab == tab ? 1f : 0.6f);
        }
        if (byUser && pager != null) pager.setCurrentItem(tab.d);
        if (old != null) for (c_2 listener : new ArrayList<>(listeners)) listener.c(old);
        // Listeners run in the order added, while Material calls them in reverse order.
        for (c_2 listener : new ArrayList<>(listeners)) listener.a(tab);
    }

    public static class f_2 {
        public int d;
        private final TabLayout bar;
        private final CharSequence text;
        private final TextView view;

        f_2(TabLayout bar, int position, CharSequence text) {
            this.bar = bar;
            this.d = position;
            this.text = text;
            int pad = (int) (12 * bar.getResources().getDisplayMetrics().density);
            view = new TextView(bar.getContext());
            view.setText(text);
            view.setGravity(Gravity.CENTER);
            view.setPadding(pad, pad, pad, pad);
            view.setOnClickListener(clicked -> select());
        }

        public CharSequence getText() { return text; }

        public void select() { bar.select(this, true); }
    }

    public interface c_2 {
        void a(f_2 tab);

        void b(f_2 tab);

        void c(f_2 tab);
    }
}
