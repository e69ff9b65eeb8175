// Stand-in for AndroidX Core's ContextCompat (androidx.core): colour lookup.
package b.g.b;

import android.content.Context;

public class a_2 {
    public static int a(Context context, int colorRes) { return context.getColor(colorRes); }
}
