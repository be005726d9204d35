package unnamed;

/** The parent of a group of loads: decides what a child may show and hears its results. */
public interface LoadRequestCoordinator {
    boolean canSetImage(LoadRequest request);

    boolean canNotifyStatusChanged(LoadRequest request);

    boolean canNotifyCleared(LoadRequest request);

    boolean isAnyResourceSet();

    void onRequestSuccess(LoadRequest request);

    void onRequestFailed(LoadRequest request);
}
