// Stand-in for Mintegral's MBSplashHandler: preloads a splash, shows it in a container for its countdown, then dismisses.
package com.mbridge.msdk.out;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class MBSplashHandler {
    /** Dismiss type: countdown over. */
    public static final int DISMISS_TYPE_COUNTDOWN = 2;
    private final MBridgeIds ids;
    private final int countdownSeconds;
    private final Handler main = new Handler(Looper.getMainLooper());
    private MBSplashLoadListener loadListener;
    private MBSplashShowListener showListener;
    private boolean ready;
    private boolean supportZoomOut;
    private ViewGroup container;
    private View adView;
    private long left;

    /**
     * canSkip is ignored here, while Mintegral's handler uses it to offer a skip button.
     */
    public MBSplashHandler(String placementId, String unitId, boolean canSkip, int countdownSeconds) {
        this.ids = new MBridgeIds(placementId, unitId);
        this.countdownSeconds = countdownSeconds;
    }

    public void setSupportZoomOut(boolean support) {
        supportZoomOut = support;
    }

    public void setSplashLoadListener(MBSplashLoadListener listener) {
        loadListener = listener;
    }

    public void setSplashShowListener(MBSplashShowListener listener) {
        showListener = listener;
    }

    public void preLoad() {
        main.post(() -> {
            if (loadListener == null) return;
            if (!MBridgeSDK.isInitialized() || ids.getUnitId() == null || ids.getUnitId().isEmpty()) {
                loadListener.onLoadFailed(ids, MBridgeSDK.isInitialized() ? "unit id is empty" : "sdk not initialized", 1);
                return;
            }
            ready = true;
            loadListener.isSupportZoomOut(ids, supportZoomOut);
            loadListener.onLoadSuccessed(ids, 1);
        });
    }

    public boolean isReady() {
        return ready;
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (adView == null) return;
            left -= 1000;
            if (left > 0) {
                if (showListener != null) showListener.onAdTick(ids, left);
                main.postDelayed(this, 1000);
            } else {
                dismiss(DISMISS_TYPE_COUNTDOWN);
            }
        }
    };

    public void show(ViewGroup group) {
        if (!ready || group == null) {
            if (showListener != null) showListener.onShowFailed(ids, "no ad ready");
            return;
        }
        ready = false;
        container = group;
        // A blank View stands in for the splash, whereas Mintegral's handler puts the ad's own
        // creative into the container.
        adView = new View(group.getContext());
        group.addView(adView);
        left = countdownSeconds * 1000L;
        if (showListener != null) showListener.onShowSuccessed(ids);
        main.postDelayed(tick, 1000);
    }

    private void dismiss(int type) {
        if (adView == null) return;
        main.removeCallbacks(tick);
        container.removeView(adView);
        adView = null;
        if (showListener != null) showListener.onDismiss(ids, type);
    }

    public void onDestroy() {
        main.removeCallbacks(tick);
        if (adView != null) container.removeView(adView);
        adView = null;
        ready = false;
    }
}
