// Stand-in for BIGO Ads' AdLoadListener (load result of one ad).
package sg.bigo.ads.api;

public interface AdLoadListener<T> {
    void onAdLoaded(T ad);

    void onError(AdError error);
}
