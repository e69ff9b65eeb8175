// Logs the MoPub interstitial's load result (project class).
package feedreader.app.core.util;

import android.util.Log;

import com.mopub.mobileads.MoPubInterstitial;

public class MoPubInterstitialListener implements MoPubInterstitial.InterstitialAdListener {

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) { Log.d("MoPubInterstitial", "loaded"); }
}
