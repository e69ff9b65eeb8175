// Stand-in for AndroidX Fragment's FragmentTransaction (androidx.fragment): adds and removes that run at once on commit.
package b.l.a;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class y {
    private final m fm;
    private final List<Runnable> ops = new ArrayList<>();

    y(m fm) { this.fm = fm; }

    public y a(Fragment fragment, String tag) {
        ops.add(() -> fm.add(fragment, 0, tag, null));
        return this;
    }

    public y replace(int containerViewId, Fragment fragment, String tag) {
        ops.add(() -> fm.replace(containerViewId, fragment, tag));
        return this;
    }

    public y remove(Fragment fragment) {
        ops.add(() -> fm.remove(fragment));
        return this;
    }

    /**
     * A second commit here just runs nothing, while AndroidX throws IllegalStateException once a
     * transaction was already committed.
     */
    public int a() {
        for (Runnable op : ops) op.run();
        ops.clear();
        return -1;
    }
}
