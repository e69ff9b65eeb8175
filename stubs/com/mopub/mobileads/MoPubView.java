// Stand-in for the MoPub banner (com.mopub.mobileads): a plain 50dp "Ad" box once loaded.
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class MoPubView extends TextView {
    public MoPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setHeight((int) (50 * context.getResources().getDisplayMetrics().density));
    }

    public void setAdUnitId(String id) {}
    public void setKeywords(String keywords) {}
    public void setUserDataKeywords(String keywords) {}
    /**
     * Shows Ad at once, even with no ad unit ID, which MoPub needs before it loads anything.
     */
    public void loadAd() { setText("Ad"); }

    public void destroy() { setText(""); setVisibility(GONE); }
}
