// Stand-in for AndroidX RecyclerView (androidx.recyclerview): a GridView that shows the adapter's items, one column per layout-manager span.
package androidx.recyclerview.widget;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

/**
 * Unlike AndroidX, rows are recycled by GridView through the Items wrapper below, item animators
 * are ignored, and k and j map to smoothScrollToPosition and setSelection.
 */
public class RecyclerView extends GridView {
    public static final int NO_POSITION = -1;
    private LayoutManager layout;

    public RecyclerView(Context context) { super(context); }
    public RecyclerView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setLayoutManager(LayoutManager layoutManager) {
        layout = layoutManager;
        if (layoutManager != null) {
            layoutManager.view = this;
            setNumColumns(layoutManager.spans);
        }
    }

    public LayoutManager getLayoutManager() { return layout; }
    public void setItemAnimator(ItemAnimator animator) {} // grid rows are not animated
    public void setAdapter(Adapter<?> adapter) { setAdapter(adapter == null ? null : new Items(adapter)); }
    public void k(int position) { smoothScrollToPosition(position); }
    public void j(int position) { setSelection(position); }

    public abstract static class Adapter<VH extends ViewHolder> {
        private final DataSetObservable changes = new DataSetObservable();
        private boolean stableIds;
        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);
        public abstract void onBindViewHolder(VH holder, int position);
        public abstract int getItemCount();
        public long getItemId(int position) { return -1; }
        public int getItemViewType(int position) { return 0; }
        public void setHasStableIds(boolean hasStableIds) { stableIds = hasStableIds; }
        /**
         * Only a whole-list change notice exists here, while AndroidX also has range notices such
         * as notifyItemChanged.
         */
        public final void notifyDataSetChanged() { changes.notifyChanged(); }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        private int viewType;
        public ViewHolder(View itemView) { this.itemView = itemView; }
    }

    public abstract static class LayoutManager {
        RecyclerView view;
        int spans = 1;
    }

    public abstract static class ItemAnimator {}

    // The ListAdapter the GridView sees: a holder is made once per row view, kept in its tag and re-bound.
    private static final class Items extends BaseAdapter {
        private final Adapter<ViewHolder> items;

        @SuppressWarnings("unchecked")
        Items(Adapter<?> items) { this.items = (Adapter<ViewHolder>) items; }

        @Override public int getCount() { return items.getItemCount(); }
        @Override public Object getItem(int position) { return null; }
        @Override public long getItemId(int position) { return position >= 0 && position < getCount() ? items.getItemId(position) : -1; } // GridView asks past the end
        @Override public boolean hasStableIds() { return items.stableIds; }
        @Override public void registerDataSetObserver(DataSetObserver observer) { items.changes.registerObserver(observer); }
        @Override public void unregisterDataSetObserver(DataSetObserver observer) { items.changes.unregisterObserver(observer); }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            int type = items.getItemViewType(position);
            ViewHolder holder = convertView != null && convertView.getTag() instanceof ViewHolder tagged && tagged.viewType == type ? tagged : null;
            if (holder == null) {
                holder = items.onCreateViewHolder(parent, type);
                holder.viewType = type;
                holder.itemView.setTag(holder);
            }
            items.onBindViewHolder(holder, position);
            return holder.itemView;
        }
    }
}
