// Stand-in for Firebase Dynamic Links' ShortDynamicLink result (com.google.firebase.dynamiclinks).
package com.google.firebase.dynamiclinks.internal;

import android.net.Uri;

public class zzo {
    public final Uri a;   // short link
    public final Uri b_4; // preview link

    public zzo(Uri shortLink, Uri previewLink) { this.a = shortLink; this.b_4 = previewLink; }
}
