// Stand-in for Timber (com.jakewharton.timber): tagged debug logging through android.util.Log.
package h.a;

import android.util.Log;

public class b_2 {
    public static Tree a(String tag) { return new Tree(tag); }

    public static class Tree {
        private final String tag;
        private Tree(String tag) { this.tag = tag; }
        public void a(String message) { if (message != null) Log.d(tag, message); }
    }
}
