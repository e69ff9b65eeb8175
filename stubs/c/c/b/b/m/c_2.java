// Stand-in for Google Play Services' OnCompleteListener (com.google.android.gms.tasks).
package c.c.b.b.m;

public interface c_2<T> {
    void a(h_2<T> task);
}
