// Stand-in for AndroidX Fragment's Fragment (androidx.fragment): a part of a screen whose lifecycle its b.l.a.m manager drives.
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

// No field or nested type may be named a, b, c or h here: subclasses name packages a.a…, b.l.a…, c.c… in their bodies.
public class Fragment {
    public Bundle i;
    public boolean I, n;
    private b.l.a.i host;
    private Fragment parent;
    private View view;
    private b.l.a.m child;
    private boolean hasMenu;

    public boolean E() { return host != null && !n; }
    public b.l.a.i g() { return host; }
    public b.l.a.m l() {
        if (child == null) child = new b.l.a.m(this);
        return child;
    }
    public Resources w() { return host.getResources(); }
    public String c(int resId) { return w().getString(resId); }
    public void m(Bundle args) { i = args; }
    public void f(boolean hasMenu) {
        this.hasMenu = hasMenu;
        if (E()) host.invalidateOptionsMenu();
    }
    public void a(Intent intent, Bundle options) { host.startActivity(intent, options); }

    public void a(Context context) { I = true; }
    public void c(Bundle savedInstanceState) { I = true; }
    public View a(LayoutInflater inflater, ViewGroup container, Bundle saved) { return null; }
    public void a(View view, Bundle saved) { I = true; }
    public void b(Bundle saved) { I = true; }
    public void T() { I = true; }
    public void S() { I = true; }
    public void e(Bundle outState) { I = true; }
    public void Q() { I = true; }
    public void O() { I = true; }
    public void a(Menu menu, MenuInflater inflater) { I = true; }
    public void b(Menu menu) { I = true; }
    public boolean b(MenuItem item) { return false; }
    public void a(int requestCode, int resultCode, Intent data) { I = true; }

    public View getView() { return view; }
    public Fragment getParentFragment() { return parent; }
    public boolean hasOptionsMenu() { return hasMenu; }

    // Set by the owning b.l.a.m as the fragment attaches (host), gets its view, and detaches (null host; the child manager goes too).
    public final void attachTo(b.l.a.i host, Fragment parent, View view) {
        this.host = host;
        this.parent = parent;
        this.view = view;
        if (host == null) child = null;
    }
}
