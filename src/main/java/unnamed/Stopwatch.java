/*
 * Measures elapsed time. start records a millisecond timestamp supplied by the caller, and elapsed
 * subtracts it from System.currentTimeMillis, so callers must pass a value from that same clock.
 * The result goes through TimeUnit.convert, which truncates: started at 1000 and read at 3500 in
 * SECONDS gives 2.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

/** The time since start(), in the unit given; 0 when not started. */
public final class Stopwatch {
    private final TimeUnit unit;
    /**
     * -1 is the not-started marker. Any negative value passed to start also reads as not started,
     * so elapsed returns 0.
     */
    private long startMs = -1L;

    public Stopwatch(TimeUnit unit) {
        this.unit = unit;
    }

    public void start(long nowMs) {
        startMs = nowMs;
    }

    public void reset() {
        startMs = -1L;
    }

    public long elapsed() {
        if (startMs < 0) {
            return 0L;
        }
        return unit.convert(System.currentTimeMillis() - startMs, TimeUnit.MILLISECONDS);
    }
}
