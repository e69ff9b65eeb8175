// Stand-in for Facebook Audience Network's NativeAdScrollView (com.facebook.ads): a horizontal row of the provider's ad views.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class NativeAdScrollView extends HorizontalScrollView {
    public NativeAdScrollView(Context context, NativeAdsManager manager, AdViewProvider provider) {
        super(context);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < manager.getAds().size(); i++) {
            // This stub never calls the provider's destroyView, while Audience Network calls it
            // when it drops an ad view.
            View adView = provider.createView(manager.getAds().get(i), i);
            if (adView != null) row.addView(adView);
        }
        addView(row);
    }

    public interface AdViewProvider {
        View createView(NativeAd ad, int positionInAdapter);
        void destroyView(NativeAd ad, View adView);
    }
}
