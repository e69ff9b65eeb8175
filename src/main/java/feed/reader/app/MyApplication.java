// The application (project class): starts the ads stand-in and the remote-config defaults, and owns the one database.
package feed.reader.app;

import android.app.Application;

import app.rater.AdConfig;
import app.rater.FacebookAdsInitializer;

import feedreader.app.core.data.FeedDatabase;

public class MyApplication extends Application {

    private FeedDatabase database;

    @Override
    public void onCreate() {
        super.onCreate();
        c.c.d.k.a_2.b().setDefaults(AdConfig.DEFAULTS);
        FacebookAdsInitializer.initialize(this);
    }

    public synchronized FeedDatabase getDatabase() {
        if (database == null) {
            database = new FeedDatabase(this);
        }
        return database;
    }
}
