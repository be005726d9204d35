/*
 * Delegates to StringCombiner.combine and passes both strings in the same order.
 */
package unnamed;

public final class StringHelper {
    public static String combineStrings(String s1, String s2) {
        return StringCombiner.combine(s1, s2);
    }
}
