/*
 * A single-method contract: each request carries its own DeferredRunner and ErrorCallback as its
 * reply paths.
 */
package unnamed;

import android.content.Context;

/** Generates the bidding signal (query) of an ad network for an interstitial or a rewarded ad. */
public interface BiddingSignalSource {
    void generateQuery(Context context, String id, boolean interstitial, DeferredRunner runner, ErrorCallback errorCallback);
}
