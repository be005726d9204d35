// Stand-in for BIGO Ads' SplashAd: shown inside a container for its countdown, then finished.
package sg.bigo.ads.api;

import android.view.View;
import android.view.ViewGroup;

public class SplashAd extends BigoAd<SplashAdInteractionListener> {
    public static final int COUNTDOWN_SECONDS = 5;
    private ViewGroup container;
    private View adView;
    private final Runnable finish = this::end;

    SplashAd(String slotId) {
        super(slotId);
    }

    public void showInAdContainer(ViewGroup group) {
        if (group == null || !open()) return;
        container = group;
        // A blank View with no skip control: this stub never calls onAdSkipped, unlike BIGO Ads,
        // which calls it when the user skips.
        adView = new View(group.getContext());
        group.addView(adView);
        main.postDelayed(finish, COUNTDOWN_SECONDS * 1000L);
    }

    private void end() {
        if (adView == null) return;
        main.removeCallbacks(finish);
        container.removeView(adView);
        adView = null;
        if (listener != null) listener.onAdFinished();
    }

    public void destroy() {
        main.removeCallbacks(finish);
        if (adView != null) container.removeView(adView);
        adView = null;
    }
}
