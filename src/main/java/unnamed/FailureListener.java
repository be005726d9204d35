/*
 * A generic failure callback; T is the type of the request that failed.
 */
package unnamed;

/** Told when an HttpRequest failed. */
public interface FailureListener<T> {
    void onFailure(T request);
}
