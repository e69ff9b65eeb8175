// Stand-in for Firebase Dynamic Links (com.google.firebase.dynamiclinks): FirebaseDynamicLinks entry point.
package c.c.d.d;

public class b_2 {
    private static final b_2 INSTANCE = new b_2();
    public static b_2 b() { return INSTANCE; }

    // createDynamicLink
    public a_2 a() { return new a_2(); }
}
