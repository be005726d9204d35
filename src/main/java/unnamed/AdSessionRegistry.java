/*
 * Process-wide registry of running ad sessions, kept in two lists: all sessions and active ones.
 * It turns changes in the active list into ApplicationState calls: going from empty to non-empty
 * calls onForeground, and going from non-empty to empty calls onBackground.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * A registry for all {@link unnamed.AdSessionImpl}.
 * <br>
 * {@link #getInstance()} is never null.
 */
public class AdSessionRegistry {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static AdSessionRegistry instance = new AdSessionRegistry();

    /*
     * All listeners
     */
    private final ArrayList<AdSessionImpl> listeners = new ArrayList<>();

    /*
     * Only active listeners
     */
    private final ArrayList<AdSessionImpl> activeListeners = new ArrayList<>();

    private AdSessionRegistry() {
    }

    public static AdSessionRegistry getInstance() {
        return instance;
    }

    /**
     * Get active listeners collection.
     *
     * @return all active listeners   the collection
     */
    public Collection<AdSessionImpl> getActiveListeners() {
        // A view, not a copy: it follows later changes to the list and rejects modification.
        return Collections.unmodifiableCollection(activeListeners);
    }

    public Collection<AdSessionImpl> getListeners() {
        return Collections.unmodifiableCollection(listeners);
    }

    /**
     * Add listener.
     *
     * @param listener the listener to add
     */
    public void addListener(AdSessionImpl listener) {
        listeners.add(listener);
    }

    public void addActiveListener(AdSessionImpl listener) {
        // The empty check must come before add; otherwise the first active session would never be
        // seen as the change. Example: with zero active sessions, adding one calls onForeground,
        // and adding a second calls nothing.
        boolean isEmpty = !hasActiveListeners();
        activeListeners.add(listener);
        //是否有从后台切回前台
        if (isEmpty) {
            ApplicationState.getInstance().onForeground();
        }
    }

    /**
     * Has active listeners boolean.
     *
     * @return true if have active listeners
     */
    public boolean hasActiveListeners() {
        return activeListeners.size() > 0;
    }

    /**
     * Remove listener.
     *
     * @param listener the listener to remove from both collections
     */
    public void removeListener(AdSessionImpl listener) {
        // Captured before removal, so only a change from some active sessions to none reports
        // background. A session added twice stays listed after one removal, because
        // ArrayList.remove drops only the first match.
        boolean needListener = hasActiveListeners();
        listeners.remove(listener);
        activeListeners.remove(listener);
        //最后一个活动的 listener 被移除时通知切到后台
        if (needListener && !hasActiveListeners()) {
            ApplicationState.getInstance().onBackground();
        }
    }
}
