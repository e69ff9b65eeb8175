/*
 * Decides on each call whether to show a rate-this-app prompt, using a launch counter and a
 * first-launch timestamp kept in default shared preferences. showDialog increments the counter and
 * stamps the first-launch time once. It builds the dialog only after at least 7 calls and 3 days
 * since that stamp. A rating change or the rate button goes through rateOnPlayStore, which opens
 * the store listing and dismisses the dialog. The disable button writes the preference flag that
 * lets later non-forced calls return early.
 */
package app.rater;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertController;

import b.a.a.n;

import feedreader.app.core.data.AppPrefs;

import feed.reader.app.R;

public class AppRater {

    /**
     * Keeps the last built dialog so rateOnPlayStore can dismiss it; it stays null until the
     * thresholds are first met.
     */
    public n dialog;
    public Context context;
    public boolean disabled = false;

    public AppRater(Context context) {
        this.context = context;
    }

    /**
     * forceShow only skips the disabled check; the count and three-day thresholds still apply, so
     * a forced call can show nothing.
     */
    public void showDialog(boolean forceShow) {
        if(!forceShow && AppPrefs.isAppRaterDisabled(context)) {
            return;
        }
        // A failed read falls back to 0, so counting restarts at 1 instead of aborting the check.
        long count = 0;
        try {
            count = PreferenceManager.getDefaultSharedPreferences(context).getLong("app_rater_launch_count", 0L);
        } catch(Exception e) {
            e.printStackTrace();
        }
        // Incremented before the threshold test, so the first call stores 1 and the seventh call
        // is the first that can pass.
        ++count;
        try {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("app_rater_launch_count", count).apply();
        } catch(Exception e) {
            e.printStackTrace();
        }
        long date_firstLaunch = 0;
        try {
            date_firstLaunch = PreferenceManager.getDefaultSharedPreferences(context).getLong("app_rater_date_first_launch", 0L);
        } catch(Exception e) {
            e.printStackTrace();
        }
        // Zero means never stamped, so this call becomes the first launch and the three-day window
        // starts now.
        if(date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            try {
                PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("app_rater_date_first_launch", date_firstLaunch).apply();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        // 3L * 24 * 60 * 60 * 1000 = 259,200,000 ms, computed as a long; with a stamp T the dialog
        // needs count >= 7 and now >= T + 259,200,000.
        if(count >= 7 && System.currentTimeMillis() >= (date_firstLaunch + (3L * 24 * 60 * 60 * 1000))) {
            View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_rate_us, null);
            n.a_2 builder = new n.a_2(context);
            if(dialogView != null) {
                RatingBar ratingBar = dialogView.findViewById(R.id.ratingbar);
                if(ratingBar != null) {
                    // Any rating change, whatever its value or source, goes straight to the store.
                    ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> rateOnPlayStore());
                }
                // use the inflated layout as the dialog's custom content view
                AlertController.a_2 params = builder.a;
                params.z = dialogView;
                params.y = 0;
                params.E = false;
            }
            String title = context.getString(R.string.rater_dialog_title);
            builder.a.f = title;
            builder.b(R.string.rater_dialog_rate, (dialog, which) -> rateOnPlayStore());
            builder.a.o = builder.a.a.getText(R.string.rater_dialog_not);
            builder.a.q = NoOpClickListener.INSTANCE;
            // The flag is written first, then the dialog is dismissed; a dismiss failure is
            // swallowed and the flag stays written.
            builder.a(R.string.rater_dialog_disable, (dialog, which) -> {
                disableRater();
                try {
                    dialog.dismiss();
                } catch(Exception e) {
                }
            });
            dialog = builder.a();
            if(dialog != null) {
                dialog.show();
            }
        }
    }

    /**
     * An active connection decides whether the prompt is retired; without one the flag is left
     * unset, so the prompt can return on a later launch.
     */
    public final void rateOnPlayStore() {
        boolean hasNetwork = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if(networkInfo != null && networkInfo.isConnected()) {
                    hasNetwork = true;
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        if(hasNetwork) {
            disableRater();
        }
        try {
            // Builds a market: URI from this app's package name; if starting it throws, the
            // exception is swallowed and the dialog is still dismissed.
            String url = String.format("market://details?id=%s", context.getPackageName());
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch(Exception e) {
        }
        if(dialog != null) {
            dialog.dismiss();
        }
    }

    public final void disableRater() {
        if(!disabled) {
            try {
                // apply() queues the write asynchronously; write errors are printed, not thrown.
                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("is_disable_app_rater", true).apply();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }
}
