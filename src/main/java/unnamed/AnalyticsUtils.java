/*
 * Runs analytics work on one shared single-thread scheduled executor, so tasks run one at a time,
 * and splits lists into fixed-size batches.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/** The one background thread of the analytics parts. */
public final class AnalyticsUtils {
    private static final ScheduledExecutorService EXECUTOR = Executors.newSingleThreadScheduledExecutor();
    private static final Map<Runnable, ScheduledFuture<?>> PENDING = new HashMap<>();

    private AnalyticsUtils() {
    }

    public static void runAsync(Runnable task) {
        EXECUTOR.submit(task);
    }

    /** Runs the task after the delay; a run of the same task still pending is replaced. */
    public static synchronized void scheduleAsync(Runnable task, long delayMs) {
        // PENDING is keyed by the Runnable's equality, so only the same or an equal task is
        // replaced. cancel(false) lets a run that has already started finish.
        ScheduledFuture<?> pending = PENDING.get(task);
        if (pending != null) {
            pending.cancel(false);
        }
        PENDING.put(task, EXECUTOR.schedule(task, delayMs, TimeUnit.MILLISECONDS));
    }

    /**
     * Batches are copies, not views, and a batchSize below 1 counts as 1. Example: 5 items in size
     * 2 give batches of 2, 2 and 1; an empty list gives no batches.
     */
    public static <T> List<List<T>> splitIntoBatches(List<T> items, int batchSize) {
        List<List<T>> batches = new ArrayList<>();
        int size = Math.max(1, batchSize);
        for (int i = 0; i < items.size(); i += size) {
            batches.add(new ArrayList<>(items.subList(i, Math.min(items.size(), i + size))));
        }
        return batches;
    }
}
