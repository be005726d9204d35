package unnamed;

/** A load that can be started, cleared and asked for its state (what RequestPairCoordinator coordinates). */
public interface LoadRequest {
    void begin();

    void clear();

    boolean isFailed();

    boolean isRunning();

    boolean isComplete();

    boolean isCleared();

    boolean isResourceSet();

    void recycle();

    boolean isEquivalentTo(LoadRequest other);
}
