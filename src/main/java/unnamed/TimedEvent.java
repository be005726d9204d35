/*
 * Ad event that times itself with a lazily created Stopwatch. When it finishes, it stores the
 * elapsed time and routes itself to EventDispatcher by an outcome code: -1 aborts, 0 drops, 3
 * caches and 2 sends. With any code, AdManager is told the event finished and the event is marked
 * finished.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

import okhttp3.internal.connection.StringFog;

public final class TimedEvent extends AdEvent<TimedEvent> {

    private Stopwatch stopwatch;
    private boolean autoStart = true;
    private TimeUnit timeUnit = TimeUnit.MILLISECONDS;
    private boolean finished = false;

    public TimedEvent(int priority, String tag) {
        super(priority, tag);
    }

    private Stopwatch getStopwatch() {
        if (stopwatch == null) {
            stopwatch = new Stopwatch(timeUnit);
        }

        return stopwatch;
    }

    public static void finishAsType2(TimedEvent event) {
        event.stopWithType(2);
    }

    public static void finishAsType0(TimedEvent event) {
        event.stopWithType(0);
    }

    /**
     * If shouldSend() is false, nothing is recorded or dispatched, but the finish notice and flag
     * still happen. The elapsed value is stored before prepare() resets the stopwatch, because the
     * reverse order would record a reset reading. Other codes store the time but dispatch nowhere.
     */
    private void stopWithType(int eventType) {
        if (shouldSend()) {
            putNumber(StringFog.decrypt(""), getStopwatch().elapsed()); // stopwatch will be init
            prepare();
            if (eventType == -1) {
                EventDispatcher.getInstance().abort(this);
            } else if (eventType == 0) {
                EventDispatcher.getInstance().drop(this);
            } else if (eventType == 3) {
                EventDispatcher.getInstance().cache(this);
            } else if (eventType == 2) {
                EventDispatcher.getInstance().send(this);
            }
        }
        AdManager.getInstance().onEventFinished(this);
        setFinished(true);
    }

    public static void finishAsType3(TimedEvent event) {
        event.stopWithType(3);
    }

    public final void restartIfDeferred() {
        if (!autoStart) {
            markStart();
        }
    }

    public final void resetStopwatch() {
        getStopwatch().reset();
    }

    public final void abort() {
        stopWithType(-1);
    }

    public final void resetIfDeferred() {
        if (!autoStart) {
            getStopwatch().reset();
        }
    }

    public final void markStart() {
        getStopwatch().start(System.currentTimeMillis());
    }

    /** Counts the duration as already measured elsewhere. */
    public final TimedEvent withDuration(long durationMs) {
        // The start is moved back by durationMs, so time already spent elsewhere is counted.
        // Passing 500 sets the start 500 ms before now.
        getStopwatch().start(System.currentTimeMillis() - durationMs);
        return this;
    }

    public final void commit() {
        finishAsType2(this);
    }

    private void setFinished(boolean finished) {
        this.finished = finished;
    }

    /** The duration is in the params now; the stopwatch starts over on a restart. */
    private void prepare() {
        getStopwatch().reset();
    }
}
