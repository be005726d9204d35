/*
 * Holds the context, params, query info and event logger that a legacy AdMob loader needs. load
 * builds a request whose ad string is the params' label, then hands it with the listener to the
 * subclass's loadAd, so subclasses only issue the network-specific load.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;

/** Base of the AdMob loaders on the legacy ad API: builds the request and hands it to {@link #loadAd}. */
public abstract class BaseAdWrapper implements AdLoadable {
    protected Context context;
    protected RequestParams params;
    protected QueryInfo queryInfo;
    protected AdEventLogger errorHandler;
    protected final AdRequestBuilder requestBuilder = new AdRequestBuilder();

    public BaseAdWrapper(Context context, RequestParams params, QueryInfo queryInfo, AdEventLogger errorHandler) {
        this.context = context;
        this.params = params;
        this.queryInfo = queryInfo;
        this.errorHandler = errorHandler;
    }

    @Override
    public void load(LoadListener listener) {
        loadAd(listener, requestBuilder.build(params.getLabel()));
    }

    public abstract void loadAd(LoadListener listener, AdRequest request);
}
