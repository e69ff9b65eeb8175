/*
 * When the native ads manager reports loaded ads, the listener reveals the screen's nested content
 * and bottom bar and clears the scroll view background. It then puts a new NativeAdScrollView, fed
 * by the host's ads manager and a NativeAdViewProvider, into ad_holder. The scroll view is kept in
 * AdsHolder so a later load replaces it instead of adding a second one. Exceptions during this are
 * ignored.
 */
package feed.reader.app.tabs;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdScrollView;
import com.facebook.ads.NativeAdsManager;

import feed.reader.app.R;

public final class NativeAdsListener implements NativeAdsManager.Listener
{
    public final Activity activity;
    public final View rootView;
    public final AdsHolder adsHost;


    public NativeAdsListener(Activity activity, View rootView,
                             AdsHolder adsHost) {
        this.activity = activity;
        this.rootView = rootView;
        this.adsHost = adsHost;
    }

    @Override
    public void onAdsLoaded() {
        try
        {
            NativeAdViewProvider viewProvider = new NativeAdViewProvider(this);
            // Without a root view, nothing is shown.
            if (rootView == null) return;
            NestedScrollView nestedScrollView = rootView.findViewById(R.id.scroll_view);
            nestedScrollView.setBackgroundColor(
                    Color.TRANSPARENT);

            rootView.findViewById(R.id.nested_content)
                    .setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.bottom_bar)
                    .setVisibility(View.VISIBLE);

            RelativeLayout adHolder = rootView.findViewById(R.id.ad_holder);

            // Removing the earlier scroll view first keeps only one ad scroll view in ad_holder
            // across repeated loads.
            if (AdsHolder.getAdScrollView(adsHost) != null)
                adHolder.removeView(AdsHolder.getAdScrollView(adsHost));
            // The new scroll view is stored in AdsHolder before it is added, so the next load can
            // find and remove it.
            AdsHolder.setAdScrollView(adsHost, new NativeAdScrollView(activity,
                    AdsHolder.getAdsManager(adsHost),
                    viewProvider));
            adHolder.addView(AdsHolder.getAdScrollView(adsHost));
        }
        catch (Exception ignored) { }
    }

    @Override
    public void onAdError(AdError adError) {

    }
}
