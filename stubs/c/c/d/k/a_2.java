// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig): serves the in-app default values set at start.
package c.c.d.k;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private static final Set<String> TRUE = Set.of("1", "true", "t", "yes", "y", "on");
    private final Map<String, Object> values = new HashMap<>();
    public static a_2 b() { return INSTANCE; }

    public synchronized boolean a(String key) {
        Object value = values.get(key);
        return value != null && TRUE.contains(String.valueOf(value).toLowerCase());
    }

    public synchronized String c(String key) { Object value = values.get(key); return value == null ? "" : String.valueOf(value); }

    /**
     * Keeps keys from earlier calls, unlike Firebase, whose setDefaultsAsync replaces all
     * defaults.
     */
    public synchronized void setDefaults(Map<String, Object> defaults) { values.putAll(defaults); }
}
