// Stand-in for AppLovin MAX's MaxAdView: loads an ad for its unit; on screen (attached) it reports displayed and revenue, off screen hidden; click() stands for the user.
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

public class MaxAdView extends FrameLayout {
    public static final int ERROR_NOT_INITIALIZED = -5601;
    public static final int ERROR_NO_AD_UNIT = -5603;
    public static final int ERROR_NOT_LOADED = -24;
    /** Test trigger: the revenue the next loaded ads earn; 0 until set. */
    public static volatile double nextRevenue;
    private final String adUnitId;
    private final MaxAdFormat format;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd ad;
    private boolean displayed;

    public MaxAdView(String adUnitId, MaxAdFormat format, Context context) {
        super(context);
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    private static MaxError error(int code, String message) {
        return new MaxError() {
            @Override
            public int getCode() {
                return code;
            }

            @Override
            public String getMessage() {
                return message;
            }

            @Override
            public String toString() {
                return code + ": " + message;
            }
        };
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (!AppLovinSdk.getInstance(getContext()).isInitialized()) {
                listener.onAdLoadFailed(adUnitId, error(ERROR_NOT_INITIALIZED, "sdk not initialized"));
                return;
            }
            if (adUnitId == null || adUnitId.isEmpty()) {
                listener.onAdLoadFailed(adUnitId, error(ERROR_NO_AD_UNIT, "ad unit id is empty"));
                return;
            }
            // Every load passing the checks succeeds with a made-up ad earning nextRevenue; the
            // real view requests an ad from the network.
            double revenue = nextRevenue;
            ad = new MaxAd() {
                @Override
                public String getAdUnitId() {
                    return adUnitId;
                }

                @Override
                public String getNetworkName() {
                    return "AppLovin";
                }

                @Override
                public double getRevenue() {
                    return revenue;
                }

                @Override
                public String toString() {
                    return "MaxAd[" + adUnitId + "," + format + "," + revenue + "]";
                }
            };
            displayed = false;
            listener.onAdLoaded(ad);
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener == null) return;
        if (ad == null) {
            listener.onAdDisplayFailed(null, error(ERROR_NOT_LOADED, "no ad loaded"));
            return;
        }
        if (displayed) return;
        displayed = true;
        listener.onAdDisplayed(ad);
        if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (displayed && listener != null) listener.onAdHidden(ad);
    }

    /**
     * The real MaxAdView has no click(); here it plays a user's tap and reports only after
     * display.
     */
    public void click() {
        if (displayed && listener != null) listener.onAdClicked(ad);
    }

    public void destroy() {
        ad = null;
        listener = null;
        revenueListener = null;
    }
}
