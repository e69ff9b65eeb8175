// Stand-in for Facebook Audience Network's NativeAdView (com.facebook.ads): renders an ad as headline, body and "Open" button TextViews.
package com.facebook.ads;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NativeAdView {
    public static View render(Context context, NativeAd ad) { return render(context, ad, new NativeAdViewAttributes()); }

    public static View render(Context context, NativeAd ad, NativeAdViewAttributes attrs) {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (attrs.background != null) box.setBackgroundColor(attrs.background);
        box.addView(text(context, ad.getAdHeadline(), attrs.title, attrs));
        box.addView(text(context, ad.getAdBodyText(), attrs.description, attrs));
        // The button always reads Open, while Audience Network's template shows the ad's
        // call-to-action text, plus an icon, media and AdChoices, which this stub leaves out.
        TextView open = text(context, "Open", attrs.buttonText, attrs);
        if (attrs.button != null || attrs.buttonBorder != null) {
            GradientDrawable shape = new GradientDrawable();
            if (attrs.button != null) shape.setColor(attrs.button);
            if (attrs.buttonBorder != null) shape.setStroke(2, attrs.buttonBorder);
            open.setBackground(shape);
        }
        box.addView(open);
        return box;
    }

    private static TextView text(Context context, String label, Integer color, NativeAdViewAttributes attrs) {
        TextView textView = new TextView(context);
        textView.setText(label);
        if (color != null) textView.setTextColor(color);
        if (attrs.typeface != null) textView.setTypeface(attrs.typeface);
        return textView;
    }
}
