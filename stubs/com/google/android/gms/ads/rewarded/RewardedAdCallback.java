// Stand-in for Google Mobile Ads' legacy RewardedAdCallback (no member is called).
package com.google.android.gms.ads.rewarded;

/**
 * This class has no methods, unlike the legacy Google class, which declares open, close, reward
 * and show-failure callbacks.
 */
public abstract class RewardedAdCallback {
}
