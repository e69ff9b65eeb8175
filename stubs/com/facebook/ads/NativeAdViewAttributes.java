// Stand-in for Facebook Audience Network's NativeAdViewAttributes (com.facebook.ads): colours and font for NativeAdView.render.
package com.facebook.ads;

import android.graphics.Typeface;

public class NativeAdViewAttributes {
    Integer background, title, description, buttonBorder, buttonText, button;
    Typeface typeface;
    public void setBackgroundColor(int color) { background = color; }
    public void setTitleTextColor(int color) { title = color; }
    public void setDescriptionTextColor(int color) { description = color; }
    public void setButtonBorderColor(int color) { buttonBorder = color; }
    public void setButtonTextColor(int color) { buttonText = color; }
    public void setButtonColor(int color) { button = color; }
    public void setTypeface(Typeface typeface) { this.typeface = typeface; }
}
