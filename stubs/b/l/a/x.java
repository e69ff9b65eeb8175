// Stand-in for AndroidX Fragment's FragmentPagerAdapter (androidx.fragment): the page fragments and titles a ViewPager shows.
package b.l.a;

import androidx.fragment.app.Fragment;

public abstract class x {
    private final m fm;

    public x(m fm) { this.fm = fm; }

    public abstract int a();

    public abstract Fragment c(int position);

    public CharSequence a(int position) { return null; }

    // The manager that holds the shown page.
    public m getFragmentManager() { return fm; }
}
