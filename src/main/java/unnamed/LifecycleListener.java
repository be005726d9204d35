package unnamed;

import android.view.View;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The AdSession that AdSession.createSession makes: registered with LifecycleRegistry while it runs.
 */
public class LifecycleListener extends AdSession {
    private final AdSessionConfiguration configuration;
    private final AdSessionContext context;
    private final String adSessionId = UUID.randomUUID().toString();
    private final List<WeakReference<View>> obstructions = new ArrayList<>();
    private WeakReference<View> adView;
    private boolean started;
    private boolean finished;

    LifecycleListener(AdSessionConfiguration configuration, AdSessionContext context) {
        this.configuration = configuration;
        this.context = context;
    }

    @Override
    public void registerAdView(View view) {
        if (finished) return;
        adView = new WeakReference<>(view);
    }

    @Override
    public void addFriendlyObstruction(View view, AdEventReason reason, @Nullable String description) {
        if (finished) return;
        obstructions.add(new WeakReference<>(view));
    }

    @Override
    public void start() {
        if (started) return;
        started = true;
        LifecycleRegistry.getInstance().addListener(this);
        LifecycleRegistry.getInstance().addActiveListener(this);
    }

    @Override
    public void finish() {
        if (finished) return;
        finished = true;
        obstructions.clear();
        adView = null;
        LifecycleRegistry.getInstance().removeListener(this);
    }

    @Override
    public String getAdSessionId() {
        return adSessionId;
    }
}
