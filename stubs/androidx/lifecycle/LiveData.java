// Stand-in for AndroidX Lifecycle's LiveData (androidx.lifecycle): a value whose changes reach observers on the main thread while their fragment is attached.
package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class LiveData<T> {
    private final Map<Observer<? super T>, Fragment> observers = new LinkedHashMap<>();
    private T value;
    private boolean set;

    // observe: the current value (if any) at once, then every new one
    public void a(Fragment owner, Observer<? super T> observer) {
        observers.put(observer, owner);
        if (set && owner.g() != null) observer.onChanged(value);
    }

    public T getValue() { return value; }

    protected void setValue(T value) {
        if (Looper.myLooper() != Looper.getMainLooper()) throw new IllegalStateException("Cannot invoke setValue on a background thread");
        this.value = value;
        set = true;
        for (Map.Entry<Observer<? super T>, Fragment> entry : new ArrayList<>(observers.entrySet())) {
            if (entry.getValue().g() != null) entry.getKey().onChanged(value);
        }
    }

    protected void postValue(T value) { new Handler(Looper.getMainLooper()).post(() -> setValue(value)); }
}
