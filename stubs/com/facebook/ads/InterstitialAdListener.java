// Stand-in for Facebook Audience Network's InterstitialAdListener (com.facebook.ads).
package com.facebook.ads;

public interface InterstitialAdListener {
    void onAdLoaded(InterstitialAd ad);
    void onError(InterstitialAd ad, AdError error);
}
