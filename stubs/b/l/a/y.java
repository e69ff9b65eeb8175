// Stand-in for AndroidX Fragment's FragmentTransaction (androidx.fragment): adds and removes that run at once on commit.
package b.l.a;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class y {
    private final m fm;
    private final List<Runnable> ops = new ArrayList<>();

    y(m fm) { this.fm = fm; }

    public y a(Fragment f, String tag) {
        ops.add(() -> fm.add(f, 0, tag, null));
        return this;
    }

    public y replace(int containerViewId, Fragment f, String tag) {
        ops.add(() -> fm.replace(containerViewId, f, tag));
        return this;
    }

    public y remove(Fragment f) {
        ops.add(() -> fm.remove(f));
        return this;
    }

    public int a() {
        for (Runnable op : ops) op.run();
        ops.clear();
        return -1;
    }
}
