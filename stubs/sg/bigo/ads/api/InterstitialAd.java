// Stand-in for BIGO Ads' InterstitialAd: a show reports opened/impression, then the ad closes.
package sg.bigo.ads.api;

public class InterstitialAd extends BigoAd<AdInteractionListener> {
    InterstitialAd(String slotId) {
        super(slotId);
    }

    public void show() {
        // Closes at once, where BIGO Ads waits for the user.
        if (open()) main.post(() -> listener.onAdClosed());
    }
}
