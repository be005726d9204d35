/*
 * Binds one request id to an AdMob QueryInfoGenerationCallback. The success or failure it receives
 * carries no id of its own, so this class routes it through QueryCallbackWrapper under the stored
 * id.
 */
package unnamed;

import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.query.QueryInfoGenerationCallback;

/** Result of an AdMob query-info generation, under the id it was asked for. */
public class QueryInfoCallback extends QueryInfoGenerationCallback {
    private final String id;
    private final QueryCallbackWrapper<String> wrapper;

    public QueryInfoCallback(String id, QueryCallbackWrapper<String> wrapper) {
        this.id = id;
        this.wrapper = wrapper;
    }

    @Override
    public void onSuccess(QueryInfo queryInfo) {
        // Only the query string of the QueryInfo is passed on, which is why the wrapper's result
        // type is String.
        wrapper.onSuccess(id, queryInfo.getQuery());
    }

    @Override
    public void onFailure(String errorMessage) {
        wrapper.onFailure(id, errorMessage);
    }
}
