package unnamed;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;

public class QueryInfoGenerator extends AdSourceBase implements BiddingSignalSource {
    private AdRequestBuilder requestSource;

    /**
     * Instantiates a new Query info generator.
     *
     * @param requestSource the request builder
     */
    public QueryInfoGenerator(AdRequestBuilder requestSource) {
        this.requestSource = requestSource;
    }

    /**
     * Generates query info for an interstitial or rewarded ad.
     *
     * @param context       the context
     * @param id            the id passed on to the callback
     * @param interstitial  true for interstitial, false for rewarded
     * @param runner        the runner
     * @param errorCallback the error callback
     */
    @Override
    public void generateQuery(Context context, String id, boolean interstitial, DeferredRunner runner, ErrorCallback errorCallback) {
        AdRequest request = this.requestSource.build();
        QueryInfo.generate(context, interstitial ? AdFormat.INTERSTITIAL : AdFormat.REWARDED, request, new QueryInfoCallback(id, new QueryCallbackWrapper<>(runner, errorCallback)));
    }
}
