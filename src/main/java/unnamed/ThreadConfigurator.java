/*
 * Applies the name and priority carried by an ExecutorPool.NamedRunnable to the thread that will
 * run it. Other runnables leave the thread as it is, and exceptions passed to onException are
 * ignored.
 */
package unnamed;

class ThreadConfigurator implements ThreadFactoryProvider.ExecutionListener {
  private ExecutorPool executor;

  ThreadConfigurator(ExecutorPool executor) {
    this.executor = executor;
  }

  @Override
  public void onException(Runnable runnable, Throwable e) {

  }

  @Override
  public void configure(Thread thread, Runnable runnable) {
    if (runnable instanceof ExecutorPool.NamedRunnable) {
      ExecutorPool.NamedRunnable namedRunnable = (ExecutorPool.NamedRunnable) runnable;
      // A null name keeps the thread's existing name, but the priority below is still applied.
      if (namedRunnable.name != null) {
        thread.setName(namedRunnable.name);
      }

      thread.setPriority(namedRunnable.priority);
    }

  }
}
