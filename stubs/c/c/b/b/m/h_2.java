// Stand-in for Google Play Services' Task (com.google.android.gms.tasks): an already completed task whose listeners are posted to the main looper.
package c.c.b.b.m;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class h_2<T> {
    private final T result;
    private final Exception error;

    public h_2(T result, Exception error) { this.result = result; this.error = error; }

    public h_2<T> a(Activity activity, d_2 failureListener) { // addOnFailureListener
        if (error != null) post(activity, () -> failureListener.a(error));
        return this;
    }

    public h_2<T> a(Activity activity, c_2<T> completeListener) { // addOnCompleteListener
        post(activity, () -> completeListener.a(this));
        return this;
    }

    public boolean d() { return error == null; }

    public T b() {
        if (error != null) throw new IllegalStateException("Task failed", error);
        return result;
    }

    // activity-scoped listeners are dropped once the activity is destroyed
    private static void post(Activity activity, Runnable action) {
        new Handler(Looper.getMainLooper()).post(() -> { if (activity == null || !activity.isDestroyed()) action.run(); });
    }
}
