// Stand-in for AndroidX WorkManager's WorkInfo (androidx.work): a work state.
package b.t;

public class q {
    public final State b;
    public q(State state) { b = state; }

    public enum State {
        ENQUEUED, RUNNING, SUCCEEDED, FAILED, CANCELLED;

        // isFinished
        public boolean k() { return this == SUCCEEDED || this == FAILED || this == CANCELLED; }
    }
}
