// Stand-in for Facebook Audience Network's NativeAdViewAttributes (com.facebook.ads): colours and font for NativeAdView.render.
package com.facebook.ads;

import android.graphics.Typeface;

public class NativeAdViewAttributes {
    Integer background, title, description, buttonBorder, buttonText, button;
    Typeface typeface;
    public void setBackgroundColor(int c) { background = c; }
    public void setTitleTextColor(int c) { title = c; }
    public void setDescriptionTextColor(int c) { description = c; }
    public void setButtonBorderColor(int c) { buttonBorder = c; }
    public void setButtonTextColor(int c) { buttonText = c; }
    public void setButtonColor(int c) { button = c; }
    public void setTypeface(Typeface t) { typeface = t; }
}
