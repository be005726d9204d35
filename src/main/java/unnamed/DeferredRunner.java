/*
 * A generic callback; T is the type of the signal handed back together with its id.
 */
package unnamed;

/** Runs once a requested signal is ready, with the id it was asked for. */
public interface DeferredRunner<T> {
    void run(String id, T result);
}
