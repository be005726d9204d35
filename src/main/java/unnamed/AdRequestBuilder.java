/*
 * Makes AdMob AdRequests: a plain one, or one carrying a given ad string set through setAdString.
 */
package unnamed;

import com.google.android.gms.ads.AdRequest;

/** Builds AdMob ad requests, optionally carrying the ad string a bid returned. */
public class AdRequestBuilder {
    public AdRequest build() {
        return new AdRequest.Builder().build();
    }

    public AdRequest build(String adString) {
        return new AdRequest.Builder().setAdString(adString).build();
    }
}
