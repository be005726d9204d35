package unnamed;

/**
 * Callback interface that receives a result.
 */
public interface ResultCallback {
    /**
     * Called with the result and an accompanying description.
     *
     * @param result      the result
     * @param description additional information about the result
     */
    void onResult(ResultTask.Result result, String description);
}
