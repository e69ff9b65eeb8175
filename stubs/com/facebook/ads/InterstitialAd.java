// Stand-in for Facebook Audience Network's InterstitialAd (com.facebook.ads): loads at once; show() opens a plain "Ad" dialog.
package com.facebook.ads;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;
import java.util.EnumSet;

public class InterstitialAd {
    private final Context context;
    private InterstitialAdListener listener;
    private boolean loaded;
    private Dialog shown;
    public InterstitialAd(Context context, String placementId) { this.context = context; }
    public void setAdListener(InterstitialAdListener listener) { this.listener = listener; }
    public boolean isAdLoaded() { return loaded; }

    public void loadAd(EnumSet<CacheFlag> flags) {
        // onAdLoaded runs synchronously inside loadAd, and onError is never called, while Audience
        // Network reports later, after a network request that can fail.
        loaded = true;
        if (listener != null) listener.onAdLoaded(this);
    }

    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        TextView ad = new TextView(context);
        ad.setText("Ad");
        shown = new Dialog(context);
        shown.setContentView(ad);
        shown.show();
        return true;
    }

    public void destroy() {
        if (shown != null) shown.dismiss();
        loaded = false;
        listener = null;
    }
}
