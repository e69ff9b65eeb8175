// Stand-in for Facebook Audience Network's banner AdView (com.facebook.ads): a plain "Ad" box of the size's height once loaded.
package com.facebook.ads;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        setGravity(Gravity.CENTER);
        setHeight((int) (size.getHeight() * context.getResources().getDisplayMetrics().density));
    }

    public void loadAd() { setText("Ad"); }

    public void destroy() { setText(""); setVisibility(GONE); }
}
