// Stand-in for Firebase Analytics (com.google.firebase.analytics): user properties kept in a map.
package com.google.firebase.analytics;

import android.content.Context;
import java.util.HashMap;
import java.util.Map;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private final Map<String, String> userProperties = new HashMap<>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    /**
     * Only stored: nothing is uploaded, and there are none of the name or length checks that
     * Firebase makes.
     */
    public synchronized void a(String name, String value) { userProperties.put(name, value); } // setUserProperty
}
