// Stand-in for the MoPub interstitial (com.mopub.mobileads): loads at once; show() opens a plain "Ad" dialog.
package com.mopub.mobileads;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

public class MoPubInterstitial {
    private final Activity activity;
    private InterstitialAdListener listener;
    private boolean ready;
    private Dialog shown;
    public MoPubInterstitial(Activity activity, String adUnitId) { this.activity = activity; }
    public void setInterstitialAdListener(InterstitialAdListener listener) { this.listener = listener; }
    public void setKeywords(String keywords) {}
    public void setUserDataKeywords(String keywords) {}
    public boolean isReady() { return ready; }

    /**
     * onInterstitialLoaded runs at once and loading never fails, while MoPub fetches over the
     * network; the keywords are ignored.
     */
    public void load() {
        ready = true;
        if (listener != null) listener.onInterstitialLoaded(this);
    }

    public boolean show() {
        if (!ready) return false;
        ready = false;
        TextView ad = new TextView(activity);
        ad.setText("Ad");
        shown = new Dialog(activity);
        shown.setContentView(ad);
        shown.show();
        return true;
    }

    public void destroy() {
        if (shown != null) shown.dismiss();
        ready = false;
        listener = null;
    }

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);
    }
}
