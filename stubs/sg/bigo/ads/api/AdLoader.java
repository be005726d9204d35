// Stand-in for what BIGO Ads' ad loaders share: check the SDK and slot, then hand the loaded ad to the listener.
package sg.bigo.ads.api;

import android.os.Handler;
import android.os.Looper;

import sg.bigo.ads.BigoAdSdk;

public abstract class AdLoader<T, R extends AdRequest> {
    private final AdLoadListener<T> listener;

    AdLoader(AdLoadListener<T> listener) {
        this.listener = listener;
    }

    abstract T create(R request);

    /**
     * Loads always succeed once the SDK is initialised and the slot id is set, where BIGO Ads
     * fetches an ad over the network.
     */
    public void loadAd(R request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (!BigoAdSdk.isInitialized()) {
                listener.onError(new AdError(AdError.ERROR_CODE_UNINITIALIZED, "sdk not initialized"));
            } else if (request == null || request.slotId == null || request.slotId.isEmpty()) {
                listener.onError(new AdError(AdError.ERROR_CODE_INVALID_REQUEST, "slot id is empty"));
            } else {
                listener.onAdLoaded(create(request));
            }
        });
    }
}
