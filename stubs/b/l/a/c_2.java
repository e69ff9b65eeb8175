// Stand-in for AndroidX Fragment's DialogFragment (androidx.fragment): a fragment shown as the dialog its n(Bundle) builds.
package b.l.a;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class c_2 extends Fragment {
    public Dialog da;
    public boolean fa, ga;

    public Dialog n(Bundle saved) { return new Dialog(g()); }

    // Called by m when the fragment reaches the view state: a dismissed dialog removes its fragment.
    void open() {
        da = n(null);
        da.setOnDismissListener(dialog -> {
            fa = true;
            if (E()) (getParentFragment() != null ? getParentFragment().l() : g().getSupportFragmentManager()).remove(this);
        });
        da.show();
    }

    // Called by m when the fragment leaves the view state.
    void close() {
        if (da == null) return;
        da.setOnDismissListener(null);
        da.dismiss();
    }
}
