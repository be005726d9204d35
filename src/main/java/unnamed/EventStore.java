/*
 * Thread-safe bookkeeping behind the upload path. A stored event becomes in progress when its
 * batch is marked. It then either leaves for good through removeEvents or becomes available again
 * through resetEvents. A separate list tracks the AdEvents that an upload is carrying. Every
 * method except flush takes the store's lock.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the analytics events until an upload has taken them: the stored events of EventDispatcher
 * (in progress while a request carries them) and the events in flight in EventUploader.
 */
public final class EventStore {
    /**
     * The cap on stored events; EventTracker also trims its queue to this size.
     */
    static final int CAPACITY = 500;

    private final List<StoredEvent> events = new ArrayList<>();
    /**
     * A hash set, so the in-progress checks depend on StoredEvent's equals and hashCode.
     */
    private final Set<StoredEvent> inProgress = new HashSet<>();
    private final List<AdEvent> uploading = new ArrayList<>();

    /** False when the store is full; the event is then sent alone. */
    public synchronized boolean insert(StoredEvent event) {
        // At 500 stored events, the next one is refused; older events are not evicted.
        if (events.size() >= CAPACITY) {
            return false;
        }
        return events.add(event);
    }

    public synchronized void markInProgress(List<StoredEvent> batch) {
        inProgress.addAll(batch);
    }

    public synchronized List<StoredEvent> getAllEvents() {
        return getEvents(Integer.MAX_VALUE);
    }

    /** Up to limit stored events that no request carries. */
    public synchronized List<StoredEvent> getEvents(int limit) {
        List<StoredEvent> result = new ArrayList<>();
        for (StoredEvent event : events) {
            // The limit counts only the events that are returned, not the skipped ones.
            if (result.size() >= limit) {
                break;
            }
            // Events that a request already carries are skipped, so the same event is not offered
            // twice at once.
            if (!inProgress.contains(event)) {
                result.add(event);
            }
        }
        return result;
    }

    public synchronized void removeEvents(List<StoredEvent> batch) {
        // Removing the batch from both collections ends those events' life after a successful
        // upload.
        events.removeAll(batch);
        inProgress.removeAll(batch);
    }

    public synchronized void resetEvents(List<StoredEvent> batch) {
        // Only the in-progress mark is removed, so getEvents offers these events again.
        inProgress.removeAll(batch);
    }

    public synchronized void add(AdEvent event) {
        uploading.add(event);
    }

    public synchronized void remove(List<AdEvent> batch) {
        uploading.removeAll(batch);
    }

    /** Uploads the events waiting in the tracker now. */
    public void flush() {
        // Runs the tracker's flush through the async helper, so the caller does not wait for the
        // upload.
        AnalyticsUtils.runAsync(AdManager.getTracker()::flush);
    }
}
