// Stand-in for the AdMob banner AdView (com.google.android.gms.ads): a plain 50dp "Ad" box once loaded; pause/resume/destroy states.
package c.c.b.b.a;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class f_2 extends TextView {
    private boolean paused, destroyed;

    public f_2(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setHeight((int) (50 * context.getResources().getDisplayMetrics().density));
    }

    public void a() { // destroy
        destroyed = true;
        setText("");
        setVisibility(GONE);
    }

    public void b() { paused = true; }  // pause
    public void c() { paused = false; } // resume
    public void setAdUnitId(String id) {}
    public void loadAd() { if (!destroyed) setText("Ad"); }
    public boolean isPaused() { return paused; }
    public boolean isDestroyed() { return destroyed; }
}
