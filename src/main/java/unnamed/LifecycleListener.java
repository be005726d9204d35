package unnamed;

import android.view.View;

import androidx.annotation.Nullable;

import java.util.UUID;

/**
 * The AdSession that AdSession.createSession makes: registered with LifecycleRegistry while it runs.
 */
public class LifecycleListener extends AdSession {
    private final String adSessionId = UUID.randomUUID().toString();

    LifecycleListener(AdSessionConfiguration configuration, AdSessionContext context) {
    }

    @Override
    public void registerAdView(View view) {
    }

    @Override
    public void addFriendlyObstruction(View view, AdEventReason reason, @Nullable String description) {
    }

    @Override
    public void start() {
        LifecycleRegistry.getInstance().addListener(this);
        LifecycleRegistry.getInstance().addActiveListener(this);
    }

    @Override
    public void finish() {
        LifecycleRegistry.getInstance().removeListener(this);
    }

    @Override
    public String getAdSessionId() {
        return adSessionId;
    }
}
