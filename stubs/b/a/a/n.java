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

/**
 * Unlike AppCompat, this is the framework android.app.AlertDialog. The builder sets only the
 * title, the positive and negative buttons and single-choice items.
 */
public class n extends AlertDialog {
    private n(Context context) { super(context); }

    // Builder
    public static class a_2 {
        public final AlertController.a_2 a;
        public a_2(Context context) { a = new AlertController.a_2(context); }
        public a_2 a(int titleRes) { a.f = a.a.getText(titleRes); return this; }
        public a_2 b(int textRes, DialogInterface.OnClickListener listener) { a.positiveText = a.a.getText(textRes); a.positiveListener = listener; return this; }
        public a_2 a(int textRes, DialogInterface.OnClickListener listener) { a.negativeText = a.a.getText(textRes); a.negativeListener = listener; return this; }

        public a_2 a(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
            a.v = items; a.I = checkedItem; a.x = listener; a.H = true;
            return this;
        }

        public n a() {
            AlertController.a_2 params = a;
            n dialog = new n(params.a);
            dialog.setTitle(params.f);
            View view = params.z != null ? params.z : params.y != 0 ? LayoutInflater.from(params.a).inflate(params.y, null) : null;
            if (view == null && params.v != null) {
                ListView list = new ListView(params.a);
                list.setAdapter(new ArrayAdapter<>(params.a, params.H ? android.R.layout.simple_list_item_single_choice
                        : android.R.layout.simple_list_item_1, params.v));
                if (params.H) {
                    list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                    if (params.I >= 0) list.setItemChecked(params.I, true);
                }
                list.setOnItemClickListener((parent, item, position, id) -> {
                    if (params.x != null) params.x.onClick(dialog, position);
                    if (!params.H) dialog.dismiss(); // a plain item list closes on a pick
                });
                view = list;
            }
            if (view != null) dialog.setView(view);
            // the framework dialog dismisses itself after any button click, listener or not
            if (params.positiveText != null) dialog.setButton(DialogInterface.BUTTON_POSITIVE, params.positiveText, params.positiveListener);
            if (params.negativeText != null) dialog.setButton(DialogInterface.BUTTON_NEGATIVE, params.negativeText, params.negativeListener);
            if (params.o != null) dialog.setButton(DialogInterface.BUTTON_NEUTRAL, params.o, params.q);
            return dialog;
        }

        public n b() { n dialog = a(); dialog.show(); return dialog; }
    }
}
