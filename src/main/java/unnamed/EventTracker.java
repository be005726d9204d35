/*
 * Batches reported events in an in-memory queue and uploads them. track adds an event and
 * schedules flushTask: at once when 20 events are waiting, otherwise after the interval. flush
 * takes the whole queue and hands it to a new EventUploader, which answers through onSuccess or
 * onFailure. A failed batch goes back to the front of the queue, and trim keeps the queue at 500
 * events or fewer by dropping from the front.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Takes the events AdEvent.report() hands in and uploads them in batches through EventUploader. */
public final class EventTracker implements UploadCallback {
    /**
     * The queue length that triggers an immediate upload.
     */
    static final int BATCH_SIZE = 20;

    private final EventStore store;
    private final List<AdEvent> queue = new ArrayList<>();
    /**
     * One Runnable instance that every schedule reuses.
     */
    private final Runnable flushTask = this::flush;
    /**
     * The delay before an upload when the batch is not full, and before the retry after a failure;
     * one minute by default.
     */
    private long intervalMs = 60_000L;

    EventTracker(EventStore store) {
        this.store = store;
    }

    public EventBuilder newEvent(String name) {
        return AdManager.getInstance().newEvent(name);
    }

    /** An event without a sequence number. */
    public EventBuilder newEventByName(String name) {
        return new EventBuilder(0, name);
    }

    public void setIntervalMs(long intervalMs) {
        this.intervalMs = intervalMs;
    }

    public void track(AdEvent event) {
        // An event that declines sending never enters the queue.
        if (!event.shouldSend()) {
            return;
        }
        boolean full;
        synchronized (this) {
            queue.add(event);
            trim();
            // The decision is made under the lock, but scheduling happens outside it, so the
            // tracker's lock is never held while scheduling.
            full = queue.size() >= BATCH_SIZE;
        }
        // With 19 events already queued, the 20th flushes at once; the 5th waits intervalMs.
        AnalyticsUtils.scheduleAsync(flushTask, full ? 0L : intervalMs);
    }

    /** Drops the queued events of that name that are not sent yet. */
    public synchronized void remove(String eventName) {
        Iterator<AdEvent> it = queue.iterator();
        while (it.hasNext()) {
            if (it.next().isNamed(eventName)) {
                it.remove();
            }
        }
    }

    public void flush() {
        List<AdEvent> batch;
        synchronized (this) {
            if (queue.isEmpty()) {
                return;
            }
            // The queue is copied and then emptied before the upload, so events tracked meanwhile
            // wait for the next flush.
            batch = new ArrayList<>(queue);
            queue.clear();
        }
        try {
            // A RuntimeException thrown while starting the upload is handled like a failed upload.
            new EventUploader(this).upload(batch);
        } catch (RuntimeException e) {
            onFailure(batch);
        }
    }

    /** Keeps at most the newest EventStore.CAPACITY events while uploads fail. */
    private void trim() {
        // Drops from the front: with 503 queued events, the first three go.
        while (queue.size() > EventStore.CAPACITY) {
            queue.remove(0);
        }
    }

    synchronized List<AdEvent> getQueued() {
        // Returns a copy, so callers can read it without holding the lock.
        return new ArrayList<>(queue);
    }

    @Override
    public void onSuccess(List<AdEvent> events) {
        // Only the store's in-flight list is cleared; flush already took these events out of the
        // queue.
        store.remove(events);
    }

    /** Failed events go back to the queue for the next upload. */
    @Override
    public void onFailure(List<AdEvent> events) {
        store.remove(events);
        synchronized (this) {
            // Index 0 puts the failed batch ahead of newer events, and trim then drops from that
            // front once the queue holds more than 500.
            queue.addAll(0, events);
            trim();
        }
        // The retry waits the normal interval instead of running at once.
        AnalyticsUtils.scheduleAsync(flushTask, intervalMs);
    }
}
