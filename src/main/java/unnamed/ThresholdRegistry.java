/*
 * Holds one immutable map from name to threshold, which is replaced as a whole under the class
 * lock.
 */
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The daily revenue thresholds in force, by name. */
public final class ThresholdRegistry {
    private static Map<String, Double> thresholds = Collections.emptyMap();

    private ThresholdRegistry() {
    }

    public static synchronized void setThresholds(Map<String, Double> values) {
        // The map is copied before it is wrapped, so later changes to the caller's map do not show
        // here; a null map throws from the HashMap copy.
        thresholds = Collections.unmodifiableMap(new HashMap<>(values));
    }
}
