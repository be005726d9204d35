// Stand-in for BIGO Ads' SplashAdInteractionListener (adds finished and skipped).
package sg.bigo.ads.api;

public interface SplashAdInteractionListener extends AdInteractionListener {
    void onAdSkipped();

    void onAdFinished();
}
