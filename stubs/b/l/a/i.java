// Stand-in for AndroidX Fragment's FragmentActivity (androidx.fragment): an Activity that drives its fragments' lifecycle and options menus.
package b.l.a;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import java.util.List;

/**
 * Unlike AndroidX, fragments move only through created, view and resumed, and onStop is not
 * overridden, so stopping keeps them in the view state. The saved state holds only a class name,
 * id, tag, arguments and state bundle for each top-level fragment.
 */
public class i extends Activity {
    private static final String SAVED = "b.l.a.i:fragments";
    private final m fm = new m(null);

    {
        fm.act = this;
    }

    public m getSupportFragmentManager() { return fm; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fm.move(m.CREATED);
        List<Bundle> saved = savedInstanceState == null ? null : savedInstanceState.getParcelableArrayList(SAVED, Bundle.class);
        if (saved == null) return;
        try {
            fm.restore(saved);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        fm.move(m.VIEW);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        fm.move(m.RESUMED);
    }

    @Override
    protected void onPause() {
        fm.move(m.VIEW);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        fm.move(m.NONE);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(SAVED, fm.save());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        fm.menus(menu, getMenuInflater(), null);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        fm.menus(menu, null, null);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return fm.menus(null, null, item) || super.onOptionsItemSelected(item);
    }
}
