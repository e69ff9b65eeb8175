// Stand-in for Facebook Audience Network's NativeAd (com.facebook.ads): a plain headline and body.
package com.facebook.ads;

public class NativeAd {
    private final String headline, body;
    private boolean destroyed;

    public NativeAd(String headline, String body) { this.headline = headline; this.body = body; }

    public String getAdHeadline() { return headline; }
    public String getAdBodyText() { return body; }
    public void destroy() { destroyed = true; }
    public boolean isDestroyed() { return destroyed; }
}
