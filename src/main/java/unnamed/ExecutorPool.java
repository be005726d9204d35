/*
 * Holds NamedRunnable, an abstract Runnable whose name and priority are fixed when it is built;
 * subclasses supply run().
 */
package unnamed;

/** A pool's tasks may carry the name and priority their thread takes (see ThreadConfigurator). */
public final class ExecutorPool {
    public abstract static class NamedRunnable implements Runnable {
        public final String name;
        public final int priority;

        /**
         * Both values are final, so a task's thread name and priority cannot change after it is
         * built.
         */
        protected NamedRunnable(String name, int priority) {
            this.name = name;
            this.priority = priority;
        }
    }
}
