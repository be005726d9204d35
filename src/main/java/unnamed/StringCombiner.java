/*
 * Concatenation in which a null side counts as nothing; combine(null, "b") gives "b".
 */
package unnamed;

/** Joins two texts into one (StringHelper). */
public final class StringCombiner {
    public static String combine(String s1, String s2) {
        return (s1 == null ? "" : s1) + (s2 == null ? "" : s2);
    }
}
