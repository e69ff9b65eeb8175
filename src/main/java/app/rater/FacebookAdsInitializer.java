/*
 * Starts the AudienceNetworkAds SDK only when it does not already report itself initialized, and
 * hands the init result's message to b_2 under a fixed tag string.
 */
package app.rater;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;

import h.a.b_2;

public class FacebookAdsInitializer implements AudienceNetworkAds.InitListener {

    public static void initialize(Context context) {
        if(!AudienceNetworkAds.isInitialized(context)) {
            AudienceNetworkAds.buildInitSettings(context).withInitListener(new FacebookAdsInitializer()).initialize();
        }
    }

    @Override
    public void onInitialized(AudienceNetworkAds.InitResult initResult) {
        b_2.a("FBAudienceNetwork").a(initResult.getMessage());
    }
}
