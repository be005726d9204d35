package unnamed;

import java.io.Closeable;
import java.io.Flushable;

public final class IoUtils {
    private IoUtils() {
    }

    /** Flushes and closes, ignoring errors. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            if (closeable instanceof Flushable) {
                ((Flushable) closeable).flush();
            }
            closeable.close();
        } catch (Exception ignored) {
        }
    }

    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }
}
