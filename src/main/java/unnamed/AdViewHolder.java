/*
 * Serializable contract through which a container and an ad view of type AdView are registered and
 * the view is reported ready.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.io.Serializable;

public interface AdViewHolder<AdView extends View> extends Serializable {
    void registerAdContainer(@NonNull ViewGroup viewGroup);

    void registerAdView(@NonNull AdView adView);

    void onAdViewReady(@NonNull AdView adView);

}
