/*
 * Two hooks, so success and failure records can carry different parameters; both change the given
 * event in place.
 */
package unnamed;

/** Adds its parameters to the UpdateScheduler's records before they are submitted. */
public interface EventDecorator {
    void decorate(EventBuilder event);

    void decorateFailure(EventBuilder event);
}
