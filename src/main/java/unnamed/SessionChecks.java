/*
 * Precondition guards that throw instead of returning. One rejects calls off the main looper with
 * IllegalStateException; the other turns a null argument into an IllegalArgumentException carrying
 * the given message.
 */
package unnamed;

import android.os.Looper;

/** Argument and state checks of AdSession.createSession. */
final class SessionChecks {
    private SessionChecks() {
    }

    /** Ad sessions are made on the main thread. */
    static void checkState() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Method not called on UI thread");
        }
    }

    static void checkNotNull(Object value, String message) {
        if (value == null) {
            throw new IllegalArgumentException(message);
        }
    }
}
