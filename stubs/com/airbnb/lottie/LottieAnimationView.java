// Stand-in for Lottie's com.airbnb.lottie.LottieAnimationView (the real AAR needs its own resources and androidx.appcompat).
package com.airbnb.lottie;

import android.content.Context;
import android.view.View;

public class LottieAnimationView extends View {
    private String animationName;
    private boolean looping;
    private boolean animating;

    public LottieAnimationView(Context context) {
        super(context);
    }

    public void setAnimation(String assetName) {
        animationName = assetName;
    }

    public void loop(boolean loop) {
        looping = loop;
    }

    public void playAnimation() {
        animating = animationName != null && !animationName.isEmpty();
    }
}
