/*
 * Builds a share dialog of share targets for plain text: the subject is the app name and the body
 * is the "shareBody" argument. A tap builds a share bundle from those two fields and sends it to
 * the system chooser for the ANDROID target, or to the target's package for any other target. A
 * long press shows the target's label, and the title is share_source_title followed by the
 * subject.
 */
package feed.reader.app.tabs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.GridView;

import androidx.appcompat.app.AlertController;

import b.a.a.n;

import feedreader.app.core.ui.adapter.ShareItemsAdapter;
import feedreader.app.core.ui.share.ShareTarget;
import feedreader.app.core.util.FeedUtils;

import feed.reader.app.R;

public class TextShareDialog extends b.l.a.c_2
{
    public String subject;
    public String body;

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);

        // The subject is set even when there are no arguments; body stays null when i is null or
        // has no "shareBody".
        subject = c(R.string.app_name);
        if (i != null)
        {
            body = i.getString("shareBody");
        }
    }

    @Override
    public Dialog n(Bundle savedInstanceState)
    {
        if (g() == null) return super.n(savedInstanceState);

        GridView grid = new GridView(g());
        grid.setLayoutParams(new GridView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT));

        grid.setHorizontalSpacing(FeedUtils.dpToPx(g(), 16));
        grid.setVerticalSpacing(FeedUtils.dpToPx(g(), 16));
        grid.setColumnWidth(FeedUtils.dpToPx(g(), 42));

        int padding = FeedUtils.dpToPx(g(), 22);
        grid.setPadding(padding, padding, padding, padding);
        grid.setClipToPadding(false);
        grid.setSelector(android.R.color.transparent);
        grid.setGravity(Gravity.CENTER);
        grid.setNumColumns(GridView.AUTO_FIT);

        ShareItemsAdapter adapter = new ShareItemsAdapter(g());

        grid.setAdapter(adapter);

        grid.setOnItemClickListener((adapterView, view, position, id) -> {
            // The grid position is used as the ShareTarget ordinal, so the adapter order must
            // follow the enum's declaration order.
            ShareTarget target = ShareTarget.values()[position];
            // The bundle is built at tap time from the current fields, with the last three values
            // empty.
            Bundle bundle = FeedUtils.createShareBundle(subject, body, "", "", "");

            // Unlike LinkShareDialog, FACEBOOK and SMS get no special path here; they go through
            // shareToApp with their package name.
            if (target.name().equalsIgnoreCase(ShareTarget.ANDROID.name()))
                FeedUtils.shareWithChooser(g(), bundle);
            else
                FeedUtils.shareToApp(g(), bundle, target.packageName);

            da.dismiss();
        });

        grid.setOnItemLongClickListener((adapterView, view, position, id) -> {
            ShareTarget target = ShareTarget.values()[position];
            // Shows the target's labelRes string as a toast.
            FeedUtils.showToast(g(), c(target.labelRes), false);
            // Consumed, so lifting the finger after a long press does not also share.
            return true;
        });


        if (g() != null)
        {
            n.a_2 builder = new n.a_2(g());
            // With a share_source_title of "Source" and an app name of "Reader", the title reads
            // "Source: Reader".
            @SuppressLint("StringFormatInvalid")
            String shareText = String.format("%s: %s",
                    c(R.string.share_source_title),
                    subject);
            AlertController.a_2 params = builder.a;
            params.z = grid;
            params.y = 0;
            params.E = false;
            params.f = shareText;
            return builder.a();
        }
        return super.n(savedInstanceState);
    }
}
