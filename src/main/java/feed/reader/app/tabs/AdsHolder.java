// Native-ads block of the main screen (project class): owns the ads manager and the scroll view of loaded ads.
package feed.reader.app.tabs;

import android.app.Activity;
import android.view.View;

import com.facebook.ads.NativeAdScrollView;
import com.facebook.ads.NativeAdsManager;

import app.rater.AdConfig;

public final class AdsHolder {

    private final NativeAdsManager adsManager;
    private NativeAdScrollView adScrollView;

    public AdsHolder(Activity activity, View rootView) {
        adsManager = new NativeAdsManager(activity, AdConfig.getNativeAdsId(), 5);
        adsManager.setListener(new NativeAdsListener(activity, rootView, this));
        adsManager.loadAds();
    }

    static NativeAdsManager getAdsManager(AdsHolder holder) {
        return holder.adsManager;
    }

    static NativeAdScrollView getAdScrollView(AdsHolder holder) {
        return holder.adScrollView;
    }

    static void setAdScrollView(AdsHolder holder, NativeAdScrollView view) {
        holder.adScrollView = view;
    }
}
