// A dialog button listener that does nothing (the button just closes the dialog) (project class).
package app.rater;

import android.content.DialogInterface;

public enum NoOpClickListener implements DialogInterface.OnClickListener {
    INSTANCE;

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
