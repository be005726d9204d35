package unnamed;

/**
 * Reads the system's high-resolution time source.
 */
public final class NanoClock {
  /* Current value of System.nanoTime(), in nanoseconds. */
  public static long nanoTime() {
    return System.nanoTime();
  }
}
