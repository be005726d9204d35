/*
 * Base class that stores a final Listener, given at construction, for subclasses to use.
 */
package unnamed;

/** Base of tasks that carry the listener they report to (PayloadEvent). */
public abstract class AsyncTaskBase {
    /** Receives a task's outcome. */
    public interface Listener {
    }

    protected final Listener listener;

    protected AsyncTaskBase(Listener listener) {
        this.listener = listener;
    }
}
