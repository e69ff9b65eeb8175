// Stand-in for AndroidX Lifecycle's ViewModelProviders (androidx.lifecycle) and Core's ResourcesCompat.loadFont (androidx.core).
package a.a.b.b;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import androidx.fragment.app.Fragment;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Unlike AndroidX, a view model here can only be built through an (Application) constructor and is
 * never cleared, and loadFont ignores every argument but the font id.
 */
public class c_2 {
    private static final Map<Fragment, Map<Class<?>, Object>> MODELS = new WeakHashMap<>();

    // ViewModelProviders.of
    public static Provider a(Fragment owner) { return new Provider(owner); }

    // ResourcesCompat.loadFont
    public static Typeface a(Context context, int fontRes, TypedValue value, int style, Object callback, Object handler, boolean fromLayoutInflater) {
        return context.getResources().getFont(fontRes);
    }

    public static class Provider {
        private final Fragment owner;
        private Provider(Fragment owner) { this.owner = owner; }

        // One view model per (owner, class), made through its (Application) constructor.
        public <T> T a(Class<T> cls) {
            synchronized (MODELS) {
                return cls.cast(MODELS.computeIfAbsent(owner, fragment -> new HashMap<>()).computeIfAbsent(cls, this::create));
            }
        }

        private Object create(Class<?> cls) {
            try {
                return cls.getConstructor(Application.class).newInstance(owner.g().getApplication());
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Cannot create an instance of " + cls, e);
            }
        }
    }
}
