/*
 * A holder with only static members and a private constructor; its one method reads the JVM
 * property os.version, which is null when the property is unset.
 */
package unnamed;

/** System values that android.os.Build does not hold. */
public final class SystemInfoProvider {
    private SystemInfoProvider() {
    }

    /** The kernel's version string. */
    public static String getIdentifier() {
        return System.getProperty("os.version");
    }
}
