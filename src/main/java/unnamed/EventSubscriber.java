package unnamed;

import java.util.concurrent.Executor;

/**
 * Subscribes an {@link EventHandler} to events of a given type.
 */
public interface EventSubscriber {

  /**
   * Subscribes a handler to events of the given type.
   *
   * @param clazz Events type that this subscriber wants to subscribe.
   * @param executor Executor handed along with the handler.
   * @param handler A {@link EventHandler} to receive events.
   * @param <T> Events type that this subscriber wants to subscribe.
   */
  <T> void subscribe(
      Class<T> clazz,
      Executor executor,
      EventHandler<? super T> handler);
}
