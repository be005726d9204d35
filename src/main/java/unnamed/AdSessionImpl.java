/*
 * An ad session whose work is registration. start adds it to AdSessionRegistry's full and active
 * lists, which may switch ApplicationState to foreground; finish removes it from both lists, which
 * may switch it to background.
 */
package unnamed;

import android.view.View;

import androidx.annotation.Nullable;

import java.util.UUID;

/**
 * The AdSession that AdSession.createSession makes: registered with AdSessionRegistry while it runs.
 */
public class AdSessionImpl extends AdSession {
    /**
     * A random UUID fixed at construction, so each session has its own id.
     */
    private final String adSessionId = UUID.randomUUID().toString();

    AdSessionImpl(AdSessionConfiguration configuration, AdSessionContext context) {
    }

    @Override
    public void registerAdView(View view) {
    }

    @Override
    public void addFriendlyObstruction(View view, AdEventReason reason, @Nullable String description) {
    }

    @Override
    public void start() {
        AdSessionRegistry.getInstance().addListener(this);
        AdSessionRegistry.getInstance().addActiveListener(this);
    }

    @Override
    public void finish() {
        AdSessionRegistry.getInstance().removeListener(this);
    }

    @Override
    public String getAdSessionId() {
        return adSessionId;
    }
}
