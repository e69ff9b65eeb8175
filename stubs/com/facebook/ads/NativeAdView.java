// Stand-in for Facebook Audience Network's NativeAdView (com.facebook.ads): renders an ad as headline, body and "Open" button TextViews.
package com.facebook.ads;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NativeAdView {
    public static View render(Context c, NativeAd ad) { return render(c, ad, new NativeAdViewAttributes()); }

    public static View render(Context c, NativeAd ad, NativeAdViewAttributes attrs) {
        LinearLayout box = new LinearLayout(c);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (attrs.background != null) box.setBackgroundColor(attrs.background);
        box.addView(text(c, ad.getAdHeadline(), attrs.title, attrs));
        box.addView(text(c, ad.getAdBodyText(), attrs.description, attrs));
        TextView open = text(c, "Open", attrs.buttonText, attrs);
        if (attrs.button != null || attrs.buttonBorder != null) {
            GradientDrawable shape = new GradientDrawable();
            if (attrs.button != null) shape.setColor(attrs.button);
            if (attrs.buttonBorder != null) shape.setStroke(2, attrs.buttonBorder);
            open.setBackground(shape);
        }
        box.addView(open);
        return box;
    }

    private static TextView text(Context c, String s, Integer color, NativeAdViewAttributes attrs) {
        TextView t = new TextView(c);
        t.setText(s);
        if (color != null) t.setTextColor(color);
        if (attrs.typeface != null) t.setTypeface(attrs.typeface);
        return t;
    }
}
