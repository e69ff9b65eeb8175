// Terms dialog of the videos screen (project class): Accept stores "youtube_terms_and_privacy", Decline only closes.
package feed.reader.app.tabs;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import b.a.a.n;

import feed.reader.app.R;

import feedreader.app.core.data.AppPrefs;
import feedreader.app.core.util.FeedUtils;

/**
 * Builds a terms dialog whose text view has 20 dp of padding on each side. The accept button
 * stores the terms flag through AppPrefs, and the decline button has no listener. Whether the
 * dialog can be cancelled comes from the cancelable value given to newInstance.
 */
public class LegalDocsDialog extends b.l.a.c_2 {

    public static LegalDocsDialog newInstance(boolean cancelable) {
        LegalDocsDialog dialog = new LegalDocsDialog();
        Bundle args = new Bundle();
        args.putBoolean("cancelable", cancelable);
        dialog.m(args);
        return dialog;
    }

    @Override
    public Dialog n(Bundle savedInstanceState) {
        TextView text = new TextView(g());
        text.setText(R.string.terms_text);
        int padding = FeedUtils.dpToPx(g(), 20);
        text.setPadding(padding, padding, padding, padding);

        n.a_2 builder = new n.a_2(g());
        builder.a(R.string.terms_title);
        builder.a.z = text;
        // The flag is written only from this button. Declining or cancelling leaves the stored
        // value as it was.
        builder.b(R.string.accept, (dialog, which) -> AppPrefs.setYoutubeTermsAccepted(g(), true));
        builder.a(R.string.decline, null);
        Dialog dialog = builder.a();
        dialog.setCancelable(i.getBoolean("cancelable"));
        return dialog;
    }
}
