/*
 * A single-method failure callback that carries the request id and a message.
 */
package unnamed;

/** Told when a requested signal could not be made. */
public interface ErrorCallback {
    void onError(String id, String message);
}
