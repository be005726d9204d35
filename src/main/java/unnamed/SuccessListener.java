/*
 * Generic callback that receives the completed request object on success.
 */
package unnamed;

/** Told when an HttpRequest got 200 or 204. */
public interface SuccessListener<T> {
    void onSuccess(T request);
}
