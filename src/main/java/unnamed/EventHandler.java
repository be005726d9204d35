/*
 * A generic single-method handler; T is the type of event it receives.
 */
package unnamed;

/** Receives the events an EventSubscriber subscribed it to. */
public interface EventHandler<T> {
    void handle(T event);
}
