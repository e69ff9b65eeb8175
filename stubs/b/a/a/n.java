// Stand-in for AndroidX AppCompat's AlertDialog (androidx.appcompat): a framework android.app.AlertDialog built from AlertController params.
package b.a.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import androidx.appcompat.app.AlertController;

public class n extends AlertDialog {
    private n(Context context) { super(context); }

    // Builder
    public static class a_2 {
        public final AlertController.a_2 a;
        public a_2(Context context) { a = new AlertController.a_2(context); }
        public a_2 a(int titleRes) { a.f = a.a.getText(titleRes); return this; }
        public a_2 b(int textRes, DialogInterface.OnClickListener l) { a.positiveText = a.a.getText(textRes); a.positiveListener = l; return this; }
        public a_2 a(int textRes, DialogInterface.OnClickListener l) { a.negativeText = a.a.getText(textRes); a.negativeListener = l; return this; }

        public a_2 a(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener l) {
            a.v = items; a.I = checkedItem; a.x = l; a.H = true;
            return this;
        }

        public n a() {
            AlertController.a_2 p = a;
            n dialog = new n(p.a);
            dialog.setTitle(p.f);
            View view = p.z != null ? p.z : p.y != 0 ? LayoutInflater.from(p.a).inflate(p.y, null) : null;
            if (view == null && p.v != null) {
                ListView list = new ListView(p.a);
                list.setAdapter(new ArrayAdapter<>(p.a, p.H ? android.R.layout.simple_list_item_single_choice
                        : android.R.layout.simple_list_item_1, p.v));
                if (p.H) {
                    list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                    if (p.I >= 0) list.setItemChecked(p.I, true);
                }
                list.setOnItemClickListener((parent, item, position, id) -> {
                    if (p.x != null) p.x.onClick(dialog, position);
                    if (!p.H) dialog.dismiss(); // a plain item list closes on a pick
                });
                view = list;
            }
            if (view != null) dialog.setView(view);
            // the framework dialog dismisses itself after any button click, listener or not
            if (p.positiveText != null) dialog.setButton(DialogInterface.BUTTON_POSITIVE, p.positiveText, p.positiveListener);
            if (p.negativeText != null) dialog.setButton(DialogInterface.BUTTON_NEGATIVE, p.negativeText, p.negativeListener);
            if (p.o != null) dialog.setButton(DialogInterface.BUTTON_NEUTRAL, p.o, p.q);
            return dialog;
        }

        public n b() { n dialog = a(); dialog.show(); return dialog; }
    }
}
