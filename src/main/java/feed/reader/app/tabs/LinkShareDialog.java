/*
 * Builds a share dialog whose content is a grid of share targets, with subject and body read from
 * the "shareSubject" and "shareBody" arguments. A tap maps the grid position to a ShareTarget.
 * When AdConfig.useDynamicLinks() is on, the tap asks for a short link built from the arguments
 * and shares inside the completion callback, using the short link, or the long link when there is
 * no result. When it is off, the arguments Bundle itself goes to the share helpers. The subject is
 * stripped of HTML before it forms the dialog title.
 */
package feed.reader.app.tabs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.GridView;

import androidx.appcompat.app.AlertController;

import b.a.a.n;

import c.c.b.b.m.d_2;
import c.c.b.b.m.h_2;

import com.google.firebase.dynamiclinks.internal.zzo;

import app.rater.AdConfig;
import feedreader.app.core.ui.adapter.ShareItemsAdapter;
import feedreader.app.core.ui.share.ShareTarget;
import feedreader.app.core.util.FeedUtils;

import feed.reader.app.R;

import org.jsoup.parser.Parser;

public class LinkShareDialog extends b.l.a.c_2
{
    /**
     * Set from the arguments in c(Bundle), then replaced by its HTML-free text in n(Bundle).
     */
    public String subject;
    /**
     * The dynamic-link callback overwrites this with the short or long link before sharing.
     */
    public String body;

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);

        // With no Bundle in i, both fields stay null; with a Bundle, a missing key gives "".
        if (i == null) return;
        subject = i.getString("shareSubject", "");
        body = i.getString("shareBody", "");
    }

    @Override
    public Dialog n(Bundle savedInstanceState)
    {
        // Without g() no grid can be built, so the default dialog from super.n is returned.
        if (g() == null) {
            return super.n(savedInstanceState);
        }

        GridView grid = new GridView(g());
        grid.setLayoutParams(new GridView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT));

        grid.setHorizontalSpacing(FeedUtils.dpToPx(g(), 16));
        grid.setVerticalSpacing(FeedUtils.dpToPx(g(), 16));
        // The column count is AUTO_FIT, so the 42 dp column width and the 16 dp spacing decide how
        // many targets fit in a row.
        grid.setColumnWidth(FeedUtils.dpToPx(g(), 42));

        int padding = FeedUtils.dpToPx(g(), 22);
        grid.setPadding(padding, padding, padding, padding);
        // Turning off clipping lets cells scroll into the 22 dp padding instead of being cut at
        // its edge.
        grid.setClipToPadding(false);
        grid.setSelector(android.R.color.transparent);
        grid.setGravity(Gravity.CENTER);
        grid.setNumColumns(GridView.AUTO_FIT);

        ShareItemsAdapter adapter = new ShareItemsAdapter(g());
        grid.setAdapter(adapter);

        grid.setOnItemClickListener((adapterView, view, position, id) -> {
            // The grid position is used as the enum ordinal, so position 0 is the first declared
            // ShareTarget, and the adapter must list targets in that same order.
            ShareTarget target = ShareTarget.values()[position];

            if (AdConfig.useDynamicLinks()) {
                Activity activity = g();
                Bundle arguments = i;
                if (arguments != null) {
                    // The long link is built from the arguments and kept as the fallback body when
                    // no short link comes back.
                    Uri shareLink = FeedUtils.buildShareLink(arguments);
                    c.c.d.d.a_2 linkBuilder = c.c.d.d.b_2.b()
                            .a();
                    linkBuilder.a(shareLink);

                    h_2 linkTask = linkBuilder.a();
                    linkTask.a(activity, (d_2) e -> {});
                    // Sharing happens in this completion callback, which uses the activity
                    // captured above rather than calling g() again.
                    linkTask.a(activity, (c.c.b.b.m.c_2<Object>) task -> {
                        if (task.d() && task.b() != null) {
                            String shortLink = ((zzo) task.b()).a.toString();

                            String inviteLink = ((zzo) task.b()).b_4.toString();

                            // An empty short link leaves body as the "shareBody" argument.
                            if (!TextUtils.isEmpty(shortLink)) {
                                body = shortLink;
                            }
                            Bundle bundle = FeedUtils.createShareBundle(subject, body, "", "", "");

                            // Targets are matched by enum name: FACEBOOK, SMS and ANDROID each
                            // have their own helper, and any other target goes to shareToApp with
                            // its package name.
                            if (target.name().equalsIgnoreCase(ShareTarget.FACEBOOK.name()))
                                FeedUtils.shareToFacebook(activity, bundle, target.packageName);
                            else if (target.name().equalsIgnoreCase(ShareTarget.SMS.name()))
                                FeedUtils.shareViaSms(activity, bundle);
                            else if (target.name().equalsIgnoreCase(ShareTarget.ANDROID.name()))
                                FeedUtils.shareWithChooser(activity, bundle);
                            else {
                                FeedUtils.shareToApp(activity, bundle, target.packageName);
                            }
                        }
                        else {
                            // Without a usable result, the body becomes the full long link string.
                            body = shareLink.toString();
                            Bundle bundle = FeedUtils.createShareBundle(subject, body, "", "", "");

                            if (target.name().equalsIgnoreCase(ShareTarget.FACEBOOK.name()))
                                FeedUtils.shareToFacebook(activity, bundle, target.packageName);
                            else if (target.name().equalsIgnoreCase(ShareTarget.SMS.name()))
                                FeedUtils.shareViaSms(activity, bundle);
                            else if (target.name().equalsIgnoreCase(ShareTarget.ANDROID.name()))
                                FeedUtils.shareWithChooser(activity, bundle);
                            else {
                                FeedUtils.shareToApp(activity, bundle, target.packageName);
                            }
                        }
                    });
                }
            } else {
                // Here the arguments Bundle i is handed over directly, so the subject and body
                // fields play no part in what is shared.
                if (target.name().equalsIgnoreCase(ShareTarget.FACEBOOK.name()))
                    FeedUtils.shareToFacebook(g(), i, target.packageName);
                else if (target.name().equalsIgnoreCase(ShareTarget.SMS.name()))
                    FeedUtils.shareViaSms(g(), i);
                else if (target.name().equalsIgnoreCase(ShareTarget.ANDROID.name()))
                    FeedUtils.shareWithChooser(g(), i);
                else {
                    FeedUtils.shareToApp(g(), i, target.packageName);
                }
            }

            // This runs right after the request is started, so with dynamic links on it receives
            // body as it was before the callback replaces it.
            c.c.b.b.h.a_2.a(g(), subject, body);

            da.dismiss();
        });

        grid.setOnItemLongClickListener((adapterView, view, position, id) -> {
            ShareTarget target = ShareTarget.values()[position];
            // A long press only names the target in a toast, using its labelRes string.
            FeedUtils.showToast(g(), c(target.labelRes), false);
            // Consumed, so lifting the finger after a long press does not also share.
            return true;
        });

        if (g() != null) {
            n.a_2 builder = new n.a_2(g());
            try {
                // Parsing as HTML and keeping text() drops tags and decodes entities; if parsing
                // throws, subject keeps its raw value.
                subject = Parser.htmlParser().parseInput(subject, "").text();
            } catch (Exception ignored) { }
            // With a share_source_title of "Source" and a subject of "News", the title becomes
            // "Source: News".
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
