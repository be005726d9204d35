package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import io.bidmachine.analytics.AnalyticsConfig;
import io.bidmachine.analytics.entity.Event;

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

    public EventDispatcher (@NonNull AnalyticsConfig config, @NonNull EventStore storage) {
        this.config = config;
        this.storage = storage;
        this.uploadCallback = new UploadCallback(storage);
        this.flushTask = () -> flushOnTimer();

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
            storage.markInProgress(eventsBatch);
            new EventUploadRequest(config.getRequestUrl(), eventsBatch)
                    .setSuccessListener(uploadCallback)
                    .setFailureListener(uploadCallback)
                    .executeAsync();
        }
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

    public static final class UploadCallback implements RequestListener<EventUploadRequest>, ResponseListener<EventUploadRequest> {

        @NonNull
        public final EventStore storage;

        private UploadCallback(@NonNull EventStore storage) {
            this.storage = storage;
        }

        @Override
        public void onSuccess(@NonNull final EventUploadRequest request) {
            AnalyticsUtils.runAsync(() -> handleSuccess(request));
        }

        @Override
        public void onFailure(@NonNull EventUploadRequest request) {
            AnalyticsUtils.runAsync(() -> handleFailure(request));
        }

        private void handleSuccess(EventUploadRequest request) {
            try {
                storage.removeEvents(request.getMetrics());
            } catch (Throwable ignored) {

            }
        }

        private void handleFailure(EventUploadRequest request) {
            try {
                storage.resetEvents(request.getMetrics());
            } catch (Throwable ignored) {

            }
        }
    }
}
