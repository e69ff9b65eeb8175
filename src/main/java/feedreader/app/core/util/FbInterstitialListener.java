// Logs the Facebook interstitial's load results (project class).
package feedreader.app.core.util;

import android.util.Log;

import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * Only writes log lines. Neither callback shows the ad or retries after a failure.
 */
public class FbInterstitialListener implements InterstitialAdListener {

    @Override
    public void onAdLoaded(InterstitialAd ad) { Log.d("FbInterstitial", "loaded"); }

    @Override
    public void onError(InterstitialAd ad, AdError error) {
        // A null error is logged as "error: null" instead of throwing.
        Log.w("FbInterstitial", "error: " + (error == null ? null : error.getErrorMessage()));
    }
}
