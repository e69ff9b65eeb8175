/*
 * Renders native ads for a NativeAdScrollView. createView inflates a card layout, fills
 * NativeAdViewAttributes from the owner activity's theme colors and font, renders the ad with them
 * and adds it to the card at a fixed 300 dp height. If any of that throws, it renders the ad with
 * default attributes and no card instead, and returns null if that also fails. destroyView only
 * destroys the ad.
 */
package feed.reader.app.tabs;

import a.a.b.b.c_2;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdScrollView;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;

import feed.reader.app.R;

public class NativeAdViewProvider implements NativeAdScrollView.AdViewProvider
{
    /**
     * Supplies the activity used for inflation, theme lookups, font loading and rendering.
     */
    public final NativeAdsListener owner;

    public NativeAdViewProvider(NativeAdsListener owner) {
        this.owner = owner;
    }

    /**
     * Inflates a layout and returns a View object containing a native ad.
     *
     * @param ad {@code NativeAd} that will be loaded into the inflated view.
     * @param positionInAdapter position of the ad.
     * @return a {@link View} object which the caller can place into the view hierarchy.
     */
    @Nullable
    @Override
    public View createView(@NonNull NativeAd ad, int positionInAdapter) {
        try {
            // Inflating with a null parent means the root gets no layout params from a parent; a
            // root that is not a CardView throws here and ends up in the fallback.
            CardView adView = (CardView) LayoutInflater.from(owner.activity)
                    .inflate(R.layout.advanced_ads_list_item, null);

            // One TypedValue is reused for every attribute, so each data value is read right after
            // its resolveAttribute call, before the next call overwrites it.
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = owner.activity.getTheme();
            NativeAdViewAttributes attr = new NativeAdViewAttributes();
            theme.resolveAttribute(R.attr.colorCardBackground, typedValue, true);
            attr.setBackgroundColor(typedValue.data);

            theme.resolveAttribute(R.attr.viewList_itemTitle, typedValue, true);
            attr.setTitleTextColor(typedValue.data);
            Typeface typeface = null;
            // A restricted activity skips the font load, so setTypeface receives null.
            if (!owner.activity.isRestricted())
                typeface = c_2.a(
                        owner.activity,
                        R.font.robotoslabser,
                        new TypedValue(),
                        0,
                        null,
                        null, false);
            attr.setTypeface(typeface);

            theme.resolveAttribute(R.attr.viewList_itemContent, typedValue, true);
            attr.setDescriptionTextColor(typedValue.data);

            // primaryCardView colors both the button border and its text, while the button fill
            // takes the card background color.
            theme.resolveAttribute(R.attr.primaryCardView, typedValue, true);
            attr.setButtonBorderColor(typedValue.data);
            attr.setButtonTextColor(typedValue.data);
            theme.resolveAttribute(R.attr.colorCardBackground, typedValue, true);
            attr.setButtonColor(typedValue.data);

            View adContainer = NativeAdView.render(
                    owner.activity,
                    ad,
                    attr);

            adView.addView(adContainer);
            ViewGroup.LayoutParams layoutParams = adContainer.getLayoutParams();
            // The height is 300 dp converted to pixels with the system display density and
            // truncated, so density 2.0 gives 600 px and density 1.5 gives 450 px.
            layoutParams.height =
                    (int) (Resources.getSystem().getDisplayMetrics().density * 300);
            adContainer.setLayoutParams(layoutParams);
            adContainer.requestLayout();
            return adView;
        }
        catch (Exception e) {
            try {
                // The fallback renders with default attributes and returns the rendered view
                // itself, not wrapped in a card.
                View adView = NativeAdView.render(owner.activity, ad);
                ViewGroup.LayoutParams layoutParams = adView.getLayoutParams();
                layoutParams.height =
                        (int) (Resources.getSystem().getDisplayMetrics().density * 300);
                adView.setLayoutParams(layoutParams);
                adView.requestLayout();
                return adView;
            }
            catch (Exception ee) { return null; }
        }
    }

    /**
     * Destroys the native ad shown in an inflated view.
     *
     * @param ad {@code NativeAd} which will be destroyed.
     * @param adView inflated {@code View} object that showed the ad.
     */
    @Override
    public void destroyView(@NonNull NativeAd ad, @NonNull View adView) {
        // The view argument is not used, and any exception from destroy is ignored.
        try { ad.destroy(); }
        catch (Exception ignored) { }
    }
}
