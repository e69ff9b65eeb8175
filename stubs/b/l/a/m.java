// Stand-in for AndroidX Fragment's FragmentManager (androidx.fragment): keeps the added fragments and moves them with its host's lifecycle.
package b.l.a;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike AndroidX, each fragment record steps one state at a time through none, created, view and
 * resumed, with no started or back-stack stage. A fragment's child manager is moved after each of
 * its own steps up and before each step down.
 */
public class m {
    static final int NONE = 0, CREATED = 1, VIEW = 2, RESUMED = 3;

    private static final class Rec {
        final Fragment fragment;
        final int id;
        final String tag;
        final Bundle saved;
        int state;

        Rec(Fragment fragment, int id, String tag, Bundle saved) {
            this.fragment = fragment;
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
        for (Rec record : recs) out.add(record.fragment);
        return out;
    }

    public Fragment findFragmentByTag(String tag) {
        for (Rec record : recs) if (tag != null && tag.equals(record.tag)) return record.fragment;
        return null;
    }

    private i host() { return parent != null ? parent.g() : act; }

    private Rec find(Fragment fragment) {
        for (Rec record : recs) if (record.fragment == fragment) return record;
        return null;
    }

    void add(Fragment fragment, int id, String tag, Bundle saved) {
        // Adding a fragment that is already present is silently ignored, whereas AndroidX throws
        // an IllegalStateException.
        if (find(fragment) != null) return;
        Rec record = new Rec(fragment, id, tag, saved);
        recs.add(record);
        move(record, state);
    }

    void remove(Fragment fragment) {
        Rec record = find(fragment);
        if (record == null) return;
        fragment.n = true;
        recs.remove(record);
        i host = host();
        move(record, NONE);
        if (fragment.hasOptionsMenu() && host != null) host.invalidateOptionsMenu();
    }

    void replace(int id, Fragment fragment, String tag) {
        for (Rec record : new ArrayList<>(recs)) if (record.id == id && record.fragment != fragment) remove(record.fragment);
        add(fragment, id, tag, null);
    }

    void move(int to) {
        state = to;
        for (Rec record : new ArrayList<>(recs)) if (recs.contains(record)) move(record, to);
    }

    private void move(Rec record, int to) {
        Fragment fragment = record.fragment;
        i host = host();
        while (record.state < to && recs.contains(record)) {
            record.state++;
            if (record.state == CREATED) {
                fragment.n = false;
                fragment.attachTo(host, parent, null);
                fragment.a(host);
                fragment.c(record.saved);
            } else if (record.state == VIEW) {
                ViewGroup box = container(record.id);
                View view = fragment.a(host.getLayoutInflater(), box, record.saved);
                fragment.attachTo(host, parent, view);
                if (view != null) {
                    if (box != null) box.addView(view);
                    fragment.a(view, record.saved);
                }
                fragment.b(record.saved);
                if (fragment instanceof c_2) ((c_2) fragment).open();
            } else {
                fragment.T();
            }
            fragment.l().move(record.state);
        }
        while (record.state > to) {
            fragment.l().move(record.state - 1);
            if (record.state == RESUMED) {
                fragment.S();
            } else if (record.state == VIEW) {
                if (fragment instanceof c_2) ((c_2) fragment).close();
                fragment.Q();
                View view = fragment.getView();
                if (view != null && view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
                fragment.attachTo(host, parent, null);
            } else {
                fragment.O();
                fragment.attachTo(null, null, null);
            }
            record.state--;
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
        for (Fragment fragment : getFragments()) {
            if (!fragment.E()) continue;
            if (fragment.hasOptionsMenu()) {
                if (item != null) {
                    if (fragment.b(item)) return true;
                } else if (inflater != null) {
                    fragment.a(menu, inflater);
                } else {
                    fragment.b(menu);
                }
            }
            if (fragment.l().menus(menu, inflater, item)) return true;
        }
        return false;
    }

    /**
     * Only each fragment's own e(Bundle) output is kept. AndroidX also saves each fragment's view
     * hierarchy state and its child manager.
     */
    ArrayList<Bundle> save() {
        ArrayList<Bundle> out = new ArrayList<>();
        for (Rec record : new ArrayList<>(recs)) {
            if (record.fragment instanceof c_2 && ((c_2) record.fragment).da != null && !((c_2) record.fragment).da.isShowing()) continue; // dismissed
            Bundle savedState = new Bundle(), entry = new Bundle();
            record.fragment.e(savedState);
            record.fragment.l().save(); // child fragments save their state too (not restored: pagers rebuild them)
            entry.putString("class", record.fragment.getClass().getName());
            entry.putInt("id", record.id);
            entry.putString("tag", record.tag);
            entry.putBundle("args", record.fragment.i);
            entry.putBundle("state", savedState);
            out.add(entry);
        }
        return out;
    }

    void restore(List<Bundle> saved) throws ReflectiveOperationException {
        for (Bundle entry : saved) {
            Fragment fragment = (Fragment) Class.forName(entry.getString("class")).getDeclaredConstructor().newInstance();
            fragment.m(entry.getBundle("args"));
            add(fragment, entry.getInt("id"), entry.getString("tag"), entry.getBundle("state"));
        }
    }
}
