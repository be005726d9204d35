/*
 * Persists analytics events in an EventStore and uploads them in batches. Each AdEvent is split
 * into numeric measures and other dimensions. processEvent then stores it and flushes once enough
 * events are stored, or sends it alone if storing fails. sendBatches marks each batch in progress
 * before an async request, and UploadCallback removes that request's events on success or resets
 * them on failure. After each send, and whenever too few events are stored, scheduleFlush arms a
 * timer that flushes whatever is stored.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import io.bidmachine.analytics.AnalyticsConfig;
import io.bidmachine.analytics.entity.Event;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class EventDispatcher {

    @NonNull
    public final AnalyticsConfig config;
    @NonNull
    public final UploadCallback uploadCallback;
    @NonNull
    public final EventStore storage;
    @NonNull
    public final Runnable flushTask;

    /**
     * Set by every constructor call, so the most recently built dispatcher wins; it is null before
     * any is built.
     */
    private static EventDispatcher instance;

    /** The dispatcher AdManager made, which sends the timed events. */
    public static EventDispatcher getInstance() {
        return instance;
    }

    public EventDispatcher (@NonNull AnalyticsConfig config, @NonNull EventStore storage) {
        this.config = config;
        this.storage = storage;
        this.uploadCallback = new UploadCallback(storage);
        this.flushTask = () -> flushOnTimer();
        instance = this;

        // Events left in storage from earlier are queued for upload at once, off the calling
        // thread.
        AnalyticsUtils.runAsync(this::sendStoredEvents);
    }

    @WorkerThread
    public final boolean insertEvent(@NonNull StoredEvent storedEvent) {
        return storage.insert(storedEvent);
    }

    @WorkerThread
    public final void sendSingleEvent(@NonNull StoredEvent storedEvent) {
        List<StoredEvent> storedEventsList = new ArrayList<StoredEvent>();
        storedEventsList.add(storedEvent);
        sendBatches(storedEventsList);
    }

    @WorkerThread
    public final void sendBatches(@NonNull List<StoredEvent> storedEvents) {
        for (List<StoredEvent> eventsBatch : AnalyticsUtils.splitIntoBatches(storedEvents, config.getEventBatchMaxSize())) {
            // Each batch is marked in progress before its request starts; the callback later
            // removes or resets the request's events.
            storage.markInProgress(eventsBatch);
            new AnalyticsRequest(config.getRequestUrl(), eventsBatch)
                    .setSuccessListener(uploadCallback)
                    .setFailureListener(uploadCallback)
                    .executeAsync();
        }
        // The timer is re-armed after every send, so stored leftovers are retried after the
        // configured interval.
        scheduleFlush();
    }

    @WorkerThread
    public final void sendStoredEvents() {
        try {
            sendBatches(storage.getAllEvents());
        } catch (Throwable ignored) {
        }
    }

    @WorkerThread
    public final void flushEvents(int limit) {
        try {
            // Reads at most one batch. If nothing is stored, or fewer events than limit, it only
            // re-arms the timer. With limit 0 from the timer, any non-empty read is sent. With a
            // batch size of 10 from processEvent, nine stored events wait for the timer.
            List<StoredEvent> storedEvents = storage.getEvents(config.getEventBatchMaxSize());
            int eventsSize = storedEvents.size();
            if (eventsSize <= 0 || eventsSize < limit) {
                scheduleFlush();
                return;
            }
            sendBatches(storedEvents);
        } catch (Throwable ignored) {
        }
    }

    /** Sends the finished event with its numbers as measures and the rest as dimensions. */
    public void send(@NonNull AdEvent<?> event) {
        submitEvent(toEvent(event));
    }

    /** Keeps the finished event for the next batch. */
    public void cache(@NonNull AdEvent<?> event) {
        Event stored = toEvent(event);
        AnalyticsUtils.runAsync(() -> insertEvent(new StoredEvent(config.getContext(), stored)));
    }

    /** A dropped event is not sent. */
    public void drop(@NonNull AdEvent<?> event) {
    }

    /** An aborted event is not sent. */
    public void abort(@NonNull AdEvent<?> event) {
    }

    /**
     * Every top-level value that is a Number goes to measures, and all other values go to
     * dimensions. For example, {"price":1.5,"type":"banner"} gives measures {price:1.5} and
     * dimensions {type:banner}. The timestamp is taken at conversion time.
     */
    static Event toEvent(AdEvent<?> event) {
        JSONObject params = event.toJson();
        JSONObject dimensions = new JSONObject();
        JSONObject measures = new JSONObject();
        try {
            for (java.util.Iterator<String> it = params.keys(); it.hasNext(); ) {
                String key = it.next();
                Object value = params.get(key);
                (value instanceof Number ? measures : dimensions).put(key, value);
            }
        } catch (org.json.JSONException ignored) {
        }
        return new Event(event.getEventName(), System.currentTimeMillis(), dimensions, measures);
    }

    public void submitEvent(@NonNull Event event) {
        AnalyticsUtils.runAsync(() -> handleEvent(event));
    }


    private void handleEvent(Event event) {
        processEvent(event);
    }

    public final void scheduleFlush() {
        // Flushes the stored events once the configured interval has passed.
        AnalyticsUtils.scheduleAsync(flushTask, config.getIntervalMs());
    }

    private void flushOnTimer() {
        // A limit of 0 means the timer sends any stored events, however few there are.
        flushEvents(0);
    }

    @WorkerThread
    public final synchronized void processEvent(@NonNull Event event) {
        try {
            StoredEvent storedEvent = new StoredEvent(config.getContext(), event);
            if (insertEvent(storedEvent)) {
                flushEvents(config.getEventBatchSize());
            } else {
                sendSingleEvent(storedEvent);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Both outcomes hop to the async executor before touching storage, and storage errors there
     * are swallowed.
     */
    public static final class UploadCallback implements SuccessListener<AnalyticsRequest>, FailureListener<AnalyticsRequest> {

        @NonNull
        public final EventStore storage;

        private UploadCallback(@NonNull EventStore storage) {
            this.storage = storage;
        }

        @Override
        public void onSuccess(@NonNull final AnalyticsRequest request) {
            AnalyticsUtils.runAsync(() -> handleSuccess(request));
        }

        @Override
        public void onFailure(@NonNull AnalyticsRequest request) {
            AnalyticsUtils.runAsync(() -> handleFailure(request));
        }

        private void handleSuccess(AnalyticsRequest request) {
            try {
                storage.removeEvents(request.getMetrics());
            } catch (Throwable ignored) {

            }
        }

        private void handleFailure(AnalyticsRequest request) {
            try {
                storage.resetEvents(request.getMetrics());
            } catch (Throwable ignored) {

            }
        }
    }
}
