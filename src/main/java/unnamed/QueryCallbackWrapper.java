/*
 * Splits an outcome onto two paths: success values go to the DeferredRunner with their id, and
 * failures go to the ErrorCallback with the id and message.
 */
package unnamed;

/** Passes a signal result on to the runner, or its failure to the error callback. */
public class QueryCallbackWrapper<T> {
    private final DeferredRunner<T> runner;
    private final ErrorCallback errorCallback;

    public QueryCallbackWrapper(DeferredRunner<T> runner, ErrorCallback errorCallback) {
        this.runner = runner;
        this.errorCallback = errorCallback;
    }

    public void onSuccess(String id, T result) {
        runner.run(id, result);
    }

    public void onFailure(String id, String message) {
        errorCallback.onError(id, message);
    }
}
