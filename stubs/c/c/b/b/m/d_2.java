// Stand-in for Google Play Services' OnFailureListener (com.google.android.gms.tasks).
package c.c.b.b.m;

public interface d_2 {
    void a(Exception exception);
}
