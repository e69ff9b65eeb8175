// Stand-in for the AdMob InterstitialAd (com.google.android.gms.ads): loads at once; a.d() opens a plain "Ad" dialog.
package c.c.b.b.a;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

public class i_2 {
    public final Shower a = new Shower(this);
    private final Context context;
    private boolean loaded;
    public i_2(Context context) { this.context = context; }
    public boolean a() { return loaded; } // isLoaded
    public void setAdUnitId(String id) {}
    /**
     * This loads even with no ad unit ID set, while AdMob's InterstitialAd throws
     * IllegalStateException then.
     */
    public void loadAd() { loaded = true; }

    public static class Shower {
        private final i_2 ad;
        private Shower(i_2 ad) { this.ad = ad; }

        public void d() { // show
            if (!ad.loaded) return;
            ad.loaded = false;
            TextView text = new TextView(ad.context);
            text.setText("Ad");
            Dialog dialog = new Dialog(ad.context);
            dialog.setContentView(text);
            dialog.show();
        }
    }
}
