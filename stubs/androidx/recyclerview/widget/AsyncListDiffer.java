// Stand-in for AndroidX RecyclerView's AsyncListDiffer (androidx.recyclerview): holds the shown list and tells the adapter when it is replaced.
package androidx.recyclerview.widget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AsyncListDiffer<T> {
    private final RecyclerView.Adapter<?> adapter;
    private List<T> list = Collections.emptyList();
    public AsyncListDiffer(RecyclerView.Adapter<?> adapter) { this.adapter = adapter; }

    // submitList
    public void a(List<T> newList) {
        if (newList == list) return;
        list = newList == null ? Collections.emptyList() : Collections.unmodifiableList(new ArrayList<>(newList));
        adapter.notifyDataSetChanged();
    }

    public List<T> getCurrentList() { return list; }
}
