// Stand-in for AndroidX Fragment's FragmentManager (androidx.fragment): keeps the added fragments and moves them with its host's lifecycle.
package b.l.a;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class m {
    static final int NONE = 0, CREATED = 1, VIEW = 2, RESUMED = 3;

    private static final class Rec {
        final Fragment f;
        final int id;
        final String tag;
        final Bundle saved;
        int state;

        Rec(Fragment f, int id, String tag, Bundle saved) {
            this.f = f;
            this.id = id;
            this.tag = tag;
            this.saved = saved;
        }
    }

    i act; // the host of an activity's manager
    private final Fragment parent; // the owner of a child manager
    private int state;
    private final List<Rec> recs = new ArrayList<>();

    public m(Fragment parent) { this.parent = parent; }

    public y a() { return new y(this); }

    public List<Fragment> getFragments() {
        List<Fragment> out = new ArrayList<>();
        for (Rec r : recs) out.add(r.f);
        return out;
    }

    public Fragment findFragmentByTag(String tag) {
        for (Rec r : recs) if (tag != null && tag.equals(r.tag)) return r.f;
        return null;
    }

    private i host() { return parent != null ? parent.g() : act; }

    private Rec find(Fragment f) {
        for (Rec r : recs) if (r.f == f) return r;
        return null;
    }

    void add(Fragment f, int id, String tag, Bundle saved) {
        if (find(f) != null) return;
        Rec r = new Rec(f, id, tag, saved);
        recs.add(r);
        move(r, state);
    }

    void remove(Fragment f) {
        Rec r = find(f);
        if (r == null) return;
        f.n = true;
        recs.remove(r);
        i host = host();
        move(r, NONE);
        if (f.hasOptionsMenu() && host != null) host.invalidateOptionsMenu();
    }

    void replace(int id, Fragment f, String tag) {
        for (Rec r : new ArrayList<>(recs)) if (r.id == id && r.f != f) remove(r.f);
        add(f, id, tag, null);
    }

    void move(int to) {
        state = to;
        for (Rec r : new ArrayList<>(recs)) if (recs.contains(r)) move(r, to);
    }

    private void move(Rec r, int to) {
        Fragment f = r.f;
        i host = host();
        while (r.state < to && recs.contains(r)) {
            r.state++;
            if (r.state == CREATED) {
                f.n = false;
                f.attachTo(host, parent, null);
                f.a((Context) host);
                f.c(r.saved);
            } else if (r.state == VIEW) {
                ViewGroup box = container(r.id);
                View v = f.a(host.getLayoutInflater(), box, r.saved);
                f.attachTo(host, parent, v);
                if (v != null) {
                    if (box != null) box.addView(v);
                    f.a(v, r.saved);
                }
                f.b(r.saved);
                if (f instanceof c_2) ((c_2) f).open();
            } else {
                f.T();
            }
            f.l().move(r.state);
        }
        while (r.state > to) {
            f.l().move(r.state - 1);
            if (r.state == RESUMED) {
                f.S();
            } else if (r.state == VIEW) {
                if (f instanceof c_2) ((c_2) f).close();
                f.Q();
                View v = f.getView();
                if (v != null && v.getParent() instanceof ViewGroup) ((ViewGroup) v.getParent()).removeView(v);
                f.attachTo(host, parent, null);
            } else {
                f.O();
                f.attachTo(null, null, null);
            }
            r.state--;
        }
    }

    // Container views are looked up in the parent fragment's view, or in the activity.
    private ViewGroup container(int id) {
        if (id == 0) return null;
        View root = parent != null ? parent.getView() : act.getWindow().getDecorView();
        return root == null ? null : root.findViewById(id);
    }

    // Options menu pass over added fragments and their children: create (inflater), prepare (neither) or select (item).
    boolean menus(Menu menu, MenuInflater inflater, MenuItem item) {
        for (Fragment f : getFragments()) {
            if (!f.E()) continue;
            if (f.hasOptionsMenu()) {
                if (item != null) {
                    if (f.b(item)) return true;
                } else if (inflater != null) {
                    f.a(menu, inflater);
                } else {
                    f.b(menu);
                }
            }
            if (f.l().menus(menu, inflater, item)) return true;
        }
        return false;
    }

    ArrayList<Bundle> save() {
        ArrayList<Bundle> out = new ArrayList<>();
        for (Rec r : new ArrayList<>(recs)) {
            if (r.f instanceof c_2 && ((c_2) r.f).da != null && !((c_2) r.f).da.isShowing()) continue; // dismissed
            Bundle state = new Bundle(), entry = new Bundle();
            r.f.e(state);
            r.f.l().save(); // child fragments save their state too (not restored: pagers rebuild them)
            entry.putString("class", r.f.getClass().getName());
            entry.putInt("id", r.id);
            entry.putString("tag", r.tag);
            entry.putBundle("args", r.f.i);
            entry.putBundle("state", state);
            out.add(entry);
        }
        return out;
    }

    void restore(List<Bundle> saved) throws ReflectiveOperationException {
        for (Bundle entry : saved) {
            Fragment f = (Fragment) Class.forName(entry.getString("class")).getDeclaredConstructor().newInstance();
            f.m(entry.getBundle("args"));
            add(f, entry.getInt("id"), entry.getString("tag"), entry.getBundle("state"));
        }
    }
}
