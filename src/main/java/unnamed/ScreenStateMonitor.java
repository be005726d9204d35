/*
 * Keeps one process-wide screen on/off flag and a map of per-view listeners. The first register or
 * isScreenOn call reads the current state from PowerManager and registers a single receiver for
 * screen on and off broadcasts. Each broadcast updates the flag and then notifies every listener.
 * Views are weak keys, so entries for collected views drop out.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import java.util.WeakHashMap;

/**
 * Tracks whether the screen is on and notifies the registered listeners when it turns on or off.
 */
public class ScreenStateMonitor {
    // Listeners, weakly keyed by their views.
    @VisibleForTesting
    static final WeakHashMap<View, Listener> listeners = new WeakHashMap<>();
    /**
     * The filter lets only screen-on and screen-off through, so any action other than screen-on is
     * read as off.
     */
    private static final BroadcastReceiver screenReceiver =
            new BroadcastReceiver() {

                @Override
                public final void onReceive(Context context, Intent intent) {
                    synchronized (ScreenStateMonitor.class) {
                        screenOn = Intent.ACTION_SCREEN_ON.equals(intent.getAction());
                    }
                    // The flag is written under the class lock before the listeners are called, so
                    // a listener that calls isScreenOn sees the new state.
                    synchronized (listeners) {
                        for (Listener listener : listeners.values()) {
                            listener.onScreenStateChanged();
                        }
                    }
                }
            };
    private static final IntentFilter screenFilter = new IntentFilter();

    static {
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
    }

    private static boolean registered, screenOn;

    public static void unregister(@NonNull View view) {
        // No listener can be stored before the receiver is registered, because register calls
        // ensureRegistered first.
        if (!registered) {
            return;
        }
        synchronized (listeners) {
            listeners.remove(view);
        }
    }

    public static void register(@NonNull View view, @NonNull Listener listener) {
        // Registers the screen receiver on first use.
        ensureRegistered(view.getContext());

        synchronized (listeners) {
            listeners.put(view, listener);
        }
    }

    public static boolean isScreenOn(Context context) {
        ensureRegistered(context);
        return screenOn;
    }

    /**
     * The second block checks again under the lock, so two threads that both passed the first
     * check cannot register the receiver twice. Registration uses the application context, so the
     * receiver is not tied to the caller's activity.
     */
    private static void ensureRegistered(@NonNull Context context) {
        synchronized (ScreenStateMonitor.class) {
            if (registered) {
                return;
            }
        }
        synchronized (ScreenStateMonitor.class) {
            if (registered) {
                return;
            }
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            screenOn = powerManager.isScreenOn();
            Context applicationContext = context.getApplicationContext();
            applicationContext.registerReceiver(screenReceiver, screenFilter);
            registered = true;
        }
    }

    public interface Listener {
        /**
         * Called when the screen turns on or off.
         */
        void onScreenStateChanged();
    }
}
