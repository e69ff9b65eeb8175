// Stand-in for Firebase Dynamic Links' DynamicLink.Builder (com.google.firebase.dynamiclinks): a local link shortener.
package c.c.d.d;

import android.net.Uri;
import android.text.TextUtils;
import c.c.b.b.m.h_2;
import com.google.firebase.dynamiclinks.internal.zzo;

public class a_2 {
    private Uri longLink;

    public a_2 a(Uri longLink) { this.longLink = longLink; return this; }

    // buildShortDynamicLink: short link = scheme://authority/<base-36 hash of the long link>
    public h_2<Object> a() {
        if (longLink == null || TextUtils.isEmpty(longLink.getQueryParameter("link"))) {
            return new h_2<>(null, new IllegalArgumentException("Long link has no link parameter: " + longLink));
        }
        String code = Integer.toUnsignedString(longLink.toString().hashCode(), 36);
        Uri shortLink = Uri.parse(longLink.getScheme() + "://" + longLink.getAuthority() + "/" + code);
        return new h_2<>(new zzo(shortLink, Uri.parse(longLink + "&d=1")), null);
    }
}
