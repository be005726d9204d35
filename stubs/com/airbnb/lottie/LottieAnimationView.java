// Stand-in for Lottie's com.airbnb.lottie.LottieAnimationView (the real AAR needs its own resources and androidx.appcompat).
package com.airbnb.lottie;

import android.content.Context;
import android.view.View;

public class LottieAnimationView extends View {
    public LottieAnimationView(Context context) {
        super(context);
    }

    public void setAnimation(String assetName) {
    }

    public void loop(boolean loop) {
    }

    /**
     * Empty here; Lottie itself starts the animation.
     */
    public void playAnimation() {
    }
}
