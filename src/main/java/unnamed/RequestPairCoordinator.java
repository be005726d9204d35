/*
 * Pairs a primary load request with a fallback. The class acts as a request toward its own parent
 * and as the coordinator of the two children. begin starts the fallback while the primary is
 * incomplete, then starts the primary. Running, failure, clear and status-change rights follow the
 * primary, while completion and resource checks accept either child. Each permission check is also
 * passed to the parent when one exists. setRequests must run before begin, clear or any status
 * query, since those dereference both children.
 */
package unnamed;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

/**
 * A {@link LoadRequestCoordinator} that runs a primary {@link LoadRequest} together with a
 * fallback {@link LoadRequest} that is started while the primary is not yet complete.
 */
public class RequestPairCoordinator implements LoadRequestCoordinator, LoadRequest {
    private LoadRequest primary;
    private LoadRequest fallback;
    @Nullable
    private final LoadRequestCoordinator parent;
    private boolean started;

    @VisibleForTesting
    RequestPairCoordinator() {
        this(null /*parent*/);
    }

    public RequestPairCoordinator(@Nullable LoadRequestCoordinator parent) {
        this.parent = parent;
    }

    public void setRequests(LoadRequest primary, LoadRequest fallback) {
        this.primary = primary;
        this.fallback = fallback;
    }

    /**
     * Starts the fallback request if the primary is not complete, then starts the primary request
     * if it is not running.
     */
    @Override
    public void begin() {
        started = true;
        // The fallback begins first so that it can show something while the primary loads; an
        // already complete primary skips it.
        if (!primary.isComplete() && !fallback.isRunning()) {
            fallback.begin();
        }

        if (started && !primary.isRunning()) {
            primary.begin();
        }
    }

    /**
     * Clears both requests.
     */
    @Override
    public void clear() {
        started = false;
        fallback.clear();
        primary.clear();
    }

    @Override
    public boolean isFailed() {
        return primary.isFailed();
    }

    @Override
    public boolean isRunning() {
        return primary.isRunning();
    }

    @Override
    public boolean isComplete() {
        return primary.isComplete() || fallback.isComplete();
    }

    @Override
    public boolean isCleared() {
        return primary.isCleared();
    }

    @Override
    public boolean isResourceSet() {
        return primary.isResourceSet() || fallback.isResourceSet();
    }

    @Override
    public void recycle() {
        primary.recycle();
        fallback.recycle();
    }

    @Override
    public boolean isEquivalentTo(LoadRequest other) {
        if (!(other instanceof RequestPairCoordinator)) {
            return false;
        }

        RequestPairCoordinator that = (RequestPairCoordinator) other;
        // Children are compared pairwise, and a null child matches only a null child.
        return (primary == null ? that.primary == null : primary.isEquivalentTo(that.primary))
                && (fallback == null ? that.fallback == null
                    : fallback.isEquivalentTo(that.fallback));
    }

    @Override
    public boolean canNotifyCleared(LoadRequest request) {
        // Only the primary may report being cleared, and only while no resource is set here or in
        // the parent.
        return parentCanNotifyCleared() && request.equals(primary) && !isAnyResourceSet();
    }

    @Override
    public boolean canSetImage(LoadRequest request) {
        // The fallback may set its image only until the primary has a resource; after that, a late
        // fallback result is refused.
        return parentCanSetImage() && (request.equals(primary) || !primary.isResourceSet());
    }

    @Override
    public void onRequestFailed(LoadRequest request) {
        // Only a failure of the primary request is reported to the parent.
        if (!request.equals(primary)) {
            return;
        }
        if (parent != null) {
            // The parent sees this pair as the failed request, not the child.
            parent.onRequestFailed(this);
        }
    }

    @Override
    public void onRequestSuccess(LoadRequest request) {
        // A success of the fallback request is not reported to the parent.
        if (request.equals(fallback)) {
            return;
        }
        // On primary success, the parent is told about the pair, and an unfinished fallback is
        // cleared because its result is no longer wanted.
        if (parent != null) {
            parent.onRequestSuccess(this);
        }
        if (!fallback.isComplete()) {
            fallback.clear();
        }
    }

    @Override
    public boolean canNotifyStatusChanged(LoadRequest request) {
        return parentCanSendStatus() && request.equals(primary);
    }

    @Override
    public boolean isAnyResourceSet() {
        // True if the parent reports a resource or either child has one set.
        return parentHasResource() || isResourceSet();
    }

    private boolean parentCanSetImage() {
        return parent == null || parent.canSetImage(this);
    }

    private boolean parentCanSendStatus() {
        return parent == null || parent.canNotifyStatusChanged(this);
    }

    private boolean parentCanNotifyCleared() {
        return parent == null || parent.canNotifyCleared(this);
    }

    /**
     * With no parent this is false, unlike the permission checks above, which default to true.
     */
    private boolean parentHasResource() {
        return parent != null && parent.isAnyResourceSet();
    }
}
