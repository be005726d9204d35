package unnamed;

/** Result of an AdMob ad load. */
public interface LoadListener {
    void onAdLoaded();

    void onAdFailedToLoad(int code, String message);
}
