// Stand-in for AndroidX AppCompat's AlertController (androidx.appcompat): only its AlertParams (a_2), filled by the b.a.a.n builder.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class AlertController {
    public static class a_2 {
        public final Context a;
        public CharSequence f, o;                     // title, neutral button text
        public DialogInterface.OnClickListener q, x;  // neutral button listener, item listener
        public CharSequence[] v;                      // items
        public boolean H, E;                          // single choice, view spacing given
        public int I = -1, y;                         // checked item, view layout id
        public View z;                                // view
        public CharSequence positiveText, negativeText;
        public DialogInterface.OnClickListener positiveListener, negativeListener;
        public a_2(Context context) { a = context; }
    }
}
