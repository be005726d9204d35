/*
 * Non-instantiable holder for the two-valued Result enum.
 */
package unnamed;

/** A task's outcome, as ResultCallback receives it. */
public final class ResultTask {
    public enum Result { SUCCESS, FAILURE }

    private ResultTask() {
    }
}
