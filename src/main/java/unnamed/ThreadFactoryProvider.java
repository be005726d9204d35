/*
 * A holder that cannot be instantiated, for ExecutionListener: the callback a thread factory uses
 * to configure each new thread and to report an exception from a runnable.
 */
package unnamed;

/** Hooks a thread factory calls for each thread it makes (ThreadConfigurator). */
public final class ThreadFactoryProvider {
    public interface ExecutionListener {
        void onException(Runnable runnable, Throwable e);

        void configure(Thread thread, Runnable runnable);
    }

    private ThreadFactoryProvider() {
    }
}
