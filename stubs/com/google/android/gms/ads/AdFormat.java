// Stand-in for Google Mobile Ads' AdFormat (formats a bidding signal is asked for).
package com.google.android.gms.ads;

/**
 * Only two formats exist here; Google Mobile Ads also lists banner, native and other formats.
 */
public enum AdFormat {
    INTERSTITIAL,
    REWARDED
}
