// Stand-in for AndroidX RecyclerView's DefaultItemAnimator (androidx.recyclerview): a marker; the GridView stand-in does not animate.
package b.u.a;

import androidx.recyclerview.widget.RecyclerView;

public class n extends RecyclerView.ItemAnimator {
    public n() {}
}
