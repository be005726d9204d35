/*
 * Declares what an ad network adapter must do: initialize for given ad types and placements, load
 * and show ads, and open a URL from an activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

public interface AdAdapter {

    void initialize(Context context, String[] adTypes, String[] adPlacements, AdapterInitCallback callback);

    void loadAd(Context context, RequestParams param, RewardedAdListener adapterConfig);

    void showAd(Context context, RequestParams param, FullScreenAdListener listener);

    void launchIntent(Activity activity, String adType, String url);
}
