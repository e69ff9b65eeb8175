// Stand-in for Facebook Audience Network's NativeAdsManager (com.facebook.ads): loads `count` plain native ads and reports on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;

public class NativeAdsManager {
    private final String placementId;
    private final int count;
    private final List<NativeAd> ads = new ArrayList<>();
    private Listener listener;

    public NativeAdsManager(Context context, String placementId, int count) { this.placementId = placementId; this.count = count; }

    public void setListener(Listener listener) { this.listener = listener; }
    public List<NativeAd> getAds() { return ads; }

    public void loadAds() {
        ads.clear();
        // Ads are made locally and onAdError is never called, while Audience Network fetches them
        // over the network and can fail.
        for (int i = 1; i <= count; i++) ads.add(new NativeAd("Ad " + i, "Sponsored (" + placementId + ")"));
        new Handler(Looper.getMainLooper()).post(() -> { if (listener != null) listener.onAdsLoaded(); });
    }

    public interface Listener {
        void onAdsLoaded();
        void onAdError(AdError error);
    }
}
